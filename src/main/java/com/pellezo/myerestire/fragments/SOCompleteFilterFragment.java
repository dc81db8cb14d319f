/*
 * Bottom sheet that filters a completed-receipts list by order type and sorts it newest or oldest
 * first. On creation it reads the current choices from two static strings on
 * CompletedReceiptListActivity and checks the matching radio buttons. Each radio tap reports its
 * choice at once through the static listener set by onBindListener, so Apply only closes the
 * sheet. Reset pushes the defaults "All" and "NewFirst" and then closes. With no listener bound,
 * taps change only which buttons are checked.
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

public class SOCompleteFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    Context context;
    String mFrom;
    SOCompleteFilterFragment soCompleteFilterFragment;

    TextView filter_so_complete_tv_filter;
    TextView filter_so_complete_tv_apply;
    TextView filter_so_complete_tv_reset;
    RadioGroup filter_so_complete_rg;

    RadioButton filter_so_complete_rb_all;
    RadioGroup filter_rg_sort;


    RadioButton filter_rb_place_order;
    RadioButton filter_rb_return_order;
    RadioButton filter_rb_newOrderFirst;
    RadioButton filter_rb_newOrderLast;


    /**
     * Static, so every instance shares it and the last onBindListener call wins; each callback is
     * skipped while it is null.
     */
    public static CompletedOrderFilterInterface listener;

    /**
     * Callbacks carry fixed strings: getOrdersOrReOrders gets "All", "Orders" or "ReOrders", and
     * getNewOrderFirstOrLast gets "NewFirst" or "OldFirst", the same values onCreateView reads
     * back.
     */
    public interface CompletedOrderFilterInterface {
        void getOrdersOrReOrders(String mOrderType);
        void getNewOrderFirstOrLast(String mOrderOrder);
    }

    /**
     * Returns a new sheet with nothing set up.
     */
    public SOCompleteFilterFragment newInstance() {
        return new SOCompleteFilterFragment();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_so_complete_filter, container, false);
        // Stored before initViews, which needs it to load the typeface from the assets.
        context = getActivity();

        initViews(view);

        // Both static strings must be non-null here, as a switch on a null string throws; a value
        // matching no case leaves the buttons as the layout sets them.
        switch (CompletedReceiptListActivity.ordersOrReOrders) {
            case "All":
                filter_so_complete_rb_all.setChecked(true);
                break;

            case "Orders":
                filter_rb_place_order.setChecked(true);
                break;

            case "ReOrders":
                filter_rb_return_order.setChecked(true);
                break;
        }

        switch (CompletedReceiptListActivity.firstOrLastOrder) {
            case "NewFirst":
                filter_rb_newOrderFirst.setChecked(true);
                break;

            case "OldFirst":
                filter_rb_newOrderLast.setChecked(true);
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

        filter_so_complete_rg = view.findViewById(R.id.filter_so_complete_rg);
        filter_rg_sort = view.findViewById(R.id.filter_rg_sort);

        filter_so_complete_rb_all = view.findViewById(R.id.filter_so_complete_rb_all);
        filter_so_complete_rb_all.setOnClickListener(this);

        filter_rb_place_order = view.findViewById(R.id.filter_rb_place_order);
        filter_rb_place_order.setOnClickListener(this);

        filter_rb_return_order = view.findViewById(R.id.filter_rb_return_order);
        filter_rb_return_order.setOnClickListener(this);

        filter_rb_newOrderFirst = view.findViewById(R.id.filter_rb_newOrderFirst);
        filter_rb_newOrderFirst.setOnClickListener(this);

        filter_rb_newOrderLast = view.findViewById(R.id.filter_rb_newOrderLast);
        filter_rb_newOrderLast.setOnClickListener(this);


        // Loads the font from the app assets and applies it to the five radio buttons; the text
        // views keep their layout font.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Akrobat-Regular.otf");

        filter_so_complete_rb_all.setTypeface(typeface);
        filter_rb_place_order.setTypeface(typeface);
        filter_rb_return_order.setTypeface(typeface);
        filter_rb_newOrderFirst.setTypeface(typeface);
        filter_rb_newOrderLast.setTypeface(typeface);

    }


    /**
     * Stores the instance and the caller's name.
     */
    public void bottomSheetInstance(SOCompleteFilterFragment soCompleteFilterFragment, String mFrom) {
        this.soCompleteFilterFragment = soCompleteFilterFragment;
        this.mFrom = mFrom;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Choices were already sent as each radio button was tapped, so applying only closes
            // the sheet.
            case R.id.filter_so_complete_tv_apply:


                dismiss();
                break;

            case R.id.filter_so_complete_tv_reset:

                // Checks the defaults on screen and also sends them, so the list gets the same
                // state the sheet would show next time.
                filter_so_complete_rb_all.setChecked(true);
                filter_rb_newOrderFirst.setChecked(true);

                if (listener != null)
                    listener.getOrdersOrReOrders("All");

                if (listener != null)
                    listener.getNewOrderFirstOrLast("NewFirst");

                dismiss();
                break;


            // Radio taps report immediately; tapping the button that is already checked sends the
            // same value again.
            case R.id.filter_so_complete_rb_all:

                if (listener != null)
                    listener.getOrdersOrReOrders("All");

                break;

            case R.id.filter_rb_place_order:

                if (listener != null)
                    listener.getOrdersOrReOrders("Orders");

                break;

            case R.id.filter_rb_return_order:

                if (listener != null)
                    listener.getOrdersOrReOrders("ReOrders");

                break;

            case R.id.filter_rb_newOrderFirst:
                if (listener != null)
                    listener.getNewOrderFirstOrLast("NewFirst");

                break;

            case R.id.filter_rb_newOrderLast:
                // The "last" button maps to "OldFirst", the value onCreateView turns back into
                // this button.
                if (listener != null)
                    listener.getNewOrderFirstOrLast("OldFirst");

                break;
        }
    }

    /**
     * Replaces the static listener for all sheets; passing null stops the callbacks.
     */
    public static void onBindListener(CompletedOrderFilterInterface completedOrderFilterInterface) {
        listener = completedOrderFilterInterface;
    }
}
