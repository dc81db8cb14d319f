/*
 * Binds a list of SOStockDetailsModel parts into RecyclerView rows that show name, part number,
 * rounded list price, unit, a category icon and an action button. The mode string given to the
 * constructor sets how each row looks: "new" and "stock" label the button ADD, "return" labels it
 * RETURN, and only "stock" shows the available-stock button. Tapping the action button notifies
 * the shared static listener, then opens an SOQuantityFragment bottom sheet through the given
 * activity's fragment manager. The adapter keeps at most one open sheet by dismissing the one it
 * opened before. Tapping anywhere else on the row only notifies the listener.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.fragments.SOQuantityFragment;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;

public class SOOrderAdapter extends RecyclerView.Adapter<SOOrderAdapter.MyViewHolder> {
    /**
     * Used to inflate rows, to load icons through Glide and to resolve the button colors in the
     * view holder.
     */
    Context context;
    /**
     * Stored as given, not copied, and read directly by getItemCount and onBindViewHolder, so a
     * caller that changes it must notify the adapter.
     */
    ArrayList<SOStockDetailsModel> arrayList;
    /**
     * The last bottom sheet this adapter opened, kept so that the next tap can dismiss it before a
     * new one is shown.
     */
    SOQuantityFragment quantityFragment = null;
    /**
     * Row mode switched on in every bind. It must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    String mFrom;
    /**
     * Static, so one listener serves every SOOrderAdapter instance and stays set until
     * setActionListener replaces it.
     */
    private static ProductItemActionListener listener;
    /**
     * Supplies the support fragment manager that shows the quantity bottom sheet.
     */
    AppCompatActivity act;

    public SOOrderAdapter(Context context, ArrayList<SOStockDetailsModel> arrayList, String mFrom, AppCompatActivity act) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFrom = mFrom;
        this.act = act;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_so_order, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position captured here is the one at bind time, and the click listener below passes
        // that value to the bottom sheet.
        final SOStockDetailsModel soStockDetailsModel = arrayList.get(position);
        holder.row_order_tv_fuel.setText(soStockDetailsModel.getPartName());
        holder.row_order_tv_fuel_num.setText(soStockDetailsModel.getPartNumber());

        // The list price arrives as a String, and a null or non-numeric value makes
        // Double.parseDouble throw. String.valueOf adds no padding, so a rounded value of 12.5 is
        // shown as "12.5", not "12.50".
        double round_sp = Util.roundTwoDecimals(Double.parseDouble(soStockDetailsModel.getListPrice()));
        holder.activity_new_order_tv_search_num.setText(String.valueOf(round_sp));
        holder.activity_new_order_tv_search_uom.setText(soStockDetailsModel.getUom());

        // Any mode other than these three leaves the button text and the stock button's visibility
        // as the inflated or recycled view already had them.
        switch (mFrom) {

            case "new":
                holder.activity_new_order_button_stock.setVisibility(View.GONE);
                holder.activity_new_order_button.setText("ADD");
                break;
            case "return":
                holder.activity_new_order_button_stock.setVisibility(View.GONE);
                holder.activity_new_order_button.setText("RETURN");
                break;
            case "stock":
                holder.activity_new_order_button_stock.setVisibility(View.VISIBLE);
                // In stock mode the second button shows the available stock after the "STOCK - "
                // prefix.
                holder.activity_new_order_button_stock.setText("STOCK - "+soStockDetailsModel.getAvailableStock());
                holder.activity_new_order_button.setText("ADD");
                break;
        }

        // The category name must not be null, because the switch below also dereferences it.
        Log.e("soStockDetails",soStockDetailsModel.getMainCategoryName());
        // Matches the category name exactly, including case and spacing, and loads the same icon
        // into both image views. A name that matches no case loads nothing, so a recycled row
        // keeps whatever icon it showed before.
        switch (soStockDetailsModel.getMainCategoryName()) {

            case "Automotive Tubes":
                loadImage(holder.row_order_iv, R.drawable.automotive_tube_active);
                loadImage(holder.row_order_iv1, R.drawable.automotive_tube_active);
                break;
            case "Bvc":
                loadImage(holder.row_order_iv, R.drawable.bvc_active);
                loadImage(holder.row_order_iv1, R.drawable.bvc_active);
                break;
            case "Cycle Sheet":
                loadImage(holder.row_order_iv, R.drawable.icon_brake_system_category);
                loadImage(holder.row_order_iv1, R.drawable.icon_brake_system_category);
                break;
            case "Hand Tools":
                loadImage(holder.row_order_iv, R.drawable.handtools_active);
                loadImage(holder.row_order_iv1, R.drawable.handtools_active);
                break;
            case "Kwik Klean":
                loadImage(holder.row_order_iv, R.drawable.kwik_klean_active);
                loadImage(holder.row_order_iv1, R.drawable.kwik_klean_active);
                break;
            case "Myers":
                loadImage(holder.row_order_iv, R.drawable.myers_active);
                loadImage(holder.row_order_iv1, R.drawable.myers_active);
                break;
            case "Pmpp":
                loadImage(holder.row_order_iv, R.drawable.pwpp_active);
                loadImage(holder.row_order_iv1, R.drawable.pwpp_active);
                break;
            case "Repair Cement":
                loadImage(holder.row_order_iv, R.drawable.repair_cements_active);
                loadImage(holder.row_order_iv1, R.drawable.repair_cements_active);
                break;
            case "Repair Gums":
                loadImage(holder.row_order_iv, R.drawable.repair_gum_active);
                loadImage(holder.row_order_iv1, R.drawable.repair_gum_active);
                break;
            case "Strings & Monofils":
                loadImage(holder.row_order_iv, R.drawable.strings_monofils_active);
                loadImage(holder.row_order_iv1, R.drawable.strings_monofils_active);
                break;
            case "Tools":
                loadImage(holder.row_order_iv, R.drawable.tools_active);
                loadImage(holder.row_order_iv1, R.drawable.tools_active);
                break;
            case "Tube Patches":
                loadImage(holder.row_order_iv, R.drawable.tube_patches_active);
                loadImage(holder.row_order_iv1, R.drawable.tube_patches_active);
                break;
            case "Tyre Patches":
                loadImage(holder.row_order_iv, R.drawable.tyre_patches_active);
                loadImage(holder.row_order_iv1, R.drawable.tyre_patches_active);
                break;
            case "TyreSealant":
                loadImage(holder.row_order_iv, R.drawable.tyre_sealant_active);
                loadImage(holder.row_order_iv1, R.drawable.tyre_sealant_active);
                break;
            case "Valves":
                loadImage(holder.row_order_iv, R.drawable.valves_active);
                loadImage(holder.row_order_iv1, R.drawable.valves_active);
                break;
            case "Wheel Weights":
                loadImage(holder.row_order_iv, R.drawable.wheel_weights_active);
                loadImage(holder.row_order_iv1, R.drawable.wheel_weights_active);
                break;
            case "Mushroom Patches":
                loadImage(holder.row_order_iv, R.drawable.mushroom_patches_active);
                loadImage(holder.row_order_iv1, R.drawable.mushroom_patches_active);
                break;
            case "Repair Kit":
                loadImage(holder.row_order_iv, R.drawable.repairkit_active);
                loadImage(holder.row_order_iv1, R.drawable.repairkit_active);
                break;
            case "Others":
                loadImage(holder.row_order_iv, R.drawable.others_active_large);
                loadImage(holder.row_order_iv1, R.drawable.others_active_large);
                break;

            default:
                break;
        }

        // Each bind sets a new click listener, which replaces the one left by the holder's
        // previous item.
        holder.activity_new_order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemTap();
                }
                // Closes the sheet from an earlier tap so that two quantity sheets are never open
                // from this adapter at once.
                if (quantityFragment != null) {
                    quantityFragment.dismiss();
                }
                quantityFragment = new SOQuantityFragment();
                quantityFragment.newInstance();
                // Passes the row's second image view, the part's fields, a starting quantity of 1,
                // the bind-time position, the source tag "partListing" and the available stock.
                quantityFragment.bottomSheetInstance(quantityFragment, mFrom, holder.row_order_iv1,
                        soStockDetailsModel.getPartNumber(), soStockDetailsModel.getPartName(), soStockDetailsModel.getListPrice(),
                        soStockDetailsModel.getUom(), 1, position,soStockDetailsModel.getMainCategoryName(),"partListing",soStockDetailsModel.getAvailableStock());

                quantityFragment.show(act.getSupportFragmentManager(), SOQuantityFragment.class.getSimpleName());
            }
        });

        // A tap on the row body does not open the sheet; it only forwards the tap to the listener.
        holder.row_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemTap();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Declared as an inner (non-static) class so that its constructor can read the adapter's
     * context when coloring the buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView row_order_tv_fuel, row_order_tv_fuel_num, activity_new_order_tv_search;
        private TextView activity_new_order_tv_search_num, activity_new_order_tv_search_uom;
        ImageView row_order_iv, row_order_iv1;
        Button activity_new_order_button, activity_new_order_button_stock;
        RelativeLayout row_order;

        private MyViewHolder(View itemView) {
            super(itemView);

            row_order_tv_fuel = itemView.findViewById(R.id.row_order_tv_fuel);
            row_order_tv_fuel_num = itemView.findViewById(R.id.row_order_tv_fuel_num);

            activity_new_order_tv_search = itemView.findViewById(R.id.activity_new_order_tv_search);
            activity_new_order_tv_search_num = itemView.findViewById(R.id.activity_new_order_tv_search_num);
            activity_new_order_tv_search_uom = itemView.findViewById(R.id.activity_new_order_tv_search_uom);

            activity_new_order_button = itemView.findViewById(R.id.activity_new_order_button);
            activity_new_order_button_stock = itemView.findViewById(R.id.activity_new_order_button_stock);
            row_order_iv = itemView.findViewById(R.id.row_order_iv);
            row_order_iv1 = itemView.findViewById(R.id.row_order_iv1);
            row_order = itemView.findViewById(R.id.row_order);

            // The button's background must be a GradientDrawable, such as a shape drawable, or
            // this cast throws ClassCastException. The fill color is set once per holder, not on
            // every bind.
            GradientDrawable bgShape = (GradientDrawable) activity_new_order_button.getBackground();
            bgShape.setColor(ContextCompat.getColor(context, R.color.colorYelloww));

            GradientDrawable bgShape1 = (GradientDrawable) activity_new_order_button_stock.getBackground();
            bgShape1.setColor(ContextCompat.getColor(context, R.color.colorLightAsh));
        }
    }

    /**
     * Uses the same drawable as the placeholder and the error image, so the icon is shown while
     * Glide loads and also if the load fails.
     */
    private void loadImage(ImageView im_placeholder, int drawable) {
        Glide.with(context)
                .load(drawable)
                .placeholder(drawable)
                .error(drawable)
                .into(im_placeholder);
    }

    /**
     * Static, so calling it once sets the tap listener for every SOOrderAdapter, including ones
     * created later.
     */
    public static void setActionListener(ProductItemActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Callback fired before any bottom sheet opens, on taps of either the action button or the
     * row.
     */
    public interface ProductItemActionListener {
        void onItemTap();
    }

}
