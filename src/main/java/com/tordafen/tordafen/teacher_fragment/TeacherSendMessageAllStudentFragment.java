package com.tordafen.tordafen.teacher_fragment;

/**
 * Title and message sent to all students as one group message (is_group=1, group_list
 * "student"). Back and a successful send return to TeacherSendMessageFragment.
 */
public class TeacherSendMessageAllStudentFragment extends TeacherSendMessageAllFragment {

    public TeacherSendMessageAllStudentFragment() {
        super("student", "All Student");
    }
}
