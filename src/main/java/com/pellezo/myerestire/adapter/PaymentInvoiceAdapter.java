/*
 * Lists invoices to be paid, each row showing invoice number, date, payable amount and a check
 * box. The check state is stored on each InvoiceDetailsModel as flag 1 or 0, so after the user
 * ticks rows the caller's list carries the selection. Tapping the invoice number flips the check
 * box, which goes through the same listener and so updates the flag too.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.InvoiceDetailsModel;

import java.util.ArrayList;

public class PaymentInvoiceAdapter extends RecyclerView.Adapter<PaymentInvoiceAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; flags written by the check box listener land in these same model objects.
     */
    ArrayList<InvoiceDetailsModel> arraylist;
    static String selectStatus = "selected";

    public PaymentInvoiceAdapter(Context context, ArrayList<InvoiceDetailsModel> arraylist) {
        this.context = context;
        this.arraylist = arraylist;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_amount, null));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        final InvoiceDetailsModel invoiceDetailsModel = arraylist.get(position);
        itemHolder.tvInvoiceNo.setText(invoiceDetailsModel.getInvoiceNo());
        itemHolder.tvDate.setText(invoiceDetailsModel.getInvoiceDate());
        // The amount is written on every bind, so a recycled row always shows the current
        // invoice's value.
        itemHolder.etAmount.setText(String.valueOf(invoiceDetailsModel.getPayableAmount()));
        // A reused holder shows this invoice's own selection, and a change is kept on the invoice.
        itemHolder.checkBox.setOnCheckedChangeListener(null);
        // Only flag 1 counts as selected; 0 or any other value shows the box unchecked.
        itemHolder.checkBox.setChecked(invoiceDetailsModel.getFlag() == 1);
        itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invoiceDetailsModel.setFlag(isChecked ? 1 : 0);
            }
        });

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

        }
    }

    /**
     * Looks up the row views once and loads fonts from assets through the outer adapter's context.
     */
    public class ItemHolder extends PaymentInvoiceAdapter.ViewHolder implements View.OnClickListener {
        ImageView iv;
        TextView tvInvoiceNo, tvDate, tvamount;
        CheckBox checkBox;
        EditText etAmount;


        public ItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_amount);
            tvInvoiceNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            etAmount = itemView.findViewById(R.id.et_amount);

            Typeface Akrobat_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface Akrobat_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface font_Akrobat_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface font_Akrobat_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            checkBox.setTypeface(font_Akrobat_SemiBold);
            tvInvoiceNo.setTypeface(Akrobat_Bold);
            tvDate.setTypeface(Akrobat_Regular);
            etAmount.setTypeface(font_Akrobat_ExtraLight);


            // setChecked fires whichever listener onBindViewHolder last set, so a tap on the
            // number changes the bound invoice's flag just as a tap on the box does.
            tvInvoiceNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(checkBox.isChecked()){
                        checkBox.setChecked(false);
                    }else{
                        checkBox.setChecked(true);
                    }
                }
            });

        }
    }
}
