/*
 * Fills a bottom sheet with the fields of one CompletedReceiptListModal and closes the sheet when
 * the back text is tapped. The model arrives through bottomSheetInstance and is written to the
 * saved-state bundle under "receipt". When the view is rebuilt, the model is read back from that
 * bundle, so initViews finds it in the field. initViews first loads typefaces, then looks up
 * views, applies fonts and copies model values into text views; each step uses the results of the
 * one before.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.model.CompletedReceiptListModal;

/**
 * Read-only sheet for one completed receipt. bottomSheetInstance must run before the view is
 * created, because initViews reads the model at once.
 */
public class CompletedReceiptViewFragment extends BottomSheetDialogFragment {
    CompletedReceiptViewFragment completedReceiptViewFragment;
    Context context;
    TextView tv_receiptno, tv_receiptno1, tv_back, tv_date, tv_EnterDetail, tv_CustomerId, tv_CustomerId1, tv_contact, tv_no, tv_address1, tv_address,
            tv_email, payment_tv_amounttopay, payment_tv_rupee, tv_PaymentMode, tv_Payment;

    Typeface font_ExtraLight, font_Bold, font_Black, font_ExtraBold, font_Light, font_Regular, font_Thin, font_semiBold;
    /**
     * Must be non-null by the time initViews runs, since every text view is set from its getters
     * with no null check.
     */
    CompletedReceiptListModal completedReceiptListModal;

    /**
     * Returns a new, empty instance; the caller still has to pass the receipt through
     * bottomSheetInstance.
     */
    public CompletedReceiptViewFragment newInstance() {
        return new CompletedReceiptViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_completedreceipt_view, container, false);
        context = getActivity();
        // a sheet the system recreates gets its receipt back from the saved state
        if (savedInstanceState != null) {
            completedReceiptListModal = (CompletedReceiptListModal) savedInstanceState.getSerializable("receipt");
        }
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts the model only because it is Serializable; without this line,
        // the restore in onCreateView would get null.
        outState.putSerializable("receipt", completedReceiptListModal);
    }

    private void initViews(View view) {

        // Uses the context assigned in onCreateView, so initViews must run after that assignment;
        // each call reads the font file from assets.
        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        font_semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tv_receiptno = view.findViewById(R.id.tv_receiptno);
        tv_receiptno1 = view.findViewById(R.id.tv_receiptno1);
        tv_back = view.findViewById(R.id.tv_back);
        tv_date = view.findViewById(R.id.tv_date);
        tv_EnterDetail = view.findViewById(R.id.tv_EnterDetail);
        tv_CustomerId = view.findViewById(R.id.tv_CustomerId);
        tv_CustomerId1 = view.findViewById(R.id.tv_CustomerId1);
        tv_address = view.findViewById(R.id.tv_address);
        tv_address1 = view.findViewById(R.id.tv_address1);
        tv_contact = view.findViewById(R.id.tv_contact);
        tv_no = view.findViewById(R.id.tv_no);
        tv_email = view.findViewById(R.id.tv_email);
        payment_tv_amounttopay = view.findViewById(R.id.payment_tv_amounttopay);
        payment_tv_rupee = view.findViewById(R.id.payment_tv_rupee);
        tv_PaymentMode = view.findViewById(R.id.tv_PaymentMode);
        tv_Payment = view.findViewById(R.id.tv_Payment);


        ///setFont

        tv_receiptno.setTypeface(font_Regular);
        tv_receiptno1.setTypeface(font_Bold);
        tv_back.setTypeface(font_semiBold);
        tv_date.setTypeface(font_Regular);
        tv_EnterDetail.setTypeface(font_Bold);
        tv_CustomerId.setTypeface(font_Regular);
        tv_CustomerId1.setTypeface(font_Regular);
        tv_address.setTypeface(font_Regular);
        tv_address1.setTypeface(font_Bold);
        tv_contact.setTypeface(font_Regular);
        tv_no.setTypeface(font_Bold);
        tv_email.setTypeface(font_Bold);
        payment_tv_amounttopay.setTypeface(font_Regular);
        payment_tv_rupee.setTypeface(font_ExtraLight);
        tv_PaymentMode.setTypeface(font_Regular);
        tv_Payment.setTypeface(font_Bold);

        /////set value
        tv_receiptno1.setText(completedReceiptListModal.getReceipt_no());
        // Keeps the text before the first space: for "A B" the array is ["A", "B"] and "A" is
        // shown. A value with no space is shown whole, and a null value throws.
        String[] date_sepert = completedReceiptListModal.getCreated_at().split(" ");
        tv_date.setText(date_sepert[0]);
        tv_EnterDetail.setText(completedReceiptListModal.getCustomer_name());
        // Only the customer id gets a label prefix; the other values are shown as the model
        // returns them.
        tv_CustomerId.setText("Customer Code : " + completedReceiptListModal.getCustomer_id());
        tv_CustomerId1.setText(completedReceiptListModal.getPayment_for());
        tv_address1.setText(completedReceiptListModal.getAddress());
        tv_no.setText(completedReceiptListModal.getPhonenumber());
        tv_email.setText(completedReceiptListModal.getEmailid());
        payment_tv_rupee.setText(completedReceiptListModal.getPaid_amount());
        tv_Payment.setText(completedReceiptListModal.getPayment_mode());

        // Back only dismisses the sheet; nothing is reported to the caller.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stores the sheet and the receipt to display. Call this before showing the sheet.
     */
    public void bottomSheetInstance(CompletedReceiptViewFragment bottomSheetFragment, CompletedReceiptListModal completedReceiptListModal) {
        this.completedReceiptViewFragment = bottomSheetFragment;
        this.completedReceiptListModal = completedReceiptListModal;
    }
}
