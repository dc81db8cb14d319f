/*
 * Shows the line items of one proforma invoice, one row per ProformaDetailsModel. Each bind writes
 * the part name and number, then builds labelled strings for total, unit price, order and proforma
 * quantities, discount, tax and price after tax. Values go in through string concatenation exactly
 * as the model returns them, with no rounding or number formatting.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.ProformaDetailsModel;

import java.util.ArrayList;

public class ProformaDetailsAdapter extends RecyclerView.Adapter<ProformaDetailsAdapter.MyViewHolder> {

    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private ArrayList<ProformaDetailsModel> arrayList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_price, tv_id, tv_quantity, tv_discount, tv_tax, tv_billing_price, tv_unit_price, tv_proforma_qnty;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_id = view.findViewById(R.id.tv_id);
            tv_unit_price = view.findViewById(R.id.tv_unit_price);
            tv_quantity = view.findViewById(R.id.tv_quantity);
            tv_proforma_qnty = view.findViewById(R.id.tv_proforma_quantity);
            tv_discount = view.findViewById(R.id.tv_discount);
            tv_tax = view.findViewById(R.id.tv_tax);
            tv_billing_price = view.findViewById(R.id.tv_billing_price);
        }
    }


    public ProformaDetailsAdapter(ArrayList<ProformaDetailsModel> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the RecyclerView's layout parameters
        // while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_proforma_details, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProformaDetailsModel proformaDetailsModel = arrayList.get(position);

        holder.tv_name.setText(proformaDetailsModel.getPartName());
        // Prices get a rupee sign prefix, so a total of 250 shows as "₹ 250".
        holder.tv_price.setText("₹ " + proformaDetailsModel.getTotalPrice());
        holder.tv_id.setText(proformaDetailsModel.getPartNo());
        holder.tv_unit_price.setText("Unit Price : ₹ " + proformaDetailsModel.getUnitPrice());
        holder.tv_quantity.setText("Order Qty : " + proformaDetailsModel.getQuantity());
        holder.tv_proforma_qnty.setText("Proforma Qty : "+ proformaDetailsModel.getProforma_qnty());
        holder.tv_discount.setText("Discount : " + proformaDetailsModel.getDiscount());
        // Tax is shown as a percentage: a value of 18 appears as "Tax : 18%".
        holder.tv_tax.setText("Tax : " + proformaDetailsModel.getTax() + "%");
        holder.tv_billing_price.setText("Total price after tax : ₹ " + (proformaDetailsModel.getBillingPrice()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
