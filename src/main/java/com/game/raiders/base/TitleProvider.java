package com.game.raiders.base;

/**
 * Supplies the title shown for the page at the given index.
 */
public interface TitleProvider {
    /**
     * Returns title representing the target at {@code index}
     * Page title 标题
     * @param index
     * @return
     */
    String getTitle( int index );
}
