/*
 * Shows a student's list of albums. When the view is created, it reads a school id from shared
 * preferences and posts it to an album endpoint with Volley. The JSON reply is parsed into
 * AlbumList objects that a StudentAlbumRecyclerAdapter displays. The response callback uses the
 * recycler view and list fields, so onCreateView sets both before it starts the request. The back
 * key is caught on the root view and swaps the container back to the main student fragment.
 * Network and parse failures are reported only as short toasts.
 */
package com.tordafen.tordafen.student_fragment;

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
import com.tordafen.tordafen.model.AlbumList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentAlbumRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class StudentMediaCenterFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Reset to an empty list in each onCreateView. Each successful response appends to it rather
     * than replacing it.
     */
    List<AlbumList> albumLists;

    public StudentMediaCenterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_media_center, container, false);

        if(getActivity() != null) {
            getActivity().setTitle("Albums");
        }

        albumLists = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerStudentAlbum);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip resizing itself when the items change.
        recyclerView.setHasFixedSize(true);

        // Runs only after albumLists and recyclerView are assigned, because the response callback
        // writes to both.
        getAlbumData();

        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int keyCodeBack = KeyEvent.KEYCODE_BACK;
                    if (keyCode == keyCodeBack) {
                        Utils.switchContent(R.id.student_main_container, "StudentMainFragment",
                                getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                // Returning true for both the down and up events of back consumes the whole press,
                // so the activity never handles back itself. Only the up event triggers the
                // switch, so one press switches once.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    //Album api
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String KEY_ALBUM_ARRAY = "erp_album_result";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ALBUM_TITLE = "album_title";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_ALBUM_DATE_TIME = "album_date_time";
    private static final String KEY_ALBUM_IMAGE_PATH = "album_image_path";

        /**
         * Does nothing while the fragment has no activity, since the preferences come from it. If
         * no school id was saved, the literal "Not Available" is sent as the id.
         */
        public void getAlbumData() {
        if(getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/album.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley calls back later on the main thread. If the fragment has been
                            // detached by then, returning here avoids building an adapter or a
                            // toast with a null context.
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing array key or a missing string field throws, and the
                                // catch below shows the server toast. Albums parsed before the
                                // failure stay in albumLists but are not shown, because the
                                // adapter is only set after the loop.
                                JSONArray array = jsonObject.getJSONArray(KEY_ALBUM_ARRAY);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    AlbumList album = new AlbumList(
                                            jo.getString(KEY_ALBUM_ID),
                                            jo.getString(KEY_ALBUM_TITLE),
                                            jo.getString(KEY_ALBUM_CONTENT),
                                            jo.getString(KEY_ALBUM_DATE_TIME),
                                            jo.getString(KEY_ALBUM_IMAGE_PATH)
                                    );
                                    albumLists.add(album);
                                }

                                // A new adapter is built over the shared list on every response.
                                // An empty array still installs an adapter, which just shows no
                                // rows.
                                adapter = new StudentAlbumRecyclerAdapter(getContext(), getActivity(), albumLists);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContext() == null) {
                        return;
                    }
                    // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first to get the internet message. Error types not listed, such as a
                    // parse error, show no toast at all.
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
                    // Volley form-encodes this map as the POST body, sending the school id read
                    // above.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    return params;
                }
            };

            // Only queues the request. Both listeners run later, after onCreateView has returned
            // the view.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}
