/*
 * Shows one notice in full and tells the server that the current student has read it. onCreate
 * first queues a POST with the school id, student id and notice id. It then fills in the title and
 * renders the notice's HTML in a WebView with JavaScript off. The ids come from two preference
 * files, "schoolLogin" and "studentLogin", and the request goes through the app's request queue
 * singleton. A successful reply is ignored, and failures only show a toast.
 */
package com.tordafen.tordafen.student_dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class StudentNoticeDialog extends Dialog {

    private Context context;
    private List<NoticeList> noticeLists;
    private int position;

    /**
     * Id of the notice shown, passed in separately from the list and sent as notice_id; it is not
     * checked against the entry at position.
     */
    private String notice_id;
    /**
     * Form field names used in the POST body built by getParams.
     */
    private static final String KEY_NOTICE_ID = "notice_id";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    

    public StudentNoticeDialog(Context context, List<NoticeList> noticeLists, int position, String notice_id) {
        super(context);
        this.context = context;
        this.noticeLists = noticeLists;
        this.position = position;
        this.notice_id=notice_id;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as a window feature cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice_detail);

        //For Send Notice Id
        sendNoticeId();


        TextView textView = findViewById(R.id.tv_dialog_notice_title);
        NoticeList noticeList = noticeLists.get(position);
        textView.setText(noticeList.getTitle());

        WebView webView = findViewById(R.id.wv_notice);
        // Scripts stay disabled, and the notice string is loaded as UTF-8 text/html rather than
        // from a URL.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL("", noticeList.getNotice() ,"text/html", "UTF-8", "");
    }

    /**
     * Reads both ids, builds a Volley POST whose body comes from getParams, and adds it to the
     * shared queue. It returns at once, and the reply arrives later on the listeners. It is called
     * from each onCreate, so every new dialog for a notice posts the read again.
     */
    private void sendNoticeId() {

        SharedPreferences sharedPreferences=context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Missing ids fall back to "Not Available", and that string is then sent as the parameter
        // value.
        final String schoolid=sharedPreferences.getString(SCHOOL_ID_SHARED_PREF,"Not Available");

        SharedPreferences sp=context.getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String studentid=sp.getString(STUDENT_ID_SHARED_PREF,"Not Available");

        String url="https://portal.example/erp_api/bwsapi/erp_student_notice_read.php";

        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would get the generic server message. Error types not listed here,
                // such as a parse error, show nothing.
                if (error instanceof NoConnectionError){
                    Toast.makeText(getContext(),R.string.check_your_internet_connection,Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError){
                    Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError){
                    Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError){
                    Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                }else if (error instanceof TimeoutError){
                   Toast.makeText(getContext(),R.string.slow_internet_connection,Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                param.put(KEY_SCHOOL_ID,schoolid);
                param.put(KEY_STUDENT_ID,studentid);
                param.put(KEY_NOTICE_ID,notice_id);
                return param;
            }
        };
        // Adding the request to the queue is what sends it; building the StringRequest alone sends
        // nothing.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

    }


}
