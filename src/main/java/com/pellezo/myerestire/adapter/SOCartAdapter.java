/*
 * Shows the shopping-cart rows, each with part name, number, unit price, unit of measure, line
 * total and a category icon. Every row has a quantity button that opens an SOQuantityFragment
 * bottom sheet and a delete button that opens an SODeleteConfirmationFragment sheet. The adapter
 * passes itself to both fragments, which call back updateList or confirmDelete with a row
 * position. Both callbacks change the shared list, redraw every row and rebuild totalCartAmount
 * from scratch. They then push the row count and the rounded total to the static listener, which
 * any screen can register through onBindListener.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SODeleteConfirmationFragment;
import com.pellezo.myerestire.fragments.SOQuantityFragment;
import com.pellezo.myerestire.model.RecyclerViewCartModel;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;

public class SOCartAdapter extends RecyclerView.Adapter<SOCartAdapter.MyViewHolder> implements SOQuantityFragment.SOQuantityInterface, SODeleteConfirmationFragment.SODeleteConfirmationInterface {

    Context context;
    ArrayList<RecyclerViewCartModel> arrayList;
    AppCompatActivity act;
    /**
     * Static, so one receiver is shared by every adapter instance; it stays null until
     * onBindListener is called, and while null the total updates are skipped.
     */
    public static RecyclerViewCartAdapterInterface listener;
    String mFrom;
    /**
     * Only a scratch sum: it is reset to zero at the start of each update or delete and is not
     * touched while binding rows.
     */
    double totalCartAmount = 0.00;
    /**
     * Keeps the most recently opened quantity sheet so that a later tap can dismiss it before
     * opening a new one.
     */
    SOQuantityFragment quantityFragment = null;
    public SOCartAdapter(Context context, ArrayList<RecyclerViewCartModel> arrayList,String mFrom,AppCompatActivity act) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFrom = mFrom;
        this.act = act;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hands this adapter to both fragments before any row can open a sheet, so that their
        // callbacks reach updateList and confirmDelete here.
        SOQuantityFragment.onBindListener(this);
        SODeleteConfirmationFragment.onBindListener(this);
        // Inflated without a parent, so the layout_ attributes on the row root are not turned into
        // RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.row_so_cart_list, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final RecyclerViewCartModel recyclerViewCartModel = arrayList.get(position);
        holder.row_so_cart_tv_fuel.setText(recyclerViewCartModel.getPartName());

        holder.row_so_cart_tv_id.setText(recyclerViewCartModel.getPartNumber());
        holder.row_so_cart_tv_price_amount.setText(recyclerViewCartModel.getPartPrice());
        holder.activity_new_order_tv_search_uom.setText(recyclerViewCartModel.getUom());
        // The line total is unit price times quantity, for example "12.50" × "3" = 37.5, which is
        // then formatted by Util.roundDecimalsToString. The quantity is parsed as an int, so it
        // must be a whole-number string, or NumberFormatException is thrown.
        double quantity = Double.parseDouble(recyclerViewCartModel.getPartPrice()) *  Integer.parseInt(recyclerViewCartModel.getPartQuantity());
        holder.row_so_cart_tv_price_amount1.setText(Util.roundDecimalsToString(quantity));

        String qty = "QTY " + recyclerViewCartModel.getPartQuantity();
        holder.row_so_cart_btn_qua.setText(qty);

        // A String switch matches with equals, so the category text must match exactly, including
        // case and spacing. An unlisted category loads no image here, and a null category throws
        // NullPointerException.
        switch (recyclerViewCartModel.getMainCategory()){
            case "Automotive Tubes":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.automotive_tube_active);
                break;

            case "Bvc":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.bvc_active);
                break;

            case "Cycle Sheet":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.icon_brake_system_category);
                break;

            case "Hand Tools":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.handtools_active);
                break;

            case "Kwik Klean":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.kwik_klean_active);
                break;

            case "Myers":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.myers_active);
                break;

            case "Pmpp":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.pwpp_active);
                break;

            case "Repair Cements":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.repair_cements_active);
                break;

            case "Repair Gums":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.repair_gum_active);
                break;

            case "Strings monofils":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.strings_monofils_active);
                break;

            case "Tools":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.tools_active);
                break;

            case "Tube Patches":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.tube_patches_active);
                break;

            case "Tyre Patches":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.tyre_patches_active);
                break;

            case "TyreSealant":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.tyre_sealant_active);
                break;

            case "Valves":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.valves_active);
                break;

            case "Wheel Weights":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.wheel_weights_active);
                break;

            case "Others":
                loadImage(holder.row_so_cart_iv_fuel1, R.drawable.others_active_large);
                break;
        }

        holder.row_so_cart_btn_qua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes any sheet still showing from an earlier tap, so only one quantity sheet
                // is open at a time.
                if (quantityFragment != null) {
                    quantityFragment.dismiss();
                }
                quantityFragment = new SOQuantityFragment();
                quantityFragment.newInstance();
                // Sends the row's values and its bind-time position, with "cartListing" naming the
                // caller. This position stays current because each update or delete calls
                // notifyDataSetChanged, which rebinds every visible row and re-attaches this
                // listener.
                quantityFragment.bottomSheetInstance(quantityFragment, mFrom,holder.row_so_cart_iv_fuel1, recyclerViewCartModel.getPartNumber(), recyclerViewCartModel.getPartName(),
                                                    recyclerViewCartModel.getPartPrice(),recyclerViewCartModel.getUom(),Integer.parseInt(recyclerViewCartModel.getPartQuantity()),
                                                    position,recyclerViewCartModel.getMainCategory(),"cartListing",recyclerViewCartModel.getAvailableStock());
                quantityFragment.show(act.getSupportFragmentManager(), SOQuantityFragment.class.getSimpleName());
            }
        });

        // The cast requires the button's background to be a shape drawable; any other drawable
        // type throws ClassCastException. The colour is set again on every bind.
        GradientDrawable gd = (GradientDrawable) holder.row_so_cart_btn_qua.getBackground();
        gd.setColor(ContextCompat.getColor(context, R.color.colorYelloww));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void updateList(int position,String quantity) {

        // Rebuilt from the whole list rather than adjusted by the changed row, so rows edited
        // elsewhere are still counted.
        totalCartAmount = 0.00;

        arrayList.get(position).setPartQuantity(quantity);
        notifyDataSetChanged();

        for (RecyclerViewCartModel recyclerViewCartModel : arrayList){
            totalCartAmount = totalCartAmount + ((Double.parseDouble(recyclerViewCartModel.getPartPrice())) * (Double.parseDouble(recyclerViewCartModel.getPartQuantity())));
        }

        if(listener != null) {
            listener.updateTotalPart(String.valueOf(arrayList.size()));
            listener.updateTotalPrice(Util.roundDecimalsToString(totalCartAmount));
        }
    }

    @Override
    public void confirmDelete(int position) {
        totalCartAmount = 0.00;

        // Read before the removal, because remove shifts the later rows down one index.
        String partNumber = arrayList.get(position).getPartNumber();

        // Removes the part from the database by part number before it leaves the in-memory list.
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.deleteCartPartDetails(partNumber);

        arrayList.remove(position);
        notifyDataSetChanged();

        for (RecyclerViewCartModel recyclerViewCartModel : arrayList){
            totalCartAmount = totalCartAmount + ((Double.parseDouble(recyclerViewCartModel.getPartPrice())) * (Double.parseDouble(recyclerViewCartModel.getPartQuantity())));
        }

        if (listener != null) {
            listener.updateTotalPart(String.valueOf(arrayList.size()));
            listener.updateTotalPrice(Util.roundDecimalsToString(totalCartAmount));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView row_so_cart_tv_fuel;
        ImageView row_so_cart_iv_fuel1;
        TextView row_so_cart_tv_id, row_so_cart_tv_unit_price, row_so_cart_tv_price, row_so_cart_tv_price_amount, activity_new_order_tv_search_uom;
        TextView row_so_cart_tv_price1, row_so_cart_tv_price_amount1;
        Button row_so_cart_btn_qua, row_so_cart_iv_delete;
        public MyViewHolder(View itemView) {
            super(itemView);

            row_so_cart_tv_fuel = itemView.findViewById(R.id.row_so_cart_tv_fuel);
            row_so_cart_iv_fuel1 = itemView.findViewById(R.id.row_so_cart_iv_fuel1);
            row_so_cart_tv_id = itemView.findViewById(R.id.row_so_cart_tv_id);
            row_so_cart_tv_unit_price = itemView.findViewById(R.id.row_so_cart_tv_unit_price);
            row_so_cart_tv_price = itemView.findViewById(R.id.row_so_cart_tv_price);
            row_so_cart_tv_price_amount = itemView.findViewById(R.id.row_so_cart_tv_price_amount);
            activity_new_order_tv_search_uom = itemView.findViewById(R.id.activity_new_order_tv_search_uom);
            row_so_cart_tv_price1 = itemView.findViewById(R.id.row_so_cart_tv_price1);
            row_so_cart_tv_price_amount1 = itemView.findViewById(R.id.row_so_cart_tv_price_amount1);
            row_so_cart_btn_qua = itemView.findViewById(R.id.row_so_cart_btn_qua);
            row_so_cart_iv_delete = itemView.findViewById(R.id.row_so_cart_iv_delete);
            // Attached once per holder. It reads getAdapterPosition at tap time, so it follows the
            // row's current position rather than the one from binding.
            row_so_cart_iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String partName = arrayList.get(getAdapterPosition()).getPartName();
                    SODeleteConfirmationFragment deleteConfirmationFragment = new SODeleteConfirmationFragment();
                    deleteConfirmationFragment.newInstance();
                    // Passes "SOCartAdapter" as the caller tag and the position that confirmDelete
                    // will later receive.
                    deleteConfirmationFragment.bottomSheetInstance(deleteConfirmationFragment, "SOCartAdapter",getAdapterPosition(),partName);
                    deleteConfirmationFragment.show(act.getSupportFragmentManager(), SODeleteConfirmationFragment.class.getSimpleName());
                }
            });
        }
    }

    /**
     * Required by the fragment interfaces; in this adapter neither an image tap nor a move to the
     * customer mobile screen does anything.
     */
    @Override
    public void onItemTap(ImageView imageView) {

    }

    @Override
    public void moveToSOCustomerMobileActivity() {

    }

    /**
     * The same resource serves as placeholder and error image, so the icon shows while Glide loads
     * and also if the load fails.
     */
    private void loadImage(ImageView imageView, int imgId){
        Glide.with(context)
                .load(imgId)
                .placeholder(imgId)
                .error(imgId)
                .into(imageView);
    }

    /**
     * Replaces any earlier listener. All adapter instances then report to this one receiver.
     */
    public static void onBindListener(RecyclerViewCartAdapterInterface act) {
        listener = act;
    }

    /**
     * Receives the number of cart rows and the formatted cart total, both as display strings.
     */
    public interface RecyclerViewCartAdapterInterface {
        void updateTotalPart(String totalPart);
        void updateTotalPrice(String totalPrice);
    }
}
