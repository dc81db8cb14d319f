/*
 * Shows a bottom sheet with part-category radio buttons. It pre-checks the button that matches the
 * current filter label and reports each tap to a listener as that category's label. The caller
 * passes the current label through bottomSheetInstance before the view is built. onCreateView
 * turns that label into a position, and the position into a checked button; onSaveInstanceState
 * carries the label across recreation. The listener sits in a static field set by onBindListener,
 * so every instance shares it and it outlives any one sheet. Tapping a category reports it at
 * once, Apply only closes the sheet, and Reset reports "All" and then closes.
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

/**
 * The fragment is its own click listener, so a single onClick handles every radio button and both
 * text actions, telling them apart by view id.
 */
public class SOSearchResultFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    /**
     * Because this field is static, one onBindListener call serves every instance until another
     * call replaces it. While it is null, a tap still checks its radio button but reports nothing.
     */
    private static SOSearchResultFragmentInterface listener;
    TextView frag_so_search_result_filter_tv_reset, frag_so_search_result_filter_tv_apply;
    RadioGroup filter_rg_search_result;
    /**
     * There are 25 buttons. They must stay in step with the 25 lookups in initViews, the
     * label-to-position switch (0 to 24) in onCreateView and the labels sent in onClick. Adding a
     * category means changing all four places.
     */
    RadioButton filter_rb_all, filter_rb_bearings, filter_rb_body_chassis, filter_rb_brake,
            filter_rb_cables, filter_rb_child_parts, filter_rb_clutch, filter_rb_consumables, filter_rb_cooling_system,
            filter_rb_ee, filter_rb_engine, filter_rb_fasteners, filter_rb_filters, filter_rb_frame, filter_rb_front_axle,
            filter_rb_fully_built_parts, filter_rb_gear_box, filter_rb_lubrication, filter_rb_propeller_shaft, filter_rb_rear_axle,
            filter_rb_rubber, filter_rb_steering, filter_rb_suspension, filter_rb_tools, filter_rb_others;
    Context context;
    SOSearchResultFragment searchResultFragment;
    /**
     * mFilteredText decides which button starts checked. It comes from bottomSheetInstance or from
     * saved state, and onClick never writes it, so it keeps the label the sheet opened with.
     */
    String mFrom, mFilteredText;

    /**
     * Returns a new sheet with no filter label set, so bottomSheetInstance must still be called on
     * the result before the view is created.
     */
    public SOSearchResultFragment newInstance() {
        return new SOSearchResultFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the dialog framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_so_search_result_filter, container, false);
        // context must be set before initViews, which loads the typeface through context's asset
        // manager.
        context = getActivity();
        initViews(v);
        // a sheet the system recreates gets its filter back from the saved state
        if (savedInstanceState != null) {
            // The key "filter" must match the one written in onSaveInstanceState.
            mFilteredText = savedInstanceState.getString("filter");
        }


        // -1 means no label matched. It falls through every case of the second switch, so no
        // button is checked here and the layout's own checked state remains.
        int selectionPos = -1;

        // A String switch compares with equals, so each label must match exactly, including case,
        // spaces and punctuation, the string onClick reports for the same button. For example,
        // "Brake System" gives 3, and 3 checks filter_rb_brake.
        switch (mFilteredText) {
            case "All":
                selectionPos = 0;
                break;
            case "Bearings":
                selectionPos = 1;
                break;
            case "Body & Chassis Parts":
                selectionPos = 2;
                break;
            case "Brake System":
                selectionPos = 3;
                break;
            case "Cables":
                selectionPos = 4;
                break;
            case "Child Parts":
                selectionPos = 5;
                break;
            case "Clutch":
                selectionPos = 6;
                break;
            case "Consumables":
                selectionPos = 7;
                break;
            case "Cooling System":
                selectionPos = 8;
                break;
            case "E & E":
                selectionPos = 9;
                break;
            case "Engine":
                selectionPos = 10;
                break;
            case "Fasteners":
                selectionPos = 11;
                break;
            case "Filters/Air In-Take":
                selectionPos = 12;
                break;
            case "Frame Assembles":
                selectionPos = 13;
                break;
            case "Front Axle":
                selectionPos = 14;
                break;
            case "Fully Built Parts":
                selectionPos = 15;
                break;
            case "Gear Box":
                selectionPos = 16;
                break;
            case "Lubrication":
                selectionPos = 17;
                break;
            case "Propeller Shaft":
                selectionPos = 18;
                break;
            case "Rear Axle":
                selectionPos = 19;
                break;
            case "Rubber":
                selectionPos = 20;
                break;
            case "Steering":
                selectionPos = 21;
                break;
            case "Suspension System":
                selectionPos = 22;
                break;
            case "Tools":
                selectionPos = 23;
                break;
            case "Others":
                selectionPos = 24;
                break;

        }

        // The position chosen above picks the button. setChecked is a programmatic change and does
        // not fire onClick, so opening the sheet never notifies the listener.
        switch (selectionPos) {
            case 0:
                filter_rb_all.setChecked(true);
                break;
            case 1:
                filter_rb_bearings.setChecked(true);
                break;
            case 2:
                filter_rb_body_chassis.setChecked(true);
                break;
            case 3:
                filter_rb_brake.setChecked(true);
                break;
            case 4:
                filter_rb_cables.setChecked(true);
                break;
            case 5:
                filter_rb_child_parts.setChecked(true);
                break;
            case 6:
                filter_rb_clutch.setChecked(true);
                break;
            case 7:
                filter_rb_consumables.setChecked(true);
                break;
            case 8:
                filter_rb_cooling_system.setChecked(true);
                break;
            case 9:
                filter_rb_ee.setChecked(true);
                break;
            case 10:
                filter_rb_engine.setChecked(true);
                break;
            case 11:
                filter_rb_fasteners.setChecked(true);
                break;
            case 12:
                filter_rb_filters.setChecked(true);
                break;
            case 13:
                filter_rb_frame.setChecked(true);
                break;
            case 14:
                filter_rb_front_axle.setChecked(true);
                break;
            case 15:
                filter_rb_fully_built_parts.setChecked(true);
                break;
            case 16:
                filter_rb_gear_box.setChecked(true);
                break;
            case 17:
                filter_rb_lubrication.setChecked(true);
                break;
            case 18:
                filter_rb_propeller_shaft.setChecked(true);
                break;
            case 19:
                filter_rb_rear_axle.setChecked(true);
                break;
            case 20:
                filter_rb_rubber.setChecked(true);
                break;
            case 21:
                filter_rb_steering.setChecked(true);
                break;
            case 22:
                filter_rb_suspension.setChecked(true);
                break;
            case 23:
                filter_rb_tools.setChecked(true);
                break;
            case 24:
                filter_rb_others.setChecked(true);
                break;


        }


        // The returned view becomes the content of the bottom sheet.
        return v;
    }

    /*Init  all My Views*/
    private void initViews(View v) {
        // Every id looked up here must exist in the inflated layout, because each result is used
        // on the very next line.
        frag_so_search_result_filter_tv_reset = v.findViewById(R.id.frag_so_search_result_filter_tv_reset);
        frag_so_search_result_filter_tv_apply = v.findViewById(R.id.frag_so_search_result_filter_tv_apply);
        // Reset and Apply share the radio buttons' handler, and onClick tells them apart by id.
        frag_so_search_result_filter_tv_reset.setOnClickListener(this);
        frag_so_search_result_filter_tv_apply.setOnClickListener(this);

        filter_rg_search_result = v.findViewById(R.id.filter_rg_search_result);
        filter_rb_all = v.findViewById(R.id.filter_rb_all);
        filter_rb_all.setOnClickListener(this);
        filter_rb_bearings = v.findViewById(R.id.filter_rb_bearings);
        filter_rb_bearings.setOnClickListener(this);
        filter_rb_body_chassis = v.findViewById(R.id.filter_rb_body_chassis);
        filter_rb_body_chassis.setOnClickListener(this);
        filter_rb_brake = v.findViewById(R.id.filter_rb_brake);
        filter_rb_brake.setOnClickListener(this);
        filter_rb_cables = v.findViewById(R.id.filter_rb_cables);
        filter_rb_cables.setOnClickListener(this);
        filter_rb_child_parts = v.findViewById(R.id.filter_rb_child_parts);
        filter_rb_child_parts.setOnClickListener(this);
        filter_rb_clutch = v.findViewById(R.id.filter_rb_clutch);
        filter_rb_clutch.setOnClickListener(this);
        filter_rb_consumables = v.findViewById(R.id.filter_rb_consumables);
        filter_rb_consumables.setOnClickListener(this);
        filter_rb_cooling_system = v.findViewById(R.id.filter_rb_cooling_system);
        filter_rb_cooling_system.setOnClickListener(this);
        filter_rb_ee = v.findViewById(R.id.filter_rb_ee);
        filter_rb_ee.setOnClickListener(this);
        filter_rb_engine = v.findViewById(R.id.filter_rb_engine);
        filter_rb_engine.setOnClickListener(this);
        filter_rb_fasteners = v.findViewById(R.id.filter_rb_fasteners);
        filter_rb_fasteners.setOnClickListener(this);
        filter_rb_filters = v.findViewById(R.id.filter_rb_filters);
        filter_rb_filters.setOnClickListener(this);
        filter_rb_frame = v.findViewById(R.id.filter_rb_frame);
        filter_rb_frame.setOnClickListener(this);
        filter_rb_front_axle = v.findViewById(R.id.filter_rb_front_axle);
        filter_rb_front_axle.setOnClickListener(this);
        filter_rb_fully_built_parts = v.findViewById(R.id.filter_rb_fully_built_parts);
        filter_rb_fully_built_parts.setOnClickListener(this);
        filter_rb_gear_box = v.findViewById(R.id.filter_rb_gear_box);
        filter_rb_gear_box.setOnClickListener(this);
        filter_rb_lubrication = v.findViewById(R.id.filter_rb_lubrication);
        filter_rb_lubrication.setOnClickListener(this);
        filter_rb_propeller_shaft = v.findViewById(R.id.filter_rb_propeller_shaft);
        filter_rb_propeller_shaft.setOnClickListener(this);
        filter_rb_rear_axle = v.findViewById(R.id.filter_rb_rear_axle);
        filter_rb_rear_axle.setOnClickListener(this);
        filter_rb_rubber = v.findViewById(R.id.filter_rb_rubber);
        filter_rb_rubber.setOnClickListener(this);
        filter_rb_steering = v.findViewById(R.id.filter_rb_steering);
        filter_rb_steering.setOnClickListener(this);
        filter_rb_suspension = v.findViewById(R.id.filter_rb_suspension);
        filter_rb_suspension.setOnClickListener(this);
        filter_rb_tools = v.findViewById(R.id.filter_rb_tools);
        filter_rb_tools.setOnClickListener(this);
        filter_rb_others = v.findViewById(R.id.filter_rb_others);
        filter_rb_others.setOnClickListener(this);

        // One Typeface is created from a font file in assets and reused for all 25 radio buttons,
        // while the two text actions keep their layout font. createFromAsset throws if the file is
        // absent from assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        filter_rb_all.setTypeface(typeface);
        filter_rb_bearings.setTypeface(typeface);
        filter_rb_body_chassis.setTypeface(typeface);
        filter_rb_brake.setTypeface(typeface);
        filter_rb_cables.setTypeface(typeface);
        filter_rb_child_parts.setTypeface(typeface);
        filter_rb_clutch.setTypeface(typeface);
        filter_rb_consumables.setTypeface(typeface);
        filter_rb_cooling_system.setTypeface(typeface);
        filter_rb_ee.setTypeface(typeface);
        filter_rb_engine.setTypeface(typeface);
        filter_rb_fasteners.setTypeface(typeface);
        filter_rb_filters.setTypeface(typeface);
        filter_rb_frame.setTypeface(typeface);
        filter_rb_front_axle.setTypeface(typeface);
        filter_rb_fully_built_parts.setTypeface(typeface);
        filter_rb_gear_box.setTypeface(typeface);
        filter_rb_lubrication.setTypeface(typeface);
        filter_rb_propeller_shaft.setTypeface(typeface);
        filter_rb_rear_axle.setTypeface(typeface);
        filter_rb_rubber.setTypeface(typeface);
        filter_rb_steering.setTypeface(typeface);
        filter_rb_suspension.setTypeface(typeface);
        filter_rb_tools.setTypeface(typeface);
        filter_rb_others.setTypeface(typeface);

    }

    /**
     * Set this before the user can tap. A later call replaces the listener for every sheet,
     * including one already showing.
     */
    public static void onBindListener(SOSearchResultFragmentInterface onFilterListener) {
        listener = onFilterListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This writes mFilteredText under "filter", which onCreateView reads back after
        // recreation. Since clicks never change the field, a restored sheet re-checks the label it
        // first opened with, not the last one tapped.
        outState.putString("filter", mFilteredText);
    }

    /**
     * Must be called before the sheet's view is created.
     */
    public void bottomSheetInstance(SOSearchResultFragment searchResultFragment, String from, String mFilteredText) {
        // These values are only stored here. mFilteredText must be set before onCreateView runs
        // its label switch.
        this.searchResultFragment = searchResultFragment;
        this.mFrom = from;
        this.mFilteredText = mFilteredText;
    }

    @Override
    public void onClick(View v) {
        // Each radio id maps to a fixed label. These labels must stay identical to the case
        // strings in onCreateView for a reopened sheet to check the right button.
        switch (v.getId()) {
            case R.id.filter_rb_all:

                // The null check lets a sheet run with no listener bound; the tap then only
                // changes the checked button.
                if (listener != null) {
                    listener.onFilterSelect("All");
                }

                break;
            case R.id.filter_rb_bearings:
                if (listener != null) {
                    listener.onFilterSelect("Bearings");
                }
                break;
            case R.id.filter_rb_body_chassis:
                if (listener != null) {
                    listener.onFilterSelect("Body & Chassis Parts");
                }
                break;
            case R.id.filter_rb_brake:
                if (listener != null) {
                    listener.onFilterSelect("Brake System");
                }
                break;
            case R.id.filter_rb_cables:
                if (listener != null) {
                    listener.onFilterSelect("Cables");
                }
                break;
            case R.id.filter_rb_child_parts:
                if (listener != null) {
                    listener.onFilterSelect("Child Parts");
                }
                break;
            case R.id.filter_rb_clutch:
                if (listener != null) {
                    listener.onFilterSelect("Clutch");
                }
                break;
            case R.id.filter_rb_consumables:
                if (listener != null) {
                    listener.onFilterSelect("Consumables");
                }
                break;
            case R.id.filter_rb_cooling_system:
                if (listener != null) {
                    listener.onFilterSelect("Cooling System");
                }
                break;
            case R.id.filter_rb_ee:
                if (listener != null) {
                    listener.onFilterSelect("E & E");
                }
                break;
            case R.id.filter_rb_engine:
                if (listener != null) {
                    listener.onFilterSelect("Engine");
                }
                break;
            case R.id.filter_rb_fasteners:
                if (listener != null) {
                    listener.onFilterSelect("Fasteners");
                }
                break;
            case R.id.filter_rb_filters:
                if (listener != null) {
                    listener.onFilterSelect("Filters/Air In-Take");
                }
                break;
            case R.id.filter_rb_frame:
                if (listener != null) {
                    listener.onFilterSelect("Frame Assembles");
                }
                break;
            case R.id.filter_rb_front_axle:
                if (listener != null) {
                    listener.onFilterSelect("Front Axle");
                }
                break;
            case R.id.filter_rb_fully_built_parts:
                if (listener != null) {
                    listener.onFilterSelect("Fully Built Parts");
                }
                break;
            case R.id.filter_rb_gear_box:
                if (listener != null) {
                    listener.onFilterSelect("Gear Box");
                }
                break;
            case R.id.filter_rb_lubrication:
                if (listener != null) {
                    listener.onFilterSelect("Lubrication");
                }
                break;
            case R.id.filter_rb_propeller_shaft:
                if (listener != null) {
                    listener.onFilterSelect("Propeller Shaft");
                }
                break;
            case R.id.filter_rb_rear_axle:
                if (listener != null) {
                    listener.onFilterSelect("Rear Axle");
                }
                break;
            case R.id.filter_rb_rubber:
                if (listener != null) {
                    listener.onFilterSelect("Rubber");
                }
                break;
            case R.id.filter_rb_steering:
                if (listener != null) {
                    listener.onFilterSelect("Steering");
                }
                break;
            case R.id.filter_rb_suspension:
                if (listener != null) {
                    listener.onFilterSelect("Suspension System");
                }
                break;
            case R.id.filter_rb_tools:
                if (listener != null) {
                    listener.onFilterSelect("Tools");
                }
                break;
            case R.id.filter_rb_others:
                if (listener != null) {
                    listener.onFilterSelect("Others");
                }
                break;
            // Reset sends the same "All" label as the All button, then closes the sheet. The sheet
            // is not re-checked because it is being dismissed.
            case R.id.frag_so_search_result_filter_tv_reset:
                if (listener != null) {
                    listener.onFilterSelect("All");
                }
                dismiss();
                break;
            // Apply sends nothing, because every category tap has already been reported to the
            // listener, so it only closes the sheet.
            case R.id.frag_so_search_result_filter_tv_apply:
                dismiss();
                break;

        }
    }

    /**
     * The label string is the only data passed, so a receiver must compare against exactly the
     * strings onClick sends.
     */
    public interface SOSearchResultFragmentInterface {
        void onFilterSelect(String filteredText);
    }
}
