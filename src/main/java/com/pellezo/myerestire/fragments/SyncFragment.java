/*
 * Shows a bottom sheet with a spinning icon while data is synchronized, driven by callbacks from
 * DBHelper and SOHomeActivity. It registers itself as the static listener of both in onResume and
 * clears both in onDestroyView, so progress reaches it only while its view exists. syncInsertCount
 * shows an "x out of y" line using totals held by CustomerDashBoardActivity. Either completion
 * callback stops the spin and shows an OK button that dismisses the sheet through the reference
 * given to bottomSheetInstance.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.SOHomeActivity;
import com.pellezo.myerestire.database.DBHelper;

public class SyncFragment extends BottomSheetDialogFragment implements DBHelper.DBHelperInterface,
        SOHomeActivity.SOHomeActivityInterface{

    Button bt_re_sync;
    Context context;
    ImageView act_so_home_iv_sync_rotate;
    AnimationSet animSet;
    RotateAnimation animRotate;
    TextView act_so_home_tv_sync, act_so_home_tv_sync_update;
    /**
     * The instance the OK button dismisses; bottomSheetInstance must set it before OK can be
     * tapped.
     */
    SyncFragment syncFragment;

    public SyncFragment newInstance() {
        return new SyncFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        context = getActivity();
        initViews(view);
        // The progress line stays hidden until the first syncInsertCount call makes it visible.
        act_so_home_tv_sync_update.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DBHelper.onBindListener(this);
        SOHomeActivity.onBindListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DBHelper.onBindListener(null);
        SOHomeActivity.onBindListener(null);
    }

    private void initViews(View view) {
        act_so_home_iv_sync_rotate = view.findViewById(R.id.act_so_home_iv_sync_rotate);
        act_so_home_tv_sync = view.findViewById(R.id.act_so_home_tv_sync);
        act_so_home_tv_sync_update = view.findViewById(R.id.act_so_home_tv_sync_update);
        bt_re_sync = view.findViewById(R.id.bt_re_sync);
        // The button stays hidden until a completion callback shows it.
        bt_re_sync.setVisibility(View.GONE);

        bt_re_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button acts only when its label is "OK", which both completion callbacks
                // set.
                if(bt_re_sync.getText().toString().equals("OK")){
                    syncFragment.dismiss();

                }
            }
        });
    /*
    Animation Runtime
     */

        animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the icon at its last rotation instead of jumping back when the
        // animation ends.
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // Pivots on the icon's centre (0.5 of its own width and height), turning a full 360
        // degrees every 1000 ms and repeating until cancel is called.
        animRotate = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animRotate.setDuration(1000);
        animRotate.setFillAfter(true);
        animRotate.setRepeatCount(Animation.INFINITE);
        animSet.addAnimation(animRotate);
        act_so_home_iv_sync_rotate.setAnimation(animSet);

    }
    public void bottomSheetInstance(SyncFragment syncFragment) {
        this.syncFragment=syncFragment;
    }
    @Override
    public void callOnProcessComplete() {
        // The cancel runs on the calling thread, while the view changes are posted to the UI
        // thread because this callback is run through runOnUiThread.
        animRotate.cancel();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act_so_home_tv_sync.setText("Data Synchronized");
                bt_re_sync.setVisibility(View.VISIBLE);
                bt_re_sync.setText("OK");
            }
        });
    }

    @Override
    public void syncInsertCount(int insertCount, String mTableName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act_so_home_tv_sync_update.setVisibility(View.VISIBLE);
                String sync = "";

                // The table name arrives with a leading space and is appended as it is; for
                // example 40 rows of " customer" with customerCount 120 reads "40 out of 120
                // customer", and any other name is measured against productCount.
                if (mTableName.equals(" customer")) {
                    sync = insertCount + " out of " + CustomerDashBoardActivity.customerCount + mTableName;
                } else {
                    sync = insertCount + " out of " + CustomerDashBoardActivity.productCount + mTableName;
                }
                act_so_home_tv_sync_update.setText(sync);
            }
        });
    }

    /**
     * Unlike callOnProcessComplete, this touches views directly, so it must be called on the UI
     * thread.
     */
    @Override
    public void onSyncComplete() {

        animRotate.cancel();

        act_so_home_tv_sync.setText("Data Synchronized");
        bt_re_sync.setVisibility(View.VISIBLE);
        bt_re_sync.setText("OK");
    }
}
