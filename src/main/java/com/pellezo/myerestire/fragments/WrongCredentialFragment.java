/*
 * Shows a bottom sheet saying the entered credentials were rejected, with the message chosen by
 * the name of the screen that opened it. The caller passes that name to bottomSheetInstance before
 * showing the sheet. onCreateView inflates the layout, wires the OK button to dismiss the sheet,
 * takes the name back from saved state when there is one, and then picks the text.
 * onSaveInstanceState writes the name under the same "from" key that onCreateView reads, so a
 * sheet the system recreates shows the same message.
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

public class WrongCredentialFragment extends BottomSheetDialogFragment {

    Context context;
    TextView tv_wrong, tv_invalid;
    Button bt_ok;
    WrongCredentialFragment wrongCredentialFragment;
    /**
     * Screen name, set by bottomSheetInstance or restored from the "from" key; it alone decides
     * which message appears.
     */
    String mFrom;

    public WrongCredentialFragment newInstance(){
        return new WrongCredentialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_wrong_credential, container, false);
        context = getActivity();
        initViews(view);
        // a sheet the system recreates gets its screen name back from the saved state
        if (savedInstanceState != null) {
            mFrom = savedInstanceState.getString("from");
        }

        // Matching is by exact string, so a name other than these three leaves tv_invalid with the
        // layout's own text.
        switch (mFrom) {
            case "LoginUsernameFragment":
                tv_invalid.setText(getResources().getString(R.string.invalid_username_pass));
                break;

            case "LoginMPinFragment":
                tv_invalid.setText(getResources().getString(R.string.invalid_mpin));
                break;

            case "GenerateOTPActivity":
                tv_invalid.setText(getResources().getString(R.string.invalid_mobile_secode));
                break;
        }

        return view;
    }

    private void initViews(View view) {
        tv_wrong = view.findViewById(R.id.tv_wrong);
        tv_invalid = view.findViewById(R.id.tv_invalid);
        bt_ok = view.findViewById(R.id.bt_ok);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("from", mFrom);
    }

    /**
     * Call this before the sheet is shown: onCreateView reads the screen name.
     */
    public void bottomSheetInstance(WrongCredentialFragment wrongCredentialFragment, String mFrom) {
        this.wrongCredentialFragment = wrongCredentialFragment;
        this.mFrom = mFrom;
    }
}
