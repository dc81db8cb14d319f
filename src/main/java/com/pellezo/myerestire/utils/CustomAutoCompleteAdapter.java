package com.pellezo.myerestire.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pellezo.myerestire.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for an AutoCompleteTextView, one R.layout.layout_textview_custom row each. Unlike a
 * plain ArrayAdapter, which only matches the start of a word, an item matches when the typed text
 * appears anywhere in it, ignoring case. So for "Ravi Kumar - 9876543210 - C1001", typing "kumar",
 * "98765" or "c100" all suggest it.
 */
public class CustomAutoCompleteAdapter extends ArrayAdapter<String> {

    /**
     * Every suggestion, copied once; the filter reads it on a background thread.
     */
    private final List<String> allItems;
    /**
     * The rows currently offered. This is the list the ArrayAdapter itself shows.
     */
    private final List<String> shownItems;
    private final Typeface font_Regular;
    private Filter filter;

    public CustomAutoCompleteAdapter(Context context, List<String> items) {
        this(context, items != null ? new ArrayList<String>(items) : new ArrayList<String>(),
                new ArrayList<String>());
    }

    private CustomAutoCompleteAdapter(Context context, List<String> allItems, List<String> shownItems) {
        super(context, R.layout.layout_textview_custom, shownItems);
        this.allItems = allItems;
        this.shownItems = shownItems;
        this.shownItems.addAll(allItems);
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(font_Regular);
        return textView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContainsFilter();
        }
        return filter;
    }

    /**
     * Keeps the items that contain the typed text (trimmed, any case). Empty text keeps them all.
     */
    private class ContainsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<>();
            String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (String item : allItems) {
                if (item == null) {
                    continue;
                }
                if (typed.isEmpty() || item.toLowerCase(Locale.getDefault()).contains(typed)) {
                    matches.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, so the shown list only changes here.
            setNotifyOnChange(false);
            shownItems.clear();
            if (results != null && results.values != null) {
                shownItems.addAll((List<String>) results.values);
            }
            if (shownItems.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The picked suggestion goes into the field whole, e.g. "name - mobile - code".
            return resultValue == null ? "" : resultValue.toString();
        }
    }
}
