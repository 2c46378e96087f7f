/*
 * A ListView counterpart of the expandable swipe list. Its adapter wrapper puts each row into a
 * SwipeMenuLayout, with a menu (tag 0) built once per new row by menuCreator. Touches pass through
 * a SwipeTracker first, and button taps return through onMenuClick to OnMenuItemClickListener with
 * the row position. setOnItemClickListener turns the list's click and long-click into onShortPress
 * and onLongPress, passing the wrapping row.
 */
package com.braterix.www.SwipMenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a swipe menu, made by the menu creator, when swiped to the left.
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuClickListener {

	public interface OnMenuItemClickListener {
		/**
		 * Return true to leave the menu open; false closes the row.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnItemClickListener {
		/**
		 * Both calls get the SwipeMenuLayout row, not the adapter's inner view; getContent reaches
		 * that view.
		 */
		void onLongPress(SwipeMenuListView sender, int position, SwipeMenuLayout view);

		void onShortPress(SwipeMenuListView sender, int position, SwipeMenuLayout view);
	}

	private final SwipeTracker tracker = new SwipeTracker(this);
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	/** A tap on a row is a short press, a held touch a long press. */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onShortPress(SwipeMenuListView.this, position, (SwipeMenuLayout) view);
			}
		});
		// Returning true from the long click means a long press is not followed by a short press.
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onLongPress(SwipeMenuListView.this, position, (SwipeMenuLayout) view);
				return true;
			}
		});
	}

	public void closeMenu() {
		tracker.closeMenu();
	}

	@Override
	public void onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
		// With no listener, or when it returns false, the row animates shut and the tracker
		// forgets it as the open row.
		if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(row.position, menu, index)) {
			row.close();
			tracker.closed(row);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The tracker takes the gesture from the row's views once a horizontal drag starts.
		return tracker.intercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// swiping is read before touch() may set it, so the list gets exactly one cancel, on the
		// move that starts the swipe.
		boolean wasSwiping = tracker.swiping;
		if (!tracker.touch(ev))
			return super.onTouchEvent(ev);
		if (!wasSwiping) {
			// The list forgets the tap or scroll it had begun.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ListAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A convertView that is not a SwipeMenuLayout is treated as none, and a new row is
				// built.
				SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
				View content = adapter.getView(position, row == null ? null : row.getContent(), parent);
				if (row == null) {
					// Tag 0 is neither GROUP_TAG nor CHILD_TAG, so a tag check cannot tell this
					// menu apart from those.
					SwipeMenu menu = new SwipeMenu(0);
					if (menuCreator != null)
						menuCreator.create(menu);
					row = new SwipeMenuLayout(getContext(), content, menu, SwipeMenuListView.this);
				} else {
					// A reused row is dropped as the open row, gets its new content and is snapped
					// closed before it shows new data.
					tracker.closed(row);
					row.setContent(content);
					row.reset();
				}
				row.position = position;
				return row;
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				// View types pass through unchanged, but the menu is the same for every type
				// because menuCreator does not see the position.
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}
}
