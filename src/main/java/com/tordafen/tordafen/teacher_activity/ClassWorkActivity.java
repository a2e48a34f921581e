/*
 * Lets a teacher post a piece of class work, made of a topic, a message and an optional camera
 * photo, for a class, section and subject picked from spinners. On creation, three Volley POSTs
 * fill the spinners from the server and keep each parsed JSON array, so the spinner listeners can
 * turn a selected position back into an id. The camera writes to a file whose Uri is held in
 * fileImage and kept in the saved-instance bundle, and a successful capture sets UPLOAD_IMAGE.
 * Submitting uses that flag to choose between an AsyncTask that posts a Base64 JPEG over
 * HttpURLConnection and a Volley POST with empty image fields. Both go to the same endpoint with
 * the same field names. School and teacher ids come from two SharedPreferences files.
 */
package com.tordafen.tordafen.teacher_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listeners, network callbacks and the nested upload classes share state through instance
 * fields: the spinner ids, fileImage, the parsed JSON arrays and the progress dialog.
 */
public class ClassWorkActivity extends AppCompatActivity {
    /**
     * Bundle key for the camera output Uri, so the photo can still be found if the activity is
     * recreated while the camera app is in front.
     */
    private static final String IMAGE_URI_BUNDLE = "fileUri";
    private static final String CLASS_WORK_SENT_ARRAY = "class_work_sent_array";

    //  Constants For Keys of ERP Api
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    /**
     * KEY_CLASS_ID, KEY_SECTION_ID and KEY_SUBJECT_ID also name the id field read from each
     * spinner JSON entry in getClassId, getSectionId and getSubjectId, so one string serves as
     * both a response field and a request field.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SUBJECT_ID = "subject_id";
    /**
     * Carries the Base64 JPEG text in the image upload and an empty string in uploadData.
     */
    private static final String KEY_CLASS_WORK_IMAGE = "class_work_image";
    /**
     * Filled from the schoolUrl preference in the image upload and sent empty by uploadData.
     */
    private static final String KEY_SCHOOL_URL = "image_url";
    /**
     * Sent as a fresh timestamp plus ".jpg", made at upload time rather than when the photo was
     * taken.
     */
    private static final String KEY_CLASS_WORK_IMAGE_NAME = "class_work_image_name";

    //image
    ImageView photo_upload;
    Button btn_submit;

    /**
     * Two preference files are read: the teacher file for the teacher id, and the school file for
     * school id, session and URL. Each missing value defaults to the text "Not Available", which
     * is then sent to the server as is.
     */
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    Spinner sp_class, sp_section, sp_subject;
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_SECTION_ARRAY = "section_array";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String JSON_SUBJECT_ARRAY = "subject_array";
    private static final String KEY_SUBJECT_NAME = "subject_name";


    /**
     * Display names, kept parallel to the JSON arrays below, so entry i of array_class is the name
     * of entry i of jsonArray_class. This is why a spinner position can index the JSON array
     * directly. The lists are only appended to.
     */
    private ArrayList<String> array_class, array_section, array_subject;
    /**
     * Set by the matching response handler, so each stays null until its response arrives. While
     * it is null, the getXId methods catch the exception and return "".
     */
    private JSONArray jsonArray_class, jsonArray_section, jsonArray_subject;

