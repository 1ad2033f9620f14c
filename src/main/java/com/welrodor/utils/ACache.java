/*
 * Each instance holds only the directory, so separate get() calls read and write the same files,
 * and each put replaces a key's file whole.
 */
package com.welrodor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file cache under the app's cache dir ("ACache"): one file per key, holding a string or a
 * PNG bitmap. A key that was never put, or whose file cannot be read, gives null.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * Files are named by key.hashCode(), so two keys with equal hashes share one file and the
     * later put overwrites the earlier value.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // Encoded as UTF-8 to match the decoding in getAsJSONArray.
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // PNG is lossless and ignores the quality argument.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try (FileInputStream in = new FileInputStream(file(key))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new JSONArray(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        File f = file(key);
        // decodeFile also returns null when the file exists but is not an image.
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public boolean remove(String key) {
        // False when the file is missing or cannot be deleted.
        return file(key).delete();
    }
}
