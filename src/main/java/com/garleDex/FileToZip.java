/*
 * Writes a folder tree into one zip file, walking it depth first and reporting progress to a
 * handler after each file it adds. The public method checks the source, creates the destination
 * folder, resets a static counter and opens the stream. The recursive helper adds entries with
 * paths relative to the source and advances that counter.
 */
package com.garleDex;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder into destDir + zipBaseName + ".zip", posting what=1 with "n/total" after each file.
 */
public class FileToZip {

    /**
     * The counter is shared across the recursion, so numbering continues through subfolders; each
     * fileToZip call resets it.
     */
    private static long done;

    public static void fileToZip(String srcDir, String destDir, String zipBaseName, Handler handler, long totalFiles, boolean containOriginal) throws IOException {
        File src = new File(srcDir);
        if (!src.exists()) {
            throw new IOException("No such folder: " + srcDir);
        }
        new File(destDir).mkdirs();
        done = 0;
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(destDir, zipBaseName + ".zip")));
        try {
            addToZip(zos, src, "", handler, totalFiles, containOriginal);
        } finally {
            // Closing in finally writes the zip's central directory and releases the file, even
            // when adding an entry throws.
            zos.close();
        }
    }

    private static void addToZip(ZipOutputStream zos, File dir, String base, Handler handler, long totalFiles, boolean containOriginal) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = base + f.getName();
            if (f.isDirectory()) {
                // An entry ending in "/" records the folder itself, so empty folders are kept in
                // the archive.
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addToZip(zos, f, name + "/", handler, totalFiles, containOriginal);
            } else if (containOriginal || !f.getName().contains("original_")) {
                zos.putNextEntry(new ZipEntry(name));
                FileInputStream in = new FileInputStream(f);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                in.close();
                zos.closeEntry();
                done++;
                Message message = new Message();
                message.what = 1;
                message.obj = done + "/" + totalFiles;
                handler.sendMessage(message);
            }
        }
    }
}
