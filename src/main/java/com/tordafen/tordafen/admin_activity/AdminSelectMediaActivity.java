/*
 * Lets an admin pick from the school's uploaded media, shown in a three-column grid. onCreate
 * reads the selection mode and a parcelable list from the intent and titles the toolbar by mode.
 * getMediaData then posts the stored school id to the server, and the response listener turns each
 * JSON entry into a list item, appends it to mediaLists and attaches a new adapter that is also
 * given the mode. Request failures are reported as short toasts chosen by error type, and the save
 * button closes the screen.
 */
package com.tordafen.tordafen.admin_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import com.tordafen.tordafen.admin_adapter.AdminSelectMediaRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminEditMediaList;
import com.tordafen.tordafen.admin_model.AdminUploadedMediaList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminSelectMediaActivity extends AppCompatActivity {

    /**
     * These keys name the POST parameter and the fields of each media object; KEY_MEDIA_ARRAY
     * names the response array that holds all media objects.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_MEDIA_ID = "media_id";
    private static final String KEY_THUMB_PATH = "thumb_path";
    private static final String KEY_DIR_PATH = "dir_path";
    private static final String KEY_IMAGE_NAME = "img_name";
    private static final String KEY_THUMB_NAME = "thumb_name";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String KEY_VIDEO_URL = "vid_url";
    private static final String KEY_VIDEO_ID = "vid_id";
    private static final String KEY_VIDEO_TITLE = "vid_title";
    private static final String KEY_MEDIA_ARRAY = "erp_media_result";

    /**
     * The school id is read from this preference file and key. A missing id falls back to the text
     * Not Available, which is then posted as is.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    private  RecyclerView recyclerView;
    private  RecyclerView.Adapter adapter;

    /**
     * mediaLists is filled from the server response, while mediaListsUpdated holds the parcelable
     * list passed in under the extra data.
     */
    List<AdminUploadedMediaList> mediaLists;
    List<AdminEditMediaList> mediaListsUpdated;

    /**
     * The mode comes from the extra select_type. The values media and album each pick a toolbar
     * title, and the value is also handed to the adapter.
     */
    String select_type;

    Button save_button;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_select_media);

        mediaListsUpdated = getIntent().getParcelableArrayListExtra("data");
        select_type = getIntent().getStringExtra("select_type");

        Toolbar toolbar =  findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            // The two checks are independent and ignore case; any other value leaves the toolbar
            // with its default title.
            if (select_type.equalsIgnoreCase("media")) {
                getSupportActionBar().setTitle("Select Media");
            }
            if (select_type.equalsIgnoreCase("album")){
                getSupportActionBar().setTitle("Select Album Cover");
            }

        }

        save_button = findViewById(R.id.btn_admin_select_edit_media_save);

        mediaLists = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerAdminSelectMedia);
        // The grid shows three items per row, and setHasFixedSize tells the RecyclerView that
        // changes to its items will not resize it.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);


        // The grid has no adapter and stays empty until the response arrives.
        getMediaData();

        // Save only closes the screen; no result is set before finish.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Issues one asynchronous POST, and the results arrive later on the listeners below. Each call
     * appends to mediaLists without clearing it, then replaces the adapter.
     */
    public void getMediaData(){

        SharedPreferences loginpref = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // school_id is final so that the anonymous request class can read it in getParams.
        final String school_id = loginpref.getString(SCHOOL_ID_SHARED_PREF,"Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://school-portal.example/erp_api/bwsapi/erp_admin_uploaded_media.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The body must be a JSON object whose erp_media_result array holds
                            // one object per item. A non-JSON body or a missing key throws, and
                            // the catch shows the server-not-responding toast.
                            JSONObject object = new JSONObject(response);

                            JSONArray jsonArray = object.getJSONArray(KEY_MEDIA_ARRAY);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The first argument is fixed at "0" for every item, and the other
                                // ten are read by key. If, say, the third entry lacks vid_title,
                                // getString throws, so the first two items stay in mediaLists but
                                // no adapter is set.
                                AdminUploadedMediaList mediaList = new AdminUploadedMediaList(
                                        "0",
                                        jsonObject.getString(KEY_MEDIA_ID),
                                        jsonObject.getString(KEY_THUMB_PATH),
                                        jsonObject.getString(KEY_DIR_PATH),
                                        jsonObject.getString(KEY_IMAGE_NAME),
                                        jsonObject.getString(KEY_THUMB_NAME),
                                        jsonObject.getString(KEY_FILE_TYPE),
                                        jsonObject.getString(KEY_FILE_SIZE),
                                        jsonObject.getString(KEY_VIDEO_URL),
                                        jsonObject.getString(KEY_VIDEO_ID),
                                        jsonObject.getString(KEY_VIDEO_TITLE)
                                );

                                mediaLists.add(mediaList);

                            }

                            // The adapter is built only after the whole array is parsed; an empty
                            // array yields a grid with zero items.
                            adapter = new AdminSelectMediaRecyclerAdapter(getApplicationContext(), mediaLists,select_type);
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first or the connection message would never show. An error of any
                        // type not listed shows no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminSelectMediaActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_SCHOOL_ID, school_id);
                return params;
            }
        };
        // The request is handed to the queue from StringRequestSingleton. This call returns at
        // once, and the listeners run when the request completes.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }
}
