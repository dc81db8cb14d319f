/*
 * Lists payment receipts with receipt number, creation date and paid amount, colours the receipt
 * number by outcome, and opens a bottom sheet with that receipt on tap. The colour is set in two
 * passes in onBindViewHolder: first from is_success, then from result or status, so the second
 * rule wins whenever it matches. A tap builds a new CompletedReceiptViewFragment, hands it the
 * tapped model and shows it through the support fragment manager of the hosting activity, so the
 * context must be a FragmentActivity.
 */
package com.pellezo.myerestire.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.fragments.CompletedReceiptViewFragment;
import com.pellezo.myerestire.fragments.SubmitOtpBottomSheetDialogFragment;
import com.pellezo.myerestire.model.CompletedReceiptListModal;

import java.util.ArrayList;

public class CompletedReceiptViewAdapter extends RecyclerView.Adapter<CompletedReceiptViewAdapter.ViewHolder> {

    Context context;
    ArrayList<CompletedReceiptListModal> arraylist;
    Activity activity;
    CompletedReceiptViewFragment completedReceiptViewFragment;

    public CompletedReceiptViewAdapter(Context context, ArrayList<CompletedReceiptListModal> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
        completedReceiptViewFragment = new CompletedReceiptViewFragment();
        completedReceiptViewFragment.newInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the row root gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_completereceipt, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        CompletedReceiptListModal completedReceiptListModal = arraylist.get(position);

        // Only the exact spellings "TRUE" and "true" count as success; for example, "True" or "1"
        // fall to the red branch, and a null value throws.
        if (completedReceiptListModal.getIs_success().equals("TRUE") || completedReceiptListModal.getIs_success().equals("true")) {
            itemHolder.tvInvoiceNo.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else {
            itemHolder.tvInvoiceNo.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        itemHolder.tvInvoiceNo.setText(completedReceiptListModal.getReceipt_no());
        itemHolder.tvDate.setText(completedReceiptListModal.getCreated_at());
        itemHolder.tvamount.setText(completedReceiptListModal.getPaid_amount());

        // This second pass overrides the first. A result of "Approved" gives #68b60e; otherwise a
        // status of "failure" gives #f05346; any other pair keeps the colour chosen from
        // is_success. For example, is_success "false" with result "Approved" ends green, and
        // status is read only when result is not "Approved".
        if(completedReceiptListModal.getResult().equals("Approved")){
            itemHolder.tvInvoiceNo.setTextColor(Color.parseColor("#68b60e"));
        }else if(completedReceiptListModal.getStatus().equals("failure")){
            itemHolder.tvInvoiceNo.setTextColor(Color.parseColor("#f05346"));
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed in must not be null.
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition;
            CompletedReceiptListModal completedReceiptListModal;

            // Read at tap time, so the sheet gets the model now shown at this row.
            adapterPosition = getAdapterPosition();
            completedReceiptListModal = arraylist.get(adapterPosition);
            // A sheet of its own for each tap: a sheet already shown can't be shown again.
            CompletedReceiptViewFragment completedReceiptViewFragment = new CompletedReceiptViewFragment();
            // The sheet receives itself along with the model, and this must happen before show is
            // called.
            completedReceiptViewFragment.bottomSheetInstance(completedReceiptViewFragment, completedReceiptListModal);
            // The cast throws ClassCastException unless the constructor's context is a
            // FragmentActivity. The sheet is tagged with SubmitOtpBottomSheetDialogFragment's
            // simple name, so any lookup by tag has to use that name.
            completedReceiptViewFragment.show(((FragmentActivity) context).getSupportFragmentManager(), SubmitOtpBottomSheetDialogFragment.class.getSimpleName());
        }
    }

    public class ItemHolder extends ViewHolder {

        TextView tvInvoiceNo, tvDate, tvamount;
        ImageView iv;
        CheckBox checkBox;
        EditText etAmount;


        public ItemHolder(View itemView) {
            super(itemView);

            // Fonts are loaded from assets once per created holder, not on each bind.
            Typeface boldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface regularTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface semiBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface extraLightTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            tvInvoiceNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            tvamount = itemView.findViewById(R.id.tv_amount);

            // Receipt number and date use the regular face, and the amount uses the extra-light
            // one.
            tvInvoiceNo.setTypeface(regularTypeFace);
            tvDate.setTypeface(regularTypeFace);
            tvamount.setTypeface(extraLightTypeFace);

        }
    }
}
