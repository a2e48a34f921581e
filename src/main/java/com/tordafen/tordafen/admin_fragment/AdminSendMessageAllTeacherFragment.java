package com.tordafen.tordafen.admin_fragment;

/**
 * Compose screen for a group message to all teachers (is_group=1, group_list="teacher",
 * send_type="teacher"). Back, and a successful send, return to AdminSendMessageFragment.
 */
public class AdminSendMessageAllTeacherFragment extends AdminSendMessageAllFragment {

    public AdminSendMessageAllTeacherFragment() {
        super("teacher", "All Teacher");
    }
}
