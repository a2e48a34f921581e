/*
 * Supplies the fragments for the profile tabs by position: 0 is the profile, 1 the notices and 2
 * the exam results. The caller sets the tab count, and positions outside 0 to 2 return null, so a
 * count above three would ask the pager for a page it cannot create.
 */
package com.tordafen.tordafen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordafen.tordafen.fragment.ExamResultFragment;
import com.tordafen.tordafen.fragment.NoticeFragment;
import com.tordafen.tordafen.fragment.ProfileFragment;

/**
 * Pages of the parent's profile tabs in ProfileContainerFragment: the selected child's profile,
 * the notices and the exam results, in the order the tabs are added.
 */
public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it comes from the caller.
     */
    private int mNumOfTabs;

    public ProfilePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                // A new instance is made on each call, because FragmentStatePagerAdapter may
                // destroy off-screen pages, call getItem again later and restore their saved
                // state.
                ProfileFragment profileFragment = new ProfileFragment();
                return profileFragment;

            case 1:
                NoticeFragment noticeFragment = new NoticeFragment();
                return noticeFragment;

            case 2:
                ExamResultFragment examResultFragment = new ExamResultFragment();
                return examResultFragment;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
