/*
 * Shows the title and body of one message, picked by index from a list the caller passes in; it
 * makes no network calls.
 */
package com.tordafen.tordafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.MessageList;

import java.util.List;

public class MessageDialog extends Dialog
{
    private List<MessageList> messageLists;
    private int position;
    private Context context;

    public MessageDialog( @NonNull Context context, List<MessageList> messageLists, int position ) {
        super(context);
        this.context = context;
        this.messageLists = messageLists;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_message_detail );

        TextView tv_msg_title = findViewById( R.id.tv_dialog_message_title );
        TextView tv_message_content = findViewById( R.id.tv_dialog_message_content );

        // The list is read here rather than in the constructor, so position must be a valid index
        // when the dialog is first shown, or get throws IndexOutOfBoundsException.
        MessageList messageList = messageLists.get( position );
        tv_msg_title.setText( messageList.getMessage_title() );

        tv_message_content.setText( messageList.getMessage_content() );
    }
}
