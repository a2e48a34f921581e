/*
 * Hosts AdminFeesFragment under a toolbar with an up arrow, adding the fragment to
 * admin_fees_container only on a fresh start.
 */
package com.tordafen.tordafen.admin_activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_fragment.AdminFeesFragment;

public class AdminFeesActivity extends AppCompatActivity {
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fees);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the FragmentManager restores the fragment it already holds, so adding
        // another one here would stack a second copy over it.
        if (savedInstanceState == null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.admin_fees_container,new AdminFeesFragment());
            ft.commit();
        }
    }
}
