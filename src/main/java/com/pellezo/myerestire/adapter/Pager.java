/*
 * Supplies two transaction tabs to a ViewPager: position 0 builds TransactionTab1Fragment and
 * position 1 TransactionTab2Fragment, with titles "Receipt" and "Invoice" taken from a fixed array
 * by the same index. The page count is whatever the caller passes in.
 */
package com.pellezo.myerestire.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pellezo.myerestire.fragments.TransactionTab1Fragment;
import com.pellezo.myerestire.fragments.TransactionTab2Fragment;

public class Pager extends FragmentStatePagerAdapter {

    String[] title = {"Receipt","Invoice"};
    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call; FragmentStatePagerAdapter asks only when it needs a
        // page it has not kept.
        switch (position) {
            case 0:

                return new TransactionTab1Fragment();
            case 1:
                return new TransactionTab2Fragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
