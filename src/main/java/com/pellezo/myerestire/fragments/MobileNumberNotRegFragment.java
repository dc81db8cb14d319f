/*
 * Shows a bottom sheet whose text and button depend on the "role" saved in the "loginPreference"
 * preferences. Any role other than Distribution (case-insensitive) is offered a new customer,
 * while Distribution is asked to check the mobile number. onCreateView reads the preferences and
 * sets the texts, and initViews wires the button. The click handler checks the same role again,
 * dismisses the sheet and, for non-Distribution roles, opens CustomerCreateFragment in the
 * dashboard container.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class MobileNumberNotRegFragment extends BottomSheetDialogFragment {
    /**
     * Host activity, set in onCreateView before initViews runs.
     */
    Context context;
    Button bt_ok;
    TextView tv_try;
    MobileNumberNotRegFragment mobileNumberNotRegFragment;
    /**
     * Assigned in onCreateView before initViews, so the click listener can read the role from it
     * when the button is pressed.
     */
    SharedPreferences employeePreferences;

    /**
     * Returns a fresh instance with no arguments.
     */
    public MobileNumberNotRegFragment newInstance() {
        return new MobileNumberNotRegFragment();
    }

    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mobile_number_not_reg, container, false);
        context = getActivity();
        employeePreferences = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        initViews(view);
        // A missing role reads as "", which is not Distribution, so it gets the add-customer text;
        // for example "sales" shows add_new_customer, while "DISTRIBUTION" shows
        // kindly_check_mobile_num.
        if(!employeePreferences.getString("role","").equalsIgnoreCase("Distribution")){
            tv_try.setText(getResources().getString(R.string.add_new_customer));
            bt_ok.setText(getResources().getString(R.string.add));
        }else{
            tv_try.setText(getResources().getString(R.string.kindly_check_mobile_num));
            bt_ok.setText(getResources().getString(R.string.ok));
        }
        return view;
    }

    private void initViews(View view) {
        bt_ok = view.findViewById(R.id.bt_ok);
        tv_try = view.findViewById(R.id.tv_try);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The sheet closes before the customer form is pushed.
            dismiss();
            // The role is read again at click time instead of cached. For Distribution the click
            // only closes the sheet.
            if(!employeePreferences.getString("role","").equalsIgnoreCase("Distribution")){
                CustomerCreateFragment customerCreateFragment = new CustomerCreateFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The first two animations play when the form enters and this screen exits. The
                // last two play in reverse when Back pops the transaction.
                transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                transaction.replace(R.id.act_dashboard_frameLayout, customerCreateFragment);
                // On the back stack, Back returns from the customer form to the screen it
                // replaced.
                transaction.addToBackStack("CustomerCreateFragment");
                transaction.commit();
            }
            }
        });

    }


    /**
     * Stores the shown instance.
     */
    public void bottomSheetInstance(MobileNumberNotRegFragment mobileNumberNotRegFragment) {
        this.mobileNumberNotRegFragment = mobileNumberNotRegFragment;
    }

}
