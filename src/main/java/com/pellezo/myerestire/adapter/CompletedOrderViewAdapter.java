/*
 * Shows completed orders and return orders, each row with order number, created date and total
 * price, and opens a detail screen on tap. The model's flag picks both the colour of the order
 * number, green for "Order" and red for "ReOrder", and the heading text sent to
 * SOCompleteViewActivity. The tap hands over only that heading and the row position, as string
 * extras, and starts the activity with a slide-in animation.
 */
package com.pellezo.myerestire.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.SOCompleteViewActivity;
import com.pellezo.myerestire.model.CompletedOrderModel;

import java.util.ArrayList;

public class CompletedOrderViewAdapter extends RecyclerView.Adapter<CompletedOrderViewAdapter.ViewHolder>{

    Context context;
    ArrayList<CompletedOrderModel> arraylist;
    Activity activity;

    public static CompletedOrderViewInterface listener;

    /**
     * Static, so one binding serves every instance of this adapter.
     */
    public static void onBindListener(CompletedOrderViewInterface completedOrderViewInterface) {
        listener = completedOrderViewInterface;
    }

    public interface CompletedOrderViewInterface {
        void moveToSOCompleteViewActivity();
    }

    public CompletedOrderViewAdapter(Context context, ArrayList<CompletedOrderModel> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the row root gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_completereceipt, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CompletedOrderModel completedOrderModel = arraylist.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.tvOrderNo.setText(completedOrderModel.getOrderNumber());
        // The date text is shown exactly as the model returns it; no formatting happens here.
        itemHolder.tvDate.setText(completedOrderModel.getOrderCreatedDateList());
        itemHolder.tvamount.setText(completedOrderModel.getTotalPrice());

        // equals is called on the flag, so a null flag throws here; any value other than "Order"
        // or "ReOrder" sets no colour, and the row keeps the colour from the layout or from an
        // earlier bind of that recycled view.
        if(completedOrderModel.getFlag().equals("Order")){
            itemHolder.tvOrderNo.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
        }else if(completedOrderModel.getFlag().equals("ReOrder")){
            itemHolder.tvOrderNo.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
        }

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Stays null when the flag is neither known value, and the "type" extra is then put as
            // null.
            String type = null;
            CompletedOrderModel completedOrderModel = arraylist.get(getAdapterPosition());
            if(completedOrderModel.getFlag().equals("Order")){
                type = "Order ID / Date";
            }else if(completedOrderModel.getFlag().equals("ReOrder")){
                type = "Return Order ID / Date";
            }

        Log.e("print","print");
            Intent intent = new Intent(context, SOCompleteViewActivity.class);
            intent.putExtra("type", type);
            // The position goes as a String extra, not an int; for example, row 3 is sent as "3".
            intent.putExtra("position", getAdapterPosition()+"");
            // The new screen enters with push_left_enter while this one leaves with
            // push_left_exit; the options bundle carries this into startActivity.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.push_left_enter, R.anim.push_left_exit);
            // No FLAG_ACTIVITY_NEW_TASK is added, so this relies on the context given to the
            // constructor being an Activity.
            context.startActivity(intent, options.toBundle());

        }
    }

    public class ItemHolder extends ViewHolder {

        TextView tvOrderNo, tvDate, tvamount;
        ImageView iv;
        CheckBox checkBox;
        EditText etAmount;


        public ItemHolder(View itemView) {
            super(itemView);

            // Each new holder loads its fonts from assets again; holders are reused, so this runs
            // once per created row view, not on each bind.
            Typeface boldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface regularTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface semiBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface extraLightTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            tvOrderNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            tvamount = itemView.findViewById(R.id.tv_amount);

            // Order number and date use the regular face, and the amount uses the extra-light one.
            tvOrderNo.setTypeface(regularTypeFace);
            tvDate.setTypeface(regularTypeFace);
            tvamount.setTypeface(extraLightTypeFace);

        }
    }
}
