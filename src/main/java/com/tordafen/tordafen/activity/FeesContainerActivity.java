/*
 * Shows a fees menu with two cards under a toolbar that has a back arrow and a fixed title.
 * Tapping the current fees card starts FeesActivity, and tapping the payment history card starts
 * PaymentHistoryActivity.
 */
package com.tordafen.tordafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tordafen.tordafen.R;

public class FeesContainerActivity extends AppCompatActivity {

    CardView current_fees,payment_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_container);

        //set action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The toolbar calls run only when an action bar was set, so a null return skips them
        // instead of crashing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Fees Report");
        }


        //getting view
        current_fees = (CardView) findViewById(R.id.cv_current_fees);
        payment_history = (CardView) findViewById(R.id.cv_payment_history);


        //onclick
        current_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed because FeesActivity reads its ids from shared preferences
                // and picks the starting month from the current date.
                Intent intent = new Intent(FeesContainerActivity.this,FeesActivity.class);
                startActivity(intent);
            }
        });

        payment_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FeesContainerActivity.this,PaymentHistoryActivity.class);
                startActivity(intent);
            }
        });


    }
}
