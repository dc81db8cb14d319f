/*
 * Lists customers as radio buttons labelled with their code, with the name beside each one, and
 * keeps one customer selected. The selection is kept in two places: each model's flag (1 for
 * selected, 0 for not) and lastCheckedRB. Binding a flagged row or tapping a button writes that
 * customer's code, name, address, pincode and email to the "soCustomerPreference" preferences. The
 * stored customer is therefore whichever selected row was bound or tapped most recently. Each
 * row's button is independent, so single selection across rows is kept by hand.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.CustomerInfoModel;

import java.util.ArrayList;

public class SOCustomerCodeAdapter extends RecyclerView.Adapter<SOCustomerCodeAdapter.CustomerCodeViewHolder> {

    Context context;
    ArrayList<CustomerInfoModel> arrayList;
    /**
     * Holds a button view, not a model. Because views are recycled, it may now show a different
     * customer than the one it held when it was checked.
     */
    private RadioButton lastCheckedRB = null;

    public SOCustomerCodeAdapter(Context context, ArrayList<CustomerInfoModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public SOCustomerCodeAdapter.CustomerCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_code, parent, false);
        return new CustomerCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerCodeViewHolder holder, final int position) {
        final CustomerInfoModel customerInfoModel = arrayList.get(position);
        holder.radioButton.setText(customerInfoModel.getCode());
        holder.item_customer_code_tv.setText(customerInfoModel.getName());

        // Binding a flagged row also stores the customer, so a preselected customer is saved
        // without any tap. Flags other than 0 or 1 leave the recycled button's checked state
        // unchanged.
        if (customerInfoModel.getFlag() == 1){
            holder.radioButton.setChecked(true);
            lastCheckedRB = holder.radioButton;

            // apply() writes in the background; these keys match the ones written on a tap.
            SharedPreferences customer_preferences = context.getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customer_preferences.edit();
            editor.putString("customer_code", customerInfoModel.getCode());
            editor.putString("customer_name", customerInfoModel.getName());
            editor.putString("address", customerInfoModel.getAddress());
            editor.putString("pincode", customerInfoModel.getZipcode());
            editor.putString("email_id", customerInfoModel.getEmail());
            editor.apply();

        } else if (customerInfoModel.getFlag() == 0){
            holder.radioButton.setChecked(false);
        }

        // A new listener is made on each bind and captures this row's model and position.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton cb = (RadioButton) v;
                // Unchecks the previously checked button by hand, since buttons in different rows
                // are not in one RadioGroup. A recycled row can hold the very button that was
                // checked last.
                if (lastCheckedRB != null && lastCheckedRB != cb) {
                    lastCheckedRB.setChecked(false);
                }
                lastCheckedRB = cb;

                SharedPreferences customer_preferences = context.getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = customer_preferences.edit();
                editor.putString("customer_code", customerInfoModel.getCode());
                editor.putString("customer_name", customerInfoModel.getName());
                editor.putString("address", customerInfoModel.getAddress());
                editor.putString("pincode", customerInfoModel.getZipcode());
                editor.putString("email_id", customerInfoModel.getEmail());
                editor.apply();

                // The tapped row is the selected one, even when it was selected already.
                customerInfoModel.setFlag(1);

                // Clears the flag on every other row so that only the tapped one keeps 1; for
                // example, tapping row 1 of three leaves the flags 0, 1, 0.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i != position) {
                        arrayList.get(i).setFlag(0);
                    }
                }
            }
        };
        holder.radioButton.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are bound.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public class CustomerCodeViewHolder extends RecyclerView.ViewHolder {
        TextView item_customer_code_tv;
        public RadioButton radioButton;
        public CustomerCodeViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.item_customer_code_rb);
            item_customer_code_tv =itemView.findViewById(R.id.item_customer_code_tv);

            // The font is loaded from assets for each new holder. createFromAsset throws a
            // RuntimeException if the file is missing from assets/fonts.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Akrobat-Regular.otf");
            radioButton.setTypeface(face);
        }
    }
}
