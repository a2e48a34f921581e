/*
 * Supplies the pages of the upload-content screen. Position 0 builds a new
 * TeacherUploadContentFragment, position 1 builds a TeacherUploadContentHistoryFragment, and any
 * other position returns null. The page count comes from the constructor, so callers must pass at
 * most 2.
 */
package com.tordafen.tordafen.teacher_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordafen.tordafen.teacher_fragment.TeacherUploadContentFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherUploadContentHistoryFragment;

public class TeacherUploadContentPagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public TeacherUploadContentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TeacherUploadContentFragment();
            case 1:
                return new TeacherUploadContentHistoryFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
