package com.tordafen.tordafen.admin_fragment;

/**
 * Compose screen for a group message to all non-teaching staff (is_group=1, group_list="staff",
 * send_type="staff"). Back, and a successful send, return to AdminSendMessageFragment.
 */
public class AdminSendMessageAllStaffFragment extends AdminSendMessageAllFragment {

    public AdminSendMessageAllStaffFragment() {
        super("staff", "All Staff");
    }
}
