/*
 * Pops up the full title and content of one message, picked from the list by the position given at
 * construction. The views are filled in onCreate, which runs the first time the dialog is shown.
 */
package com.tordafen.tordafen.student_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.MessageList;

import java.util.List;

public class StudentMessageDialog extends Dialog {

    private Context context;
    private List<MessageList> messageLists;
    private int position;

    public StudentMessageDialog(Context context, List<MessageList> messageLists, int position) {
        super(context);
        this.context = context;
        this.messageLists = messageLists;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_detail);

        TextView tv_message_title=findViewById(R.id.tv_dialog_message_title);
        TextView tv_message_content=findViewById(R.id.tv_dialog_message_content);

        // The position must lie within the list, from 0 to size minus 1; otherwise get throws when
        // the dialog is first shown.
        MessageList messageList=messageLists.get(position);

        tv_message_title.setText(messageList.getMessage_title());
        tv_message_content.setText(messageList.getMessage_content());

    }
}