    /**
     * Ids chosen in the spinners. Each stays null until that spinner's first onItemSelected call,
     * and that value is what both upload paths put into their parameters.
     */
    String str_class_id, str_section_id, str_subject_id;
    CardView take_photo;
    EditText et_topic, et_message;
    ProgressDialog progressDialog;
    /**
     * Uri the camera writes the photo to. It is set in setTake_photo, restored in onCreate and
     * read by onActivityResult and getStringImage.
     */
    Uri fileImage;
    /**
     * photoName is the timestamp used for the local photo file, FinalData holds the last response
     * from the image upload, and str_image holds the encoded photo.
     */
    String photoName, FinalData, str_image;
    /**
     * Becomes true only after the camera returns RESULT_OK. The submit dialog reads it to pick the
     * upload path.
     */
    private boolean UPLOAD_IMAGE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work);

        // Restores the camera Uri so onActivityResult can still show the photo after recreation.
        if (savedInstanceState != null) {
            fileImage = savedInstanceState.getParcelable(IMAGE_URI_BUNDLE);
        }

        // Request for camera and storage runtime permissions
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Asks for all three permissions if any one is missing. The request is asynchronous, so
        // onCreate goes on without waiting for the answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        // TOP TOOLBAR CODE
        Toolbar toolbar = findViewById(R.id.photo_tool_bar);
        // The title is a TextView inside the toolbar layout, not the action bar title.
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);

        // Set custom title in toolbar
        toolbar_title.setText(R.string.class_work);

        // The lists must exist before the fetches below, because their response handlers append to
        // them.
        array_class = new ArrayList<>();
        array_section = new ArrayList<>();
        array_subject = new ArrayList<>();

        photo_upload = findViewById(R.id.iv_upload);
        take_photo = findViewById(R.id.take_photo);

        sp_class = findViewById(R.id.sp_photo_class);
        sp_section = findViewById(R.id.sp_photo_section);
        sp_subject = findViewById(R.id.sp_photo_subject);

        et_topic = findViewById(R.id.et_class_work_topic);
        et_message = findViewById(R.id.et_class_work_message);

        btn_submit = findViewById(R.id.btn_submit_photo);

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the camera with an output file, and the result comes back in
                // onActivityResult.
                setTake_photo();
            }
        });

        //Data of Class,Section and Subject spinner
        getClassData();
        // The three requests run independently and may finish in any order. Volley delivers
        // responses on the main thread, so none can run before onCreate returns and the listeners
        // below are attached.
        getSectionData();
        getSubjectData();

        //getting class, section, subject spinner items position on the basis of which we fetch class,section and subject id
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to an id through jsonArray_class. For example, position 2
                // gives the class_id of the third object in class_array.
                str_class_id = getClassId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup against jsonArray_section.
                str_section_id = getSectionId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup against jsonArray_subject.
                str_subject_id = getSubjectId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is allowed when a photo is shown, or when topic and message are both
                // non-blank. For example, topic "Algebra" with a blank message and no photo makes
                // the inner OR true, the negation false and the whole test false, so the toast is
                // shown instead.
                if (photo_upload.getDrawable() != null ||
                        !(et_topic.getText().toString().trim().equals("") ||
                                et_message.getText().toString().trim().equals(""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClassWorkActivity.this);
                    builder.setMessage(R.string.do_you_want_to_submit);
                    builder.setCancelable(false);

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The path with a photo finishes the activity on any response. The
                            // path without one leaves it open.
                            if (UPLOAD_IMAGE) {
                                ImageUploadToServerFunction();
                            } else {
                                uploadData();
                            }

                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only closes the dialog, and nothing is sent.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(ClassWorkActivity.this, R.string.please_take_photo_or_enter_topic_and_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the camera Uri so it survives recreation while the camera is open.
        savedInstanceState.putParcelable(IMAGE_URI_BUNDLE, fileImage);
    }

    /*
    On Clicking take photo option
     */
    public void setTake_photo() {

        // The pattern has second resolution, so two captures within the same second get the same
        // file name and the second one overwrites the first.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US);
        Date myDate = new Date();
        photoName = timeStampFormat.format(myDate);
        // Photos go to a BWS folder at the root of external storage, which is why the storage
        // permissions are requested in onCreate.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BWS";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File photo = new File(path, photoName + ".jpg");
        // start camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT > 23) {
            fileImage = FileProvider.getUriForFile(this, "com.tordafen.tordafen.provider", photo);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileImage);
        } else {
            fileImage = Uri.fromFile(photo);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileImage);
        }
        // Lets the camera app access the content Uri passed in EXTRA_OUTPUT.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Request code 100 is matched in onActivityResult.
        startActivityForResult(cameraIntent, 100);
    }

    /*
    On activity result when image is taken with the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture or any other request code leaves the preview and UPLOAD_IMAGE
        // unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            photo_upload.setImageURI(fileImage);
            UPLOAD_IMAGE = true;
        }
    }

    /*
        Encodes the image at the given uri as a Base64 JPEG string
     */
    public String getStringImage(Uri uri) throws Exception {
        // Decodes the full-size photo from the Uri, then recompresses it as JPEG at quality 30 of
        // 100 to shrink the upload. Base64.DEFAULT wraps the output with line breaks, and these
        // are URL-encoded later with the rest of the form.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /*
    for image uploading
     */
    public void ImageUploadToServerFunction() {

        // The values are read on the main thread and captured as final locals for the background
        // task.
        SharedPreferences preferences =
                getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = preferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String str_school_url = preferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        preferences = getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String teacherId = preferences.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        final String topic = et_topic.getText().toString().trim();
        final String message = et_message.getText().toString().trim();

        // Encoding happens on the main thread before the task starts. If the image cannot be read,
        // a toast is shown and no request is made.
        try {
            str_image = getStringImage(fileImage);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ClassWorkActivity.this, R.string.please_take_photo_or_enter_topic_and_message, Toast.LENGTH_LONG).show();
            return;
        }

        // A new timestamp, so the name sent to the server can differ from the local file name in
        // photoName.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US);
        Date myDate = new Date();
        final String photoNameSend = timeStampFormat.format(myDate);

        // A local class so it can capture the final locals above. It still reads the spinner id
        // fields at the moment doInBackground runs.
        @SuppressLint("StaticFieldLeak")
        class AsyncTaskUploadClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog determinate and not cancelable, so the
                // user cannot dismiss it while the upload runs.
                progressDialog = ProgressDialog.show(ClassWorkActivity.this, getString(R.string.uploading_data_please_wait),
                        getString(R.string.uploading_data_please_wait), false, false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
            }

            @Override
            protected void onPostExecute(String string1) {

                super.onPostExecute(string1);

                // Dismiss the progress dialog after done uploading.
                progressDialog.dismiss();

                // ImageHttpRequest returns null on a non-200 status, a timeout or any exception.
                if (string1 == null) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_LONG).show();
                    return;
                }

                // Printing uploading success message coming from server on android app.
                Toast.makeText(ClassWorkActivity.this, string1, Toast.LENGTH_LONG).show();

                // Setting image as transparent after done uploading.
                photo_upload.setImageResource(android.R.color.transparent);
                // Any non-null response text, whatever the server said, closes the activity after
                // it is shown.
                finish();
            }

            @Override
            protected String doInBackground(Void... params) {

                // Runs on a background thread, so the blocking connection does not run on the main
                // thread.
                ImageProcessClass imageProcessClass = new ImageProcessClass();

                HashMap<String, String> HashMapParams = new HashMap<>();

                HashMapParams.put(KEY_TOPIC, topic);
                HashMapParams.put(KEY_MESSAGE, message);
                HashMapParams.put(KEY_SCHOOL_ID, str_school_id);
                HashMapParams.put(KEY_TEACHER_ID, teacherId);
                HashMapParams.put(KEY_CLASS_ID, str_class_id);
                HashMapParams.put(KEY_SECTION_ID, str_section_id);
                HashMapParams.put(KEY_SESSION_ID, str_session_id);
                HashMapParams.put(KEY_SUBJECT_ID, str_subject_id);
                HashMapParams.put(KEY_CLASS_WORK_IMAGE, str_image);
                HashMapParams.put(KEY_SCHOOL_URL, str_school_url);
                HashMapParams.put(KEY_CLASS_WORK_IMAGE_NAME, photoNameSend + ".jpg");

                // The result is also stored in FinalData before it is handed to onPostExecute.
                FinalData = imageProcessClass.ImageHttpRequest("https://portal.example/erp_api/bwsapi/fileUpload.php", HashMapParams);

                return FinalData;
            }
        }

        AsyncTaskUploadClass AsyncTaskUploadClassOBJ = new AsyncTaskUploadClass();

        AsyncTaskUploadClassOBJ.execute();
    }

    /**
     * A non-static inner class, so it can use the activity's check field while building the form
     * body.
     */
    public class ImageProcessClass {

        /**
         * Sends PData as a URL-encoded POST body and returns the response lines joined together,
         * or null for a non-200 status or any exception. Connect and read each time out after 19
         * seconds.
         */
        public String ImageHttpRequest(String requestURL, HashMap<String, String> PData) {

            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection httpURLConnectionObject = null;
            BufferedReader bufferedReaderObject = null;

            try {

                URL url;
                OutputStream OutPutStream;
                BufferedWriter bufferedWriterObject;
                int RC;

                url = new URL(requestURL);

                httpURLConnectionObject = (HttpURLConnection) url.openConnection();

                httpURLConnectionObject.setReadTimeout(19000);

                httpURLConnectionObject.setConnectTimeout(19000);

                httpURLConnectionObject.setRequestMethod("POST");

                httpURLConnectionObject.setDoInput(true);

                httpURLConnectionObject.setDoOutput(true);

                OutPutStream = httpURLConnectionObject.getOutputStream();

                bufferedWriterObject = new BufferedWriter(

                        new OutputStreamWriter(OutPutStream, "UTF-8"));

                bufferedWriterObject.write(bufferedWriterDataFN(PData));

                bufferedWriterObject.flush();

                bufferedWriterObject.close();

                OutPutStream.close();

                // Reading the response code completes the request and waits for the server's
                // status line.
                RC = httpURLConnectionObject.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    bufferedReaderObject = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));

                    stringBuilder = new StringBuilder();

                    String RC2;

                    // readLine strips line terminators, so a multi-line reply comes back as a
                    // single line with no separators.
                    while ((RC2 = bufferedReaderObject.readLine()) != null) {

                        stringBuilder.append(RC2);
                    }
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path, including the early null returns, so the reader and
                // connection are released.
                if (bufferedReaderObject != null) {
                    try {
                        bufferedReaderObject.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnectionObject != null) {
                    httpURLConnectionObject.disconnect();
                }
            }

            // Reached only after a 200 response has been read.
            return stringBuilder.toString();

        }

        /**
         * Builds key=value pairs joined by "&", with both sides UTF-8 URL-encoded, so a topic "a
         * b" becomes "topic=a+b". Pair order follows HashMap iteration, not the order the values
         * were put in.
         */
        private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

            StringBuilder stringBuilderObject;

            stringBuilderObject = new StringBuilder();

            for (Map.Entry<String, String> KEY : HashMapParams.entrySet()) {

                // check starts true and is set false after the first pair is written, so only that
                // pair has no leading "&".
                if (check)

                    check = false;
                else
                    stringBuilderObject.append("&");

                stringBuilderObject.append(URLEncoder.encode(KEY.getKey(), "UTF-8"));

                stringBuilderObject.append("=");

                stringBuilderObject.append(URLEncoder.encode(KEY.getValue(), "UTF-8"));
            }

            return stringBuilderObject.toString();
        }

    }

    /**
     * The first-pair flag used by bufferedWriterDataFN. It lives on the activity, not on
     * ImageProcessClass.
     */
    boolean check = true;

    /*
    for uploading without image
     */
    private void uploadData() {

        // Posts the class work without a photo through Volley, to the same endpoint and with the
        // same field set, but with the image fields empty.
        SharedPreferences preferences =
                getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = preferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        preferences = getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String teacherId = preferences.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        final String topic = et_topic.getText().toString().trim();
        final String message = et_message.getText().toString().trim();

        // The dialog is dismissed in both the success and the error listener.
        progressDialog = ProgressDialog.show(ClassWorkActivity.this, getString(R.string.uploading_data_please_wait),
                getString(R.string.uploading_data_please_wait), false, false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/fileUpload.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server's reply is shown and the activity stays open, unlike the
                        // image path, which finishes.
                        Toast.makeText(ClassWorkActivity.this, response, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // VolleyError subtypes that are not listed, such as ParseError, only dismiss the
                // dialog and show no message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put(KEY_TOPIC, topic);
                params.put(KEY_MESSAGE, message);
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_TEACHER_ID, teacherId);
                params.put(KEY_CLASS_ID, str_class_id);
                params.put(KEY_SECTION_ID, str_section_id);
                params.put(KEY_SESSION_ID, str_session_id);
                params.put(KEY_SUBJECT_ID, str_subject_id);
                // Empty values keep the same field names as the image upload, so the endpoint
                // receives one field set for both paths.
                params.put(KEY_CLASS_WORK_IMAGE, "");

                params.put(KEY_SCHOOL_URL, "");
                params.put(KEY_CLASS_WORK_IMAGE_NAME, "");

                return params;
            }
        };
        // A 500-second timeout with zero retries, so a slow POST is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue from the singleton.
        StringRequestSingleton.getInstance(ClassWorkActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Posts the school id and expects a body like
     * {"class_array":[{"class_name":...,"class_id":...}]}. The names fill the spinner and the
     * array is kept for id lookup.
     */
    public void getClassData() {
        SharedPreferences preferences =
                getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_class.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            jsonArray_class = j.getJSONArray(JSON_CLASS_ARRAY);

                            for (int i = 0; i < jsonArray_class.length(); i++) {
                                JSONObject jsonObject = jsonArray_class.getJSONObject(i);
                                array_class.add(jsonObject.getString(KEY_CLASS_NAME));
                            }

                            // The adapter is set only after every entry parses. If an entry is
                            // missing a field, the names added before it stay in the list, but the
                            // spinner gets no adapter here.
                            sp_class.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When no names were parsed, the spinner is made unclickable, and its id
                        // field stays null.
                        if (array_class.isEmpty()) {
                            sp_class.setClickable(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // Even on failure, the spinner gets an adapter over the current list, which is
                // normally empty at this point.
                sp_class.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_class));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // The school id is the only parameter, and it may be the "Not Available" default.
                params.put(KEY_SCHOOL_ID, str_school_id);

                return params;
            }
        };


        StringRequestSingleton.getInstance(getApplicationContext()).addToRequestque(stringRequest);
    }

    /**
     * Returns "" when the array is still null, the position is out of range or the entry has no
     * class_id.
     */
    public String getClassId(int position) {

        String id = "";

        try {
            JSONObject jsonObject = jsonArray_class.getJSONObject(position);
            id = jsonObject.getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Same flow as getClassData, against section_array with section_name and section_id.
     */
    public void getSectionData() {
        SharedPreferences preferences =
                getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_section.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            jsonArray_section = j.getJSONArray(JSON_SECTION_ARRAY);

                            for (int i = 0; i < jsonArray_section.length(); i++) {
                                JSONObject jsonObject = jsonArray_section.getJSONObject(i);
                                array_section.add(jsonObject.getString(KEY_SECTION_NAME));
                            }

                            sp_section.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_section));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty section list leaves the spinner unclickable and str_section_id
                        // null.
                        if (array_section.isEmpty()) {
                            sp_section.setClickable(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // Shows whatever section names are already held after an error.
                sp_section.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_section));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID, str_school_id);

                return params;
            }
        };
        StringRequestSingleton.getInstance(ClassWorkActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Returns "" when jsonArray_section is null, the position is out of range or section_id is
     * missing.
     */
    public String getSectionId(int position) {

        String id = "";

        try {
            JSONObject jsonObject = jsonArray_section.getJSONObject(position);
            id = jsonObject.getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Same flow as getClassData, against subject_array with subject_name and subject_id.
     */
    public void getSubjectData() {
        SharedPreferences preferences =
                getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_subject.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            jsonArray_subject = j.getJSONArray(JSON_SUBJECT_ARRAY);

                            for (int i = 0; i < jsonArray_subject.length(); i++) {
                                JSONObject jsonObject = jsonArray_subject.getJSONObject(i);
                                array_subject.add(jsonObject.getString(KEY_SUBJECT_NAME));
                            }

                            sp_subject.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_subject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty subject list leaves the spinner unclickable and str_subject_id
                        // null.
                        if (array_subject.isEmpty()) {
                            sp_subject.setClickable(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // Shows whatever subject names are already held after an error.
                sp_subject.setAdapter(new ArrayAdapter(ClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_subject));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID, str_school_id);

                return params;
            }
        };
        StringRequestSingleton.getInstance(ClassWorkActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Returns "" when jsonArray_subject is null, the position is out of range or subject_id is
     * missing.
     */
    public String getSubjectId(int position) {

        String id = "";

        try {
            JSONObject jsonObject = jsonArray_subject.getJSONObject(position);
            id = jsonObject.getString(KEY_SUBJECT_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the class work menu, whose history item is handled below.
        getMenuInflater().inflate(R.menu.class_work_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The history item opens ClassWorkSubjectActivity with custom enter and exit animations.
        // Other items fall through to the superclass.
        if (id == R.id.class_work_history) {
            Intent sSub = new Intent(ClassWorkActivity.this, ClassWorkSubjectActivity.class);
            startActivity(sSub);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false at the first permission that is not granted, and true when all are granted or
     * the context or array is null.
     */
    public static boolean hasPermissions(final Context context, final String... permissions) {
        // Permission will already be granted for devices below Marshmallow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        // Returning true if null or empty permissions are received.
        // This is because nothing is specified that we need to request. Hence the request is fulfilled.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Each permission is checked on its own, so a single denial is enough to trigger
                // the request in onCreate.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
