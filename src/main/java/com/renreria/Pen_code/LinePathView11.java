package com.renreria.Pen_code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A signature pad: the finger draws strokes on a transparent bitmap in the pen colour and width.
 * The pen draws solid smooth strokes, the pencil lighter, unsmoothed ones.
 */
public class LinePathView11 extends View {
	private boolean isPen = false;
	private int mPenColor = Color.BLACK;
	private int mPaintWidth = 10;
	private boolean isTouched = false;
	private Paint mPaint;
	private final Path mPath = new Path();
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private float lastX, lastY;

	public LinePathView11(Context context) {
		this(context, null);
	}

	public LinePathView11(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** true: pen; false: pencil. Takes effect at init. */
	public void setCanvasCode(boolean pen) {
		isPen = pen;
	}

	/** Builds the paint for the current pen or pencil, colour and width. */
	public void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(isPen);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(mPaintWidth);
		setPenColor(mPenColor);
	}

	public void setPenColor(int color) {
		mPenColor = color;
		mPaint.setColor(color);
		if (!isPen) {
			mPaint.setAlpha(170);
		}
	}

	public void setPaintWidth(int width) {
		mPaintWidth = width;
		mPaint.setStrokeWidth(width);
	}

	/** Whether anything has been drawn since the last clear. */
	public boolean getTouched() {
		return isTouched;
	}

	public void clear() {
		if (cacheBitmap != null) {
			cacheBitmap.eraseColor(Color.TRANSPARENT);
		}
		mPath.reset();
		isTouched = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
			cacheBitmap.recycle();
		}
		cacheBitmap = bitmap;
		cacheCanvas = canvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPen) {
				mPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			} else {
				mPath.lineTo(x, y);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// a tap leaves a dot
			mPath.lineTo(x, y);
			if (cacheCanvas != null) {
				cacheCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			isTouched = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPath.reset();
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Writes the drawing as a PNG with a transparent background. With clearBlank the empty border
	 * is cut away, leaving blank pixels of margin on each side.
	 */
	public void save(String path, boolean clearBlank, int blank) throws IOException {
		if (cacheBitmap == null) {
			throw new IOException("nothing drawn");
		}
		Bitmap bitmap = cacheBitmap;
		if (clearBlank) {
			bitmap = clearBlank(cacheBitmap, blank);
		}
		OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
	}

	private Bitmap clearBlank(Bitmap bitmap, int blank) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int left = w, top = h, right = -1, bottom = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (Color.alpha(pixels[y * w + x]) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return bitmap;
		}
		left = Math.max(0, left - blank);
		top = Math.max(0, top - blank);
		right = Math.min(w - 1, right + blank);
		bottom = Math.min(h - 1, bottom + blank);
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}
}
