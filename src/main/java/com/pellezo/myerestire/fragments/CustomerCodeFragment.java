/*
 * Shows the stored mobile number above a vertical list of customer codes, which
 * CustomerCodeAdapter builds from the static list HomeActivity.arrayListCustomerInfoModels. The
 * number is read from the "customerPreference" shared preferences after init has found the text
 * view.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.HomeActivity;
import com.pellezo.myerestire.adapter.CustomerCodeAdapter;

public class CustomerCodeFragment extends Fragment {

    TextView frag_customer_code_tv_mobile;
    RecyclerView frag_customer_code_rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_customer_code, container, false);
        init(view);

        // A missing "mobile_number" key shows an empty string.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        frag_customer_code_tv_mobile.setText(sharedPreferences.getString("mobile_number", ""));

        return view;
    }

    private void init(View view) {
        frag_customer_code_tv_mobile = view.findViewById(R.id.frag_customer_code_tv_mobile);
        //customer code recyclerview
        frag_customer_code_rv = view.findViewById(R.id.frag_customer_code_rv);
        // Vertical is also the default for LinearLayoutManager, so this line only makes that
        // orientation explicit.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        frag_customer_code_rv.setLayoutManager(mLayoutManager);

        // The adapter is given HomeActivity's static list, so what it shows depends on what that
        // list holds when this view is created.
        CustomerCodeAdapter customerCodeAdapter = new CustomerCodeAdapter(getContext(), HomeActivity.arrayListCustomerInfoModels);
        frag_customer_code_rv.setAdapter(customerCodeAdapter);
        // Asks the list to redraw with the adapter's current data right after the adapter is
        // attached.
        customerCodeAdapter.notifyDataSetChanged();
    }
}
