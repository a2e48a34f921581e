/*
 * Shows the notice at position in noticeLists: its title in a TextView and its HTML body in a
 * WebView with JavaScript off. Each time the dialog is created, onCreate first queues a POST
 * through StringRequestSingleton that sends the school id and teacher id from SharedPreferences
 * plus the notice_id given to the constructor. That request runs in the background and finishes
 * after the content is shown. Only a failure is reported, as a toast.
 */
package com.tordafen.tordafen.teacher_dialog;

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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_model.TeacherNoticeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one staff notice (title and HTML body) and tells the server that the logged-in teacher
 * has read it. The reply of the read request is not used.
 */
public class TeacherNoticeDialog extends Dialog {

    private Context context;
    private List<TeacherNoticeList> noticeLists;
    private int position;

    /**
     * Sent as given. Nothing checks that it belongs to noticeLists.get(position).
     */
    private String notice_id;
    private static final String KEY_NOTICE_ID = "notice_id";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    public TeacherNoticeDialog(Context context, List<TeacherNoticeList> noticeLists, int position, String notice_id) {
        super(context);
        this.context = context;
        this.noticeLists = noticeLists;
        this.position = position;
        this.notice_id = notice_id;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice_detail);

        //For Send Notice Id
        sendNoticeId();

        TextView textView = findViewById(R.id.tv_dialog_notice_title);
        // Precondition: position must be a valid index of noticeLists, or get throws
        // IndexOutOfBoundsException here, after the read request has already been queued.
        TeacherNoticeList teacherNoticeList = noticeLists.get(position);
        textView.setText(teacherNoticeList.getTitle());

        WebView webView = findViewById(R.id.wv_notice);
        webView.getSettings().setJavaScriptEnabled(false);
        // An empty base URL and no history URL. The body is decoded as UTF-8 HTML, so markup in
        // the notice is rendered rather than shown as text.
        webView.loadDataWithBaseURL("", teacherNoticeList.getNotice(), "text/html", "UTF-8", "");
    }

    /**
     * Posts school_id, teacher_id and notice_id so the server marks the notice as read.
     */
    private void sendNoticeId() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If the login never stored an id, the literal "Not Available" is posted in its place. The
        // same holds for the teacher id below.
        final String schoolid = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        SharedPreferences sp = context.getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String teacherid = sp.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        // The success reply is ignored, so the dialog looks the same whether or not the server
        // recorded the read.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_NOTICE_READ_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // before NetworkError or it would get the "server not responding" toast. Errors of
                // any other type, such as ParseError, show nothing.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put(KEY_SCHOOL_ID, schoolid);
                param.put(KEY_TEACHER_ID, teacherid);
                param.put(KEY_NOTICE_ID, notice_id);
                return param;
            }
        };
        // Requests go onto the shared queue and complete asynchronously. The toasts use the
        // dialog's context, so they can still appear after the dialog is dismissed.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

    }

}
