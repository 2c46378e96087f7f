/*
 * A list item that wraps one content view and slides it left when the user drags horizontally,
 * tracking the gesture in m_State. The content view's touch listener records where a press starts.
 * On move it decides whether the gesture is a horizontal drag, a vertical move or a long press,
 * using dp thresholds converted to pixels in init. While dragging, it moves the content left by
 * the finger's travel, limited to between 0 and -500 px. Releasing after a drag marks the item
 * opened, and the next press marks it closed.
 */
package com.braterix.www.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ListViewItemWithMenu extends RelativeLayout {

	public static final int STATE_UNKNOW = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_OPENED = 2;
	public static final int STATE_CLOSED = 3;
	public static final int STATE_OTHER = 0xFF;

	private View m_ContentView;
	private int MAX_Y = 5; // y轴移动阈值(dp)，超过则不再判定为拖动
	/**
	 * Each constructor runs init once, so both thresholds are in pixels from then on.
	 */
	private int MAX_X = 3; // x轴移动阈值(dp)，超过则判定为拖动

	/**
	 * Shared by open, close and the touch listener; only STATE_UNKNOW lets a new press record its
	 * start point.
	 */
	private int m_State = STATE_UNKNOW; // 当前item的状态

	public ListViewItemWithMenu(Context context) {
		super(context);
		init(context);
	}

	public ListViewItemWithMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ListViewItemWithMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListViewItemWithMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		// 将参数转化为px
		MAX_X = dp2px(MAX_X);
		// dp2px truncates: at density 1.5, 5 dp becomes 7 px and 3 dp becomes 4 px.
		MAX_Y = dp2px(MAX_Y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public void open() {
		m_State = STATE_OPENED;
	}

	public void close() {
		m_State = STATE_CLOSED;
	}

	public void addContentView(View v) {
		m_ContentView = v;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(m_ContentView, lp);

		// The listener keeps the start point and time across events of one gesture in its own
		// fields.
		v.setOnTouchListener(new View.OnTouchListener() {
			private float m_StartX = 0;
			private float m_StartY = 0;
			private float m_CurrX = 0;
			private float m_CurrY = 0;
			private long m_StartTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				long currTime = System.currentTimeMillis();
				m_CurrX = event.getX();
				m_CurrY = event.getY();
				Log.d("Draging", String.format("currX = %f", m_CurrX));
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (m_State == STATE_UNKNOW) {
						m_StartX = m_CurrX; // 记录触碰的起点位置
						m_StartY = m_CurrY;
						m_StartTime = currTime;
					} else if (m_State == STATE_OPENED) {
						// Pressing an opened item only marks it closed; the start point is not
						// recorded, so this press cannot begin a drag.
						close();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (m_State == STATE_DRAGGING) {
						open();
					} else if (m_State != STATE_UNKNOW) {
						m_State = STATE_UNKNOW;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// 验证是否进入移动状态
					if (m_State == STATE_UNKNOW) {
						// The long-press check comes first, so a drag that starts more than 1000
						// ms after the press is never recognized.
						if (currTime - m_StartTime > 1000) {
							m_State = STATE_OTHER; // 时间超过1秒，则判定为长按
						} else {
							if (Math.abs(m_CurrY - m_StartY) > MAX_Y) {
								m_State = STATE_OTHER; // 滑动了y轴，不再验证
							} else {
								if (Math.abs(m_CurrX - m_StartX) > MAX_X) {
									m_State = STATE_DRAGGING;
								}
							}
						}
					}

					if (m_State == STATE_DRAGGING) {
						m_CurrX = event.getX();
						m_CurrY = event.getY();
						int w = m_ContentView.getWidth();
						int h = m_ContentView.getHeight();
						// deltaX is the travel since the last applied move, because the start
						// point is moved forward after each layout.
						float deltaX = m_CurrX - m_StartX;
						float deltaY = 0;
						int x = m_ContentView.getLeft() + (int) deltaX;
						int y = m_ContentView.getTop() + (int) deltaY;

						// Moves under 1 dp are not applied and the start point stays put, so small
						// moves add up until they pass the limit.
						if (Math.abs(deltaX) > dp2px(1)) {
							if (x > 0) {
								x = 0;
							}
							// The content can slide left by at most 500 px and never to the right
							// of its home position.
							if (x < -500) {
								x = -500;
							}
							m_ContentView.layout(x, y, x + w, y + h);
							m_StartX = m_CurrX;
							m_StartY = m_CurrY;
						}
					}
					break;
				}
				return true; // 表示处理了该事件， 让后不再处理了。
			}
		});
	}

	/**
	 * Scales dp by the display density and truncates to whole pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());

	}

}
