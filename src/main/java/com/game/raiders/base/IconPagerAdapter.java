package com.game.raiders.base;

/**
 * Lets an indicator show one icon per page, indexed like the page adapter.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * Get the number of pages in the adapter
	 */
	int getCount();
}
