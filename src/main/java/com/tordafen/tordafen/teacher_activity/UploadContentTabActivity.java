/*
 * Builds the teacher's upload screen from a toolbar with an Up arrow, a two-tab TabLayout and a
 * ViewPager whose adapter takes its page count from the tabs. Two listeners keep the tabs and the
 * pager in step. Up and Back both end in onBackPressed, which plays the back animation and closes
 * the screen.
 */
package com.tordafen.tordafen.teacher_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.teacher_adapter.TeacherUploadContentPagerAdapter;

/**
 * Teacher "Upload Content" screen with two tabs: the upload form (TeacherUploadContentFragment)
 * and the upload history (TeacherUploadContentHistoryFragment).
 */
public class UploadContentTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_content_tab);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar here, so the Up arrow and title set below apply to
        // it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Upload Content");
        }

        final TabLayout tabLayout = findViewById(R.id.tab_layout_upload_content);
        // Tab positions are the pager adapter's page positions: 0 upload, 1 history.
        tabLayout.addTab(tabLayout.newTab().setText("Upload"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.pager_upload_content);
        // The page count comes from tabLayout, so both tabs must be added before this line.
        final TeacherUploadContentPagerAdapter adapter = new TeacherUploadContentPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Tabs are added by hand rather than with setupWithViewPager, so syncing is wired both
        // ways: swipes move the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position is used directly as the page index, for example "History" at 1
                // shows page 1.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leaves the screen like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has begun closing the screen, so the back animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        finish();
    }
}
