/*
 * Asks the user to confirm an amount in a bottom sheet. The caller passes the text through
 * bottomSheetInstance before showing the sheet, and onCreateView copies it into tv_totalamount
 * after initViews has found that view. OK dismisses and then calls the shared static listener,
 * while Cancel only dismisses.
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

public class ConfirmAmountFragment extends BottomSheetDialogFragment {

    ConfirmAmountFragment confirmAmountFragment;
    Context context;
    Button bt_ok, bt_cancel;
    TextView tv_totalamount;
    /**
     * Not saved in the instance state, so it holds only what bottomSheetInstance set on this
     * object.
     */
    String amount;
    public static ConfirmAmountInterface listener;

    public interface ConfirmAmountInterface {
        public void onOkayButtonClicked();
    }

    public ConfirmAmountFragment newInstance() {
        return new ConfirmAmountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_confirm_amount, container, false);
        context = getActivity();
        initViews(view);
        tv_totalamount.setText(amount);  // set amount
        return view;
    }

    private void initViews(View view) {
        tv_totalamount = view.findViewById(R.id.tv_totalamount);
        bt_ok = view.findViewById(R.id.bt_ok);
        bt_cancel = view.findViewById(R.id.bt_cancel);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so the listener runs after the close
                // has been requested; with no listener bound, OK acts like Cancel.
                dismiss();
                if (listener != null) {
                    listener.onOkayButtonClicked();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bottomSheetInstance(ConfirmAmountFragment bottomSheetFragment, String amount) {
        this.confirmAmountFragment = bottomSheetFragment;
        this.amount = amount;
    }

    /**
     * Static, so binding here replaces the listener for every instance.
     */
    public static void onBindListener(ConfirmAmountInterface mListener) {
        listener = mListener;
    }
}
