/*
 * Lets a teacher choose a document through the system picker, enter a title and choose a target
 * class, then uploads the document as multipart form data. onCreateView loads the class list into
 * the spinner through getClassData and wires the picker and upload buttons; onActivityResult keeps
 * the picked Uri and its display name. After confirmation, upload copies the document into the app
 * cache on a background thread and hands the copy back to the main thread. There sendFile posts
 * the copy with Ion, together with ids from shared preferences, and deletes it once the call
 * completes. getClassId turns a spinner position into a class id and relies on the spinner list
 * and jsonArray_class sharing one order behind the leading "All".
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Upload tab of UploadContentTabActivity: the teacher picks a file, gives it a title and chooses
 * one class or all classes, and the file is sent as a multipart upload.
 */
public class TeacherUploadContentFragment extends Fragment {

    /**
     * Request code checked in onActivityResult so results from any other request are ignored.
     */
    private static final int PICK_FILE_REQUEST = 1;

    /**
     * The first class spinner entry stands for every class and is sent as this class_id.
     */
    private static final String ALL_CLASSES_ID = "all";

    /**
     * Ids read in sendFile and getClassData; a missing entry is sent as the literal "Not
     * Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    /**
     * Multipart part names of the upload; KEY_CLASS_ID is also the id field read from each class
     * entry in getClassId.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_FILE_TITLE = "file_title";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_CONTENT_FILE = "content_file";

    /**
     * Keys of the class list reply parsed in getClassData.
     */
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String KEY_CLASS_NAME = "class_name";

    /**
     * The upload reply is expected as an object holding this array, and the first entry's msg
     * decides success.
     */
    private static final String JSON_UPLOAD_CONTENT_ARRAY = "erp_upload_content_array";
    private static final String KEY_MSG = "msg";

    EditText et_title;
    Spinner sp_class;
    LinearLayout choose_file;
    TextView tv_file_name;
    Button btn_upload;
    ProgressDialog pDialog;

    /**
     * selectedUri is set in onActivityResult and cleared by resetUpload; while it is null the
     * upload button only shows a toast.
     */
    Uri selectedUri;
    /**
     * str_class_id is null until the spinner reports a selection, and "" when getClassId could not
     * read an id; both block the upload.
     */
    String file_name, str_class_id;

