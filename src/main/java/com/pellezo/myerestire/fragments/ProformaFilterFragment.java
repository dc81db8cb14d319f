/*
 * Shows a bottom sheet with three radio options that filter proformas by status: "All", "Agreed"
 * and "On - Hold". When the view is created, the option matching the static
 * CompletedReceiptListActivity.proformasOrInvoice is checked, so the sheet reopens on the current
 * choice. Tapping a radio button reports its label to the static listener at once. Apply only
 * closes the sheet, while Reset checks "All", reports it and then closes the sheet.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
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

public class ProformaFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    TextView filter_so_complete_tv_filter, filter_so_complete_tv_apply, filter_so_complete_tv_reset;

    RadioGroup filter_proforma_rg;

    RadioButton filter_rb_all, filter_rb_agreed, filter_rb_on_hold;

    Context context;

    ProformaFilterFragment proformaFilterFragment;

    /**
     * Static, so one listener set by onBindListener serves every instance; while it is null,
     * choices are not reported.
     */
    public static ProformaFilterInterface listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_proforma_filter, container, false);

        context = getActivity();

        initViews(view);

        // The strings must match exactly the labels sent in onClick. A value that matches none of
        // the three cases checks no button from here.
        switch (CompletedReceiptListActivity.proformasOrInvoice) {
            case "All":
                filter_rb_all.setChecked(true);
                break;
            case "Agreed":
                filter_rb_agreed.setChecked(true);
                break;
            case "On - Hold":
                filter_rb_on_hold.setChecked(true);
                break;
        }

        return view;
    }

    private void initViews(View view) {

        filter_so_complete_tv_filter = view.findViewById(R.id.filter_so_complete_tv_filter);
        filter_so_complete_tv_apply = view.findViewById(R.id.filter_so_complete_tv_apply);
        filter_so_complete_tv_apply.setOnClickListener(this);
        filter_so_complete_tv_reset = view.findViewById(R.id.filter_so_complete_tv_reset);
        filter_so_complete_tv_reset.setOnClickListener(this);

        filter_proforma_rg = view.findViewById(R.id.filter_proforma_rg);

        filter_rb_all = view.findViewById(R.id.filter_rb_all);
        filter_rb_all.setOnClickListener(this);

        filter_rb_agreed = view.findViewById(R.id.filter_rb_agreed);
        filter_rb_agreed.setOnClickListener(this);

        filter_rb_on_hold = view.findViewById(R.id.filter_rb_on_hold);
        filter_rb_on_hold.setOnClickListener(this);

        Typeface font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");

        filter_rb_all.setTypeface(font_Regular);
        filter_rb_agreed.setTypeface(font_Regular);
        filter_rb_on_hold.setTypeface(font_Regular);

    }


    /**
     * Returns a new fragment with no fields carried over; the static listener still applies to it.
     */
    public ProformaFilterFragment newInstance() {
        return new ProformaFilterFragment();
    }

    /**
     * Stores the instance.
     */
    public void bottomSheetInstance(ProformaFilterFragment proformaFilterFragment) {
        this.proformaFilterFragment = proformaFilterFragment;
    }

    @Override
    public void onClick(View v) {

        // The radio buttons report through click handling, not a checked-change listener, so
        // setChecked calls in onCreateView and under Reset do not report by themselves. That is
        // why Reset calls the listener explicitly.
        switch (v.getId()) {

            case R.id.filter_so_complete_tv_apply:
                // The choice was already reported when its radio button was tapped, so Apply only
                // closes the sheet.
                dismiss();
                break;

            case R.id.filter_so_complete_tv_reset:
                filter_rb_all.setChecked(true);
                if (listener != null) {
                    listener.getProformasOrInvoice("All");
                }
                dismiss();

                break;

            case R.id.filter_rb_all:
                if (listener != null) {
                    listener.getProformasOrInvoice("All");
                }
                break;

            case R.id.filter_rb_agreed:
                if (listener != null) {
                    listener.getProformasOrInvoice("Agreed");
                }
                break;

            case R.id.filter_rb_on_hold:
                if (listener != null) {
                    listener.getProformasOrInvoice("On - Hold");
                }
                break;
        }

    }

    /**
     * Replaces the shared static listener for all instances of this sheet.
     */
    public static void onBindListener(ProformaFilterInterface proformaFilterInterface) {
        listener = proformaFilterInterface;
    }

    public interface ProformaFilterInterface {
        void getProformasOrInvoice(String proformasOrInvoice);
    }
}
