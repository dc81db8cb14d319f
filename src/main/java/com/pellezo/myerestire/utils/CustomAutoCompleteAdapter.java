/*
 * Fixes CustomListAdapter's row layout to R.layout.layout_textview_custom, so callers pass only a
 * context and the suggestion strings.
 */
package com.pellezo.myerestire.utils;

import android.content.Context;

import com.pellezo.myerestire.R;

import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView, one R.layout.layout_textview_custom row each in the
 * app's regular Akrobat face. ArrayAdapter's filter offers an item when any of its words starts
 * with the typed text, so for "name - mobile - code" a name, a mobile number or a code finds it.
 */
public class CustomAutoCompleteAdapter extends CustomListAdapter {

    /**
     * The list goes straight to ArrayAdapter, which shows and filters exactly these strings.
     */
    public CustomAutoCompleteAdapter(Context context, List<String> items) {
        super(context, R.layout.layout_textview_custom, items);
    }
}
