/*
 * Holds one dashboard tile as a title and an icon id, both set through setters and read back
 * unchanged.
 */
package com.pellezo.myerestire.model;

/**
 * One dashboard tile: the title shown under it, which is also the value the dashboard routes on,
 * and the drawable resource id of its icon.
 */
public class CustomerDashboardModel {

    private String title;
    /**
     * Drawable resource id, e.g. R.drawable.order_new.
     */
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 until setIcon is called, and 0 is never a valid resource id.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
