/*
 * Shows a title and message form for writing to an individual staff member, with no network calls
 * of its own. When both trimmed fields are non-empty, it starts
 * TeacherSendMessageIndividualStaffActivity with the two values; otherwise it shows a
 * fill-all-fields toast. Back returns to TeacherSendMessageFragment through Utils.switchContent.
 */
package com.tordafen.tordafen.teacher_fragment;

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

public class TeacherSendMessageIndividualTeacherFragment extends Fragment {

    EditText et_title, et_message;
    Button btn_send;
    String str_title,str_message;

    public TeacherSendMessageIndividualTeacherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teacher_send_message_individual_teacher, container, false);
        if(getActivity() != null){
            // The title is set only when the fragment is attached to an activity.
            getActivity().setTitle("Individual Staff");
        }

        et_title = (EditText) view.findViewById(R.id.et_teacher_message_individual_teacher_title);
        et_message = (EditText) view.findViewById(R.id.et_teacher_message_individual_teacher_content);
        btn_send = (Button) view.findViewById(R.id.btn_teacher_message_individual_teacher_continue);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check uses the trimmed text. The extras carry the trimmed text under
                // keys that TeacherSendMessageIndividualStaffActivity must read.
                if(!et_title.getText().toString().trim().equals("") && !et_message.getText().toString().trim().equals("")){
                    str_title = et_title.getText().toString().trim();
                    str_message = et_message.getText().toString().trim();
                    Intent intent = new Intent(getContext(),TeacherSendMessageIndividualStaffActivity.class);
                    intent.putExtra("title",str_title);
                    intent.putExtra("message",str_message);
                    // The next screen is started from the host activity, so it opens above that
                    // activity's stack.
                    getActivity().startActivity(intent);
                }else{
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The root view needs focus in touch mode, or its OnKeyListener never receives the Back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Switching only on ACTION_UP means one Back press switches once, while returning
                // true for the Back key also consumes its ACTION_DOWN.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, "TeacherSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Only Back key events are consumed here; other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}
