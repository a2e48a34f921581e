package com.tordafen.tordafen.teacher_fragment;

/**
 * Title and message sent to all staff as one group message (is_group=1, group_list
 * "staff"). Back and a successful send return to TeacherSendMessageFragment.
 */
public class TeacherSendMessageAllStaffFragment extends TeacherSendMessageAllFragment {

    public TeacherSendMessageAllStaffFragment() {
        super("staff", "All Staff");
    }
}
