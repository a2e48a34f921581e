/*
 * Shows the photos and videos of one album in a two-column grid, loaded by a POST request to the
 * school portal. onCreateView restores the album id and title if the fragment was recreated, sets
 * the activity title, builds an empty list and the grid, then calls getMediaData. getMediaData
 * reads the school id from shared preferences and queues a Volley request. Its response listener
 * turns each element of the returned array into a MediaList and installs a MediaRecyclerAdapter
 * over the list. The back key replaces this screen with the media center.
 */
package com.tordafen.tordafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.adapter.MediaRecyclerAdapter;
import com.tordafen.tordafen.model.MediaList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the album is passed through a non-default constructor. When
 * the system recreates the fragment it uses the empty constructor, so album_id and album_title
 * come back only through onSaveInstanceState and onCreateView.
 */
@SuppressLint("ValidFragment")
public class MediaFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Recreated empty in each onCreateView and filled only by the response listener, so the
     * adapter built after the response sees exactly the items of that response.
     */
    List<MediaList> mediaLists;

    String album_id, album_title;
    Context context;

    /**
     * Preference file and key that hold the school id; if the key is absent the request sends the
     * literal fallback "Not Available" as school_id.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ALBUM_TITLE = "album_title";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * Name of the array in the response, followed by the field names read from each of its
     * elements. Every field must be present, because JSONObject.getString throws on a missing key
     * and that aborts the whole parse.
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
     * Keeps the album id for the request parameters and the title for the activity title bar.
     */
    public MediaFragment(String album_id, String album_title, Context context) {

        this.album_id = album_id;
        this.album_title = album_title;
        this.context = context;
    }

    public MediaFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets a recreated fragment, whose fields are null after the empty
        // constructor, restore them in onCreateView.
        outState.putString(KEY_ALBUM_ID, album_id);
        outState.putString(KEY_ALBUM_TITLE, album_title);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MediaView = inflater.inflate(R.layout.fragment_media, container, false);
        // The bundle is read only when the field is still null, so values passed to the
        // constructor win. On a first creation the bundle is null and nothing is read.
        if (album_id == null && savedInstanceState != null) {
            album_id = savedInstanceState.getString(KEY_ALBUM_ID);
        }
        if (album_title == null && savedInstanceState != null) {
            album_title = savedInstanceState.getString(KEY_ALBUM_TITLE);
        }

        if (getActivity() != null) {
            getActivity().setTitle(album_title);
        }

        mediaLists = new ArrayList<>();

        recyclerView = (RecyclerView) MediaView.findViewById(R.id.recyclerMedia);
        // Two columns, so for example 5 items lay out as 3 rows.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Runs before any adapter exists, so the grid stays empty until the response arrives.
        getMediaData();

        // Back key returns to the media center
        MediaView.setFocusableInTouchMode(true);
        MediaView.requestFocus();
        MediaView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The switch happens only on ACTION_UP, so one press swaps the screen once.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    Utils.switchContent(R.id.main_container, "MediaCenterFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);

                }
                // Returning true for both the down and up events of the back key consumes them, so
                // the activity's own back handling never runs.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return MediaView;
    }

    public void getMediaData() {

        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/erp_api/bwsapi/erp_media.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response can arrive after the fragment has detached. With no context
                    // there is nothing to show, so it returns early.
                    if (getContext() == null) {
                        return;
                    }
                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_MEDIA_ARRAY);

                        // Items are appended in array order; an array of 4 objects adds 4 entries.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            MediaList mediaList;

                            mediaList = new MediaList(
                                    object.getString(KEY_PROGRAM_PHOTO_ID),
                                    object.getString(KEY_MEDIA_ID),
                                    object.getString(KEY_THUMB_PATH),
                                    object.getString(KEY_DIR_PATH),
                                    object.getString(KEY_IMAGE_NAME),
                                    object.getString(KEY_THUMB_NAME),
                                    object.getString(KEY_FILE_TYPE),
                                    object.getString(KEY_FILE_SIZE),
                                    object.getString(KEY_VIDEO_URL),
                                    object.getString(KEY_VIDEO_ID),
                                    object.getString(KEY_VIDEO_TITLE));

                            mediaLists.add(mediaList);

                        }

                        // The adapter is built once, after the loop has covered the full list.
                        adapter = new MediaRecyclerAdapter(getContext(), mediaLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        // A malformed body, a missing array or one missing field in any element
                        // lands here. setAdapter is then skipped, so even items already added are
                        // not shown, and a toast is shown instead.
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError is checked before NetworkError because in Volley
                    // NoConnectionError extends NetworkError, so the reverse order would show the
                    // generic message. Error types not listed here show no toast.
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
                    // Volley calls this when it builds the POST body, so album_id is read at send
                    // time, while school_id was fixed when the request was created.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_ALBUM_ID, album_id);
                    return params;
                }
            };

            // Queued on the shared request queue. The method returns at once, and results arrive
            // later through the listeners on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }

    }

}
