package com.pellezo.myerestire.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellezo.myerestire.R;

import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView, one R.layout.layout_textview_custom row each in the
 * app's regular Akrobat face. ArrayAdapter's filter offers an item when any of its words starts
 * with the typed text, so for "name - mobile - code" a name, a mobile number or a code finds it.
 */
public class CustomAutoCompleteAdapter extends ArrayAdapter<String> {

    private final Typeface font_Regular;

    public CustomAutoCompleteAdapter(Context context, List<String> items) {
        super(context, R.layout.layout_textview_custom, items);
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(font_Regular);
        return textView;
    }
}
