/*
 * Lists proforma invoices with number, date and total price, coloring the number by status. A
 * click on a row reads the model at the holder's current adapter position and hands its id,
 * number, date, total and status to a ProformaInterface. That interface sits in a static field set
 * through onBindListener, so every adapter instance shares it, and it must be registered before
 * clicks do anything.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.ProformaModel;

import java.util.ArrayList;

public class ProformaAdapter extends RecyclerView.Adapter<ProformaAdapter.ViewHolder>  {
    Context context;
    ArrayList<ProformaModel> arraylist;
    /**
     * Static, so the last listener registered serves every ProformaAdapter instance until another
     * replaces it.
     */
    public static ProformaInterface listener;

    public interface ProformaInterface{
        /**
         * receiptId receives the model's id and amount its total price; all values are passed as
         * the model's strings, unchanged.
         */
        void callProformaDetailsActivity(String receiptId, String invoiceNo, String receiptDate, String amount, String status);
    }

    public static void onBindListener(ProformaInterface proformaInterface){
        listener = proformaInterface;
    }

    public ProformaAdapter(Context context, ArrayList<ProformaModel> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
    }

    @Override
    public ProformaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_completereceipt, null));

    }

    @Override
    public void onBindViewHolder(ProformaAdapter.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        ProformaModel proformaModel = arraylist.get(position);

        // Status "2" colors the number green and "1" red; other statuses set no color in this
        // method.
        if (proformaModel.getProforma_status().equals("2")){
            itemHolder.tvInvoiceNo.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else if (proformaModel.getProforma_status().equals("1")){
            itemHolder.tvInvoiceNo.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
        }

        itemHolder.tvInvoiceNo.setText(proformaModel.getProforma_invoice_no());
        itemHolder.tvDate.setText(proformaModel.getProforma_invoice_date());
        // The total is shown as the model gives it, with no currency sign or formatting.
        itemHolder.tvamount.setText(proformaModel.getTotal_price());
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

            // getAdapterPosition gives the row's current place in the data, which can differ from
            // the index it was last bound at if items have moved.
            int pos = getAdapterPosition();
            ProformaModel proformaModel = arraylist.get(pos);

            // Without a registered listener the click is ignored.
            if (listener != null){
                listener.callProformaDetailsActivity(proformaModel.getId(),proformaModel.getProforma_invoice_no(),
                        proformaModel.getProforma_invoice_date(),proformaModel.getTotal_price(),
                        proformaModel.getProforma_status());
            }
        }
    }

    /**
     * Each row holder loads its fonts once, when created; the base class supplies the click
     * handling.
     */
    public class ItemHolder extends ProformaAdapter.ViewHolder implements View.OnClickListener {
        ImageView iv;
        TextView tvInvoiceNo, tvDate, tvamount;
        CheckBox checkBox;
        EditText etAmount;


        public ItemHolder(View itemView) {
            super(itemView);
            tvInvoiceNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            tvamount = itemView.findViewById(R.id.tv_amount);

            Typeface Akrobat_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface Akrobat_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface font_Akrobat_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface font_Akrobat_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            tvInvoiceNo.setTypeface(Akrobat_Regular);
            tvDate.setTypeface(Akrobat_Regular);
            tvamount.setTypeface(font_Akrobat_ExtraLight);
        }
    }
}
