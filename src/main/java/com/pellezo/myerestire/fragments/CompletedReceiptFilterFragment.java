/*
 * Presents receipt-list filters as three radio groups in a bottom sheet: receipt kind, success or
 * failure, and sort order. onCreateView pre-checks the buttons from three static strings held by
 * CompletedReceiptListActivity. Each radio click is reported at once through the static listener,
 * so the list can react before the sheet closes. The listener is shared by all instances and is
 * set with onBindListener; while it is null, clicks only change the checked button. Reset restores
 * the default buttons and writes two of the activity's statics directly.
 */
package com.pellezo.myerestire.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.CompletedReceiptListActivity;

public class CompletedReceiptFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    CompletedReceiptFilterFragment completedReceiptFilterFragment;
    TextView filter_tv_apply, filter_tv_reset;
    RadioButton filter_rb_tempAndPermReceipts, filter_rb_temporary, filter_rb_permanent,
            filter_rb_sucAndFailReceipts, filter_rb_success, filter_rb_failure,
            filter_rb_newReceiptFirst, filter_rb_newReceiptLast;
    Typeface akrobatRegular;
    RadioGroup filter_rg_tempPermReceipt, filter_rg_successFailureReceipt, filter_rg_sort;
    /**
     * Static, so it outlives any one sheet and holds whichever object was bound last; each
     * callback site checks it for null.
     */
    public static CompletedReceiptFilterInterface listener;

    /**
     * Each callback receives the chosen option as text from string resources, with one method per
     * radio group.
     */
    public interface CompletedReceiptFilterInterface {
        public void getTemporaryOrPermanentReceipt(String typeOfReceipt);

        public void getSuccessOrFailureReceipt(String typeOfReceipt);

        public void getNewReceiptFirstOrLast(String typeOfReceipt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_completed_receipt_filter, container, false);
        init(view);

        // Temporary or Permanent Receipt Filter
        switch (CompletedReceiptListActivity.temporaryOrPermanent) {
            case "All":
                filter_rb_tempAndPermReceipts.setChecked(true);
                break;
            case "Temporary Receipts":
                filter_rb_temporary.setChecked(true);
                break;
            case "Permanent Receipts":
                filter_rb_permanent.setChecked(true);
                break;
        }

        // Success or Failed Receipt Filter
        switch (CompletedReceiptListActivity.successOrFailure) {
            case "All":
                filter_rb_sucAndFailReceipts.setChecked(true);
                break;
            case "Success Receipts":
                filter_rb_success.setChecked(true);
                break;
            case "Failure Receipts":
                filter_rb_failure.setChecked(true);
                break;
        }

        // New Receipt First Or Last Filter
        switch (CompletedReceiptListActivity.firstOrLast) {
            case "New Receipts First":
                filter_rb_newReceiptFirst.setChecked(true);
                break;
            case "New Receipts Last":
                filter_rb_newReceiptLast.setChecked(true);
                break;
        }

        return view;
    }

    private void init(View view) {

        // Calls getActivity, so it needs the fragment to be attached, which holds during
        // onCreateView; the typeface is loaded once per view and shared by all eight buttons.
        akrobatRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Akrobat-Regular.otf");

        filter_tv_reset = view.findViewById(R.id.filter_tv_reset);
        filter_tv_reset.setOnClickListener(this);

        filter_tv_apply = view.findViewById(R.id.filter_tv_apply);
        filter_tv_apply.setOnClickListener(this);

        // RadioGroup
        filter_rg_tempPermReceipt = view.findViewById(R.id.filter_rg_tempPermReceipt);
        filter_rg_successFailureReceipt = view.findViewById(R.id.filter_rg_successFailureReceipt);
        filter_rg_sort = view.findViewById(R.id.filter_rg_sort);

        filter_rb_tempAndPermReceipts = view.findViewById(R.id.filter_rb_tempAndPermReceipts);
        filter_rb_tempAndPermReceipts.setTypeface(akrobatRegular);
        // Click listeners go on the buttons themselves rather than on the RadioGroups, so onClick
        // can tell which button was tapped by its id.
        filter_rb_tempAndPermReceipts.setOnClickListener(this);

        filter_rb_temporary = view.findViewById(R.id.filter_rb_temporary);
        filter_rb_temporary.setTypeface(akrobatRegular);
        filter_rb_temporary.setOnClickListener(this);

        filter_rb_permanent = view.findViewById(R.id.filter_rb_permanent);
        filter_rb_permanent.setTypeface(akrobatRegular);
        filter_rb_permanent.setOnClickListener(this);

        filter_rb_sucAndFailReceipts = view.findViewById(R.id.filter_rb_sucAndFailReceipts);
        filter_rb_sucAndFailReceipts.setTypeface(akrobatRegular);
        filter_rb_sucAndFailReceipts.setOnClickListener(this);

        filter_rb_success = view.findViewById(R.id.filter_rb_success);
        filter_rb_success.setTypeface(akrobatRegular);
        filter_rb_success.setOnClickListener(this);

        filter_rb_failure = view.findViewById(R.id.filter_rb_failure);
        filter_rb_failure.setTypeface(akrobatRegular);
        filter_rb_failure.setOnClickListener(this);

        filter_rb_newReceiptFirst = view.findViewById(R.id.filter_rb_newReceiptFirst);
        filter_rb_newReceiptFirst.setTypeface(akrobatRegular);
        filter_rb_newReceiptFirst.setOnClickListener(this);

        filter_rb_newReceiptLast = view.findViewById(R.id.filter_rb_newReceiptLast);
        filter_rb_newReceiptLast.setTypeface(akrobatRegular);
        filter_rb_newReceiptLast.setOnClickListener(this);
    }

    /**
     * Builds a fresh instance; it neither uses nor changes this one's fields.
     */
    public CompletedReceiptFilterFragment newInstance() {
        return new CompletedReceiptFilterFragment();
    }

    public void bottomSheetInstance(CompletedReceiptFilterFragment bottomSheetFragment) {
        this.completedReceiptFilterFragment = bottomSheetFragment;
    }

    @Override
    public void onClick(View view) {
        // Each radio case maps one button id to one callback and its resource string. The "all"
        // string is shared by the first two groups, and the callback method is what tells them
        // apart.
        switch (view.getId()) {
            case R.id.filter_rb_tempAndPermReceipts:
                if (listener != null) {
                    listener.getTemporaryOrPermanentReceipt(getResources().getString(R.string.all));
                }
                break;
            case R.id.filter_rb_temporary:
                if (listener != null) {
                    listener.getTemporaryOrPermanentReceipt(getResources().getString(R.string.temp_receipts));
                }
                break;
            case R.id.filter_rb_permanent:
                if (listener != null) {
                    listener.getTemporaryOrPermanentReceipt(getResources().getString(R.string.perm_receipts));
                }
                break;
            case R.id.filter_rb_sucAndFailReceipts:
                if (listener != null) {
                    listener.getSuccessOrFailureReceipt(getResources().getString(R.string.all));
                }
                break;
            case R.id.filter_rb_success:
                if (listener != null) {
                    listener.getSuccessOrFailureReceipt(getResources().getString(R.string.success_receipts));
                }
                break;
            case R.id.filter_rb_failure:
                if (listener != null) {
                    listener.getSuccessOrFailureReceipt(getResources().getString(R.string.failure_receipts));
                }
                break;
            case R.id.filter_rb_newReceiptFirst:
                if (listener != null) {
                    listener.getNewReceiptFirstOrLast(getResources().getString(R.string.new_receipt_first));
                }
                break;
            case R.id.filter_rb_newReceiptLast:
                if (listener != null) {
                    listener.getNewReceiptFirstOrLast(getResources().getString(R.string.new_receipt_last));
                }
                break;
            // Apply only closes the sheet, since every choice was already reported.
            case R.id.filter_tv_apply:
                dismiss();
                break;
            // Reset checks the default button in each group and sets the two filter statics to
            // "All" itself, but reports only the sort choice to the listener, as new receipts
            // first.
            case R.id.filter_tv_reset:
                filter_rb_tempAndPermReceipts.setChecked(true);
                filter_rb_sucAndFailReceipts.setChecked(true);
                filter_rb_newReceiptFirst.setChecked(true);
                CompletedReceiptListActivity.temporaryOrPermanent = "All";
                CompletedReceiptListActivity.successOrFailure = "All";

                // The buttons and statics above are reset even when no listener is bound.
                if (listener != null) {
                    listener.getNewReceiptFirstOrLast(getResources().getString(R.string.new_receipt_first));
                }
                break;
        }
    }

    /**
     * Replaces the shared listener for every instance; passing null stops all callbacks.
     */
    public static void onBindListener(CompletedReceiptFilterInterface mListener) {
        listener = mListener;
    }
}
