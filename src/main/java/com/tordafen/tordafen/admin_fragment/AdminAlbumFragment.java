/*
 * Fetches the albums of the school stored at login by posting its id to Config.ALBUM_URL, then
 * turns each element of the reply's "erp_album_result" array into an AlbumList. onResume starts
 * the fetch each time, and every successful reply empties albumLists, refills it and sets a fresh
 * adapter on the RecyclerView. A failed request or unreadable reply only shows a toast. The root
 * view's key listener takes the back key, so Back is handled here and not by the activity.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminAlbumCreateActivity;
import com.tordafen.tordafen.admin_adapter.AdminAlbumRecyclerAdapter;
import com.tordafen.tordafen.model.AlbumList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * The admin's album list, first screen of AdminManageAlbumActivity. Each row (through
 * AdminAlbumRecyclerAdapter) opens the album's media, edits it or deletes it; the create button
 * opens AdminAlbumCreateActivity. The list is reloaded every time the screen comes back, so a
 * created or edited album shows at once. Back closes the activity.
 */
public class AdminAlbumFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Created once per view; every reply clears and refills this same list object before it is
     * handed to the new adapter.
     */
    List<AlbumList> albumLists;
    Button btn_create;

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public AdminAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_admin_album, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Albums");
        }

        // An ArrayList, because the adapter removes deleted rows from it.
        albumLists = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerAdminAlbum);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's size does not depend on how many albums it holds, so row changes need
        // no re-layout of the list itself.
        recyclerView.setHasFixedSize(true);

        btn_create = (Button) view.findViewById(R.id.btn_admin_album_create);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The create screen reads no extras.
                    Intent intent = new Intent(getActivity(), AdminAlbumCreateActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs finish once per press instead of on both the down
                // and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // This is the first screen of its activity, so Back leaves the activity.
                    if (getActivity() != null) {
                        getActivity().finish();
                        // The transition override must follow finish() to replace the default
                        // closing animation.
                        getActivity().overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }
                }
                // Consuming both the down and up events of Back keeps the activity's own
                // onBackPressed from also running.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on return from the create, edit and media screens.
        getAlbumData();
    }

    //Album api
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Same preference file and key that the admin logout clears, so after logout the stored id is
     * empty.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * Name of the reply array; the keys below are read from each of its elements.
     */
    private static final String KEY_ALBUM_ARRAY = "erp_album_result";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ALBUM_TITLE = "album_title";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_ALBUM_DATE_TIME = "album_date_time";
    private static final String KEY_ALBUM_IMAGE_PATH = "album_image_path";

    /**
     * Posts school_id and shows the albums of "erp_album_result". The rows replace whatever the
     * list held before.
     */
    public void getAlbumData() {
        // While the fragment is detached no request is made, and the list keeps what it had.
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            // If no school id is stored, the literal "Not Available" is sent as school_id.
            final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ALBUM_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the user has left the screen; it is then
                            // dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without this array throws here, before the clear below,
                                // so the rows already shown stay and only the toast appears.
                                JSONArray array = jsonObject.getJSONArray(KEY_ALBUM_ARRAY);

                                // Clearing first keeps repeated resumes from stacking rows: three
                                // albums fetched on two resumes still show as three rows, not six.
                                albumLists.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    // Every field is read with getString, so one element missing a
                                    // key throws into the catch and the adapter is not rebuilt for
                                    // that reply.
                                    AlbumList album = new AlbumList(
                                            jo.getString(KEY_ALBUM_ID),
                                            jo.getString(KEY_ALBUM_TITLE),
                                            jo.getString(KEY_ALBUM_CONTENT),
                                            jo.getString(KEY_ALBUM_DATE_TIME),
                                            jo.getString(KEY_ALBUM_IMAGE_PATH)
                                    );
                                    albumLists.add(album);
                                }

                                // The activity is passed as well: the adapter casts it to
                                // FragmentActivity to show AdminMediaFragment in this container.
                                adapter = new AdminAlbumRecyclerAdapter(getContext(), getActivity(), albumLists);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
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
                    // In Volley NoConnectionError extends NetworkError, so it has to be tested
                    // first to get its own message. Error types not listed here show no toast.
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
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    return params;
                }
            };

            // The request goes to the app-wide queue; Volley delivers the listeners above on the
            // main thread, which is why they can touch views directly.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}
