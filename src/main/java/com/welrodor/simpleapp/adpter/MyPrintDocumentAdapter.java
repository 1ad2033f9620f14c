/*
 * Hands an existing PDF file to the Android print framework. The application object supplies the
 * document name and page count for layout and the file path for writing, so those values must be
 * set on it before printing starts. The framework calls onLayout first to learn the document info,
 * then onWrite to get the bytes, which are copied straight from the file into the descriptor it
 * provides.
 */
package com.welrodor.simpleapp.adpter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private MyApplication myApplication = null;

    public MyPrintDocumentAdapter(MyApplication mapp) {
        myApplication = mapp;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal signal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        if (signal.isCanceled()) { // 取消
            callback.onLayoutCancelled();
            return;
        }
        // Name and page count are read from the application object on each layout call, so changes
        // made between calls show up in the next layout.
        PrintDocumentInfo info =
                new PrintDocumentInfo.Builder(myApplication.getPdf_Name())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(myApplication.getPdf_pages())
                        .build(); // 设置pdf文件信息
        // Passing true reports the layout as changed on every call, even when the old and new
        // attributes match.
        callback.onLayoutFinished(info, true); // 关联pdf文件信息
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor dest,
                        CancellationSignal signal,
                        WriteResultCallback callback) { // 写文件
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(new File(myApplication.getPdf_path())); // 读取pdf文件
            output = new FileOutputStream(dest.getFileDescriptor()); // 写入至目标文件
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // The requested page ranges are not consulted: the whole file is copied and reported
            // as all pages.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException e) {
            // the print framework is told; the streams are closed below
            callback.onWriteFailed(e.getMessage());
        } catch (Exception e) {
            // the print framework is told; the streams are closed below
            callback.onWriteFailed(e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                // Close errors are only printed, since the callback has already been given the
                // outcome.
                e.printStackTrace();
            }
        }
    }

}
