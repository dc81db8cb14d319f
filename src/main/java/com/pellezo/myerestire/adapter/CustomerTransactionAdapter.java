/*
 * Lists customer transactions as rows of invoice number, date and amount, reusing the
 * completed-receipt row layout. The text is copied straight from the model's getters with no
 * formatting. Rows take taps through the holder's listener, and a tap looks up the model at the
 * tapped position.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.CustomerTransactionModel;

import java.util.ArrayList;

public class CustomerTransactionAdapter extends RecyclerView.Adapter<CustomerTransactionAdapter.ViewHolder>{

    Context context;
    ArrayList<CustomerTransactionModel> arraylist;

    public CustomerTransactionAdapter(Context context, ArrayList<CustomerTransactionModel> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // This is the same row layout as the receipt lists, so the holder finds the same
        // tv_InvoiceNo, tv_Date and tv_amount ids; the null parent means no RecyclerView layout
        // params are set on the row root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_completereceipt, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        CustomerTransactionModel customerTransactionModel = arraylist.get(position);

        itemHolder.tvInvoiceNo.setText(customerTransactionModel.getInvoiceNo());
        itemHolder.tvDate.setText(customerTransactionModel.getDate());
        itemHolder.tvamount.setText(customerTransactionModel.getAmount());


    }

    @Override
    public int getItemCount() {
        // The list must not be null, because this count has no fallback to 0.
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it names the row as it is now, not as it was at
            // bind.
            int adapterPosition = getAdapterPosition();
            CustomerTransactionModel customerTransactionModel = arraylist.get(adapterPosition);

        }
    }

    public class ItemHolder extends ViewHolder {

        TextView  tvInvoiceNo, tvDate, tvamount;
        ImageView iv;
        EditText etAmount;


        public ItemHolder(View itemView) {
            super(itemView);

            // Fonts are loaded from assets once per created holder, not on each bind.
            Typeface boldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface regularTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface semiBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface extraLightTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            tvInvoiceNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            tvamount = itemView.findViewById(R.id.tv_amount);

            // Invoice number and date use the regular face, and the amount uses the extra-light
            // one.
            tvInvoiceNo.setTypeface(regularTypeFace);
            tvDate.setTypeface(regularTypeFace);
            tvamount.setTypeface(extraLightTypeFace);

        }
    }
}
