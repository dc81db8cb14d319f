/*
 * Shows customer codes as a single-choice list of radio buttons, each with the customer name in
 * brackets, and keeps the chosen customer in the "customerPreference" store. Selection is held in
 * two places: the flag on each model (1 for selected, 0 for not) and lastCheckedRB, the button
 * last checked on screen. Binding a flagged row checks it and writes that customer to preferences,
 * so the stored choice follows whichever flagged row was bound last. A tap unchecks the previous
 * button, stores the tapped customer and rewrites the flags so that only the tapped position holds
 * 1.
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

public class CustomerCodeAdapter extends RecyclerView.Adapter<CustomerCodeAdapter.CustomerCodeViewHolder> {
    Context context;
    ArrayList<CustomerInfoModel> arrayList;
    /**
     * The one button known to be checked, which lets a tap clear the old choice without a rebind;
     * it is null until a flagged row binds or a row is tapped.
     */
    private RadioButton lastCheckedRB = null;
    public CustomerCodeAdapter(Context context, ArrayList<CustomerInfoModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public CustomerCodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so the row gets the RecyclerView's layout
        // params and the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customer_code, viewGroup, false);
        return new CustomerCodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomerCodeViewHolder customerCodeViewHolder, final int position) {
        final CustomerInfoModel customerInfoModel = arrayList.get(position);
        customerCodeViewHolder.radioButton.setText(customerInfoModel.getCode());
        // For example, the name X shows as "(X)", and a null name shows as "(null)".
        customerCodeViewHolder.item_customer_code_tv.setText("(" +customerInfoModel.getName() + ")");
        // A flag other than 1 or 0 leaves the button checked or unchecked as the recycled row last
        // had it.
        if (customerInfoModel.getFlag() == 1) {
            customerCodeViewHolder.radioButton.setChecked(true);
            lastCheckedRB = customerCodeViewHolder.radioButton;


            // Writing on each bind of the flagged row keeps the preferences in line with the model
            // list even before any tap; for example, a list that arrives with row 2 flagged stores
            // row 2's customer as soon as that row is shown.
            SharedPreferences customerPreferences = context.getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customerPreferences.edit();
            editor.putString("customer_code", customerInfoModel.getCode());
            editor.putString("customer_name", customerInfoModel.getName());
            editor.putString("address1", customerInfoModel.getAddress());
            editor.putString("city", customerInfoModel.getCity());
            editor.putString("pincode", customerInfoModel.getZipcode());
            editor.putString("email_id", customerInfoModel.getEmail());
            editor.apply();

        } else if (customerInfoModel.getFlag() == 0) {
            customerCodeViewHolder.radioButton.setChecked(false);
        }


        // A new listener is made on each bind and captures this row's model and position, so it
        // acts on whatever item was bound to this holder last.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton clicked_button = (RadioButton) v;

                // A recycled row can hold the very button that was checked last.
                if(lastCheckedRB != null && lastCheckedRB != clicked_button) {
                    lastCheckedRB.setChecked(false);
                }
                lastCheckedRB = clicked_button;

                SharedPreferences customerPreferences = context.getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = customerPreferences.edit();
                editor.putString("customer_code", customerInfoModel.getCode());
                editor.putString("customer_name", customerInfoModel.getName());
                editor.putString("address1", customerInfoModel.getAddress());
                editor.putString("city", customerInfoModel.getCity());
                editor.putString("pincode", customerInfoModel.getZipcode());
                editor.putString("email_id", customerInfoModel.getEmail());
                editor.apply();


                // The tapped row is the selected one, even when it was selected already.
                customerInfoModel.setFlag(1);


                // Clears every other flag, so a rebind after scrolling checks only the tapped row;
                // for example, tapping position 1 in a list of 3 leaves the flags 0, 1, 0. No
                // notify call follows, so rows already on screen change through lastCheckedRB
                // alone.
                for(int i=0; i < arrayList.size(); i++){
                    if(i != position){
                        arrayList.get(i).setFlag(0);
                    }
                }

            }

        };
        customerCodeViewHolder.radioButton.setOnClickListener(clickListener);


    }

    @Override
    public int getItemCount() {
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public class CustomerCodeViewHolder extends RecyclerView.ViewHolder {

        public TextView item_customer_code_tv;
        public RadioButton radioButton;

        public CustomerCodeViewHolder(View itemView) {

            super(itemView);

            item_customer_code_tv = itemView.findViewById(R.id.item_customer_code_tv);
            radioButton = itemView.findViewById(R.id.item_customer_code_rb);

            // The font is loaded from assets once per created holder and applied to the radio
            // button text.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            radioButton.setTypeface(font);

        }
    }
}
