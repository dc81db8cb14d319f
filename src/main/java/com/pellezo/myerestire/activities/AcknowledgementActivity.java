/*
 * Shows a terms screen whose single button records the user's agreement through Util and then
 * replaces itself with the customer dashboard; Back just closes it with a right-slide transition.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

public class AcknowledgementActivity extends AppCompatActivity  {

    Button btn;
    Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        util = new Util();

        btn = findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written under key "Agreed" with value "1" before navigating, so it
                // is already stored by the time this screen finishes.
                util.setAcknowledge(AcknowledgementActivity.this, "Agreed", "1");
                Intent i = new Intent(AcknowledgementActivity.this, CustomerDashBoardActivity.class);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back on the dashboard does
                // not return here.
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);

    }
}
