package com.braterix.www.SwipMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row is swiped to the left. In an expandable list the tag tells a group
 * row's menu (GROUP_TAG) from a child row's menu (CHILD_TAG).
 */
public class SwipeMenu {
	public static final int GROUP_TAG = 0x0FFF0000;
	public static final int CHILD_TAG = 0x0FFF0001;

	List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private int tag;

	public SwipeMenu(int tag) {
		this.tag = tag;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public int getTag() {
		return tag;
	}
}
