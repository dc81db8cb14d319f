/*
 * Shows a bottom sheet where the user types a one-time code, and checks it against the code stored
 * under "employee_otp" in the loginPreference preferences. Callers must call bottomSheetInstance
 * before the sheet is shown, because it supplies the mobile number that init displays, the caller
 * string that picks the next step, and the fragment reference used to dismiss. On a match the
 * sheet dismisses itself and then either calls the static OtpInterface listener, opens
 * ChangePasswordActivity or opens CreateMPinActivity. The listener is static, so whichever caller
 * last passed one to onBindListener receives every resend and validate call.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CreateMPinActivity;

public class SubmitOtpBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set only by bottomSheetInstance and used for the invalid-code toast.
     */
    Context context;
    TextView frag_submit_opt_tv_mobile, frag_submit_opt_tv_change, frag_submit_opt_tv_resend;
    EditText frag_submit_opt_et_otp;
    String mMobile, mSeCode, mUrl, mFrom;
    SharedPreferences employeePreferences, fcmPreferences;
    /**
     * Static, so one listener serves every instance of this sheet; while it is null, resend and
     * validate notifications are dropped.
     */
    public static OtpInterface listener;
    /**
     * The instance that dismiss is called on, supplied by bottomSheetInstance; it must be set
     * before the user finishes a code or taps change.
     */
    SubmitOtpBottomSheetDialogFragment bottomSheetDialogFragment;

    /**
     * An instance method, so it needs an existing object; the returned fragment has none of its
     * fields set yet.
     */
    public SubmitOtpBottomSheetDialogFragment newInstance() {
        return new SubmitOtpBottomSheetDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_otp_bottomsheet, container, false);
        // init reads mMobile, so bottomSheetInstance has to run before the view is created.
        init(view);

        employeePreferences = getContext().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        fcmPreferences = getContext().getSharedPreferences("FCMTokenStorage", Context.MODE_PRIVATE);

        frag_submit_opt_et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("Entered", "onTextChanged");
                Log.e("charSequence length", "" + charSequence.length());

                // The watcher fires on every edit, but the check runs only when the text is
                // exactly six characters long; shorter input is ignored.
                if (charSequence.length() == 6) {

                    // The keyboard is hidden through the focused view's window token; if nothing
                    // has focus it stays open.
                    View currentFocusedView = getActivity().getCurrentFocus();
                    if (currentFocusedView != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                    }

                    SharedPreferences preferences = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

                    if (charSequence.toString().equals(preferences.getString("employee_otp", ""))) {

                        Log.e("Entered", "success state");

                        // Clearing the field fires onTextChanged again with length 0, which skips
                        // the check, so this does not loop.
                        frag_submit_opt_et_otp.setText("");
                        bottomSheetDialogFragment.dismiss();

                        // Switching on a null string throws, so mFrom must have been passed to
                        // bottomSheetInstance.
                        switch (mFrom) {
                            // In the login flow no screen is opened here; the listener decides
                            // what follows.
                            case "LoginUsernameFragment":
                                if (listener != null) {
                                    listener.validateOtp();
                                }
                                break;

                            case "ForgetPassword":
                                Intent intentChangePassword = new Intent(getContext(), ChangePasswordActivity.class);
                                // The "from" extra tells ChangePasswordActivity that it was
                                // reached through the forgotten-password flow.
                                intentChangePassword.putExtra("from", "ForgetPassword");
                                startActivity(intentChangePassword);
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                                break;

                            // Any other caller string leads to creating an MPIN.
                            default:
                                Intent intentCreateMPin = new Intent(getContext(), CreateMPinActivity.class);
                                startActivity(intentCreateMPin);
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                                break;
                        }
                    } else {
                        // The wrong code stays in the field; the check runs again once an edit
                        // brings the length back to six.
                        Toast.makeText(context, "Not a valid otp", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("Entered", "afterTextChanged");
            }
        });
        return view;
    }

    private void init(View view) {
        frag_submit_opt_tv_mobile = view.findViewById(R.id.frag_submit_opt_tv_mobile);
        frag_submit_opt_tv_mobile.setText(mMobile);
        frag_submit_opt_tv_change = view.findViewById(R.id.frag_submit_opt_tv_change);
        frag_submit_opt_tv_change.setOnClickListener(this);
        frag_submit_opt_tv_resend = view.findViewById(R.id.frag_submit_opt_tv_resend);
        frag_submit_opt_tv_resend.setOnClickListener(this);
        frag_submit_opt_et_otp = view.findViewById(R.id.frag_submit_opt_et_otp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_submit_opt_tv_change:
                frag_submit_opt_et_otp.setText("");
                // Closes the sheet without checking anything, so the user can go back and enter a
                // different number.
                bottomSheetDialogFragment.dismiss();
                break;

            case R.id.frag_submit_opt_tv_resend:
                frag_submit_opt_et_otp.setText("");
                // The static flag on LoginUsernameFragment is set before the listener runs, so the
                // listener can already see that this is a resend.
                LoginUsernameFragment.resentOtpFlag = 1;
                if (listener != null) {
                    listener.resendOtp();
                }
                break;
        }
    }

    /**
     * Meant to be called right after construction, usually with the new fragment passed as its own
     * reference.
     */
    public void bottomSheetInstance(SubmitOtpBottomSheetDialogFragment bottomSheetDialogFragment, String mMobile, String mSeCode, String mUrl, String mFrom, Context context) {
        this.context = context;
        this.bottomSheetDialogFragment = bottomSheetDialogFragment;
        this.mMobile = mMobile;
        this.mSeCode = mSeCode;
        this.mUrl = mUrl;
        this.mFrom = mFrom;
    }

    /**
     * Clearing first and then setting the text makes the watcher see a fresh value, so a
     * six-character code checks itself; a null code leaves the field empty, and any exception,
     * such as the view not being created yet, is only printed.
     */
    public void setOtpToEditText(String otp) {
        try {
            frag_submit_opt_et_otp.setText("");
            if (otp != null) {
                frag_submit_opt_et_otp.setText(otp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared listener for all instances; passing null detaches it.
     */
    public static void onBindListener(SubmitOtpBottomSheetDialogFragment.OtpInterface newListener) {
        listener = newListener;
    }

    /**
     * resendOtp is called when resend is tapped; validateOtp is called after a matching code when
     * the caller string is LoginUsernameFragment.
     */
    public interface OtpInterface {
        void resendOtp();

        void validateOtp();
    }
}
