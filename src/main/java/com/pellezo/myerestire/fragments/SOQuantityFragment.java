/*
 * Shows a bottom sheet where the user sets a quantity for one part, keeps a running total of unit
 * price times quantity, and writes the part to the cart table through DBHelper. The caller must
 * call bottomSheetInstance before the view is created, because onCreateView and initViews read
 * mFrom, mPrice, mQuantity and mAvailableStock. The plus and minus buttons, the text field and the
 * submit button all read and write the shared mQuantity field. On submit, mFrom decides whether
 * the static listener set by onBindListener gets onItemTap and updateList, gets
 * moveToSOCustomerMobileActivity, or gets nothing.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.utils.Util;

public class SOQuantityFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    Context context;
    TextView frag_so_quantity_tv_warehouse1, frag_so_quantity_tv_warehouse2, frag_so_quantity_tv_warehouse3, frag_so_quantity_tv_warehouse4, frag_so_quantity_tv_warehouse5, frag_so_quantity_tv_part_name, frag_so_quantity_tv_availability, frag_so_quantity_tv_back, frag_so_quantity_tv_price;
    ImageView frag_so_quantity_iv_minus, frag_so_quantity_iv_plus;
    EditText frag_so_quantity_et_count;
    Button frag_so_quantity_btn;

    /**
     * mQuantity is the current count, kept in step with the text field by the TextWatcher and the
     * plus and minus buttons; mPosition is only handed back through updateList.
     */
    int mPosition, mQuantity;
    /**
     * mPrice holds the unit price after it passes through Util.roundTwoDecimals in
     * bottomSheetInstance; mIn equal to "cartListing" makes addToCart replace existing rows for
     * the part.
     */
    String mPartNumber, mPartName, mPrice, mUOM,mAvailableStock, mFrom, mIn, mPartCategory;
    LinearLayout ll_quantity;
    /**
     * The instance that back and submit dismiss, supplied through bottomSheetInstance rather than
     * using this.
     */
    SOQuantityFragment soQuantityFragment;
    DBHelper dbHelper;
    private ImageView imageView;
    Util util = new Util();
    /**
     * Static, so one listener serves every instance of this sheet; each call site checks it for
     * null first.
     */
    public static SOQuantityInterface listener;

    public SOQuantityFragment newInstance() {
        return new SOQuantityFragment();
    }

    public interface SOQuantityInterface {
        void onItemTap(ImageView imageView);

        void updateList(int mPosition, String quantity);

        void moveToSOCustomerMobileActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle saveInstanceState) {
        super.onCreateView(inflater, viewGroup, saveInstanceState);
        View view = inflater.inflate(R.layout.fragment_so_quantity, viewGroup, false);
        context = getActivity();
        initViews(view);
        // Moves the cursor to the end so typing adds digits after the preset quantity.
        frag_so_quantity_et_count.setText(String.valueOf(mQuantity));
        frag_so_quantity_et_count.setSelection(frag_so_quantity_et_count.getText().length());
        frag_so_quantity_tv_part_name.setText(mPartName);
        dbHelper = new DBHelper(getContext());
        // "new" and "stock" label the button ADD and "return" labels it RETURN; any other value
        // keeps the layout's own label.
        if (mFrom.equals("new")) {
            frag_so_quantity_btn.setText("ADD");
        } else if (mFrom.equals("return")) {
            frag_so_quantity_btn.setText("RETURN");
        }else if(mFrom.equals("stock")) {
            frag_so_quantity_btn.setText("ADD");
        }
        // Starting total, e.g. mPrice "12.5" with mQuantity 3 passes 37.5 to
        // roundDecimalsToString.
        frag_so_quantity_tv_price.setText(util.roundDecimalsToString(Double.parseDouble(mPrice) * mQuantity));
        return view;
    }

    private void initViews(View view) {
        frag_so_quantity_tv_warehouse1 = view.findViewById(R.id.frag_so_quantity_tv_warehouse1);
        frag_so_quantity_tv_warehouse2 = view.findViewById(R.id.frag_so_quantity_tv_warehouse2);
        frag_so_quantity_tv_warehouse3 = view.findViewById(R.id.frag_so_quantity_tv_warehouse3);
        frag_so_quantity_tv_warehouse4 = view.findViewById(R.id.frag_so_quantity_tv_warehouse4);
        frag_so_quantity_tv_warehouse5 = view.findViewById(R.id.frag_so_quantity_tv_warehouse5);
        frag_so_quantity_tv_part_name = view.findViewById(R.id.frag_so_quantity_tv_part_name);
        frag_so_quantity_tv_availability = view.findViewById(R.id.frag_so_quantity_tv_availability);

        frag_so_quantity_tv_back = view.findViewById(R.id.frag_so_quantity_tv_back);
        frag_so_quantity_tv_back.setOnClickListener(this);

        frag_so_quantity_iv_minus = view.findViewById(R.id.frag_so_quantity_iv_minus);
        frag_so_quantity_iv_minus.setOnClickListener(this);

        frag_so_quantity_iv_plus = view.findViewById(R.id.frag_so_quantity_iv_plus);
        frag_so_quantity_iv_plus.setOnClickListener(this);

        frag_so_quantity_et_count = view.findViewById(R.id.frag_so_quantity_et_count);
        frag_so_quantity_tv_price = view.findViewById(R.id.frag_so_quantity_tv_price);

        frag_so_quantity_btn = view.findViewById(R.id.frag_so_quantity_btn);
        frag_so_quantity_btn.setOnClickListener(this);

        ll_quantity = view.findViewById(R.id.ll_quantity);

        frag_so_quantity_tv_availability.setText("Available Stock - "+mAvailableStock);

        frag_so_quantity_et_count.setSelection(frag_so_quantity_et_count.getText().length());

        // In return mode the quantity row and stock line are hidden, so submit uses the mQuantity
        // passed to bottomSheetInstance.
        if (mFrom.equals("return")) {
            ll_quantity.setVisibility(View.GONE);
            frag_so_quantity_tv_availability.setVisibility(View.GONE);
        }

        // Missing role reads as an empty string, which keeps the stock line visible.
        String role = util.getEmployeePreference(getContext(), "role", "");

        if (role.equals("Customer")) {
            frag_so_quantity_tv_availability.setVisibility(View.GONE);
        }

        frag_so_quantity_et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field leaves mQuantity at its last value.
                // The setText calls from plus and minus also reach this watcher and recompute the
                // same total.
                if (frag_so_quantity_et_count.getText().length() > 0) {
                    mQuantity = Integer.parseInt(frag_so_quantity_et_count.getText().toString());
                    frag_so_quantity_tv_price.setText(util.roundDecimalsToString(Double.parseDouble(mPrice) * mQuantity));
                }

            }
        });
    }

    /**
     * Stores the part and mode for onCreateView to read, so it must run before the sheet is shown;
     * the price string is parsed as a double here.
     */
    public void bottomSheetInstance(SOQuantityFragment soQuantityFragment, String mFrom, ImageView imageView, String mPartNumber
            , String mPartName, String mPrice, String mUOM, int mQuantity, int mPosition, String mPartCategory, String mIn,String availableStock) {
        this.soQuantityFragment = soQuantityFragment;
        this.mFrom = mFrom;
        this.imageView = imageView;
        this.mPartNumber = mPartNumber;
        this.mPartName = mPartName;
        this.mPrice = String.valueOf(Util.roundTwoDecimals(Double.parseDouble(mPrice)));
        this.mUOM = mUOM;
        this.mQuantity = mQuantity;
        this.mPosition = mPosition;
        this.mPartCategory = mPartCategory;
        this.mIn = mIn;
        this.mAvailableStock=availableStock;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_so_quantity_tv_back:
                hideKeyboard();
                soQuantityFragment.dismiss();
                break;
            case R.id.frag_so_quantity_iv_minus:
                hideKeyboard();
                // Minus stops at 1, so a quantity of 1 stays 1 and the price is not redrawn.
                if (mQuantity > 1) {
                    frag_so_quantity_et_count.setText(String.valueOf(--mQuantity));
                    frag_so_quantity_et_count.setSelection(frag_so_quantity_et_count.getText().length());
                    frag_so_quantity_tv_price.setText(util.roundDecimalsToString(Double.parseDouble(mPrice) * mQuantity));
                }
                break;
            case R.id.frag_so_quantity_iv_plus:
                hideKeyboard();
                // Plus has no upper limit in this code; the total is recalculated from the new
                // count.
                frag_so_quantity_et_count.setText(String.valueOf(++mQuantity));
                frag_so_quantity_et_count.setSelection(frag_so_quantity_et_count.getText().length());
                frag_so_quantity_tv_price.setText(util.roundDecimalsToString(Double.parseDouble(mPrice) * mQuantity));
                break;
            case R.id.frag_so_quantity_btn:
                hideKeyboard();
                // For "new", empty text or a parsed value below 1 shows a toast and keeps the
                // sheet open. Otherwise the part is saved, the sheet is dismissed, and the
                // listener gets the image view and then the position with the new quantity.
                if (mFrom.equals("new")) {
                    if (frag_so_quantity_et_count.getText().toString().trim().isEmpty() || Integer.parseInt(frag_so_quantity_et_count.getText().toString()) < 1) {
                        Toast.makeText(getContext(), "Quantity can't be empty or 0", Toast.LENGTH_LONG).show();
                    } else {
                        addToCart();
                        soQuantityFragment.dismiss();
                        if (listener != null) {
                            listener.onItemTap(imageView);
                            listener.updateList(mPosition, String.valueOf(mQuantity));
                        }
                    }
                } else if (mFrom.equals("return")) {
                    if (frag_so_quantity_et_count.getText().toString().trim().isEmpty() || Integer.parseInt(frag_so_quantity_et_count.getText().toString()) < 1) {
                        Toast.makeText(getContext(), "Quantity can't be empty or 0", Toast.LENGTH_LONG).show();
                    } else {
                        addToCart();
                        soQuantityFragment.dismiss();
                        if (listener != null) {
                            listener.onItemTap(imageView);
                            listener.updateList(mPosition, String.valueOf(mQuantity));
                        }
                    }
                } else if (mFrom.equals("stock")) {
                    addToCart();
                    soQuantityFragment.dismiss();
                    if (listener != null) {
                        listener.moveToSOCustomerMobileActivity();
                    }
                }else
                    {
                    // Any other mode saves and closes without telling the listener.
                    addToCart();
                    soQuantityFragment.dismiss();
                }

                break;
        }
    }

    /** Writes the part's cart row with the quantity shown. */
    private void addToCart() {
        // The cart row is tagged with the customer code stored under "customer_code", or an empty
        // string if none is stored.
        SharedPreferences preferences = context.getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);

        if (mIn.equals("cartListing")) {
            // Replace an existing cart entry for this part instead of adding a duplicate
            Cursor cursor = dbHelper.getCartDetailsByPartNumber(mPartNumber);
            // A count above zero removes the part's rows through deleteCartPartDetails before
            // inserting, so the edit replaces rather than adds. Other mIn values insert without
            // checking.
            int count = cursor.getCount();
            Log.e("Count1", count + "");
            if (count > 0) {
                dbHelper.deleteCartPartDetails(mPartNumber);
                dbHelper.insertCartDetails(preferences.getString("customer_code", ""), "employeeId", mPartNumber, mPartName, mPrice, mUOM, String.valueOf(mQuantity), mPartCategory,mAvailableStock);
            } else {
                dbHelper.insertCartDetails(preferences.getString("customer_code", ""), "employeeId", mPartNumber, mPartName, mPrice, mUOM, String.valueOf(mQuantity), mPartCategory,mAvailableStock);
            }
        } else {
            dbHelper.insertCartDetails(preferences.getString("customer_code", ""), "employeeId", mPartNumber, mPartName, mPrice, mUOM, String.valueOf(mQuantity), mPartCategory,mAvailableStock);
        }
    }

    private void hideKeyboard() {
        // Uses the focused view's window token to close the soft keyboard; if nothing has focus it
        // does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the static listener for this and all later instances.
     */
    public static void onBindListener(SOQuantityInterface soQuantityInterface) {
        listener = soQuantityInterface;
    }
}
