/*
 * Draws a circular gauge: a grey background bitmap with a white sector that starts at 90 degrees
 * (the bottom) and sweeps clockwise by angle degrees, clipped to the bitmap's shape. doAnim moves
 * between integer levels of 10 degrees each by posting one delayed setAngle per level on the
 * calling thread's looper. The static isRuning is shared by every instance and stays true until
 * the last posted step runs.
 */
package com.braterix.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.braterix.www.activity.R;

public class CircleboardView extends View {
	Bitmap bmp;
	private int degree = 0;
	private int temp_degree = 0;
	private int curLevel = 0;
	private Context ctx = null;
	private int angle = 10;
	Bitmap bitmap;
	Canvas canvased;
	private int width;
	public static boolean isRuning = false;
	public static int count = 36;

	public CircleboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.circlebg_grey);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bmp, 0, 0, null);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		paint.setFilterBitmap(true);
		paint.setDither(false);

		// canvased is cleared first, so a smaller angle leaves no part of an earlier, larger wedge.
		canvased.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvased.drawArc(new RectF(0, 0, width, width), 90, angle, true, paint);

		// keep only the part of the bitmap covered by the arc
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// DST_IN keeps the white wedge only where bmp is opaque, multiplying the wedge's alpha by
		// bmp's alpha, so the sector takes the outline of the background image.
		canvased.drawBitmap(bmp, 0, 0, paint);

		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the view as a square of 30% of the display height, e.g. 1920 px gives 576 by 576.
		// Each pass rescales bmp and reallocates the offscreen bitmap and canvas, and onDraw
		// depends on these existing.
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenHeight = display.getHeight();
		screenHeight = (int) (screenHeight * 0.3f);
		setMeasuredDimension(screenHeight, screenHeight);

		bmp = Bitmap.createScaledBitmap(bmp, screenHeight, screenHeight, true);

		width = bmp.getWidth();

		bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		canvased = new Canvas(bitmap);
		canvased.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();

	}

	/**
	 * Posts one step per level from start to count inclusive, each at i*50 ms. From 0 to 3 this
	 * gives 0, 10, 20 and 30 degrees at 0, 50, 100 and 150 ms, and the last step clears isRuning.
	 */
	public void startClockwiseAnimation(int start, final int count) {
		for (int i = start; i <= count; i++) {
			final int j = i;
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
					setAngle(j * 10);
					if (count == j) {
						isRuning = false;
					}
				}
			}, i * 50);
		}
	}

	/**
	 * Steps down from count to end at 100 ms intervals counted from now. From 5 to 2 the angles
	 * are 50, 40, 30 and 20 at 0, 100, 200 and 300 ms.
	 */
	public void startAnticlockwiseAnimation(final int count, final int end) {
		for (int i = count; i >= end; i--) {
			final int j = i;
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
					setAngle(j * 10);
					if (end == j) {
						isRuning = false;
					}
				}
			}, (count - i) * 100);
		}
	}

	public boolean getState() {
		return isRuning;
	}

	/**
	 * If level equals curLevel, nothing is scheduled and isRuning is cleared at once.
	 */
	public void doAnim(int level) {
		isRuning = true;
		if (curLevel < level) {
			startClockwiseAnimation(curLevel, level);
		} else if (curLevel > level) {
			startAnticlockwiseAnimation(curLevel, level);
		} else {
			isRuning = false;
		}
		// curLevel takes the target at once, so a call made mid-animation starts from that target,
		// not from the angle currently drawn.
		curLevel = level;
	}

	/**
	 * Resets at once without posting anything; steps already posted by doAnim still run afterwards
	 * and can redraw a nonzero angle.
	 */
	public void eraserAnim() {
		curLevel = 0;
		setAngle(0);
	}
}