    /**
     * array_class holds "All" followed by the class names in the order of jsonArray_class, so
     * spinner position n maps to entry n-1 of the JSON array.
     */
    private JSONArray jsonArray_class;
    private ArrayList<String> array_class;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_upload_content, container, false);

        // Created before getClassData runs, so the response listener always has a list to add to.
        array_class = new ArrayList<>();

        et_title = (EditText) view.findViewById(R.id.et_teacher_upload_content_title);
        sp_class = (Spinner) view.findViewById(R.id.sp_teacher_upload_content_class);
        choose_file = (LinearLayout) view.findViewById(R.id.ll_teacher_upload_content_choose_file);
        tv_file_name = (TextView) view.findViewById(R.id.tv_teacher_upload_content_file_name);
        btn_upload = (Button) view.findViewById(R.id.btn_teacher_upload_content);

        pDialog = new ProgressDialog(getActivity());

        // The request is asynchronous: the spinner stays empty until the reply arrives and the
        // adapter is set.
        getClassData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recomputed on every selection, so the stored id always follows the current
                // spinner position.
                str_class_id = getClassId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Any MIME type is accepted; CATEGORY_OPENABLE limits the choice to documents that
                // can be opened as a stream, which copyToCache relies on.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // From API 19 the document picker is used, and older versions fall back to
                // ACTION_GET_CONTENT; both return the chosen Uri in the result data.
                if (Build.VERSION.SDK_INT > 18) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_FILE_REQUEST);
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a picked file first, then a non-blank title and a class id
                // that is neither null nor empty.
                if (selectedUri == null) {
                    Toast.makeText(getContext(), R.string.teacher_please_choose_a_file_first, Toast.LENGTH_SHORT).show();
                } else if (et_title.getText().toString().trim().equals("") || str_class_id == null || str_class_id.equals("")) {
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(R.string.do_you_want_to_upload);
                    builder1.setCancelable(false);
                    builder1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            upload();
                        }
                    });
                    builder1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder1.create().show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //when the user chooses the file
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Reached only for this request code with RESULT_OK and a non-null Uri; a cancelled
            // pick leaves the earlier choice untouched.
            selectedUri = data.getData();
            // Resolved once here, shown to the user, and later used as the name of the cache copy.
            file_name = getDisplayName(selectedUri);
            tv_file_name.setText(file_name);
        }
    }

    /**
     * Copies the picked file into the cache (off the main thread, since it may be large) and
     * then uploads the copy.
     */
    private void upload() {

        // The content resolver and resources below need an attached activity; when detached the
        // dialog is not shown and nothing is sent.
        if (getActivity() == null) {
            return;
        }

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        pDialog.setMessage(getString(R.string.uploading_data_please_wait));
        pDialog.setCancelable(false);
        pDialog.show();

        // The application context goes to the worker thread and to Ion because both can outlive
        // this fragment.
        final Context appContext = getActivity().getApplicationContext();
        // Values are captured into finals before the thread starts, so edits made while the copy
        // runs do not change what is sent.
        final Uri uri = selectedUri;
        final String name = file_name;
        final String title = et_title.getText().toString().trim();
        final String classId = str_class_id;
        // The provider's MIME type labels the file part; a provider that reports none gives
        // application/octet-stream.
        String type = getActivity().getContentResolver().getType(uri);
        final String mimeType = type != null ? type : "application/octet-stream";
        // sendFile touches the dialog, toasts and views, which must happen on the main thread;
        // this handler brings the copy's result back there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy runs on this worker thread; a null result is still posted and handled
                // in sendFile.
                final File file = copyToCache(appContext, uri, name);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendFile(appContext, file, mimeType, title, classId);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the copied file with its title, target class and type. The reply's msg "true" counts
     * as uploaded and clears the form.
     */
    private void sendFile(Context appContext, final File file, String mimeType, String title, String classId) {

        // If the fragment detached during the copy, the dialog is dismissed and nothing is sent.
        if (getActivity() == null) {
            pDialog.dismiss();
            return;
        }

        // A null file means the document could not be read or the cache folder could not be made.
        if (file == null) {
            pDialog.dismiss();
            Toast.makeText(getContext(), R.string.teacher_chosen_file_could_not_be_read, Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences schoolPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = schoolPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String str_teacher_id = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");

        // The type is the file name's extension, e.g. "pdf" for "notes.pdf", or "" without one.
        String file_type = "";
        // Lower-cased with Locale.US: "archive.tar.GZ" gives "gz" and ".hidden" gives "hidden",
        // while "file." ends in its dot and gives "".
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0 && dot < file.getName().length() - 1) {
            file_type = file.getName().substring(dot + 1).toLowerCase(Locale.US);
        }

        // Ion sends the request and calls back on completion; uploadProgressDialog passes pDialog,
        // the dialog shown in upload, so Ion can report upload progress on it.
        Ion.with(appContext)
                .load("POST", Config.CONTENT_UPLOAD_URL)
                .uploadProgressDialog(pDialog)
                .setMultipartParameter(KEY_SCHOOL_ID, str_school_id)
                .setMultipartParameter(KEY_TEACHER_ID, str_teacher_id)
                .setMultipartParameter(KEY_SESSION_ID, str_session_id)
                .setMultipartParameter(KEY_CLASS_ID, classId)
                .setMultipartParameter(KEY_FILE_TITLE, title)
                .setMultipartParameter(KEY_FILE_TYPE, file_type)
                .setMultipartFile(KEY_CONTENT_FILE, mimeType, file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The dialog is dismissed and the copy deleted before the detached check,
                        // so neither is left behind when the fragment is gone.
                        pDialog.dismiss();
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();

                        if (getActivity() == null) {
                            return;
                        }

                        if (e != null) {
                            e.printStackTrace();
                            // An unresolved host or a refused connection maps to the internet
                            // message, a timeout to the slow message, and any other failure to
                            // server not responding.
                            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                                Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (e instanceof java.util.concurrent.TimeoutException) {
                                Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_UPLOAD_CONTENT_ARRAY);
                            // Only msg "true", in any case, counts as uploaded; a missing key, an
                            // empty array or a reply that is not JSON throws and shows the error
                            // toast.
                            if (jsonArray.getJSONObject(0).getString(KEY_MSG).equalsIgnoreCase("true")) {
                                Toast.makeText(getContext(), R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();
                                resetUpload();
                            } else {
                                Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Clears the picked file, its shown name and the title so the next upload needs a fresh pick;
     * the class selection is kept.
     */
    void resetUpload() {
        selectedUri = null;
        file_name = null;
        et_title.setText("");
        tv_file_name.setText("");
    }

    /**
     * Returns the picked document's display name, or the last path segment if the provider gives
     * none.
     */
    private String getDisplayName(Uri uri) {
        String name = null;
        if (getActivity() != null) {
            Cursor cursor = null;
            try {
                // Asks the provider only for the display name column; a null cursor, an empty
                // result or a thrown exception all leave name null.
                cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Fallbacks run in order: display name, then the Uri's last path segment, then "content";
        // a name of only spaces counts as missing.
        if (name == null || name.trim().equals("")) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.trim().equals("")) {
            name = "content";
        }
        // A name is used as a file name in the cache, so it must not hold path separators.
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Copies the document into cache/upload_content/ under its own name, so the upload carries
     * that name. Returns null if the document cannot be read.
     */
    private static File copyToCache(Context context, Uri uri, String name) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Every copy goes to this one folder, so a later copy with the same name replaces the
            // earlier file.
            File dir = new File(context.getCacheDir(), "upload_content");
            // Returns null only when the folder neither exists nor can be made.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, name);
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8192-byte chunks so a large document never sits whole in memory; write
            // uses only the count read, since the last chunk is usually short.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The finally block closes both streams before the caller receives the file, so the
            // data is written out when sendFile uploads it.
            return file;
        } catch (Exception e) {
            // Any failure while opening, reading or writing returns null, which sendFile reports
            // as an unreadable file.
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills sp_class with "All" followed by the school's classes.
     */
    public void getClassData() {

        // Without an attached activity nothing is requested and the spinner stays empty.
        if (getActivity() != null) {
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // "All" is added before parsing, so the spinner offers at least that
                            // entry whenever a reply arrives, even one that cannot be parsed.
                            array_class.add("All");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // If this key is missing, jsonArray_class keeps its previous
                                // value, which is null on a first load, and only "All" is listed.
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    array_class.add(jsonArray_class.getJSONObject(i).getString(KEY_CLASS_NAME));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The adapter is set after the catch, so classes read before a parse
                            // failure still appear.
                            if (getActivity() != null) {
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // NoConnectionError is tested before its parent class NetworkError so
                            // it keeps its own message; a detached fragment shows nothing.
                            if (getContext() == null) {
                                return;
                            }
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
                    // The class list is requested by school id alone.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Position 0 is "All"; position n is entry n-1 of jsonArray_class. Returns "" on any failure.
     */
    public String getClassId(int position) {
        // Example: position 0 gives "all", and position 3 reads entry 2 of jsonArray_class; if the
        // list never loaded, the null array throws and "" is returned.
        if (position == 0) {
            return ALL_CLASSES_ID;
        }
        String class_id = "";
        try {
            class_id = jsonArray_class.getJSONObject(position - 1).getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return class_id;
    }

}
