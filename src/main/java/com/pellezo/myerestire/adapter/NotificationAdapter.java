/*
 * Shows a list of notifications in a RecyclerView, one row per NotificationModal.
 * onCreateViewHolder always builds an ItemHolder, which looks up the row's text views and sets the
 * Akrobat fonts once. onBindViewHolder then casts the holder to that type and fills the row. Each
 * bind parses the model's creation time, splits the reformatted date into a day part and a
 * month-and-year part, and sets the time, title and message. Rows take clicks through the base
 * holder, which acts on none of them.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.NotificationModal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Used only by ItemHolder, to reach the app's assets when loading fonts.
     */
    Context context;
    /**
     * Held by reference, not copied; row count and row data are always read from this same list.
     */
    ArrayList<NotificationModal> arraylist;

    public NotificationAdapter(Context context, ArrayList<NotificationModal> arraylist) {
        this.context = context;
        this.arraylist = arraylist;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, null));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both stay empty when parsing fails, so the time view is blanked too and the date falls
        // to the else branch below.
        String date1 = "";
        String time = "";
        // Input is parsed in the default locale; Locale.US forces English month abbreviations in
        // the output, while the time's AM/PM marker follows the default locale.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

        ItemHolder itemHolder = (ItemHolder) holder;

        NotificationModal notificationModal = arraylist.get(position);
        try {
            Date date = inputFormat.parse(notificationModal.getCreated_at());
            date1 = outputFormat.format(date);
            // hh is the 12-hour clock, so a stored 14:07 is shown as 02:07 with the PM marker.
            time = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output pattern has exactly two hyphens, so a parsed date splits into three parts:
        // day "05", month "Mar" and the four-digit year, shown as "05" and "Mar" plus the year.
        String[] date2 = date1.split("-");
        // An unparsable date leaves no day/month/year parts to show
        if (date2.length >= 3) {
            itemHolder.tvDate.setText(date2[0]);
            itemHolder.tvDate1.setText(date2[1] + " " + date2[2]);
        } else {
            itemHolder.tvDate.setText("");
            itemHolder.tvDate1.setText("");
        }
        itemHolder.tvTime.setText(time);
        itemHolder.tvTitle.setText(notificationModal.getTitle());
        itemHolder.tvSubtitle.setText(notificationModal.getMessage());

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    /**
     * Base holder type the adapter is declared with; ItemHolder adds the views that a row fills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Every row view uses its own holder as the click listener; onClick does nothing.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Built once per row view and reused when rows are recycled, so views are looked up and fonts
     * loaded here rather than on each bind.
     */
    public class ItemHolder extends NotificationAdapter.ViewHolder implements View.OnClickListener {
        ImageView iv;
        TextView tvDate, tvDate1, tvTitle, tvSubtitle, tvTime;


        public ItemHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_Date);
            tvDate1 = itemView.findViewById(R.id.tv_Date1);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);

            // Fonts come from the assets folder through the outer adapter's context; only SemiBold
            // and Regular are applied below.
            Typeface Akrobat_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
            Typeface Akrobat_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface Akrobat_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
            Typeface Akrobat_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface Akrobat_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
            Typeface font_Akrobat_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface font_Akrobat_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
            Typeface Akrobat_Extra_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

            tvDate.setTypeface(font_Akrobat_SemiBold);
            tvDate1.setTypeface(Akrobat_Regular);
            tvTitle.setTypeface(font_Akrobat_SemiBold);
            tvTime.setTypeface(font_Akrobat_SemiBold);
            tvSubtitle.setTypeface(Akrobat_Regular);

        }
    }
}
