/*
 * Declares one no-argument callback, onLoadMore, for code that is asked to supply more items.
 */
package com.pellezo.myerestire.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
