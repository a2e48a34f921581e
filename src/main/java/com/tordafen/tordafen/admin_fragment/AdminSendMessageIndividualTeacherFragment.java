/*
 * Collects a title and message and, once both are non-blank after trimming, starts
 * TeacherSendMessageIndividualStaffActivity with them as the "title" and "message" extras. The
 * screen has no selection step of its own and makes no network request; Back returns to the
 * message menu.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.teacher_activity.TeacherSendMessageIndividualStaffActivity;

public class AdminSendMessageIndividualTeacherFragment extends Fragment {

    /**
     * Widget references and the trimmed text last sent; str_title and str_message are set only
     * when the check below passes.
     */
    EditText et_title, et_message;
    Button btn_send;
    String str_title, str_message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_send_message_individual_teacher, container, false);
        if (getActivity() != null)
            getActivity().setTitle("Individual Staff");

        et_title = (EditText) view.findViewById(R.id.et_admin_message_individual_teacher_title);
        et_message = (EditText) view.findViewById(R.id.et_admin_message_individual_teacher_content);
        btn_send = (Button) view.findViewById(R.id.btn_admin_message_individual_teacher_continue);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input fails this check; a title of three spaces trims to "" and
                // shows the fill-all-fields toast instead of starting the activity.
                if (!et_title.getText().toString().trim().equals("") &&
                        !et_message.getText().toString().trim().equals("")) {
                    str_title = et_title.getText().toString().trim();
                    str_message = et_message.getText().toString().trim();

                    Intent sendMessage = new Intent(getContext(), TeacherSendMessageIndividualStaffActivity.class);
                    sendMessage.putExtra("title", str_title);
                    sendMessage.putExtra("message", str_message);
                    getActivity().startActivity(sendMessage);
                } else
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
            }
        });

        // Focus is needed so the key listener below receives Back. Returning true there consumes
        // Back, and Back on release returns to the message menu.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The down event of Back is consumed without action and only the up event performs
                // the switch, so one press switches once, with a slide-right animation.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container, "AdminSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

}
