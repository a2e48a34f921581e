/*
 * Supplies the fragments for a three-tab transaction report pager. The income and expense tabs get
 * the date range passed to the constructor; the fees tab is built without it.
 */
package com.tordafen.tordafen.admin_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordafen.tordafen.admin_fragment.AdminExpenseFragment;
import com.tordafen.tordafen.admin_fragment.AdminFeesReportFragment;
import com.tordafen.tordafen.admin_fragment.AdminIncomeReportFragment;

public class TransactionReportPagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    private String from_date, to_date;

    public TransactionReportPagerAdapter(FragmentManager fm, int NumOfTabs, String from_date, String to_date) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.from_date = from_date;
        this.to_date = to_date;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 yield a fragment; any other position returns null.
        switch (position) {
            case 0:
                AdminFeesReportFragment adminFeesReportFragment = new AdminFeesReportFragment();
                return adminFeesReportFragment;
            case 1:
                AdminIncomeReportFragment adminIncomeReportFragment = new AdminIncomeReportFragment(from_date, to_date);
                return adminIncomeReportFragment;
            case 2:
                AdminExpenseFragment adminExpenseFragment = new AdminExpenseFragment(from_date, to_date);
                return adminExpenseFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The tab count comes from the caller, not from the cases above.
        return mNumOfTabs;
    }
}
