package com.tordafen.tordafen.teacher_fragment;

/**
 * Title and message sent to all teachers as one group message (is_group=1, group_list
 * "teacher"). Back and a successful send return to TeacherSendMessageFragment.
 */
public class TeacherSendMessageAllTeacherFragment extends TeacherSendMessageAllFragment {

    public TeacherSendMessageAllTeacherFragment() {
        super("teacher", "All Teacher");
    }
}
