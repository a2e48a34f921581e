/*
 * Admin review screen that shows tabbed pages. The pager adapter supplies the fragments, and
 * setupWithViewPager builds the tabs from that adapter, keeping tab selection and swipe position
 * in step.
 */
package com.tordafen.tordafen.admin_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_adapter.AdminReviewPagerAdapter;

public class AdminReviewActivity extends AppCompatActivity {

    AdminReviewPagerAdapter mTabAccessorAdapter;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_review);

        Toolbar toolbar =  findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Review & Ratings");
        }

        mViewPager = (ViewPager) findViewById(R.id.admin_review_pager);
        // The adapter is given this activity's support fragment manager, so its page fragments are
        // added through this activity.
        mTabAccessorAdapter = new AdminReviewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabAccessorAdapter);

        // The tabs are linked only after the adapter is set, because setupWithViewPager reads the
        // page titles from the pager's current adapter.
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_review_admin);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
