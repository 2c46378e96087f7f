/*
 * Wraps the caller's adapter so that each group and child view sits inside a SwipeMenuLayout, and
 * sends every touch through a SwipeTracker first, which decides between a row swipe and normal
 * list handling. A menu is built once, when a row is first made, by groupMenuCreator for groups or
 * menuCreator for children. A creator set later therefore reaches only rows made after that point.
 * Button taps come back through onMenuClick and go to OnMenuItemClickListener with the row's group
 * and child position (-1 for a group).
 */
package com.braterix.www.SwipMenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose group rows and child rows open swipe menus when swiped to the left;
 * a group row's menu has the tag SwipeMenu.GROUP_TAG, a child row's SwipeMenu.CHILD_TAG.
 */
public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnMenuClickListener {

	public interface OnMenuItemClickListener {
		/**
		 * Return true to leave the menu open; false closes the row.
		 */
		boolean onMenuItemClick(int group, int position, SwipeMenu menu, int index);
	}

	private final SwipeTracker tracker = new SwipeTracker(this);
	private SwipeMenuCreator menuCreator;
	private SwipeMenuCreator groupMenuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuExpandableListView(Context context) {
		super(context);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Menu of the child rows. */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	/** Menu of the group rows. */
	public void setGroupMenuCreator(SwipeMenuCreator groupMenuCreator) {
		this.groupMenuCreator = groupMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void closeMenu() {
		tracker.closeMenu();
	}

	@Override
	public void onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
		// With no listener, or when it returns false, the row animates shut and the tracker
		// forgets it as the open row.
		if (onMenuItemClickListener == null
				|| !onMenuItemClickListener.onMenuItemClick(row.group, row.position, menu, index)) {
			row.close();
			tracker.closed(row);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The tracker sees each intercepted event and returns true once a horizontal drag starts.
		// The row's own views then get a cancel, and later events come to onTouchEvent.
		return tracker.intercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// swiping is read before touch(), which may set it on this very move. That way the cancel
		// below goes to the list once, on the move that starts the swipe, and not on every move
		// after it.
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

	/**
	 * Builds a new row with its menu, or reuses a recycled one. A reused row is dropped as the
	 * open row, given the new content and snapped closed, so an old open state never shows over
	 * new data. group and position are set on every call because recycled rows move.
	 */
	private SwipeMenuLayout wrap(View convertView, View content, SwipeMenuCreator creator, int tag, int group,
			int position) {
		SwipeMenuLayout row = (SwipeMenuLayout) convertView;
		if (row == null) {
			SwipeMenu menu = new SwipeMenu(tag);
			if (creator != null)
				creator.create(menu);
			row = new SwipeMenuLayout(getContext(), content, menu, this);
		} else {
			tracker.closed(row);
			row.setContent(content);
			row.reset();
		}
		row.group = group;
		row.position = position;
		return row;
	}

	/**
	 * The inner view is handed back to the caller's adapter as its convertView, so that adapter
	 * never sees a SwipeMenuLayout. Any other convertView becomes null.
	 */
	private static View content(View convertView) {
		return convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContent() : null;
	}

	@Override
	public void setAdapter(final ExpandableListAdapter adapter) {
		// Only the view methods change; every other call is passed through, so counts, ids,
		// expansion and observers behave as the caller's adapter does. A null adapter stays null.
		super.setAdapter(adapter == null ? null : new ExpandableListAdapter() {
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				View content = adapter.getGroupView(groupPosition, isExpanded, content(convertView), parent);
				// -1 as position marks a group row in onMenuItemClick.
				return wrap(convertView, content, groupMenuCreator, SwipeMenu.GROUP_TAG, groupPosition, -1);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				View content = adapter.getChildView(groupPosition, childPosition, isLastChild, content(convertView),
						parent);
				// Child rows keep their group in row.group, so the click listener gets both
				// indices.
				return wrap(convertView, content, menuCreator, SwipeMenu.CHILD_TAG, groupPosition, childPosition);
			}

			@Override
			public int getGroupCount() {
				return adapter.getGroupCount();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return adapter.getChildrenCount(groupPosition);
			}

			@Override
			public Object getGroup(int groupPosition) {
				return adapter.getGroup(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return adapter.getChild(groupPosition, childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return adapter.getGroupId(groupPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return adapter.getChildId(groupPosition, childPosition);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return adapter.isChildSelectable(groupPosition, childPosition);
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}

			@Override
			public void onGroupExpanded(int groupPosition) {
				adapter.onGroupExpanded(groupPosition);
			}

			@Override
			public void onGroupCollapsed(int groupPosition) {
				adapter.onGroupCollapsed(groupPosition);
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {
				return adapter.getCombinedChildId(groupId, childId);
			}

			@Override
			public long getCombinedGroupId(long groupId) {
				return adapter.getCombinedGroupId(groupId);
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
