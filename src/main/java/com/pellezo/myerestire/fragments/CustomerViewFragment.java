/*
 * Shows a saved customer's details read from the "customerPreference" shared preferences, the same
 * store whose mobile_number CustomerCreateFragment shows. onCreateView inflates the layout, and
 * init looks up the views and applies the typefaces. Each stored value is then trimmed and either
 * written into its value view or, when empty, hidden together with its label and one of v1 to v5.
 * Missing keys read as empty strings, so they hide their rows as well.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class CustomerViewFragment extends Fragment {

    TextView tvNumber, tvEnterDetail, tvname, tvaddress, tvemail, tvpincode,tvCustomerId,tvname1, tvaddress1,tvemail1,tvpincode1,tvCustomerId1;
    View v1,v2,v3,v4,v5;

    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, font_SemiBold, font_ExtraLight, font_ExtraBold;
    Context context;

    /**
     * Filled from the preferences in onCreateView, each one trimmed, so a value of only spaces
     * counts as empty and hides its row.
     */
    String mMobileNo, mCustomerCode, mCustomerName, mCustomerAddress,mCustomerPinCode,mCustomerMailId;

    public CustomerViewFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_customer_view, container, false);
        // context must be set before init, which loads the fonts from its assets.
        context = getActivity();
        init(view);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);

        // The mobile number is always shown, even when empty; the other five values decide their
        // rows' visibility below.
        mMobileNo = sharedPreferences.getString("mobile_number","").trim();
        mCustomerCode = sharedPreferences.getString("customer_code","").trim();
        mCustomerName = sharedPreferences.getString("customer_name","").trim();
        // The address row shows only the stored address1 value.
        mCustomerAddress = sharedPreferences.getString("address1","").trim();
        mCustomerPinCode = sharedPreferences.getString("pincode","").trim();
        mCustomerMailId = sharedPreferences.getString("email_id","").trim();

        tvNumber.setText(mMobileNo);

        // Each block pairs a label view with the value view whose name ends in 1, plus one of v1
        // to v5. All three are set to GONE so they take no space. The label keeps its layout text,
        // and only the value view is filled.
        if(!mCustomerCode.isEmpty()){
            tvCustomerId1.setText(mCustomerCode);
        }else {
            tvCustomerId.setVisibility(View.GONE);
            tvCustomerId1.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
        }

        if(!mCustomerName.isEmpty()){
            tvname1.setText(mCustomerName);
        }else {
            tvname.setVisibility(View.GONE);
            tvname1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);

        }

        if(!mCustomerAddress.isEmpty()){
            tvaddress1.setText(mCustomerAddress);
        }else {
            tvaddress.setVisibility(View.GONE);
            tvaddress1.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);

        }

        if(!mCustomerPinCode.isEmpty()){
            tvpincode1.setText(mCustomerPinCode);
        }else {
            tvpincode.setVisibility(View.GONE);
            tvpincode1.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);

        }

        if(!mCustomerMailId.isEmpty()){
            tvemail1.setText(mCustomerMailId);
        }else {
            tvemail.setVisibility(View.GONE);
            tvemail1.setVisibility(View.GONE);
            v5.setVisibility(View.GONE);

        }

        return view;
    }

    /**
     * Looks up every view by id and gives labels font_Regular and values font_Bold. It must run
     * before onCreateView reads the preferences, since that code writes to these fields.
     */
    private void init(View view) {

        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tvNumber = view.findViewById(R.id.tv_Number);

        tvEnterDetail = view.findViewById(R.id.tv_EnterDetail);

        tvCustomerId = view.findViewById(R.id.tv_CustomerId);
        tvCustomerId1 = view.findViewById(R.id.tv_CustomerId1);

        tvname = view.findViewById(R.id.tv_name);
        tvname1 = view.findViewById(R.id.tv_name1);

        tvaddress = view.findViewById(R.id.tv_address);
        tvaddress1 = view.findViewById(R.id.tv_address1);

        tvpincode = view.findViewById(R.id.tv_pincode);
        tvpincode1 = view.findViewById(R.id.tv_pincode1);

        tvemail = view.findViewById(R.id.tv_email);
        tvemail1 = view.findViewById(R.id.tv_email1);
        // v1 to v5 are hidden with the customer id, name, address, pin code and email rows, in
        // that order.
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);
        v4 = view.findViewById(R.id.v4);
        v5 = view.findViewById(R.id.v5);

        tvNumber.setTypeface(font_Bold);
        tvEnterDetail.setTypeface(font_Regular);
        tvCustomerId.setTypeface(font_Regular);
        tvCustomerId1.setTypeface(font_Bold);
        tvname.setTypeface(font_Regular);
        tvname1.setTypeface(font_Bold);
        tvaddress.setTypeface(font_Regular);
        tvaddress1.setTypeface(font_Bold);
        tvpincode.setTypeface(font_Regular);
        tvpincode1.setTypeface(font_Bold);
        tvemail.setTypeface(font_Regular);
        tvemail1.setTypeface(font_Bold);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
