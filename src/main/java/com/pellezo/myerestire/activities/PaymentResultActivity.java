/*
 * Shows the outcome screen after an action. It fills one image and three texts from the intent's
 * "result" and "from" extras, and sends the user back to CustomerDashBoardActivity from either the
 * button or the back key. A "result" of "success" shows the success icon, a green headline and two
 * primary-coloured lines. The wording of those lines depends on "from": new order, return,
 * proforma, feedback, visit or receipt, with a payment message for any other value. Any other
 * result shows the failure icon with all three texts in red. Both exits go through
 * moveToCustomerDashBoardActivity, which finishes the activities under this one before opening the
 * dashboard.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class PaymentResultActivity extends AppCompatActivity
{
    ImageView act_payment_result_iv;
    TextView act_payment_result_tv1, act_payment_result_tv2, act_payment_result_tv3;
    Button act_payment_result_btn;
    /**
     * Holds the launching intent; "result" is always read, while "from" is read only on the
     * success path.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);

        act_payment_result_btn = findViewById(R.id.act_payment_result_btn);

        // The cast needs the button's background to be a GradientDrawable. Recolouring it keeps
        // the shape from the layout but changes its fill to the yellow colour.
        GradientDrawable bgShape = (GradientDrawable) act_payment_result_btn.getBackground();
        bgShape.setColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorYelloww));

        act_payment_result_iv = findViewById(R.id.act_payment_result_iv);
        act_payment_result_tv1 = findViewById(R.id.act_payment_result_tv1);
        act_payment_result_tv2 = findViewById(R.id.act_payment_result_tv2);
        act_payment_result_tv3 = findViewById(R.id.act_payment_result_tv3);

        intent=getIntent();

        // Exact, case-sensitive match: "success" takes the success branches, and any other string,
        // such as "failed", takes the failure branch.
        if (intent.getStringExtra("result").equals("success"))
        {
            // The "from" values are tested in order and the first match wins; matching is
            // case-sensitive, so "visit" would not match "Visit" and would fall through to the
            // default branch.
            if (intent.getStringExtra("from").equals("new")) {
                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.yaay));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.order1));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.successfully_placed));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
            else  if (intent.getStringExtra("from").equals("return")) {
                // A return uses the "yes" headline instead of "yaay", but keeps the same icon and
                // colours as a new order.
                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.yes));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.return_order1));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.confirmed));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
            else  if (intent.getStringExtra("from").equals("ProformaDetails")) {

                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.yaay));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.your_proforma));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.agreed));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
            else  if (intent.getStringExtra("from").equals("feedback")) {

                // Feedback and Visit share the headline and the last line; only the middle line
                // names what was received.
                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.thank_you));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.your_feedback));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.successfully_received));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
            else  if (intent.getStringExtra("from").equals("Visit")) {

                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.thank_you));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.your_visit));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.successfully_received));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
            else  if (intent.getStringExtra("from").equals("receipt")) {

                // The receipt branch and the default branch below set identical texts and colours.
                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.sweet));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.payment));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.successfully_received));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }

            else

            {
                // Reached for any "from" value not listed above, so an unknown source still shows
                // the generic payment-received message.
                act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.succes));
                act_payment_result_tv1.setText(getResources().getString(R.string.sweet));
                act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorLightGreen));
                act_payment_result_tv2.setText(getResources().getString(R.string.payment));
                act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
                act_payment_result_tv3.setText(getResources().getString(R.string.successfully_received));
                act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorPrimary));
            }
        }
        else {
            // The failure branch ignores "from" entirely: every source shows the same
            // cancelled-transaction texts, all in red.
            act_payment_result_iv.setBackground(ContextCompat.getDrawable(PaymentResultActivity.this, R.drawable.failure));
            act_payment_result_tv1.setText(getResources().getString(R.string.oh_no));
            act_payment_result_tv1.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorRed));
            act_payment_result_tv2.setText(getResources().getString(R.string.unfortunately));
            act_payment_result_tv2.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorRed));
            act_payment_result_tv3.setText(getResources().getString(R.string.transaction_cancelled));
            act_payment_result_tv3.setTextColor(ContextCompat.getColor(PaymentResultActivity.this, R.color.colorRed));
        }

        // Both this button and the back key lead to the same dashboard navigation.
        act_payment_result_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                moveToCustomerDashBoardActivity();
            }
        });
    }

    private void moveToCustomerDashBoardActivity()
    {
        // Finishes this activity and the ones below it in the task that share its affinity, so the
        // previous screens cannot be reached by back after the dashboard opens.
        ActivityCompat.finishAffinity(this);
        Intent intent2 = new Intent(PaymentResultActivity.this, CustomerDashBoardActivity.class);
        // If a dashboard instance is still on the stack, these flags clear the activities above it
        // and reuse it instead of creating a second copy.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent2);
        finish();
        // Called after finish so the slide animation replaces the default transition.
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and the dashboard is still started
        // afterward, so back lands on the dashboard rather than on the screen that opened this
        // one.
        super.onBackPressed();
        moveToCustomerDashBoardActivity();
    }
}
