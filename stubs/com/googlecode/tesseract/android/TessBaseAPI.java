// Stand-in for tess-two's TessBaseAPI, whose native library is built for Android only: hands on to
// tess4j's binding of the system libtesseract (Debian's tesseract-ocr), through JNA.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.io.File;
import java.nio.ByteBuffer;

public class TessBaseAPI {
    static {
        // The system libtesseract, not one bundled with tess4j, on x86 and Arm alike.
        if (System.getProperty("jna.library.path") == null) {
            System.setProperty("jna.library.path", "/usr/lib/x86_64-linux-gnu:/usr/lib/aarch64-linux-gnu:/usr/lib");
        }
    }

    private ITessAPI.TessBaseAPI handle;

    /**
     * datapath is the folder holding tessdata/; false when tessdata/<language>.traineddata is not
     * there or the engine cannot load it.
     */
    public boolean init(String datapath, String language) {
        File tessdata = new File(datapath, "tessdata");
        if (!new File(tessdata, language + ".traineddata").isFile()) {
            return false;
        }
        handle = TessAPI.INSTANCE.TessBaseAPICreate();
        if (TessAPI.INSTANCE.TessBaseAPIInit3(handle, tessdata.getPath(), language) != 0) {
            end();
            return false;
        }
        return true;
    }

    /**
     * Hands the bitmap to the engine as 8-bit grey.
     */
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer grey = ByteBuffer.allocateDirect(width * height);
        for (int p : pixels) {
            grey.put((byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000));
        }
        grey.flip();
        TessAPI.INSTANCE.TessBaseAPISetImage(handle, grey, width, height, 1, width);
    }

    public String getUTF8Text() {
        Pointer text = TessAPI.INSTANCE.TessBaseAPIGetUTF8Text(handle);
        if (text == null) {
            return "";
        }
        String result = text.getString(0, "UTF-8");
        TessAPI.INSTANCE.TessDeleteText(text);
        return result;
    }

    public void end() {
        if (handle != null) {
            TessAPI.INSTANCE.TessBaseAPIEnd(handle);
            TessAPI.INSTANCE.TessBaseAPIDelete(handle);
            handle = null;
        }
    }
}
