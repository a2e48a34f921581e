/*
 * Shows one notice's title and HTML body in a dialog. On creation, it also posts the notice id,
 * with the school and parent ids from two preference files, to the notice-read endpoint. The
 * success reply is ignored, so only failures surface, as toasts chosen by Volley error type. The
 * notice_id is passed separately from the list, and the code never checks it against the entry at
 * position.
 */
package com.tordafen.tordafen.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.NoticeList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDialog extends Dialog
{
    private List<NoticeList> noticeLists;
    private int position;
    private Context context;
    /**
     * Only this value is sent to the server, while the displayed text comes from noticeLists at
     * position, so callers must keep the two in step.
     */
    private String notice_id;

    //parent pref
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String PARENT_ID_SHARED_PREF = "parentId";

    //School ID
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    //Notice Keys
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_NOTICE_ID = "notice_id";


    public NoticeDialog( @NonNull Context context, List<NoticeList> noticeLists, int position, String notice_id ) {

        super(context);
        this.context = context;
        this.noticeLists = noticeLists;
        this.position = position;
        this.notice_id = notice_id;
    }

    /**
     * Silences the lint warning raised by enabling JavaScript on the WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_notice_detail );

        // Fired before the views are bound, but the request is asynchronous, so this order does
        // not delay the display. It is sent each time onCreate runs.
        sendNoticeId();

        TextView tv_notice_title = findViewById( R.id.tv_dialog_notice_title );

        // position must be a valid index into noticeLists, or get throws and the dialog fails to
        // open.
        NoticeList noticeList = noticeLists.get( position );
        tv_notice_title.setText( noticeList.getTitle() );

        WebView wv_notice = findViewById( R.id.wv_notice );
        // With JavaScript on, any scripts inside the notice HTML are run by the WebView.
        wv_notice.getSettings().setJavaScriptEnabled( true );
        // Unlike loadData, loadDataWithBaseURL does not need '#' or '%' in the HTML to be
        // percent-encoded. The empty base and history URLs leave relative links without a base.
        wv_notice.loadDataWithBaseURL("", noticeList.getNotice(), "text/html", "UTF-8", "");

    }

    private void sendNoticeId() {

        final SharedPreferences schoolSharedPreference = context.getSharedPreferences( SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE );
        // A missing key posts the literal "Not Available" as the id, and the parent id below does
        // the same.
        final String schoolId = schoolSharedPreference.getString( SCHOOL_ID_SHARED_PREF, "Not Available" );

        final SharedPreferences parentSharedPreference = context.getSharedPreferences( PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE );
        final String parentId = parentSharedPreference.getString( PARENT_ID_SHARED_PREF, "Not Available" );

        StringRequest stringRequest = new StringRequest( Request.Method.POST,
                "https://portal.example/erp_api/bwsapi/erp_notice_read.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError extends NetworkError in Volley, so it is tested first. Errors
                // of any type not listed produce no toast.
                if ( error instanceof NoConnectionError ){
                    Toast.makeText( getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof AuthFailureError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof ServerError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof NetworkError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                } else if ( error instanceof TimeoutError ){
                    Toast.makeText( getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT ).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put( KEY_SCHOOL_ID, schoolId );
                params.put( KEY_PARENT_ID, parentId );
                // notice_id comes from the constructor argument, not from the NoticeList entry
                // being displayed.
                params.put( KEY_NOTICE_ID, notice_id );
                return params;
            }
        };

        // Queues the request on the shared queue and returns at once, so onCreate goes on to bind
        // the views without waiting.
        StringRequestSingleton.getInstance( getContext() ).addToRequestque( stringRequest );
    }
}
