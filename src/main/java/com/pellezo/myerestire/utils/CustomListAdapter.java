/*
 * Extends ArrayAdapter only to set one typeface on each row. ArrayAdapter creates or reuses the
 * row and binds its text, and getView then applies the font before returning the row.
 */
package com.pellezo.myerestire.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Plain list of strings, e.g. the customer suggestions "name - mobile - code", one row per item
 * in the given row layout. The row layout must be a bare TextView, such as
 * R.layout.layout_textview_custom. Rows use the app's regular Akrobat face.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

    private final Typeface font_Regular;

    public CustomListAdapter(Context context, int layoutRes, List<String> items) {
        super(context, layoutRes, items);
        // The font is loaded once per adapter rather than once per row; if the asset is missing,
        // createFromAsset throws and the constructor fails.
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter throws when the row layout's root is not a TextView and no field id is
        // given, so this cast only ever sees a TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(font_Regular);
        return textView;
    }
}
