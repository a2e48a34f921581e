package com.tordafen.tordafen.student_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.student_adapter.StudentProfilePagerAdapter;

/**
 * The student's own profile as three tabs: Profile (StudentProfileFragment), Notice
 * (StudentNoticeFragment) and Exam Result (StudentExamResultFragment), paged by
 * StudentProfilePagerAdapter. Back returns to the student main screen.
 */
public class StudentProfileContainerFragment extends Fragment {

    public StudentProfileContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_profile_container, container, false);

        // StudentProfileFragment replaces this with the student's name once the profile loads.
        if (getActivity() != null) {
            getActivity().setTitle("Profile");
        }

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_student_profile);
        // Tab positions 0 to 2 are the page indexes of StudentProfilePagerAdapter, so the order
        // must stay Profile, Notice, Exam Result.
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText("Notice"));
        tabLayout.addTab(tabLayout.newTab().setText("Exam Result"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.student_profile_pager);
        // The pages are nested fragments, so they belong to this fragment's child manager. The
        // page count comes from tabLayout, so all tabs are added above.
        final StudentProfilePagerAdapter adapter = new StudentProfilePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Tabs are added by hand rather than with setupWithViewPager, so syncing is wired both
        // ways: swipes move the tab indicator, tab taps move the pager.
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

        // Back key returns to the student main screen. The pages have the same Back target, so it
        // does not matter which view holds the focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, Utils.STUDENT_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}
