/*
 * Lets an admin upload an image picked from the device or a video URL to the server, and shows the
 * media already uploaded in a three-column grid. The spinner listener sets str_content_type and
 * switches between the photo and video layouts. The picker result fills selectedUri, upload_path
 * and the read-only file name field. The upload button checks the inputs, asks for confirmation
 * and calls Upload, which posts the image as multipart through Ion or the URL as a form through
 * the shared Volley queue. On success resetUpload clears the inputs and refetches the grid through
 * getMediaData; both requests read the school id from shared preferences.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.tordafen.tordafen.FilePath;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_adapter.AdminUploadedMediaRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminUploadedMediaList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminUploadPhotosActivity extends AppCompatActivity {


    CardView choose_file;
    EditText selected_file_name, upload_url;
    /**
     * Spinner entries. onItemSelected, the upload button and Upload all compare these values
     * without regard to case against "image" and "video".
     */
    String[] content_type_array = {"image", "video"};
    /**
     * str_content_type holds the current spinner value and picks the branch taken in both the
     * button handler and Upload. str_video_url is read from the URL field at the start of each
     * Upload.
     */
    String str_content_type, str_video_url;
    Spinner sp_type;
    /**
     * Set only by a successful pick in onActivityResult. The image branch of the upload button
     * refuses to continue while it is null.
     */
    Uri selectedUri;
    String filename;
    /**
     * Filesystem path resolved from the picked URI, used to build the File sent as the multipart
     * image part.
     */
    private String upload_path;
    /**
     * Request code passed to startActivityForResult. onActivityResult only acts on results
     * carrying this same code.
     */
    private int PICK_PDF_REQUEST = 1;
    Button btn_upload;
    LinearLayout photo_layout, video_layout;

    /**
     * One progress dialog reused for every upload. Upload shows it, and it is dismissed by an
     * error callback or by resetUpload.
     */
    ProgressDialog pDialog;

    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    /**
     * Backing list for the grid. getMediaData only appends to it, so callers clear it before a
     * refetch.
     */
    List<AdminUploadedMediaList> mediaLists;


    /**
     * JSON keys read from the uploaded-media response: this one names the top-level array and the
     * rest name fields of each element.
     */
    private static final String 	KEY_MEDIA_ARRAY     =   "erp_media_result";
    private static final String 	KEY_MEDIA_ID    	       =   "media_id";
    private static final String 	KEY_IMAGE_NAME     =   "img_name";
    private static final String 	KEY_FILE_TYPE  	       =   "file_type";
    private static final String 	KEY_THUMB_NAME          =   "thumb_name";
    private static final String 	KEY_THUMB_PATH    	       =   "thumb_path";
    private static final String 	KEY_FILE_SIZE    	   =   "file_size";
    private static final String 	KEY_VIDEO_ID     =   "vid_id";
    private static final String 	KEY_VIDEO_URL     =   "vid_url";
    private static final String 	KEY_VIDEO_TITLE     =   "vid_title";
    /**
     * Form parameter names for the Volley requests. The Ion multipart call writes the same names
     * as literal strings.
     */
    private static final String 	KEY_CONTENT_TYPE     =   "content_type";
    private static final String 	KEY_VIDEO_SENT_URL     =   "video_url";
    private static final String 	KEY_DIR_PATH     =   "dir_path";
    private static final String 	KEY_SCHOOL_ID   =   "school_id";
    /**
     * Preferences file and key holding the school id. When the key is absent, reads fall back to
     * "Not Available", and that text is sent to the server as is.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_upload_photos);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Upload Media");
        }

        // Storage read permission is requested at runtime only on API 23 and up, so the file at
        // upload_path can be opened when the image is sent.
        if(Build.VERSION.SDK_INT>=23)
        {

            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},100);
            }
        }

        choose_file = findViewById(R.id.cv_admin_upload_select_photo);
        sp_type = findViewById(R.id.sp_admin_upload_photo_type);
        selected_file_name = findViewById(R.id.et_admin_upload_photo_name);
        upload_url = findViewById(R.id.et_admin_upload_video_url);
        photo_layout = findViewById(R.id.ll_admin_upload_photos_layout);
        video_layout = findViewById(R.id.ll_admin_upload_videos_layout);
        btn_upload = findViewById(R.id.btn_admin_upload_photo);

        pDialog = new ProgressDialog(this);
        // keep the original key listener and make the file name field read-only
        selected_file_name.setTag(selected_file_name.getKeyListener());
        selected_file_name.setKeyListener(null);

        mediaLists = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerAdminUploadedMedia);
        // Three columns per row for the uploaded media thumbnails.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The first fetch starts before any adapter is attached. The recycler gets its adapter
        // only when a response has been parsed.
        getMediaData();

        // This local ArrayAdapter serves only the spinner and is separate from the recycler
        // adapter field of the same name.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, content_type_array);
        sp_type.setAdapter(adapter);

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, choosing position 1 sets "video", which shows video_layout and
                // hides photo_layout. Any value other than these two leaves both layouts
                // unchanged.
                str_content_type = parent.getItemAtPosition(position).toString().trim();
                if(str_content_type.equalsIgnoreCase("image")){
                    video_layout.setVisibility(View.GONE);
                    photo_layout.setVisibility(View.VISIBLE);
                }
                if(str_content_type.equalsIgnoreCase("video")){
                    video_layout.setVisibility(View.VISIBLE);
                    photo_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                // ACTION_OPEN_DOCUMENT goes through the Storage Access Framework from API 19 on.
                // Older versions fall back to ACTION_GET_CONTENT, and both are limited to image
                // MIME types.
                if (Build.VERSION.SDK_INT > 18) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_PDF_REQUEST);


            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image upload needs both a picked URI and a non-empty file name. A video
                // upload needs a non-empty URL field. Any other type shows a generic error toast.
                if (str_content_type.equalsIgnoreCase("image")) {
                    if (selectedUri != null && !selected_file_name.getText().toString().equals("")) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(AdminUploadPhotosActivity.this);
                        builder1.setMessage(R.string.do_you_want_to_upload);
                        // Not cancelable, so the dialog closes only through Yes, which starts
                        // Upload, or No.
                        builder1.setCancelable(false);
                        builder1.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Upload();
                                    }
                                });
                        builder1.setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } else {
                        Toast.makeText(AdminUploadPhotosActivity.this, R.string.please_select_image_first, Toast.LENGTH_SHORT).show();
                    }
                } else if (str_content_type.equalsIgnoreCase("video")) {
                    // Only emptiness is checked here; the URL text is otherwise sent to the server
                    // unchanged.
                    if (upload_url.getText().toString().equals("")) {
                        Toast.makeText(AdminUploadPhotosActivity.this, R.string.please_enter_youtube_url, Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(AdminUploadPhotosActivity.this);
                        builder1.setMessage(R.string.do_you_want_to_upload);
                        builder1.setCancelable(false);
                        builder1.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Upload();
                                    }
                                });
                        builder1.setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                } else {
                    Toast.makeText(AdminUploadPhotosActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * A cancelled pick or a different request code falls through, so the previous selection and
     * path stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //when the user chooses the file
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK) {
            //if a file is selected
            selectedUri = data.getData();

            {

                //getting the actual path of the image
                upload_path = FilePath.getPath(this, selectedUri);
                // The name is the text after the last slash. For example,
                // "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg". With no slash, lastIndexOf
                // returns -1, so the substring starts at 0 and the whole path is used.
                filename = upload_path.substring(upload_path.lastIndexOf("/") + 1);
                selected_file_name.setText(filename);
            }

        }
    }

    /**
     * Reads the URL field and school id, shows the blocking progress dialog, then sends exactly
     * one request chosen by str_content_type. Both requests carry school_id, video_url and
     * content_type, and only the image request adds a file part.
     */
    private void Upload() {
        str_video_url = upload_url.getText().toString();
        SharedPreferences schoolPref = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String str_school = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        pDialog.setMessage(getString(R.string.uploading_data_please_wait));
        pDialog.setCancelable(false);
        // Shown before either request starts and not cancelable, so it stays up until a callback
        // dismisses it.
        pDialog.show();
        if(str_content_type.equalsIgnoreCase("image")){
        File file = new File(upload_path);
        // Multipart POST through Ion. The progress dialog is linked to the upload so it reflects
        // the bytes sent, and the file part is named "image".
        Ion.with(this)
                .load("POST", "https://portal.example/erp_api/bwsapi/erp_admin_upload_media.php")
                .uploadProgressDialog(pDialog)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {

                    }
                })
                .setMultipartParameter("school_id", str_school)
                .setMultipartParameter("video_url", str_video_url)
                .setMultipartParameter("content_type", str_content_type)
                .setMultipartFile("image", "image/*", file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Prints the exception on every completion, which is null when the request
                        // succeeded.
                        System.out.println("Error " + e);
                        if (e != null) {
                            pDialog.dismiss();
                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server's response text is shown directly as the toast. No status
                        // inside it is parsed, so resetUpload runs for any completed response.
                        Toast.makeText(AdminUploadPhotosActivity.this, result, Toast.LENGTH_LONG).show();
                        resetUpload();
                    }
                });
        }
        // Video uploads send only form fields through the app-wide Volley queue, with no file
        // part.
        if(str_content_type.equalsIgnoreCase("video")){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_admin_upload_video.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Toast.makeText(AdminUploadPhotosActivity.this, response, Toast.LENGTH_SHORT).show();
                            resetUpload();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissed first so the spinner ends for every error type, including
                            // ones that match none of the branches and so show no toast.
                            pDialog.dismiss();
                            // NoConnectionError is a subclass of NetworkError in Volley. It must
                            // be tested before NetworkError, or it would show the "server not
                            // responding" message instead.
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(AdminUploadPhotosActivity.this, R.string.check_your_internet_connection,
                                        Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {

                                Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                        Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {

                                Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                        Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {

                                Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                        Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                Toast.makeText(AdminUploadPhotosActivity.this, R.string.slow_internet_connection,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                // Volley calls this while building the request body. It sends the final school id
                // captured in Upload and the field values current at that time.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school);
                    params.put(KEY_VIDEO_SENT_URL, str_video_url);
                    params.put(KEY_CONTENT_TYPE, str_content_type);
                    return params;
                }

            };

            StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);

    }}

    /**
     * Clears the visible inputs and reloads the grid after a successful upload. selectedUri and
     * upload_path keep their old values, but with the name field empty the image branch still
     * requires a new pick.
     */
    void resetUpload(){
        pDialog.dismiss();
        selected_file_name.setText("");
        upload_url.setText("");
        // Cleared before the refetch because getMediaData appends to this list; without it, every
        // upload would duplicate the whole grid.
        mediaLists.clear();
        getMediaData();
        }


    /**
     * Posts the school id, turns each element of the response array into a list item, then builds
     * a new recycler adapter over mediaLists and attaches it. The same parsing and error handling
     * run for the first load and for every refresh after an upload.
     */
    public void getMediaData() {
        SharedPreferences schoolPref = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String str_school = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest	stringRequest	=	new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_admin_uploaded_media.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray data = obj.getJSONArray(KEY_MEDIA_ARRAY);
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);

                                AdminUploadedMediaList mediaList   = null;
                                // The first constructor argument is always "0". getString throws
                                // when a key is missing, which jumps to the catch before the
                                // adapter line, so the grid is not updated from that response.
                                mediaList = new AdminUploadedMediaList("0", jsonObject.getString (KEY_MEDIA_ID), jsonObject.getString (KEY_THUMB_PATH),
                                        jsonObject.getString (KEY_DIR_PATH), jsonObject.getString (KEY_IMAGE_NAME), jsonObject.getString (KEY_THUMB_NAME),
                                        jsonObject.getString (KEY_FILE_TYPE), jsonObject.getString (KEY_FILE_SIZE), jsonObject.getString (KEY_VIDEO_URL),
                                        jsonObject.getString (KEY_VIDEO_ID), jsonObject.getString (KEY_VIDEO_TITLE));
                                mediaLists.add(mediaList);
                            }
                            // A new adapter is created on each successful response, using the
                            // application context rather than the activity.
                            adapter			=	new AdminUploadedMediaRecyclerAdapter(getApplicationContext(), mediaLists);
                            recyclerView.setAdapter(adapter);


                        } catch (Exception e) {
                            // Covers both malformed JSON and missing keys, and shows the generic
                            // error toast for either.
                            e.printStackTrace();
                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.some_error_occurred_please_try_again,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        // Same mapping as in Upload: no connection asks the user to check the
                        // internet, and auth, server or network errors report the server as not
                        // responding. Timeouts report a slow connection, and other error types
                        // show nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.check_your_internet_connection,
                                    Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {

                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                    Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {

                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                    Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {

                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.server_not_responding,
                                    Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminUploadPhotosActivity.this, R.string.slow_internet_connection,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Only the school id is sent; the server picks which media to return from it.
                Map<String,String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID,str_school);
                return  params;
            }

        };

        // Queued on the shared singleton queue. Volley delivers the listener callbacks on the main
        // thread, so they can touch views and show toasts directly.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);

    }


    }
