/*
 * Shows a bottom sheet where the user picks a return reason from a fixed list in an auto-complete
 * field, then passes the chosen text to a static listener and closes. bottomSheetInstance must run
 * before the view is created, because init uses the stored context for the font and the adapter. A
 * pick from the drop-down records selectedReason, and submit refuses to proceed while it is empty.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;

import java.util.ArrayList;

public class SOReasonFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    TextView frag_so_reason_tv_cancel;
    AutoCompleteTextView frag_so_reason_tv_reason;
    Button frag_so_reason_btn_submit;
    ArrayList<String> arrayList;
    ArrayAdapter<String> adapterAutocomplete;
    /**
     * Empty until a drop-down entry is picked; submit checks this, not the field's text.
     */
    String selectedReason = "";
    public static SOReasonInterface listener;
    Context context;
    SOReasonFragment soReasonFragment;

    public SOReasonFragment newInstance() {
        return new SOReasonFragment();
    }

    public interface SOReasonInterface {
        void getReason(String reason);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_so_reason, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        frag_so_reason_tv_cancel = view.findViewById(R.id.frag_so_reason_tv_cancel);
        frag_so_reason_tv_cancel.setOnClickListener(this);
        frag_so_reason_tv_reason = view.findViewById(R.id.frag_so_reason_tv_reason);
        // Needs the context from bottomSheetInstance; the font is loaded from the app's assets.
        frag_so_reason_tv_reason.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf"));
        frag_so_reason_btn_submit = view.findViewById(R.id.frag_so_reason_btn_submit);
        frag_so_reason_btn_submit.setOnClickListener(this);

        arrayList = new ArrayList<String>();
        arrayList.add("DEFECTIVE");
        arrayList.add("BILLED BUT NOT SUPPLIED");
        arrayList.add("NOT ORDER BY CUSTOMER");
        arrayList.add("PRICE DIFFERENCE");
        arrayList.add("WRONG ORDER ENTRY BY SE");
        arrayList.add("WRONGLY ORDERED BY CUSTOMER");
        arrayList.add("UOM MISMATCH");
        adapterAutocomplete = new ArrayAdapter<String>(context, R.layout.textview, R.id.textViewDropDown,
                arrayList);
        frag_so_reason_tv_reason.setAdapter(adapterAutocomplete);
        frag_so_reason_tv_reason.setThreshold(0);

        // Show all reasons as soon as the field is touched
        frag_so_reason_tv_reason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    // Opens the full list on any touch, so the user can choose without typing.
                    frag_so_reason_tv_reason.showDropDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the touch still reach the field for focus and cursor
                // handling.
                return false;
            }
        });

        frag_so_reason_tv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the field's text after the pick, which is the chosen entry.
                selectedReason = frag_so_reason_tv_reason.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_so_reason_btn_submit:
                // A reason must have been picked; the listener receives the field's current text,
                // which may have been edited after the pick.
                if (!selectedReason.equals("")) {
                    if (listener != null) {
                        listener.getReason(frag_so_reason_tv_reason.getText().toString());
                    }
                    soReasonFragment.dismiss();
                } else {
                    Toast.makeText(context, "Reason should not be empty", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.frag_so_reason_tv_cancel:
                // Cancel clears the text but leaves selectedReason as it was.
                frag_so_reason_tv_reason.setText("");
                soReasonFragment.dismiss();
                break;
        }
    }

    /**
     * Stores the context used by init and the instance that submit and cancel dismiss.
     */
    public void bottomSheetInstance(SOReasonFragment soReasonFragment, Context context) {
        this.context = context;
        this.soReasonFragment = soReasonFragment;
    }

    /**
     * Replaces the static listener shared by all instances.
     */
    public static void onBindListener(SOReasonInterface soReasonInterface) {
        listener = soReasonInterface;
    }
}
