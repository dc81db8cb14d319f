/*
 * Lets the user pick a four-character PIN by typing it twice into two rows of four one-character
 * boxes, then posts it to the server. Text watchers move focus forward as a box fills and back as
 * one is cleared. The confirm button and the keyboard Done action on the last confirm box run the
 * same steps: join the boxes, validate them with pinValidation, check connectivity and start
 * ChangePinTask. The task reads mNewPin and progressDialog from the activity, so mNewPin must be
 * set before execute. When the server returns the expected success message, the screen opens
 * MPinSuccessActivity and finishes itself.
 */
package com.pellezo.myerestire.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implementing the listener lets onNetworkConnectionChanged receive connectivity changes once
 * onResume registers this instance with MyApplication.
 */
public class CreateMPinActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Box order matters: the PIN is always joined pin1 to pin4, and the confirmation repin1 to
     * repin4.
     */
    EditText act_create_mpin_et_pin1, act_create_mpin_et_pin2, act_create_mpin_et_pin3, act_create_mpin_et_pin4,
            act_create_mpin_et_repin1, act_create_mpin_et_repin2, act_create_mpin_et_repin3, act_create_mpin_et_repin4;
    Button act_create_mpin_btn_confirm;
    /**
     * mNewPin is written on the UI thread before the task starts and read later by doInBackground.
     * mValidationResult is overwritten by each pinValidation call.
     */
    String mConfirmPin, mNewPin, mValidationResult;
    /**
     * A new dialog is made in each ChangePinTask.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mpin);

        init();

        act_create_mpin_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus returns null when no view holds focus, so the keyboard is hidden
                // only when there is a focused window token to hide it from.
                View vi = getCurrentFocus();
                if (vi != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
                }

                // Empty boxes add nothing, so the result is shorter. Boxes "1","2","3","4" give
                // "1234", but "1","","3","4" give "134", which pinValidation rejects because its
                // length is under 4.
                mNewPin = act_create_mpin_et_pin1.getText().toString() + act_create_mpin_et_pin2.getText().toString()
                        + act_create_mpin_et_pin3.getText().toString() + act_create_mpin_et_pin4.getText().toString();

                mConfirmPin = act_create_mpin_et_repin1.getText().toString() + act_create_mpin_et_repin2.getText().toString()
                        + act_create_mpin_et_repin3.getText().toString() + act_create_mpin_et_repin4.getText().toString();

                // The returned string is both the branch key and the snackbar text. Anything other
                // than "success" is shown to the user as it is.
                mValidationResult = pinValidation(mNewPin, mConfirmPin);

                if (mValidationResult.equals("success")) {
                    // Connectivity is checked only after a valid pair, so an invalid entry shows
                    // its validation message even when offline.
                    if (checkConnection()) {
                        // A new task is created on each submit because an AsyncTask instance can
                        // be executed only once.
                        new ChangePinTask().execute();
                    } else {
                        Util.showSnack(CreateMPinActivity.this, "Please connect to internet");
                    }
                } else {
                    Util.showSnack(CreateMPinActivity.this, mValidationResult);
                }
            }
        });

        // Lets the keyboard's Done key on the last confirm box submit the form without the button,
        // using the same steps as the click handler.
        act_create_mpin_et_repin4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other action ids skip the submit, but the method still returns true, so every
                // editor action on this box is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    View vi = getCurrentFocus();
                    if (vi != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
                    }

                    mNewPin = act_create_mpin_et_pin1.getText().toString() + act_create_mpin_et_pin2.getText().toString()
                            + act_create_mpin_et_pin3.getText().toString() + act_create_mpin_et_pin4.getText().toString();

                    mConfirmPin = act_create_mpin_et_repin1.getText().toString() + act_create_mpin_et_repin2.getText().toString()
                            + act_create_mpin_et_repin3.getText().toString() + act_create_mpin_et_repin4.getText().toString();

                    mValidationResult = pinValidation(mNewPin, mConfirmPin);

                    if (mValidationResult.equals("success")) {
                        if (checkConnection()) {
                            new ChangePinTask().execute();
                        } else {
                            Util.showSnack(CreateMPinActivity.this, "Please connect to internet");
                        }
                    } else {
                        Util.showSnack(CreateMPinActivity.this, mValidationResult);
                    }
                }
                return true;
            }
        });

        // The first box only moves focus forward; there is no earlier box to return to when it is
        // cleared.
        act_create_mpin_et_pin1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A length of 1 means the box just received its character. Deleting from pin1
                // leaves focus where it is.
                if (s.length() == 1) {
                    act_create_mpin_et_pin2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_pin2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The else branch covers any length other than 1, such as 0 after a backspace.
                // Clearing pin2 therefore sends focus back to pin1.
                if (s.length() == 1) {
                    act_create_mpin_et_pin3.requestFocus();
                } else {
                    act_create_mpin_et_pin1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_pin3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filling pin3 advances to pin4; clearing it returns focus to pin2.
                if (s.length() == 1) {
                    act_create_mpin_et_pin4.requestFocus();
                } else {
                    act_create_mpin_et_pin2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_pin4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // pin4 is the last box in its row, so filling it keeps focus here. Only clearing
                // it moves focus, back to pin3.
                if (s.length() == 0) {
                    act_create_mpin_et_pin3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The confirm row repeats the same forward and backward chain as the first row, on its own
        // four boxes.
        act_create_mpin_et_repin1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {
                    act_create_mpin_et_repin2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_repin2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filling repin2 advances to repin3; any other length, such as 0 after a delete,
                // returns to repin1.
                if (s.length() == 1) {
                    act_create_mpin_et_repin3.requestFocus();
                } else {
                    act_create_mpin_et_repin1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_repin3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {
                    act_create_mpin_et_repin4.requestFocus();
                } else {
                    act_create_mpin_et_repin2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_create_mpin_et_repin4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the last confirm box steps back to repin3. Filling it leaves focus in
                // place for the Done action.
                if (s.length() == 0) {
                    act_create_mpin_et_repin3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, so this screen becomes the listener again each
        // time it returns to the front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void init() {

        act_create_mpin_et_pin1 = findViewById(R.id.act_create_mpin_et_pin1);
        act_create_mpin_et_pin2 = findViewById(R.id.act_create_mpin_et_pin2);
        act_create_mpin_et_pin3 = findViewById(R.id.act_create_mpin_et_pin3);
        act_create_mpin_et_pin4 = findViewById(R.id.act_create_mpin_et_pin4);

        act_create_mpin_et_repin1 = findViewById(R.id.act_create_mpin_et_repin1);
        act_create_mpin_et_repin2 = findViewById(R.id.act_create_mpin_et_repin2);
        act_create_mpin_et_repin3 = findViewById(R.id.act_create_mpin_et_repin3);
        act_create_mpin_et_repin4 = findViewById(R.id.act_create_mpin_et_repin4);

        act_create_mpin_btn_confirm = findViewById(R.id.act_create_mpin_btn_confirm);
        // The cast requires the button background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here. The shape keeps its outline and is filled yellow.
        GradientDrawable drawable = (GradientDrawable) act_create_mpin_btn_confirm.getBackground();
        drawable.setColor(ContextCompat.getColor(this, R.color.colorYellow));
    }

    /*Checking whether the PIN is filled and both entries match*/
    private String pinValidation(String mNewPin, String mConfirmPin) {

        // A new PIN with any of its four boxes empty is rejected; a full pair must match.
        if (mNewPin.length() < 4) {
            mValidationResult = "MPin field is empty";
        } else if (mConfirmPin.equals(mNewPin)) {
            // Only the new PIN's length is checked; a shorter confirmation can never equal a
            // 4-character PIN and falls into the mismatch branch. Example: "1234" with "1234"
            // gives success, and "1234" with "1243" gives "Pin mismatched".
            mValidationResult = "success";
        } else {
            mValidationResult = "Pin mismatched";
        }

        // The result is both stored in the field and returned, and callers use the returned value.
        return mValidationResult;
    }

    /*Checking the network*/
    private boolean checkConnection() {
        // Delegates to the static check on ConnectivityReceiver, so the answer reflects the
        // current network state at submit time.
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Util.showSnack(CreateMPinActivity.this, "Please connect to internet");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the closing screen slides out with the right-push animation.
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Inner, non-static class, so it can read mNewPin and set progressDialog on the enclosing
     * activity.
     */
    class ChangePinTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Stays null when the request throws before assignment, and null is then returned to
         * onPostExecute.
         */
        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CreateMPinActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // Not cancelable, so the user cannot dismiss the dialog while the request is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                //getting the saved login details from Sharedpreferences
                SharedPreferences mobileNumberPref = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

                // Request parameters. Stored values that are missing are sent as empty strings
                // through the "" defaults.
                HashMap<String, String> stringStringHashMap = new HashMap<String, String>();

                stringStringHashMap.put("IMEI_no", mobileNumberPref.getString("IMEI", ""));
                // Read on the worker thread, so this is the value that was set just before
                // execute.
                stringStringHashMap.put("pin", mNewPin);
                stringStringHashMap.put("mobile_number", mobileNumberPref.getString("mobile_number", ""));
                stringStringHashMap.put("employee_code", mobileNumberPref.getString("employee_code", ""));

                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                JsonServiceHandlerPost jsonServiceHandler = new JsonServiceHandlerPost("https://api.example/api/PinConfirmation", stringStringHashMap, CreateMPinActivity.this);
                // The parsed reply of the post becomes the task's result.
                JsonLoginObject = jsonServiceHandler.ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);

            } catch (Exception e) {
                // On any exception JsonLoginObject remains null, so onPostExecute shows nothing of
                // its own.
                e.printStackTrace();
            }

            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // Dismissed before branching, so the dialog closes on every outcome, including a null
            // result.
            progressDialog.dismiss();

            // Success is recognised only by this exact message text. Any other message is shown; an
            // error reply was already shown by the request.
            if (s != null && s.optString("message").equals("Your PIN has been Generated. You can login to the application using this PIN.")) {
                Intent intent = new Intent(CreateMPinActivity.this, MPinSuccessActivity.class);
                // Tags the launch with this screen's name under the key "from".
                intent.putExtra("from", "CreateMPinActivity");
                startActivity(intent);
                // Finishing here removes the PIN screen, so pressing back on the success screen
                // does not return to it.
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            } else if (s != null && !s.optString("message").isEmpty()) {
                Util.showSnack(CreateMPinActivity.this, s.optString("message"));
            }
        }
    }
}
