package com.braterix.www.SwipMenu;

/**
 * Fills the swipe menu of a row with its items.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
