/*
 * Shows a bottom sheet whose confirm text and amount text come from the layout, unless the caller
 * first passes "Validate" through bottomSheetInstances; in that case initViews replaces both with
 * fixed text. The caller creates the sheet, hands it to one of the two setters and then shows it.
 * from must be set before onCreateView runs, because initViews reads it only once, while building
 * the view.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;

/**
 * Bottom sheet with a single OK button, which closes it.
 */
public class AmountLimitFragment extends BottomSheetDialogFragment {

    AmountLimitFragment amountLimitFragment;
    Context context;
    Button bt_ok;
    TextView tv_totalamount, tv_confirm;
    /**
     * Starts empty, so the equalsIgnoreCase check in initViews is false until a caller sets it; a
     * null passed in would make that check throw.
     */
    String from = "";

    public AmountLimitFragment newInstance() {
        return new AmountLimitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_limit_amount, container, false);
        context = getActivity();
        initViews(view);
        return view;


    }

    private void initViews(View view) {
        tv_totalamount = view.findViewById(R.id.tv_totalamount);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        bt_ok = view.findViewById(R.id.bt_ok);
        // The check ignores case, so "validate" or "VALIDATE" also takes this branch; any other
        // value keeps the layout's own text.
        if (from.equalsIgnoreCase("Validate")) {
            tv_confirm.setText("Please Enter Valid Amount.");
            tv_totalamount.setText("199000");
        }

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bottomSheetInstance(AmountLimitFragment bottomSheetFragment) {
        this.amountLimitFragment = bottomSheetFragment;
    }

    public void bottomSheetInstances(AmountLimitFragment bottomSheetFragment, String from) {
        this.amountLimitFragment = bottomSheetFragment;
        this.from = from;

    }

}
