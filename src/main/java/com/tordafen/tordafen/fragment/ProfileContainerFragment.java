package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.adapter.ProfilePagerAdapter;

/**
 * Tabs around the selected child's profile: Profile (ProfileFragment), Notice (NoticeFragment)
 * and Exam Result (ExamResultFragment), paged by ProfilePagerAdapter in this fragment's own child
 * fragment manager. Back, here or in any tab, returns to MainFragment.
 */
public class ProfileContainerFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    public ProfileContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_container, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Profile");
        }

        tabLayout = view.findViewById(R.id.tab_layout_profile);
        // Tab positions 0 to 2 are used directly as page indexes, so the adapter orders its pages
        // the same way.
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText("Notice"));
        tabLayout.addTab(tabLayout.newTab().setText("Exam Result"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = view.findViewById(R.id.profile_pager);
        // The pages are nested fragments, so they belong to the child fragment manager and go
        // away with this container when Back switches to MainFragment.
        final ProfilePagerAdapter adapter = new ProfilePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Tabs are added by hand rather than with setupWithViewPager, so syncing is wired both
        // ways. Swipes move the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Neighbouring pages are built in advance and set their own titles, so the title
                // follows the tab actually shown.
                if (getActivity() != null && tab.getText() != null) {
                    getActivity().setTitle(tab.getText());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The pages are built during the pager's first layout pass, and the Notice page sets its
        // own title then. This runs after that pass and puts back the title of the shown tab.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
                if (getActivity() != null && tab != null && tab.getText() != null) {
                    getActivity().setTitle(tab.getText());
                }
            }
        });

        // Each page handles Back itself once it has the focus; this covers the container while no
        // page holds it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}
