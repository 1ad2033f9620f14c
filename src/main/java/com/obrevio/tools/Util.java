package com.obrevio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * File size helpers and the PDF helpers (page count, password, watermark).
 */
public class Util {

	/**
	 * Size as text with two decimals: B, KB, MB or GB.
	 */
	public static String FormetFileSize(long size) {
		return formatSize(size, new DecimalFormat("0.00"));
	}

	/**
	 * Size as text with one decimal, for the shorter labels of the size choices.
	 */
	public static String FormetFileSize1(long size) {
		return formatSize(size, new DecimalFormat("0.0"));
	}

	private static String formatSize(long size, DecimalFormat df) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Total bytes of all files under the folder (0 when it does not exist).
	 */
	public static long getDirFilesSize(String dir) {
		long size = 0;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirFilesSize(file.getPath()) : file.length();
			}
		}
		return size;
	}

	/**
	 * Number of files under the folder, counted through its subfolders.
	 */
	public static int getDirFile_count(String dir) {
		int count = 0;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				count += file.isDirectory() ? getDirFile_count(file.getPath()) : 1;
			}
		}
		return count;
	}

	public static long getFileSize(File file) {
		return file.length();
	}

	/**
	 * Estimated size of the PDF rebuilt with its pages re-encoded: level 1 (medium) uses JPEG
	 * quality 50, level 2 (small) quality 10; the estimate is linear in the quality.
	 */
	public static long getFilesizeAbout(long size, int level) {
		return level == 1 ? size * 50 / 100 : size * 10 / 100;
	}

	/**
	 * Writes dir + "TopScanner_anti_counterfeit.png": a w x h transparent picture with the text
	 * repeated along n rows in half-transparent grey.
	 */
	public static void setAnticounterfeit_bitmap(int w, int h, Context context, String dir, String text, float textSize, int n) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(128, 128, 128, 128));
		paint.setTextSize(textSize);
		float step = Math.max(1, paint.measureText(text) + textSize * 2);
		for (int i = 0; i < n; i++) {
			float y = h * (i + 0.5f) / n + textSize / 2;
			// Every other row is shifted by half a step, so the text does not line up in columns.
			for (float x = (i % 2 == 0) ? 0 : -step / 2; x < w; x += step) {
				canvas.drawText(text, x, y, paint);
			}
		}
		try (FileOutputStream out = new FileOutputStream(dir + "TopScanner_anti_counterfeit.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}

	public static void setAnticounterfeit_bitmap11(int w, int h, Context context, String dir, String text, int textSize, int n) {
		setAnticounterfeit_bitmap(w, h, context, dir, text, (float) textSize, n);
	}

	/**
	 * Page count of the PDF, or 0 when it cannot be read.
	 */
	public static int getPdfPages(String path) {
		try {
			PdfReader reader = new PdfReader(path);
			int pages = reader.getNumberOfPages();
			reader.close();
			return pages;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes dst as src protected by the password (AES 128, printing allowed). Returns false when
	 * that fails.
	 */
	public static boolean doEncryptPdf(String src, String dst, String password) {
		try {
			PdfReader reader = new PdfReader(src);
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dst));
			stamper.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
			stamper.close();
			reader.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes dstPdf as srcPdf with the PNG stretched over every page.
	 */
	public static void imageWaterMark(String srcPdf, String dstPdf, String png) {
		try {
			PdfReader reader = new PdfReader(srcPdf);
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dstPdf));
			Image image = Image.getInstance(png);
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				Rectangle pageSize = reader.getPageSize(i);
				image.scaleAbsolute(pageSize.getWidth(), pageSize.getHeight());
				image.setAbsolutePosition(pageSize.getLeft(), pageSize.getBottom());
				stamper.getOverContent(i).addImage(image);
			}
			stamper.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
