package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Documents on the device's storage, as the app writes them, for the tests. */
public class TestData {

	/** A document folder under TopScanner/Documents/ with pages in page size A4, each a solid colour. */
	public static File makeDocument(String name, int pages) throws Exception {
		File doc = new File(Environment.getExternalStorageDirectory(), "TopScanner/Documents/" + name);
		doc.mkdirs();
		for (int i = 0; i < pages; i++) {
			writeJpeg(new File(doc, String.format("20240102030405%d%03d.jpg", 1, i)), 200, 280,
					i % 2 == 0 ? Color.RED : Color.BLUE);
		}
		return doc;
	}

	public static void writeJpeg(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
	}

	/** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
	public static void resetFileProvider() {
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}
}
