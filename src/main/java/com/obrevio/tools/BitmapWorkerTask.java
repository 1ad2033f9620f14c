package com.obrevio.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renreria.tinyscanfree.MyApplication;

import java.lang.ref.WeakReference;

/**
 * Decodes a page thumbnail off the main thread, stores it in the application's memory cache under
 * the cache key, and shows it if the ImageView still belongs to this task.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {

	private final Context context;
	private final WeakReference<ImageView> imageViewReference;
	private final String cacheKey;
	private final int width, height;
	private volatile String path;

	public BitmapWorkerTask(Context context, ImageView imageView, String cacheKey) {
		this.context = context;
		this.imageViewReference = new WeakReference<>(imageView);
		this.cacheKey = cacheKey;
		// The thumbnail fits the view once it is laid out, else the 200 x 240 cell size.
		this.width = imageView.getWidth() > 0 ? imageView.getWidth() : 200;
		this.height = imageView.getHeight() > 0 ? imageView.getHeight() : 240;
	}

	@Override
	protected BitmapDrawable doInBackground(String... params) {
		path = params[0];
		Bitmap bitmap = BitmapTools.getPhoto2(path, width, height);
		if (bitmap == null || isCancelled()) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		MyApplication.getApplication(context).getmMemoryCache().put(cacheKey, drawable);
		return drawable;
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (isCancelled() || drawable == null) {
			return;
		}
		ImageView imageView = imageViewReference.get();
		if (imageView != null && getBitmapWorkerTask(imageView) == this) {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Cancels the view's running task when it loads another path. Returns false when the same path
	 * is already loading into the view, so no new task is needed.
	 */
	public static boolean cancelPotentialWork(String path, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (task.path != null && task.path.equals(path)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The placeholder shown while a task runs; it ties the ImageView to that task.
	 */
	public static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
}
