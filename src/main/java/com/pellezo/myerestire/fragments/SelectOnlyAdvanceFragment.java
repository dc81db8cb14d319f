/*
 * Shows a bottom-sheet message with one OK button and picks its three texts by where it was opened
 * from, or otherwise by the role saved at login. bottomSheetInstance must be called first, because
 * onCreateView reads from and the OK button closes the sheet through the reference it stores.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class SelectOnlyAdvanceFragment extends BottomSheetDialogFragment {
    Button bt_ok;
    Context context;
    TextView tv_wrong, tv_invalid, tv_try;
    SelectOnlyAdvanceFragment selectOnlyAdvanceFragment;
    String from;

    public SelectOnlyAdvanceFragment newInstance() {
        return new SelectOnlyAdvanceFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_select_only_adavance, container, false);
        context = getActivity();

        initViews(v);


        // from must be non-null here. The match with "NewCustomer" is case-sensitive, and any
        // other value falls through to the role check.
        if (from.equals("NewCustomer")) {
            tv_wrong.setText(getResources().getString(R.string.wrong_selection));
            tv_invalid.setText(getResources().getString(R.string.select_advance_payment));
            tv_try.setText(getResources().getString(R.string.for_new_customer));

        } else {


            // A missing role reads as "", matches neither branch and leaves the layout's own texts
            // in place.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
            String role = sharedPreferences.getString("role", "");

            // The role is compared ignoring case, so "service" and "SERVICE" both take this
            // branch.
            if (role.equalsIgnoreCase("Service")) {
                tv_wrong.setText(getResources().getString(R.string.oops));
                tv_invalid.setText(getResources().getString(R.string.total_invoice_amount));
                tv_try.setText(getResources().getString(R.string.kindly_make_advance_pay));
            } else if (role.equalsIgnoreCase("Distribution")) {
                tv_wrong.setText(getResources().getString(R.string.oops));
                tv_invalid.setText(getResources().getString(R.string.no_invoice));
                // The Distribution message has two lines. GONE hides the third and also removes
                // the space it would take.
                tv_try.setVisibility(View.GONE);
            }
        }


        return v;
    }

    private void initViews(View v) {
        bt_ok = v.findViewById(R.id.bt_ok);
        tv_wrong = v.findViewById(R.id.tv_wrong);
        tv_invalid = v.findViewById(R.id.tv_invalid);
        tv_try = v.findViewById(R.id.tv_try);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses through the reference passed to bottomSheetInstance, so a click
                // before that call has no sheet to dismiss.
                selectOnlyAdvanceFragment.dismiss();
            }
        });
    }

    /**
     * Both values must be set before the view is created: from picks the message branch, and the
     * reference is what OK dismisses.
     */
    public void bottomSheetInstance(SelectOnlyAdvanceFragment selectOnlyAdvanceFragment, String from) {
        this.selectOnlyAdvanceFragment = selectOnlyAdvanceFragment;
        this.from = from;
    }
}
