/*
 * Admin transaction report screen that shows fee, income and expense pages for a date range
 * received through the intent. The custom title view inside the toolbar gets the heading, and the
 * three tabs are added by hand. The pager adapter is built with the tab count and both dates, and
 * two listeners keep swipes and tab taps in step.
 */
package com.tordafen.tordafen.admin_activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_adapter.TransactionReportPagerAdapter;

public class AdminTransactionReportActivity extends AppCompatActivity {

    String str_date_from,str_date_to;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_transaction_report);

        Toolbar toolbar =  findViewById(R.id.photo_tool_bar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);


        title.setText("Transaction Report");

        // Either extra is null if the caller did not supply it; both values are passed to the
        // adapter unchanged.
        str_date_from = getIntent().getStringExtra("from_date");
        str_date_to = getIntent().getStringExtra("to_date");

        final TabLayout tabLayout = findViewById(R.id.tab_layout_admin);
        tabLayout.addTab(tabLayout.newTab().setText("Fees"));
        tabLayout.addTab(tabLayout.newTab().setText("Income"));
        tabLayout.addTab(tabLayout.newTab().setText("Expense"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.profile_pager_admin);
        // The tab count, three here, is read after the tabs are added, so the adapter is given the
        // same page count as the number of tabs shown.
        final TransactionReportPagerAdapter adapter = new TransactionReportPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount(),str_date_from,str_date_to);

        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped; each direction needs its own listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
