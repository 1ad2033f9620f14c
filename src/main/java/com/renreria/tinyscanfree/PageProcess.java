package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Makes a document's pages: the process types 0-7 as pixel filters, the page file names
 * ([0-9]{18}.jpg: 14 date digits, the page size digit, 3 order digits) and new documents.
 */
public class PageProcess {

	/** Orders page names by their 3 order digits, as the PDF and collage screens do. */
	public static final Comparator<String> PAGE_ORDER = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.substring(lhs.length() - 7, lhs.length() - 4).compareTo(rhs.substring(rhs.length() - 7, rhs.length() - 4));
		}
	};

	/** The storage root, on the volume that "SDCARD_PATH" picks. */
	public static String getRootPath(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		MyApplication mapp = MyApplication.getApplication(context);
		if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
			return mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + Utils.dirPath + "/TopScanner/";
		}
		return Environment.getExternalStorageDirectory() + "/TopScanner/";
	}

	/**
	 * The document that imported pages go to: the open one ("folder_path") after the page screen's
	 * add, else a new one under Documents/, which becomes "folder_path"/"folder_name".
	 */
	public static File targetDocument(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		File dir = new File(preferences.getString("folder_path", ""));
		if (preferences.getBoolean("is_add_page", false) && dir.isDirectory()) {
			preferences.edit().putBoolean("is_add_page", false).commit();
			MyApplication.getApplication(context).setUpdate(true);
			return dir;
		}
		dir = newDocument(context, getRootPath(context) + "Documents/");
		preferences.edit().putBoolean("is_add_page", false).putString("folder_path", dir.getPath())
				.putString("folder_name", dir.getName()).commit();
		return dir;
	}

	/**
	 * Saves each image as the next page of the document, cropped to its frame; without frames, to
	 * its detected page when "is_auto_crop_process" is on. False when one could not be read.
	 */
	public static boolean importImages(Context context, File dir, List<String> paths, List<Rect> frames) {
		MyApplication mapp = MyApplication.getApplication(context);
		boolean autoCrop = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).getBoolean("is_auto_crop_process", false);
		boolean ok = true;
		for (int i = 0; i < paths.size(); i++) {
			try {
				Bitmap bitmap = decode(paths.get(i));
				if (bitmap == null) {
					throw new Exception("cannot decode " + paths.get(i));
				}
				Rect frame = frames != null ? frames.get(i) : autoCrop ? detectPage(bitmap) : null;
				if (frame != null && !frame.isEmpty()) {
					bitmap = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
				}
				savePage(context, dir, bitmap, mapp.getProcessstype(), mapp.getSizeid());
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

	/** An image as it is imported (the crop frame is in its pixels); null when it cannot be read. */
	public static Bitmap decode(String path) {
		return BitmapTools.getPhoto2(path, 4096, 4096);
	}

	/**
	 * The detected page: the smallest rectangle that holds the pixels differing clearly from the
	 * border colour (the mean of the outermost pixels), or the whole image when none do.
	 */
	public static Rect detectPage(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		long r = 0, g = 0, b = 0, n = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x += y == 0 || y == h - 1 ? 1 : Math.max(1, w - 1)) {
				r += Color.red(px[y * w + x]);
				g += Color.green(px[y * w + x]);
				b += Color.blue(px[y * w + x]);
				n++;
			}
		}
		Rect page = new Rect(w, h, 0, 0);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = px[y * w + x];
				if (Math.abs(Color.red(p) - r / n) + Math.abs(Color.green(p) - g / n) + Math.abs(Color.blue(p) - b / n) > 96) {
					page.set(Math.min(page.left, x), Math.min(page.top, y), Math.max(page.right, x + 1), Math.max(page.bottom, y + 1));
				}
			}
		}
		return page.isEmpty() ? new Rect(0, 0, w, h) : page;
	}

	/** A new document folder named by "seft_docname_index", "(n)" added when the name is taken. */
	public static File newDocument(Context context, String parent) {
		SharedPreferences preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		String docname = Utils.getdocname(preferences.getInt("seft_docname_index", 0));
		String name = docname;
		for (int n = 1; new File(parent + name).exists(); n++) {
			name = docname + "(" + n + ")";
		}
		File dir = new File(parent + name);
		dir.mkdirs();
		return dir;
	}

	/** The page names of a document, in page order. */
	public static ArrayList<String> pageNames(File dir) {
		ArrayList<String> names = new ArrayList<>();
		String[] list = dir.list();
		if (list != null) {
			for (String name : list) {
				if (name.matches("[0-9]{18}\\.jpg")) {
					names.add(name);
				}
			}
		}
		Collections.sort(names, PAGE_ORDER);
		return names;
	}

	/**
	 * The next page's name: the first page's date digits, the size digit, and one past the highest
	 * order number; a document without pages starts at the current time and 000.
	 */
	public static String nextPageName(File dir, int sizeid) {
		ArrayList<String> names = pageNames(dir);
		if (names.isEmpty()) {
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + sizeid + "000.jpg";
		}
		int index = Integer.parseInt(names.get(names.size() - 1).substring(15, 18)) + 1;
		return names.get(0).substring(0, 14) + sizeid + String.format(Locale.US, "%03d", index) + ".jpg";
	}

	/**
	 * Saves a bitmap as the next page of the document with the process applied, scaled down to the
	 * largest page size; with "is_open_reset_photo" (default on) the unprocessed image is kept as
	 * ".original_" for a later reset. Returns the page file.
	 */
	public static File savePage(Context context, File dir, Bitmap bitmap, int processtype, int sizeid) throws Exception {
		MyApplication mapp = MyApplication.getApplication(context);
		float area = bitmap.getWidth() * (float) bitmap.getHeight();
		if (area > mapp.getPictures_max()) {
			float scale = (float) Math.sqrt(mapp.getPictures_max() / area);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File page = new File(dir, nextPageName(dir, sizeid));
		write(process(bitmap, processtype), page, 90);
		if (context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).getBoolean("is_open_reset_photo", true)) {
			write(bitmap, new File(dir, ".original_" + page.getName()), 100);
		}
		return page;
	}

	private static void write(Bitmap bitmap, File file, int quality) throws Exception {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The process types of the filter list: 0 colour 1, 1 photo (unchanged), 2 black and white 1,
	 * 3 greyscale, 4 last filter (unchanged), 5 colour 2, 6 black and white 2, 7 auto.
	 */
	public static Bitmap process(Bitmap src, int type) {
		if (type == 1 || type == 4 || type < 0 || type > 7) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] grey = new int[px.length];
		int[] hist = new int[256];
		for (int i = 0; i < px.length; i++) {
			grey[i] = (Color.red(px[i]) * 299 + Color.green(px[i]) * 587 + Color.blue(px[i]) * 114) / 1000;
			hist[grey[i]]++;
		}
		if (type == 2) {
			int t = otsu(hist, px.length);
			for (int i = 0; i < px.length; i++) {
				px[i] = grey[i] > t ? Color.WHITE : Color.BLACK;
			}
		} else if (type == 6) {
			// Each pixel against the mean of its neighbourhood, from a summed-area table.
			long[] sum = new long[(w + 1) * (h + 1)];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					sum[(y + 1) * (w + 1) + x + 1] = grey[y * w + x] + sum[y * (w + 1) + x + 1] + sum[(y + 1) * (w + 1) + x] - sum[y * (w + 1) + x];
				}
			}
			int r = Math.max(4, Math.min(w, h) / 16);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1), y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
					long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
					int mean = (int) (s / ((x1 - x0) * (y1 - y0)));
					px[y * w + x] = grey[y * w + x] >= mean - 10 ? Color.WHITE : Color.BLACK;
				}
			}
		} else {
			// Linear maps per channel: value * a + b, with saturation s around the grey value.
			float a = 1, b = 0, s = 1;
			if (type == 0) {
				a = 1.25f;
				b = 10 - 128 * 0.25f;
			} else if (type == 5) {
				a = 1.15f;
				b = 5 - 128 * 0.15f;
				s = 1.4f;
			} else if (type == 7) {
				// Stretches the levels between the darkest and lightest 1% to the full range.
				int lo = level(hist, px.length / 100), hi = level(hist, px.length - px.length / 100);
				if (hi > lo) {
					a = 255f / (hi - lo);
					b = -lo * a;
				}
			} else if (type == 3) {
				s = 0;
			}
			for (int i = 0; i < px.length; i++) {
				int g = grey[i];
				px[i] = Color.argb(Color.alpha(px[i]), clamp((g + (Color.red(px[i]) - g) * s) * a + b),
						clamp((g + (Color.green(px[i]) - g) * s) * a + b), clamp((g + (Color.blue(px[i]) - g) * s) * a + b));
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
	}

	/** The grey level below which count pixels lie. */
	private static int level(int[] hist, int count) {
		int n = 0;
		for (int i = 0; i < 256; i++) {
			n += hist[i];
			if (n > count) {
				return i;
			}
		}
		return 255;
	}

	/** Otsu's threshold: the level that best splits the histogram into two classes. */
	private static int otsu(int[] hist, int total) {
		long sumAll = 0;
		for (int i = 0; i < 256; i++) {
			sumAll += (long) i * hist[i];
		}
		long sumB = 0;
		int wB = 0, best = 127;
		double max = -1;
		for (int t = 0; t < 256; t++) {
			wB += hist[t];
			if (wB == 0) {
				continue;
			}
			int wF = total - wB;
			if (wF == 0) {
				break;
			}
			sumB += (long) t * hist[t];
			double mB = sumB / (double) wB, mF = (sumAll - sumB) / (double) wF;
			double between = (double) wB * wF * (mB - mF) * (mB - mF);
			if (between > max) {
				max = between;
				best = t;
			}
		}
		return best;
	}
}
