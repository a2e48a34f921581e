/*
 * Admin screen for composing a new album from a title, a description, a set of media items and a
 * cover image, then posting it to the server's album-management endpoint. Each time the screen
 * resumes it re-reads the media rows from the SQLite table behind DatabaseHelper into mediaLists
 * and rebuilds the position-keyed map held by AlbumManageSingleton. It also reloads the cover path
 * from the album-cover preferences, so whatever those stores hold after AdminSelectMediaActivity
 * returns is shown. On submit, sendAlbumData sends the serialized map and the cover path together
 * with the typed text. Back navigation and destruction empty the table, blank the cover
 * preferences and clear the shared map, so the next album starts from nothing.
 */
package com.tordafen.tordafen.admin_activity;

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

public class AdminAlbumCreateActivity extends AppCompatActivity {

    Button add_media, add_album_cover, submit_button;
    EditText et_album_title, et_album_content;
    DatabaseHelper myDB;
    List<AdminEditMediaList> mediaLists;
    RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Not owned by this activity: it is re-fetched from AlbumManageSingleton before every use. Its
     * keys are row positions and its values are built in showMediaFromDatabase.
     */
    private ConcurrentHashMap<Integer, String> album_array;
    /**
     * Preference file and key holding the logged-in school id, read only when sending.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * Preference file and keys for the chosen cover; onResume reads them and the reset paths blank
     * them.
     */
    private static final String ALBUM_COVER_SHARED_PREF_NAME = "albumCoverShared";
    private static final String ALBUM_COVER_PATH_SHARED_PREF = "albumCoverPath";
    private static final String ALBUM_COVER_NAME_SHARED_PREF = "albumCoverName";
    // json key
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_ALBUM_TITLE = "album_title";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_ALBUM_URL = "album_url";
    private static final String KEY_MEDIA_ID_ARRAY = "media_id_array";
    private static final String KEY_TASK = "task";
    private static final String KEY_MSG="msg";
    private static final String ALBUM_MANAGE_ARRAY = "admin_manage_album_array";
    ImageView album_image;
    /**
     * album_path is copied from coverPath in onResume and is what gets sent as album_url.
     */
    String coverPath, coverName, album_path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_album_create);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Create new Album");
        }

        myDB = new DatabaseHelper(AdminAlbumCreateActivity.this);

        et_album_title = (EditText) findViewById(R.id.et_admin_album_create_title);
        et_album_content = (EditText) findViewById(R.id.et_admin_album_create_content);
        album_image = (ImageView) findViewById(R.id.iv_admin_album_create_image);
        submit_button = (Button) findViewById(R.id.btn_admin_album_create_submit_button);
        add_media = (Button) findViewById(R.id.btn_admin_album_create_add_media);
        add_album_cover = (Button) findViewById(R.id.btn_admin_album_create_cover);
        et_album_title.setHint(R.string.enter_file_title);
        et_album_content.setHint(R.string.enter_album_description);

        mediaLists = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerAdminAlbumCreate);

        // Media thumbnails are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(AdminAlbumCreateActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        add_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminAlbumCreateActivity.this, AdminSelectMediaActivity.class);
                // The cast holds because mediaLists is always created as an ArrayList. Its
                // elements must be Parcelable at runtime for the extra to be written.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mediaLists);
                // The same picker activity is opened in two modes; "media" here, "album" for the
                // cover button below.
                intent.putExtra("select_type", "media");
                startActivity(intent);
            }
        });

        add_album_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminAlbumCreateActivity.this, AdminSelectMediaActivity.class);
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mediaLists);
                intent.putExtra("select_type", "album");
                startActivity(intent);
            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming. Otherwise only a toast is shown
                // and nothing is sent.
                if (!et_album_title.getText().toString().trim().equals("") && !et_album_content.getText().toString().trim().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminAlbumCreateActivity.this);
                    builder.setMessage(R.string.do_you_want_to_submit);
                    builder.setCancelable(false);
                    // The request goes out only if the user confirms; "No" just closes the dialog.
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendAlbumData();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();
                }
                else
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.please_enter_album_title_and_content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendAlbumData() {

        // The map's toString form is what the server receives. For example, entries 0 -> "3-a.jpg"
        // and 1 -> "7-b.mp4" give a string like "{0=3-a.jpg, 1=7-b.mp4}", and an empty map gives
        // "{}".
        album_array = AlbumManageSingleton.getInstance().getArray();
        final String array=album_array.toString();
        SharedPreferences shared = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // If no school id was stored, the literal "Not Available" is sent as school_id.
        final String schoolId = shared.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        // Album id "0" is paired with task "create" in the request parameters.
        final String albumId = "0";
        final String album_title = et_album_title.getText().toString().trim();
        final String album_content = et_album_content.getText().toString().trim();

        // The dialog cannot be cancelled, so the screen stays blocked until one of the listeners
        // below dismisses it.
        progressDialog = new ProgressDialog(AdminAlbumCreateActivity.this);
        progressDialog.setMessage(getString(R.string.uploading_data_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/school_api/erp_admin_manage_album.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // The reply must be an object holding admin_manage_album_array, whose first
                    // element carries msg. Only "true" in any letter case counts as success. A
                    // missing key, an empty array or malformed JSON throws and falls into the
                    // catch, which shows the generic error.
                    JSONObject object=new JSONObject(response);
                    // This local JSONArray shadows the outer serialized-map string, which
                    // getParams still sees.
                    JSONArray array=object.getJSONArray(ALBUM_MANAGE_ARRAY);
                    JSONObject resultObject=array.getJSONObject(0);
                    String result=resultObject.getString(KEY_MSG);
                    if(result.equalsIgnoreCase("true"))
                    {
                        Toast.makeText(AdminAlbumCreateActivity.this, R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    else
                    {
                        Toast.makeText(AdminAlbumCreateActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the error type is inspected. Volley's
                // NoConnectionError is a subclass of NetworkError, so it has to be tested first to
                // get its own message. An error matching none of these types closes the dialog
                // without a toast.
                progressDialog.dismiss();
                if(error instanceof NoConnectionError)
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof AuthFailureError)
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ServerError)
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof NetworkError)
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof TimeoutError)
                {
                    Toast.makeText(AdminAlbumCreateActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_ALBUM_ID, albumId);
                params.put(KEY_ALBUM_TITLE, album_title);
                params.put(KEY_ALBUM_CONTENT, album_content);
                params.put(KEY_ALBUM_URL, album_path);
                params.put(KEY_MEDIA_ID_ARRAY, array);
                params.put(KEY_TASK, "create");
                return params;
            }
        };
        // The request runs on the app-wide queue; both listeners are delivered back on the main
        // thread.
        StringRequestSingleton.getInstance(AdminAlbumCreateActivity.this).addToRequestque(request);

    }

    //  show media in recyclerview from sqlite database
    private void showMediaFromDatabase() {
        // i becomes the map key, so entries are numbered 0, 1, 2… in cursor order.
        int i = 0;
        Cursor cursor = myDB.getData();
        // An empty table skips the loop, leaving mediaLists and the map empty; the adapter is
        // still attached and shows nothing.
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is read as an int and columns 1 to 11 as strings, passed to the
                // constructor in that column order.
                AdminEditMediaList editMediaList = new AdminEditMediaList(
                        cursor.getInt(0),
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
                );
                mediaLists.add(editMediaList);
                // Each entry joins columns 1 and 2 with a hyphen. For example, the first row with
                // "3" and "a.jpg" gives 0 -> "3-a.jpg".
                AlbumManageSingleton.getInstance().addToHashMap(i, cursor.getString(1) + "-" + cursor.getString(2));
                i++;


            } while (cursor.moveToNext());
        }
        cursor.close();

        // A fresh adapter is built on every reload instead of notifying the old one.
        adapter = new AdminAlbumMediaEditRecyclerAdapter(getApplicationContext(), mediaLists);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown: the table is emptied, the cover name and path are set to "" and the shared map
        // is cleared. A later onResume therefore reads "" for the path rather than the "NA"
        // default.
        myDB.deleteTable();
        SharedPreferences.Editor shared = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME, MODE_PRIVATE).edit();
        shared.putString(ALBUM_COVER_NAME_SHARED_PREF, "");
        shared.putString(ALBUM_COVER_PATH_SHARED_PREF, "");
        shared.apply();
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, so onDestroy later repeats this same reset.
        super.onBackPressed();
        myDB.deleteTable();
        SharedPreferences.Editor shared = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME, MODE_PRIVATE).edit();
        shared.putString(ALBUM_COVER_NAME_SHARED_PREF, "");
        shared.putString(ALBUM_COVER_PATH_SHARED_PREF, "");
        shared.apply();
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map and mediaLists are both cleared before reloading, because showMediaFromDatabase
        // appends from position 0. Without this, every resume would add duplicate entries.
        album_array = AlbumManageSingleton.getInstance().getArray();
        album_array.clear();

        mediaLists.clear();
        showMediaFromDatabase();

        SharedPreferences shared = getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME, MODE_PRIVATE);

        // "NA" is used only when the cover preference was never written; that value is passed to
        // Glide and stored as album_path.
        coverPath = shared.getString(ALBUM_COVER_PATH_SHARED_PREF, "NA");
        coverName = shared.getString(ALBUM_COVER_NAME_SHARED_PREF, "Not Available");
        album_path = coverPath;
        // thumbnail(0.5f) shows a half-resolution preview first, and DiskCacheStrategy.ALL keeps
        // the loaded image in the disk cache. The placeholder shows until a load finishes.
        Glide.with(AdminAlbumCreateActivity.this)
                .load(coverPath)
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(album_image);

    }
}
