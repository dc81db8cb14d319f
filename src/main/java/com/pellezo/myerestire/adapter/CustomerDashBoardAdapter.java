/*
 * Builds dashboard tiles, each with a title and an icon resource, and reports a tapped tile to a
 * listener by its title. The listener field is static while onBindListener is an instance method,
 * so binding through any instance replaces the listener for all of them. The tap calls the
 * listener directly, so it must be bound before the first tap.
 */
package com.pellezo.myerestire.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.CustomerDashboardModel;

import java.util.ArrayList;

public class CustomerDashBoardAdapter extends RecyclerView.Adapter<CustomerDashBoardAdapter.ViewHolder> {

    Context context;
    ArrayList<CustomerDashboardModel> arraylist;

    public static DashboardIntentInterface listener;

    public CustomerDashBoardAdapter(Context context, ArrayList<CustomerDashboardModel> arraylist1) {
        this.context = context;
        this.arraylist = arraylist1;
    }

    public void onBindListener(DashboardIntentInterface pListener) {
        listener = pListener;
    }

    public interface DashboardIntentInterface {
        void getIntentString(String fragmentName);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the tile root gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_customer_dashboard, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        CustomerDashboardModel customerDashboardModel = arraylist.get(position);

        itemHolder.tv_title.setText(customerDashboardModel.getTitle());

        // getIcon is used as a drawable resource id, so it must name an existing resource.
        itemHolder.iv_image.setImageResource(customerDashboardModel.getIcon());
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            CustomerDashboardModel customerDashboardModel = arraylist.get(adapterPosition);
            // The title itself is what the listener receives; for example, a tile titled "Orders"
            // sends "Orders", so two tiles with the same title look alike to the listener.
            listener.getIntentString(customerDashboardModel.getTitle());
        }
    }

    public class ItemHolder extends ViewHolder {

        TextView tv_title;
        ImageView iv_image;

        public ItemHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            iv_image = itemView.findViewById(R.id.iv_image);

        }
    }
}
