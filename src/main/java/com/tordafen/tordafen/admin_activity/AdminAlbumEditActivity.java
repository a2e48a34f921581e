/*
 * Lets an admin edit one album whose ID, title, body and image path arrive in the launching
 * Intent. The album's media are fetched from the server and written into the local DatabaseHelper
 * table, which is then read back into a two-column grid. Picking media or a new cover happens in
 * AdminSelectMediaActivity, which receives the current list. Each time this screen resumes, it
 * rebuilds the grid from the table and reads any chosen cover path from the albumCoverShared
 * preferences. Submitting posts the edited text, the image path and the text form of the map kept
 * by AlbumManageSingleton, with task "update". The local table, the cover preferences and that map
 * are shared state, and onDestroy and onBackPressed empty all three.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tordafen.tordafen.DatabaseHelper;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_adapter.AdminAlbumMediaEditRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminEditMediaList;
import com.tordafen.tordafen.singleton.AlbumManageSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminAlbumEditActivity extends AppCompatActivity {

    // JSON parameter keys

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ALBUM_TITLE = "album_title";
    private static final String KEY_ALBUM_URL = "album_url";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_MEDIA_ID_ARRAY = "media_id_array";
    private static final String KEY_TASK = "task";
    private static final String KEY_MSG = "msg";
    /**
     * Name of the result array in the manage-album reply; only its first object is read, for the
     * msg flag.
     */
    private static final String ALBUM_MANAGE_ARRAY = "admin_manage_album_array";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * Name of the media array in the media reply; each of its elements becomes one row of the
     * local table.
     */
    private static final String KEY_MEDIA_ARRAY = "erp_media_result";
    private static final String KEY_PROGRAM_PHOTO_ID = "programe_photo_id";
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
    /**
     * Preference file and keys through which a chosen cover is picked up in onResume; both values
     * are reset to empty when this screen is left.
     */
    private static final String ALBUM_COVER_SHARED_PREF_NAME = "albumCoverShared";
    private static final String ALBUM_COVER_NAME_SHARED_PREF = "albumCoverName";
    private static final String ALBUM_COVER_PATH_SHARED_PREF = "albumCoverPath";


    /**
     * Launch values from the Intent. album_path is replaced by a newly chosen cover path in
     * onResume and is sent back as album_url.
     */
    String album_id, album_title, album_content, album_path;
    EditText et_album_title, et_album_content;
    ImageView album_image;
    Button submit_button, add_media, add_album_cover;
    DatabaseHelper myDB;
    ProgressDialog progressDialog;
    RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Rows of the local media table in cursor order. showMediaFromDatabase only appends to it, so
     * a caller must clear it before listing the table again.
     */
    List<AdminEditMediaList> mediaLists;
    /**
     * Local handle on the map returned by AlbumManageSingleton.getArray(); it is fetched again
     * before each use instead of being kept from onCreate.
     */
    private ConcurrentHashMap<Integer, String> album_array;
    /**
     * coverPath holds the cover preference value; an empty string means no new cover has been
     * chosen.
     */
    String coverPath, coverName;
    /**
     * Set in onDestroy so that a media reply arriving later does not refill the table that
     * onDestroy has just emptied.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_album_edit);

        album_id = getIntent().getStringExtra(KEY_ALBUM_ID);
        album_title = getIntent().getStringExtra(KEY_ALBUM_TITLE);
        album_content = getIntent().getStringExtra(KEY_ALBUM_CONTENT);
        album_path = getIntent().getStringExtra("album_path");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Album");
        }

        myDB = new DatabaseHelper(AdminAlbumEditActivity.this);

        et_album_title = findViewById(R.id.et_admin_album_edit_title);
        et_album_content = findViewById(R.id.et_admin_album_edit_content);
        album_image = findViewById(R.id.iv_admin_album_edit_image);
        submit_button = findViewById(R.id.btn_admin_album_edit_submit_button);
        add_media = findViewById(R.id.btn_admin_album_add_media);
        add_album_cover = findViewById(R.id.btn_admin_album_edit_cover);

        et_album_title.setText(album_title);
        // The content may carry HTML markup, which is rendered here. On submit only the field's
        // plain text is read back, so the markup is not sent to the server.
        et_album_content.setText(Html.fromHtml(album_content));

        mediaLists = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerAdminAlbumEdit);

        // Two items per row in the media grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        getMediaData();

        add_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminAlbumEditActivity.this, AdminSelectMediaActivity.class);
                // mediaLists is created as an ArrayList in onCreate, so this cast holds; the
                // selection screen receives the album's current items.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mediaLists);
                // select_type tells the shared selection screen whether it is adding media
                // ("media") or choosing the cover ("album").
                intent.putExtra("select_type", "media");
                startActivity(intent);
            }
        });

        add_album_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminAlbumEditActivity.this, AdminSelectMediaActivity.class);
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mediaLists);
                intent.putExtra("select_type", "album");
                startActivity(intent);
            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must contain more than whitespace. For example, a title of only
                // spaces fails the trim check, and only the toast is shown.
                if (!et_album_title.getText().toString().trim().equals("") && !et_album_content.getText().toString().trim().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdminAlbumEditActivity.this);
                    alertDialog.setMessage(R.string.do_you_want_to_submit);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The update request is sent only after the admin confirms with Yes.
                            sendAlbumData();
                        }
                    });
                    alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } else {
                    Toast.makeText(AdminAlbumEditActivity.this, R.string.please_enter_album_title_and_content, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts the school ID and album ID, writes every returned media item into the local table,
     * then lists the table into the grid. If the login preference is missing, the school ID falls
     * back to "Not Available", and that text is sent as it is.
     */
    public void getMediaData() {

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/media.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The activity may already be gone when the reply arrives. onDestroy has
                        // then emptied the table, so returning here writes nothing into it.
                        if (destroyed) {
                            return;
                        }

                        // Any missing key aborts the loop, the rows already inserted are removed
                        // from the local table and an error is shown.
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);

                            //getting the media array from the object
                            JSONArray heroArray = obj.getJSONArray(KEY_MEDIA_ARRAY);

                            //now looping through all the elements of the json array
                            for (int i = 0; i < heroArray.length(); i++) {
                                //getting the json object of the particular index inside the array
                                JSONObject heroObject = heroArray.getJSONObject(i);

                                //storing the media item in the local database
                                myDB.insertData(heroObject.getString(KEY_PROGRAM_PHOTO_ID),
                                        heroObject.getString(KEY_MEDIA_ID),
                                        heroObject.getString(KEY_THUMB_PATH),
                                        heroObject.getString(KEY_DIR_PATH),
                                        heroObject.getString(KEY_IMAGE_NAME),
                                        heroObject.getString(KEY_THUMB_NAME),
                                        heroObject.getString(KEY_FILE_TYPE),
                                        heroObject.getString(KEY_FILE_SIZE),
                                        heroObject.getString(KEY_VIDEO_URL),
                                        heroObject.getString(KEY_VIDEO_ID),
                                        heroObject.getString(KEY_VIDEO_TITLE));

                            }

                            // Reached only after every item was inserted. It appends the table's
                            // rows to mediaLists and sets a new adapter.
                            showMediaFromDatabase();

                        } catch (Exception e) {
                            e.printStackTrace();
                            myDB.deleteTable();
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it is
                        // tested first to get its own message. Other errors, such as a ParseError,
                        // match no branch and show nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_ALBUM_ID, album_id);
                return params;
            }
        };


        // The request is queued through StringRequestSingleton and the call returns at once; the
        // listeners above run when the reply or the error arrives.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);


    }

    /**
     * Posts the edited album with task "update" and reports the result in a toast. media_id_array
     * carries the text form of the singleton map from toString(): if it holds 0 → "12-34" and 1 →
     * "56-78", the text is {0=12-34, 1=56-78}. album_url carries album_path, which onResume may
     * have replaced with a chosen cover.
     */
    private void sendAlbumData() {

        album_array = AlbumManageSingleton.getInstance().getArray();

        final String media_id = album_array.toString();

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        // These locals shadow the fields of the same names, so the fields keep the values passed
        // in the Intent.
        final String album_title = et_album_title.getText().toString().trim();
        final String album_content = et_album_content.getText().toString().trim();

        progressDialog = new ProgressDialog(AdminAlbumEditActivity.this);
        progressDialog.setMessage(getString(R.string.uploading_data_please_wait)); // Setting Message
        progressDialog.setIndeterminate(true);
        // The user cannot dismiss this dialog; every reply and error path below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show(); // Display Progress Dialog

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/admin_manage_album.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);

                            //getting the result array from the object
                            JSONArray heroArray = obj.getJSONArray(ALBUM_MANAGE_ARRAY);

                            // Only the first object is read. An empty array throws here, which
                            // lands in the catch and shows the error toast.
                            JSONObject heroObject = heroArray.getJSONObject(0);

                            String type = heroObject.getString(KEY_MSG);

                            // Success is the msg value "true" in any letter case, and anything
                            // else counts as failure; the screen stays open either way.
                            if (type.equalsIgnoreCase("true")) {
                                Toast.makeText(AdminAlbumEditActivity.this, R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            } else {
                                Toast.makeText(AdminAlbumEditActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the error type is checked, so it also closes for errors
                        // that show no toast.
                        progressDialog.dismiss();
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminAlbumEditActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_ALBUM_ID, album_id);
                params.put(KEY_ALBUM_TITLE, album_title);
                params.put(KEY_ALBUM_CONTENT, album_content);
                params.put(KEY_ALBUM_URL, album_path);
                params.put(KEY_MEDIA_ID_ARRAY, media_id);
                // Marks this post as an update to the existing album named by album_id.
                params.put(KEY_TASK, "update");
                return params;
            }
        };

        StringRequestSingleton.getInstance(AdminAlbumEditActivity.this).addToRequestque(stringRequest);


    }

    /**
     * Appends every row of the local table to mediaLists and records each row with
     * AlbumManageSingleton under a running index. It then sets a new adapter on the grid.
     */
    private void showMediaFromDatabase() {

        // The index restarts at 0 on every call, so the rows are numbered 0, 1, 2, and so on in
        // cursor order.
        int count = 0;

        Cursor cursor = myDB.getData();

        // An empty table skips the loop and leaves the grid empty.
        if (cursor.moveToFirst()) {

            do {
                // Column 0 is read as an int and columns 1 to 11 as strings: twelve values, in the
                // order the AdminEditMediaList constructor takes them.
                mediaLists.add(new AdminEditMediaList(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11)
                        ));

                // The value joins columns 1 and 2 with a hyphen. For example, the first row with
                // "12" and "34" is recorded as 0 → "12-34".
                AlbumManageSingleton.getInstance().addToHashMap(count,cursor.getString(1) + "-" + cursor.getString(2));
                count ++;

            } while (cursor.moveToNext());

        }

        // The cursor is closed before the adapter is built; the adapter only sees the items
        // already copied into mediaLists.
        cursor.close();

        adapter = new AdminAlbumMediaEditRecyclerAdapter(getApplicationContext(), mediaLists);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empties the local media table, resets both cover preferences to empty and clears the
     * singleton map, so the next album edited starts with no leftover media or cover. Setting
     * destroyed makes a late media reply return without writing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        myDB.deleteTable();
        SharedPreferences sharedPreferences = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(ALBUM_COVER_NAME_SHARED_PREF, "");
        editor.putString(ALBUM_COVER_PATH_SHARED_PREF, "");
        editor.apply();
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();
    }

    /**
     * super finishes the activity. The same cleanup as in onDestroy then runs at once, and it runs
     * again when onDestroy follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myDB.deleteTable();
        SharedPreferences sharedPreferences = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(ALBUM_COVER_NAME_SHARED_PREF, "");
        editor.putString(ALBUM_COVER_PATH_SHARED_PREF, "");
        editor.apply();
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();
        mediaLists.clear();
        showMediaFromDatabase();
        SharedPreferences sharedPreferences = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        coverPath = sharedPreferences.getString(ALBUM_COVER_PATH_SHARED_PREF, "");
        coverName = sharedPreferences.getString(ALBUM_COVER_NAME_SHARED_PREF, "Not Available");

        // An empty path means no cover was chosen since the last reset, so the image passed in the
        // Intent is shown. thumbnail(0.5f) shows a half-size version while the full image loads,
        // and ALL keeps both the source and the resized image in the disk cache.
        if (coverPath.equalsIgnoreCase("")) {
            Glide.with(this)
                    .load(album_path)
                    .placeholder(R.drawable.place_holder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(album_image);
        } else {
            // Storing the chosen path in album_path makes sendAlbumData send it as album_url.
            album_path = coverPath;
            Glide.with(this)
                    .load(coverPath)
                    .placeholder(R.drawable.place_holder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(album_image);

        }


    }

}
