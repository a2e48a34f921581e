/*
 * Supplies the two pages of a review ViewPager. Position 0 creates an AdminGeneralReviewFragment
 * titled "Parent", and position 1 an AdminDailyReviewFragment titled "Student".
 * FragmentStatePagerAdapter calls getItem only when a page has to be created, so returning a new
 * fragment each time is what it expects.
 */
package com.tordafen.tordafen.admin_adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordafen.tordafen.admin_fragment.AdminDailyReviewFragment;
import com.tordafen.tordafen.admin_fragment.AdminGeneralReviewFragment;

public class AdminReviewPagerAdapter extends FragmentStatePagerAdapter {

    public AdminReviewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){

            case 0:
                return new AdminGeneralReviewFragment();
            case 1:
                return new AdminDailyReviewFragment();
            default:
                return null;

        }

    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle. While the count is 2,
        // their null default branches are never reached by the pager.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        switch (position){

            case 0:
                return "Parent";
            case 1:
                return "Student";
            default:
                return null;

        }
    }
}
