package com.obrevio.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes folder trees.
 */
public class FileOperator {

	/**
	 * Copies the folder src into dst, recursively. After each file, message 8 goes to the handler
	 * with "copied/total" as obj; start is the number of files copied before this call. Returns the
	 * count reached.
	 */
	public static int copyDir(String src, String dst, Handler handler, int start, int total) throws IOException {
		File[] files = new File(src).listFiles();
		new File(dst).mkdirs();
		if (files == null) {
			return start;
		}
		for (File file : files) {
			File target = new File(dst, file.getName());
			if (file.isDirectory()) {
				start = copyDir(file.getPath(), target.getPath(), handler, start, total);
			} else {
				copyFile(file, target);
				start++;
				Message msg = new Message();
				msg.what = 8;
				msg.obj = start + "/" + total;
				handler.sendMessage(msg);
			}
		}
		return start;
	}

	public static void copyFile(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
