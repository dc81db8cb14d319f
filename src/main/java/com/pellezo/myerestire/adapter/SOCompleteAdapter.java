/*
 * Shows the parts of a completed order as read-only rows with name, part number, "QTY : n" and
 * total price. The values are taken straight from each CompletedOrderPartsModel and are not
 * computed here. Each row registers a click handler whose body is empty, so tapping a row has no
 * effect.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.CompletedOrderPartsModel;

import java.util.ArrayList;

public class SOCompleteAdapter extends RecyclerView.Adapter<SOCompleteAdapter.MyViewHolder> {

    Context context;
    ArrayList<CompletedOrderPartsModel> arrayList;

    public SOCompleteAdapter(Context context, ArrayList<CompletedOrderPartsModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the row root are not turned into
        // RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_so_complete_list, null);
        MyViewHolder mv = new MyViewHolder(view);
        return mv;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CompletedOrderPartsModel completedOrderPartsModel = arrayList.get(position);

        holder.frag_complete_tv_fuel_pump.setText(completedOrderPartsModel.getPartName());
        holder.frag_complete_tv_fuel_pump_num.setText(completedOrderPartsModel.getPartNumber());
        // The quantity is joined into the label as is, and the total price is the model's own
        // string rather than price times quantity.
        holder.frag_complete_tv_fuel_pump_qty.setText("QTY : " + completedOrderPartsModel.getQuantity());
        holder.frag_complete_tv_fuel_pump_rp.setText(completedOrderPartsModel.getTotalPrice());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The holder is its own click listener for the whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView  frag_complete_tv_fuel_pump, frag_complete_tv_fuel_pump_num, frag_complete_tv_fuel_pump_qty, frag_complete_tv_fuel_pump_rp;

        /**
         * The constructor is private, but the enclosing adapter can still call it because the
         * class is nested.
         */
        private MyViewHolder(View itemView) {
            super(itemView);

            frag_complete_tv_fuel_pump = itemView.findViewById(R.id.frag_complete_tv_fuel_pump);
            frag_complete_tv_fuel_pump_num = itemView.findViewById(R.id.frag_complete_tv_fuel_pump_num);
            frag_complete_tv_fuel_pump_qty = itemView.findViewById(R.id.frag_complete_tv_fuel_pump_qty);
            frag_complete_tv_fuel_pump_rp = itemView.findViewById(R.id.frag_complete_tv_fuel_pump_rp);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //on Item Click
        }
    }
}
