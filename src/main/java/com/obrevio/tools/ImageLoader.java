package com.obrevio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.welrodor.simpleapp.adpter.FaxInfoDao;
import com.welrodor.utils.ACache;

import java.io.File;

/**
 * Thumbnails of the fax history: the first file of a fax (a picture, or a PDF's first page) made
 * small off the UI thread.
 */
public class ImageLoader {
	private static final int SIZE = 200;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Makes the thumbnail of the fax's first file, caches it under "" + uuid and sets it on the
	 * list's ImageView tagged with position, when that row is still shown.
	 */
	public void showImageByThread(final ListView listView, final FaxInfoDao info, final int position, final ACache cache) {
		final Context context = listView.getContext().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = info.getPath() == null ? null : getThumbnail(context, info.getPath().split("[*]")[0]);
				if (bitmap == null) {
					return;
				}
				cache.put("" + info.getUuid(), bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						ImageView imageView = listView.findViewWithTag(position);
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap getThumbnail(Context context, String path) {
		if (!path.toLowerCase().endsWith(".pdf")) {
			return BitmapTools.getPhoto2(path, SIZE, SIZE);
		}
		try {
			PDFBoxResourceLoader.init(context);
			PDDocument document = PDDocument.load(new File(path));
			try {
				float scale = SIZE / Math.max(document.getPage(0).getMediaBox().getWidth(), document.getPage(0).getMediaBox().getHeight());
				return new PDFRenderer(document).renderImage(0, scale);
			} finally {
				document.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
