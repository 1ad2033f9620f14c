package com.renreria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view with a crop frame over it; the user drags the frame's
 * corners. The frame is in the picture's pixels.
 */
public class CropFrameView extends ImageView {
	/** The frame's two x and two y edges: corner i is (xs[i % 2], ys[i / 2]). */
	private final float[] xs = new float[2], ys = new float[2];
	private int width, height, corner = -1;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 24 * density;
		paint.setStrokeWidth(2 * density);
		paint.setColor(Color.GREEN);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setImage(Bitmap bitmap, Rect frame) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		xs[0] = frame.left;
		xs[1] = frame.right;
		ys[0] = frame.top;
		ys[1] = frame.bottom;
		setImageBitmap(bitmap);
	}

	public Rect getFrame() {
		return new Rect(Math.round(Math.min(xs[0], xs[1])), Math.round(Math.min(ys[0], ys[1])),
				Math.round(Math.max(xs[0], xs[1])), Math.round(Math.max(ys[0], ys[1])));
	}

	/** The corners in this view's pixels, as x0, y0, x1, y1. */
	private float[] corners() {
		float[] points = {xs[0], ys[0], xs[1], ys[1]};
		getImageMatrix().mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float[] p = corners();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]), paint);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 4; i++) {
			canvas.drawCircle(p[i % 2 * 2], p[i / 2 * 2 + 1], radius / 3, paint);
		}
	}

	/** Down picks the corner within reach of the finger; moves take that corner along. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float[] p = corners();
			float best = radius;
			corner = -1;
			for (int i = 0; i < 4; i++) {
				float distance = (float) Math.hypot(p[i % 2 * 2] - event.getX(), p[i / 2 * 2 + 1] - event.getY());
				if (distance <= best) {
					best = distance;
					corner = i;
				}
			}
		} else if (corner >= 0) {
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] point = {event.getX(), event.getY()};
			inverse.mapPoints(point);
			xs[corner % 2] = Math.max(0, Math.min(width, point[0]));
			ys[corner / 2] = Math.max(0, Math.min(height, point[1]));
			invalidate();
		}
		return true;
	}
}
