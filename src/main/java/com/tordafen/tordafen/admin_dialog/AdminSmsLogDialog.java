package com.tordafen.tordafen.admin_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.tordafen.tordafen.R;

/**
 * Shows the full text of one SMS log entry. Only the message text is passed in; the title line of
 * the dialog is a fixed label.
 */
public class AdminSmsLogDialog extends Dialog
{
    private String message;
    private Context context;

    public AdminSmsLogDialog( @NonNull Context context, String message ) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_message_detail );

        TextView tv_msg_title = findViewById( R.id.tv_dialog_message_title );
        TextView tv_message_content = findViewById( R.id.tv_dialog_message_content );

        tv_msg_title.setText( R.string.admin_sms_log_message );

        tv_message_content.setText( message );
    }
}
