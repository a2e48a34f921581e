/*
 * Supplies the fragments for a student profile pager with three pages: profile, notices and exam
 * results, in that order. The page count comes from the caller, and FragmentStatePagerAdapter
 * calls getItem for a new fragment whenever a page must be built.
 */
package com.tordafen.tordafen.student_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordafen.tordafen.student_fragment.StudentExamResultFragment;
import com.tordafen.tordafen.student_fragment.StudentNoticeFragment;
import com.tordafen.tordafen.student_fragment.StudentProfileFragment;

public class StudentProfilePagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    /**
     * NumOfTabs becomes the value getCount returns; it is not checked against the three pages
     * getItem can build.
     */
    public StudentProfilePagerAdapter(FragmentManager fm, int NumOfTabs){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to profile, notices and exam results. Any other position
        // returns null, so the count passed in should be at most 3.
        switch (position){

            case 0:
                StudentProfileFragment studentProfileFragment=new StudentProfileFragment();
                return studentProfileFragment;

            case 1:
                StudentNoticeFragment studentNoticeFragment=new StudentNoticeFragment();
                return studentNoticeFragment;

            case 2:
                StudentExamResultFragment studentExamResultFragment=new StudentExamResultFragment();
                return studentExamResultFragment;

                default:
                    return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
