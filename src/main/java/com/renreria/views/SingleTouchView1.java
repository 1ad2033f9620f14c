package com.renreria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one picture that the user drags by its body, and rotates and zooms by the control at its
 * bottom-right corner. The control at its top-left corner sends what=1001 to the handler.
 * Positions are in this view's pixels; the picture's displayed size is its size times mScale.
 */
public class SingleTouchView1 extends View {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private Bitmap mBitmap;
	protected Handler mHandler;
	private PointF mCenterPoint = new PointF();
	private float mScale = 1f;
	private float mDegree = 0f;
	private boolean isZoom = false;
	private int mode = NONE;
	private float lastX, lastY, startDistance, startAngle, startScale, startDegree;
	private final float controlRadius;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SingleTouchView1(Context context) {
		this(context, null);
	}

	public SingleTouchView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		controlRadius = 14 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(density);
		framePaint.setColor(Color.GRAY);
		controlPaint.setStrokeWidth(2 * density);
	}

	public void setCenterPoint(PointF centerPoint) {
		mCenterPoint = new PointF(centerPoint.x, centerPoint.y);
		invalidate();
	}

	/**
	 * Shows the picture upright, scaled down to fit half the screen's shorter side.
	 */
	public void setImageBitamp(Bitmap bitmap, Handler handler) {
		mBitmap = bitmap;
		mHandler = handler;
		mDegree = 0f;
		isZoom = false;
		mScale = 1f;
		if (bitmap != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float box = Math.min(metrics.widthPixels, metrics.heightPixels) / 2f;
			mScale = Math.min(1f, Math.min(box / bitmap.getWidth(), box / bitmap.getHeight()));
		}
		invalidate();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public int getViewWidth() {
		return mBitmap == null ? 0 : Math.max(1, (int) (mBitmap.getWidth() * mScale));
	}

	public int getViewHeight() {
		return mBitmap == null ? 0 : Math.max(1, (int) (mBitmap.getHeight() * mScale));
	}

	/** Left edge of the upright displayed picture. */
	public int getLeft_distance() {
		return (int) (mCenterPoint.x - getViewWidth() / 2f);
	}

	/** Top edge of the upright displayed picture. */
	public int gettop_distance() {
		return (int) (mCenterPoint.y - getViewHeight() / 2f);
	}

	public PointF getmCenterPoint() {
		return mCenterPoint;
	}

	/** True once the picture has been rotated or zoomed by its control. */
	public boolean getIsZoom() {
		return isZoom;
	}

	public float getmScale() {
		return mScale;
	}

	public float getmDegree() {
		return mDegree;
	}

	/** Whether the frame and corner controls are shown and active. */
	protected boolean showControls() {
		return true;
	}

	/** The top-left control was pressed. */
	protected void onCornerControl() {
		send(1001, null);
	}

	/** The picture itself was touched. */
	protected void onPictureTouched() {
	}

	protected void send(int what, Object obj) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		float w = getViewWidth() / 2f, h = getViewHeight() / 2f;
		canvas.save();
		canvas.translate(mCenterPoint.x, mCenterPoint.y);
		canvas.rotate(mDegree);
		rect.set(-w, -h, w, h);
		canvas.drawBitmap(mBitmap, null, rect, bitmapPaint);
		if (showControls()) {
			canvas.drawRect(rect, framePaint);
			float r = controlRadius, c = r / 2;
			// top-left: a cross; bottom-right: a double arrow line
			controlPaint.setStyle(Paint.Style.FILL);
			controlPaint.setColor(Color.DKGRAY);
			canvas.drawCircle(-w, -h, r, controlPaint);
			canvas.drawCircle(w, h, r, controlPaint);
			controlPaint.setColor(Color.WHITE);
			canvas.drawLine(-w - c, -h - c, -w + c, -h + c, controlPaint);
			canvas.drawLine(-w - c, -h + c, -w + c, -h - c, controlPaint);
			canvas.drawLine(w - c, h - c, w + c, h + c, controlPaint);
			controlPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(w, h, c, controlPaint);
		}
		canvas.restore();
	}

	/** The point (x, y) of the upright picture, with the centre at (0, 0), as a view point. */
	private PointF toView(float x, float y) {
		double a = Math.toRadians(mDegree);
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		return new PointF(mCenterPoint.x + x * cos - y * sin, mCenterPoint.y + x * sin + y * cos);
	}

	private boolean near(PointF p, float x, float y) {
		return Math.hypot(p.x - x, p.y - y) <= controlRadius * 1.5f;
	}

	private boolean inPicture(float x, float y) {
		double a = Math.toRadians(-mDegree);
		float dx = x - mCenterPoint.x, dy = y - mCenterPoint.y;
		float ux = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float uy = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		return Math.abs(ux) <= getViewWidth() / 2f && Math.abs(uy) <= getViewHeight() / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float w = getViewWidth() / 2f, h = getViewHeight() / 2f;
			if (showControls() && near(toView(-w, -h), x, y)) {
				mode = NONE;
				onCornerControl();
				return true;
			}
			if (showControls() && near(toView(w, h), x, y)) {
				mode = ZOOM;
				startDistance = Math.max(1f, (float) Math.hypot(x - mCenterPoint.x, y - mCenterPoint.y));
				startAngle = (float) Math.toDegrees(Math.atan2(y - mCenterPoint.y, x - mCenterPoint.x));
				startScale = mScale;
				startDegree = mDegree;
				return true;
			}
			if (!inPicture(x, y)) {
				mode = NONE;
				return false;
			}
			mode = DRAG;
			lastX = x;
			lastY = y;
			onPictureTouched();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				mCenterPoint.offset(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
			} else if (mode == ZOOM) {
				float distance = (float) Math.hypot(x - mCenterPoint.x, y - mCenterPoint.y);
				float angle = (float) Math.toDegrees(Math.atan2(y - mCenterPoint.y, x - mCenterPoint.x));
				// not smaller than a control's size
				float min = 2 * controlRadius / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
				mScale = Math.max(min, startScale * distance / startDistance);
				mDegree = (startDegree + angle - startAngle) % 360;
				isZoom = true;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return true;
	}
}
