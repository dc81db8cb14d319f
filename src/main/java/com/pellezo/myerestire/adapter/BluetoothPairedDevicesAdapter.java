/*
 * Lists paired Bluetooth devices, one row per model with the device name as its title, and lets a
 * tap pick one. A tap saves that device's address and name into the "loginPreference" store under
 * "bt_address" and "bt_name", then calls the listener, if one is bound, to move on to the
 * dashboard. The listener is static, so every instance of the adapter shares it, and it has to be
 * bound through onBindListener before a tap can move anywhere.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.BluetoothPairedDevicesModel;

import java.util.ArrayList;

public class BluetoothPairedDevicesAdapter extends RecyclerView.Adapter<BluetoothPairedDevicesAdapter.ViewHolder>{

    Context context;
    ArrayList<BluetoothPairedDevicesModel> arrayListBluetoothPairedDevicesModels;

    /**
     * Static, so the latest onBindListener call wins for all adapters of this class; while it is
     * null, a tap only saves the choice.
     */
    public static BluetoothPairedDevicesInterface listener;

    public static void onBindListener(BluetoothPairedDevicesInterface bluetoothPairedDevicesInterface) {
        BluetoothPairedDevicesAdapter.listener = bluetoothPairedDevicesInterface;
    }

    public interface BluetoothPairedDevicesInterface {
        void moveToDashboard();
    }

    public BluetoothPairedDevicesAdapter(Context context, ArrayList<BluetoothPairedDevicesModel> arrayListBluetoothPairedDevicesModels) {
        this.context = context;
        this.arrayListBluetoothPairedDevicesModels = arrayListBluetoothPairedDevicesModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so no layout params from the RecyclerView are set on the
        // row root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bluetooth,null);
        // Every row is built as an ItemHolder, which is why onBindViewHolder can cast without
        // checking the view type.
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        BluetoothPairedDevicesModel bluetoothPairedDevicesModel= arrayListBluetoothPairedDevicesModels.get(position);

        itemHolder.tvTitle.setText(bluetoothPairedDevicesModel.getBluetoothName());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data exists.
        if(arrayListBluetoothPairedDevicesModels !=null )
        {
            return arrayListBluetoothPairedDevicesModels.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, not bind time, so the saved device is the one now
            // shown at this row.
            BluetoothPairedDevicesModel bluetoothPairedDevicesModel= arrayListBluetoothPairedDevicesModels.get(getAdapterPosition());
            SharedPreferences loginPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = loginPreferences.edit();
            editor.putString("bt_address",bluetoothPairedDevicesModel.getBluetoothAddress());
            editor.putString("bt_name",bluetoothPairedDevicesModel.getBluetoothName());
            // apply writes to disk in the background but updates the in-memory values at once, so
            // a read of the same preferences right after moveToDashboard already sees the new
            // device.
            editor.apply();

            if(listener != null)
            {
                listener.moveToDashboard();
            }
        }
    }

    public class ItemHolder extends ViewHolder {

        TextView tvTitle, tvSubtitle;

        public ItemHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);


        }
    }
}
