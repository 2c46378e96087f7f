package com.braterix.www.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势动作检测
 */
public class YibaLeftGestrue extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * 滑动事件监听
	 */
	private OnGestureListener onGestureListener;

	/**
	 * 是否滑动
	 */
	private boolean isSliding;

	public OnGestureListener getOnGestureListener()
	{
		return onGestureListener;
	}

	public void setOnGestureListener(OnGestureListener onGestureListener)
	{
		this.onGestureListener = onGestureListener;
	}

	private Activity activity;

	/**
	 * 构造器
	 */
	public YibaLeftGestrue()
	{
		isSliding = false;
	}

	/**
	 * 构造器
	 */
	public YibaLeftGestrue(Activity activity)
	{
		this.activity = activity;
		isSliding = false;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// onSlideBegin fires only on the first scroll, because nothing in this class sets the flag
		// back to false.
		setIsSliding(true);
		// A listener made with the no-argument constructor has no window to move.
		if (activity == null)
			return super.onScroll(e1, e2, distanceX, distanceY);
		
		// Only the horizontal pixel count is used, so each edge strip scales with screen width: a
		// 1080 px wide screen gives strips of 108 px (one tenth) or 270 px (one quarter).
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		
		String isOtherAppIn = activity.getIntent().getStringExtra("isOtherAppIn");
		
		// Any value of the "isOtherAppIn" extra, even an empty string, turns on two-edge mode;
		// only its absence picks the left-quarter mode.
		if(isOtherAppIn != null)
		{
			// e1 may be null, so the check guards it. The touch must start within the outer tenth
			// on either side. The offset is minus the finger x from the left edge and width minus
			// the finger x from the right edge, so the content moves as the finger moves.
			if(e1 != null && (e1.getX() <= width / 10 || e1.getX() >= width * 9 / 10))
				activity.getWindow().getDecorView().scrollTo((int) (e1.getX() <= width / 10 ? -e2.getX() : width - e2.getX()), 0);
		}
		else
		{
			// Here only a start in the left quarter counts. A negative scroll x shifts the whole
			// decor view right by the finger's x position.
			if (e1 != null && e1.getX() <= width / 4)
				activity.getWindow().getDecorView().scrollTo((int) -e2.getX(), 0);
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * 设置滑动
	 * 
	 * @param sliding
	 *            是否正在滑动
	 */
	public void setIsSliding(boolean sliding)
	{
		// Setting the flag to the value it already has does nothing, so the begin callback cannot
		// fire twice in a row.
		if (isSliding != sliding)
		{
			isSliding = sliding;
			if (isSliding)
			{
					doSlideBegin();
			}
		}
	}

	/**
	 * 开始滑动
	 */
	public void doSlideBegin()
	{
		if (onGestureListener != null)
		{
			onGestureListener.onSlideBegin();
		}
	}

	/**
	 * 结束滑动
	 */
	public void doSlideEnd()
	{
		if (onGestureListener != null)
		{
			onGestureListener.onSlideEnd();
		}
	}

	/**
	 * 取消滑动
	 */
	public void doSlideCancel()
	{
		if (onGestureListener != null)
		{
			onGestureListener.onSlideCancel();
		}
	}

	/**
	 * 滑动事件
	 */
	public interface OnGestureListener
	{
		/**
		 * 开始滑动
		 */
		public void onSlideBegin();

		/**
		 * 结束滑动
		 */
		public void onSlideEnd();

		/**
		 * 取消滑动
		 */
		public void onSlideCancel();
	}
}
