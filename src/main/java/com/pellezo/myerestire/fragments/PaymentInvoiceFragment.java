/*
 * Shows a customer's invoices in a list where each row can be ticked and its amount edited, and
 * keeps a running payment total on screen. Customer name, code and payment purpose come from the
 * customerPreference SharedPreferences file, while the invoice lists and the total are static
 * fields of HomeActivity that the rows read and write directly. Three HomeActivity lists are used
 * at the same adapter position: arrayListInvoiceDetailsModel supplies the original payable amount
 * and the tick flag, arrayListInvoiceDetailsModelHelper holds the amount that editing and
 * unticking take back out of the total, and arrayListInvoiceDetailsModelSubmit supplies what each
 * row shows. When initialLoading is used, rows are added five at a time as the adapter's scroll
 * listener nears the end of the list.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.HomeActivity;
import com.pellezo.myerestire.interfaces.OnLoadMoreListener;
import com.pellezo.myerestire.model.InvoiceDetailsModel;
import com.pellezo.myerestire.model.InvoiceDetailsModelSubmit;

import java.util.ArrayList;

public class PaymentInvoiceFragment extends Fragment {


    /**
     * Loaded from assets in init and applied to the header views.
     */
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    TextView tvAmountSelect, tvCustomerName, tvCustomerID, tvInvoicePayment, tvtotalamount, tvtotalamount1;
    Context context;
    RecyclerView recyclerView;
    /**
     * Rows the adapter counts and types; after onCreateView it is the same list object as
     * HomeActivity.arrayListInvoiceDetailsModel, after initialLoading a new list filled page by
     * page.
     */
    ArrayList<InvoiceDetailsModel> arrayList;
    /**
     * Also used by the ItemHolder listeners to redraw a row after its amount is rewritten.
     */
    InvoiceAdapter mInvoiceAdapter;
    String mCustomerName, mCustomerCode, mPaymentFor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_advanceamount, container, false);

        // Must be set before init, which reads fonts through context.getAssets().
        context = getActivity();
        init(view);

        // Keys missing from the preferences file read as empty strings, so the header then shows
        // blank text and a bare "Customer Code : " label.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);

        mCustomerCode = sharedPreferences.getString("customer_code", "");
        mCustomerName = sharedPreferences.getString("customer_name", "");
        mPaymentFor = sharedPreferences.getString("payment_for", "");
        tvCustomerName.setText(mCustomerName);
        tvCustomerID.setText("Customer Code : " + mCustomerCode);
        tvInvoicePayment.setText(mPaymentFor);

        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));

        // With an empty HomeActivity list no adapter is attached and the list stays blank.
        if (HomeActivity.arrayListInvoiceDetailsModel.size() > 0) {
            // Assigns the reference, so rows removed or added through arrayList change
            // HomeActivity's list too.
            arrayList = HomeActivity.arrayListInvoiceDetailsModel;
            // The adapter constructor reads recyclerView's layout manager, so init must already
            // have set it.
            mInvoiceAdapter = new InvoiceAdapter();
            recyclerView.setAdapter(mInvoiceAdapter);

        }


        return view;
    }

    private void init(View view) {

        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");


        tvAmountSelect = view.findViewById(R.id.tv_amount_Select);
        tvCustomerName = view.findViewById(R.id.tv_CustomerName);
        tvCustomerID = view.findViewById(R.id.tv_CustomerID);
        tvInvoicePayment = view.findViewById(R.id.tv_InvoicePayment);
        tvtotalamount = view.findViewById(R.id.tv_totalamount);
        tvtotalamount1 = view.findViewById(R.id.tv_totalamount1);

        tvAmountSelect.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerID.setTypeface(font_Regular);
        tvInvoicePayment.setTypeface(font_Regular);
        tvtotalamount.setTypeface(font_Bold);
        tvtotalamount1.setTypeface(font_ExtraLight);


        // The vertical LinearLayoutManager set here is cast back in the InvoiceAdapter constructor
        // to find the last visible row.
        recyclerView = view.findViewById(R.id.recyclerView_amount);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the first five entries of arrayListLoader and attaches a listener that appends the
     * next five each time the scroll listener fires, until arrayListLoader is used up.
     */
    public void initialLoading(final ArrayList<InvoiceDetailsModel> arrayListLoader) {
        // A fresh list, so paging never writes into arrayListLoader itself.
        arrayList = new ArrayList<>();

        if (arrayListLoader.size() != 0) {
            // Copies at most five; with three entries in the loader all three are copied.
            for (int i = 0; i < 5 && i < arrayListLoader.size(); i++) {
                arrayList.add(arrayListLoader.get(i));
            }
        }
        Log.e("arrayList size", "--------------------------------------------------" + arrayList.size());
        // Each new adapter registers another scroll listener on recyclerView in its constructor.
        mInvoiceAdapter = new InvoiceAdapter();
        recyclerView.setAdapter(mInvoiceAdapter);
        mInvoiceAdapter.notifyDataSetChanged();
        mInvoiceAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");
                // The null entry makes getItemViewType return the loading type, so a progress row
                // appears at the end.
                arrayList.add(null);
                mInvoiceAdapter.notifyItemInserted(arrayList.size() - 1);

                //Load more data for recyclerview
                new Handler().postDelayed(new Runnable() {
                    // Runs 3000 ms after the placeholder is added, on the thread that created the
                    // Handler.
                    @Override
                    public void run() {
                        Log.e("haint", "Load More 2");

                        //Remove loading item
                        arrayList.remove(arrayList.size() - 1);
                        // After the removal the size equals the index the placeholder held; with
                        // five rows plus the placeholder at 5, the size drops to 5 and item 5 is
                        // reported removed.
                        mInvoiceAdapter.notifyItemRemoved(arrayList.size());

                        //Load data
                        int index = arrayList.size();
                        // Pages are five wide and clamped to the loader; with 10 rows shown and 12
                        // in the loader, end goes from 15 to 12 and rows 10 and 11 are added.
                        int end = index + 5;
                        // When nothing is left to add, setLoaded is not called, so isLoading stays
                        // true and the scroll listener stops calling onLoadMore.
                        if (arrayListLoader.size() > index) {
                            if (end > arrayListLoader.size()) {
                                end = arrayListLoader.size();
                            }
                            for (int i = index; i < end; i++) {
                                arrayList.add(arrayListLoader.get(i));
                            }
                            mInvoiceAdapter.notifyDataSetChanged();
                            mInvoiceAdapter.setLoaded();
                        }
                    }
                }, 3000);
            }
        });

    }

    /**
     * Shows the rows of arrayList, the page loaded so far, bound from the same positions of
     * HomeActivity.arrayListInvoiceDetailsModelSubmit, and drives the load-more paging through the
     * scroll listener.
     */
    class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        /**
         * How many rows before the end a scroll may reach before more are requested.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        InvoiceAdapter() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The count includes a loading placeholder if one is present.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With five rows shown, the last visible position 0 already gives 5 <= 0 + 5,
                    // so the first scroll event asks for a page.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, which blocks further requests
                        // until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }

        void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries in arrayList are shown as the loading row, and all other entries as
            // invoice rows.
            return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == VIEW_TYPE_ITEM) {
                view = LayoutInflater.from(context).inflate(R.layout.item_amount, parent, false);
                return new ItemHolder(view);

            } else if (viewType == VIEW_TYPE_LOADING) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
                return new LoadingViewHolder(view);
            }
            // getItemViewType returns one of the two constants above, so this branch is not
            // reached from this adapter.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Loading rows are not ItemHolders, so nothing is bound for them.
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Reads the submit list at the row's position, so that list must have at least as
                // many entries as arrayList has invoice rows.
                InvoiceDetailsModelSubmit invoiceDetailsModel = HomeActivity.arrayListInvoiceDetailsModelSubmit.get(position);
                itemHolder.tvInvoiceNo.setText(invoiceDetailsModel.getInvoiceNo());
                itemHolder.tvDate.setText(invoiceDetailsModel.getInvoiceDate());
                // Setting this text also fires the TextWatcher on etAmount, which adjusts the
                // total when the row's flag in arrayListInvoiceDetailsModel is 1.
                itemHolder.etAmount.setText(String.valueOf(invoiceDetailsModel.getPayableAmount()));

                // A flag other than 0 or 1 leaves the box as the recycled view last had it.
                if (invoiceDetailsModel.getFlag() == 1) {
                    itemHolder.checkBox.setChecked(true);
                } else if (invoiceDetailsModel.getFlag() == 0) {
                    itemHolder.checkBox.setChecked(false);
                }


            }
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows.
            return arrayList == null ? 0 : arrayList.size();
        }

        /**
         * Called by initialLoading after a page is appended, reopening the gate checked in
         * onScrolled.
         */
        void setLoaded() {
            isLoading = false;
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Registers itself for clicks on the whole row; its onClick does nothing, so row taps outside
     * the child views have no effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Each listener acts on the row at getAdapterPosition, reading and writing the three
     * HomeActivity lists and HomeActivity.sTotalAmount at that index.
     */
    public class ItemHolder extends ViewHolder implements View.OnClickListener {

        CheckBox checkBox;
        TextView tvInvoiceNo, tvDate;
        EditText etAmount;

        ItemHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.cb_amount);
            tvInvoiceNo = itemView.findViewById(R.id.tv_InvoiceNo);
            tvDate = itemView.findViewById(R.id.tv_Date);
            etAmount = itemView.findViewById(R.id.et_amount);

            // Loaded again for each holder created.
            Typeface font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
            Typeface font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
            Typeface SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
            Typeface font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

            checkBox.setTypeface(SemiBold);
            tvInvoiceNo.setTypeface(font_Bold);
            tvDate.setTypeface(font_Regular);
            etAmount.setTypeface(font_ExtraLight);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int pos = getAdapterPosition();

                    // The click has already toggled the box, so isChecked is the new state.
                    if (checkBox.isChecked()) {
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(getAdapterPosition()).setFlag(1);

                        int payable = HomeActivity.arrayListInvoiceDetailsModel.get(pos).getPayableAmount();
                        HomeActivity.sTotalAmount += payable;
                        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));

                        // The flag in arrayListInvoiceDetailsModel is still 0 here, so the
                        // TextWatcher leaves the total alone; with a payable of 500 and a total of
                        // 1000 the total becomes 1500 once.
                        etAmount.setText(String.valueOf(payable));
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(pos).setPayableAmount(payable);
                        mInvoiceAdapter.notifyItemChanged(pos);
                        HomeActivity.arrayListInvoiceDetailsModel.get(pos).setFlag(1);
                    } else {
                        // Unticking subtracts the amount held in the helper list, which may be an
                        // edited value, then resets that entry to the original payable; a row of
                        // 500 edited to 300 lowers the total by 300 and its helper entry goes back
                        // to 500.
                        Log.e("=-=-=-", pos + "");
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(getAdapterPosition()).setFlag(0);

                        int payable = HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).getPayableAmount();
                        HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).setPayableAmount(
                                HomeActivity.arrayListInvoiceDetailsModel.get(pos).getPayableAmount());
                        HomeActivity.sTotalAmount -= payable;
                        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));

                        HomeActivity.arrayListInvoiceDetailsModel.get(pos).setFlag(0);
                    }
                }
            });

            // Tapping the invoice number toggles the box in code and repeats the same bookkeeping
            // as a tick or untick, since setChecked does not call the checkbox's OnClickListener.
            tvInvoiceNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int pos = getAdapterPosition();

                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);

                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(getAdapterPosition()).setFlag(0);

                        // Same untick steps as the checkbox listener: remove the helper amount
                        // from the total, then restore the helper entry to the original payable.
                        int payable = HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).getPayableAmount();
                        HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).setPayableAmount(
                                HomeActivity.arrayListInvoiceDetailsModel.get(pos).getPayableAmount());
                        HomeActivity.sTotalAmount -= payable;
                        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));
                        HomeActivity.arrayListInvoiceDetailsModel.get(pos).setFlag(0);

                    } else {
                        checkBox.setChecked(true);
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(getAdapterPosition()).setFlag(1);
                        // Same tick steps as the checkbox listener, with the flag in
                        // arrayListInvoiceDetailsModel set last, after the text has been written.
                        int payable = HomeActivity.arrayListInvoiceDetailsModel.get(pos).getPayableAmount();
                        HomeActivity.sTotalAmount += payable;
                        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));

                        etAmount.setText(String.valueOf(payable));
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(pos).setPayableAmount(payable);
                        mInvoiceAdapter.notifyItemChanged(pos);
                        HomeActivity.arrayListInvoiceDetailsModel.get(pos).setFlag(1);
                    }


                }
            });


            // Fires for typing and for every setText, including the one in onBindViewHolder.
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                    final int pos = getAdapterPosition();
                    // Only ticked rows change the total; edits to unticked rows are ignored.
                    if (HomeActivity.arrayListInvoiceDetailsModel.get(pos).getFlag() == 1) {
                        // Swaps the previously counted amount for the new text, so typing 300 into
                        // a row counted at 500 goes -500+3, then -3+30, then -30+300, and the
                        // total follows the latest text.
                        int payable = HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).getPayableAmount();
                        HomeActivity.sTotalAmount -= payable;

                        // Non-numeric input counts as zero
                        int total = 0;
                        try {
                            total = Integer.parseInt(etAmount.getText().toString());

                        } catch (NumberFormatException e) {

                        }

                        HomeActivity.sTotalAmount += total;
                        tvtotalamount1.setText(String.valueOf(HomeActivity.sTotalAmount));
                        // Records the new amount so the next edit or an untick subtracts exactly
                        // what was added here.
                        HomeActivity.arrayListInvoiceDetailsModelHelper.get(pos).setPayableAmount(total);
                        HomeActivity.arrayListInvoiceDetailsModelSubmit.get(getAdapterPosition()).setPayableAmount(total);
                    }
                }
            });

        }

    }

}
