/*
 * Lays the content out at the row's full width and the menu just past its right edge. Scrolling
 * the view from x=0 up to the menu width slides the menu into sight. swipe and reset set the
 * scroll offset directly, while open and close animate it with the Scroller, which computeScroll
 * steps frame by frame. menuOpen is static, so it is one flag for every row, set by open and
 * cleared by close or by reset of an open row.
 */
package com.braterix.www.SwipMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A list row: the adapter's view with the row's swipe menu to its right. Swiping the row to the
 * left scrolls the menu into sight.
 */
public class SwipeMenuLayout extends ViewGroup {
	/** True while some row shows its menu. */
	private static boolean menuOpen = false;

	interface OnMenuClickListener {
		void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private View content;
	private final LinearLayout menuView;
	private final SwipeMenu menu;
	private final Scroller scroller;
	private OnMenuClickListener listener;
	/**
	 * Set by the owning list on each getView; SwipeMenuListView uses only position.
	 */
	int group;
	int position;

	SwipeMenuLayout(Context context, View content, SwipeMenu menu, OnMenuClickListener listener) {
		super(context);
		this.menu = menu;
		this.listener = listener;
		scroller = new Scroller(context);
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(context);
			button.setText(item.title);
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.background);
			// Each button reports its index in menu.items to the list's onMenuClick.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SwipeMenuLayout.this.listener.onMenuClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		addView(menuView);
		setContent(content);
	}

	public static boolean getMenuState() {
		return menuOpen;
	}

	View getContent() {
		return content;
	}

	/**
	 * The same view is kept as it is. A view with another parent is detached first, because
	 * addView throws for a view that already has a parent.
	 */
	void setContent(View view) {
		if (view == content)
			return;
		if (content != null)
			removeView(content);
		content = view;
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		addView(view, 0);
	}

	int getMenuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.items)
			width += item.width;
		return width;
	}

	boolean isOpen() {
		// Any positive offset counts, including a row dragged only part of the way.
		return getScrollX() > 0;
	}

	/** Follows the finger: offset is how far the row is moved to the left. */
	void swipe(int offset) {
		scroller.abortAnimation();
		// Clamped to the range 0 to menu width: with a 200 px menu, 260 gives 200 and -30 gives 0.
		scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
	}

	/** After a swipe: opens when more than half the menu shows, else closes; true when open. */
	boolean settle() {
		// With a 200 px menu, scrollX 101 gives 202 > 200, so the row opens; scrollX 100 gives
		// exactly 200, so it closes.
		boolean open = getScrollX() * 2 > getMenuWidth();
		if (open)
			open();
		else
			close();
		return open;
	}

	void open() {
		menuOpen = true;
		// Animates from wherever the finger left the row to fully open.
		scroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0);
		invalidate();
	}

	void close() {
		menuOpen = false;
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
	}

	/** Closes at once, as a recycled row must show its new content closed. */
	void reset() {
		// Clears the shared flag only when this row was the open one.
		if (isOpen())
			menuOpen = false;
		scroller.abortAnimation();
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		// Keeps calling scrollTo and asking for the next frame until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = content.getLayoutParams();
		// The content gets its exact layout height when it has one, and the parent's spec
		// otherwise. The menu is then forced to that height and to the summed item widths.
		content.measure(widthMeasureSpec, lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// The row's height is the content's height alone; the menu adds no width.
		setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		// Content fills [0, width) and the menu [width, width + menu width); a scrollX equal to
		// the menu width shows all of the menu.
		content.layout(0, 0, width, content.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), content.getMeasuredHeight());
	}
}
