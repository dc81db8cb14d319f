/*
 * Bottom sheet asking the user to confirm deleting one item, showing its part name. The caller
 * passes the row position and name through bottomSheetInstance before showing the sheet, and
 * onSaveInstanceState with onCreateView carries both across recreation. Confirming sends the
 * position to the static listener and dismisses, while close only dismisses.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class SODeleteConfirmationFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    Context context;
    String mFrom;
    SODeleteConfirmationFragment soDeleteConfirmationFragment;

    TextView delete_tv_close;
    TextView delete_tv_product_name;

    Button delete_bt_ok;

    String mPartName;
    /**
     * Row index handed back unchanged in confirmDelete; the sheet never checks its range.
     */
    int position;


    /**
     * Static, so every instance shares it and it outlives a recreated sheet; set with
     * onBindListener.
     */
    public static SODeleteConfirmationInterface listener;

    public interface SODeleteConfirmationInterface {
        public void confirmDelete(int position);
    }

    public SODeleteConfirmationFragment newInstance() {
        return new SODeleteConfirmationFragment();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_delete_confirmation, container, false);
        context = getActivity();

        initViews(view);
        // a sheet the system recreates gets its row back from the saved state
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            mPartName = savedInstanceState.getString("part_name");
        }

        // mPartName is null if bottomSheetInstance was never called and no state was saved, in
        // which case the label shows empty text.
        delete_tv_product_name.setText(mPartName);

        return view;

    }

    private void initViews(View view) {

        delete_tv_close = view.findViewById(R.id.delete_tv_close);
        delete_tv_product_name = view.findViewById(R.id.delete_tv_product_name);

        delete_bt_ok = view.findViewById(R.id.delete_bt_ok);

        delete_tv_close.setOnClickListener(this);
        delete_bt_ok.setOnClickListener(this);
    }


    /**
     * Must be called before the sheet is shown, so that onCreateView has a name to display and OK
     * has a position to report.
     */
    public void bottomSheetInstance(SODeleteConfirmationFragment soDeleteConfirmationFragment, String mFrom, int position, String partName) {
        this.soDeleteConfirmationFragment = soDeleteConfirmationFragment;
        this.mFrom = mFrom;
        this.position = position;
        this.mPartName = partName;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreateView, or the row is lost after recreation.
        outState.putInt("position", position);
        outState.putString("part_name", mPartName);
    }

    public static void onBindListener(SODeleteConfirmationInterface sodeleteConfirmationInterface) {
        listener = sodeleteConfirmationInterface;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.delete_tv_close:

                dismiss();
                break;

            case R.id.delete_bt_ok:

                // Without a bound listener the sheet still closes, but no callback is made.
                if (listener != null)
                    listener.confirmDelete(position);

                dismiss();
                break;
        }
    }
}
