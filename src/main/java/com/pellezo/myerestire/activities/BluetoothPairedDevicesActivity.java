/*
 * Lists the phone's bonded Bluetooth devices in a vertical RecyclerView, rebuilding the list every
 * time the screen resumes. If Bluetooth is off, a dialog offers the system Bluetooth settings
 * instead, and returning from there triggers onResume and a fresh listing. If the device has no
 * Bluetooth adapter at all, nothing is shown. The "from" extra decides where leaving goes: the
 * toolbar arrow, Back and the adapter callback moveToDashboard each open DashBoardActivity, unless
 * "from" is "HomeActivity", in which case they only finish.
 */
package com.pellezo.myerestire.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.BluetoothPairedDevicesAdapter;
import com.pellezo.myerestire.model.BluetoothModal;
import com.pellezo.myerestire.model.BluetoothPairedDevicesModel;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothPairedDevicesActivity extends AppCompatActivity implements BluetoothPairedDevicesAdapter.BluetoothPairedDevicesInterface {

    RecyclerView recyclerView;
    ArrayList<BluetoothModal> arrayList = new ArrayList<>();
    Context context;
    Toolbar toolbar;
    ImageView ivToolbar, iv_back, iv_Notification;
    TextView tvToolbar;
    Typeface font_SemiBold;
    /**
     * Filled from the intent in onCreate and compared with "HomeActivity" on each of the three
     * exit paths.
     */
    String from = "";
    AlertDialog.Builder alertDialog;
    /**
     * Replaced by a new list on each getPairedDevicesInfo call, so entries never pile up across
     * resumes.
     */
    ArrayList<BluetoothPairedDevicesModel> arrayListBluetoothPairedDevicesModels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        context = BluetoothPairedDevicesActivity.this;
        from = getIntent().getStringExtra("from");
        init();

        arrayList.add(new BluetoothModal("PP0616036025","Paired"));
        arrayList.add(new BluetoothModal("PP0616036024","Paired"));
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Runs here rather than in onCreate so that devices paired while the user was in Settings
        // appear on return.
        getPairedDevicesInfo(); // Show Available Bluetooth Device Lists

        // Registers this activity with the adapter class through a static call; moveToDashboard
        // below is the interface method it exposes for that callback.
        BluetoothPairedDevicesAdapter.onBindListener(BluetoothPairedDevicesActivity.this); // Set On Item Click Listener


    }


    /**
     * Reads the bonded set from the default adapter and hands it to a fresh RecyclerView adapter;
     * it depends on init having already created recyclerView.
     */
    public void getPairedDevicesInfo() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // The alert is shown instead of the list, so the RecyclerView keeps whatever adapter
            // it had before, or none.
            if (!bluetoothAdapter.isEnabled()) {  // if Bluetooth is not enabled then display settings alert
                showBluetoothSettingsAlert();
            } else {
                //Paired Devices Lists
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                //Available Paired List Declaration
                arrayListBluetoothPairedDevicesModels = new ArrayList<>();
                // Each bonded device becomes one model holding its name and address; an empty set
                // gives an empty list rather than an error.
                for (BluetoothDevice bt : pairedDevices) {
                    BluetoothPairedDevicesModel obj = new BluetoothPairedDevicesModel();
                    obj.setBluetoothName(bt.getName());
                    obj.setBluetoothAddress(bt.getAddress());
                    arrayListBluetoothPairedDevicesModels.add(obj);
                }
               // A new adapter replaces the previous one, which is how a resume refreshes the
               // screen.
               recyclerView.setAdapter(new BluetoothPairedDevicesAdapter(context, arrayListBluetoothPairedDevicesModels));


            }
        }

    }


    /**
     * Builds a new builder on every call, so each resume with Bluetooth off shows another dialog.
     */
    public void showBluetoothSettingsAlert() {
        alertDialog = new AlertDialog.Builder(this);

        //Setting Dialog Title
        alertDialog.setTitle("Bluetooth settings");

        //Setting Dialog Message
        alertDialog.setMessage("Bluetooth is not enabled. Do you want to go to settings menu?");

        //On Pressing Setting button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Bluetooth settings screen through its public action. NEW_TASK
                // starts it in its own task.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                dialog.cancel();
            }
        });

        //on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing leaves Bluetooth off and the list unset until the next
                        // resume.
                        dialog.cancel();
                    }
                });

        alertDialog.show();

    }


    /**
     * Must run after setContentView, because every findViewById here looks in that layout, and
     * before onResume uses recyclerView.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title and home button are turned off so that only the custom logo, text and
        // icons inside the toolbar layout show.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);

        // Only the back icon and the title text stay visible; the logo and notification icon are
        // hidden.
        iv_Notification.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.back_copy);
        ivToolbar.setVisibility(View.GONE);
        // The font is loaded from the app's assets, so this file must ship at this path.
        font_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        tvToolbar.setText("BLUETOOTH");
        tvToolbar.setTypeface(font_SemiBold);


        recyclerView = findViewById(R.id.recyclerView_Notification);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(llm);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visit that did not come from "HomeActivity" opens DashBoardActivity before
                // finishing; otherwise finishing returns to the screen underneath.
                if (!from.equals("HomeActivity")) {
                    Intent intent = new Intent(BluetoothPairedDevicesActivity.this, DashBoardActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // The super call runs first, and the same branching on "from" as the toolbar arrow follows
        // it.
        super.onBackPressed();
        if (!from.equals("HomeActivity")) {
            Intent intent = new Intent(BluetoothPairedDevicesActivity.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }

    /**
     * Mirrors the Back and toolbar exits, so all three ways out end on the same screen for the
     * same "from" value.
     */
    @Override
    public void moveToDashboard() {
        if (!from.equals("HomeActivity")) {
            Intent intent = new Intent(BluetoothPairedDevicesActivity.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }
}
