/*
 * Lets the logged-in parent change their password. The button's listener checks the three fields
 * on the device, and only when they pass does sendPasswordUpdate post the change through
 * StringRequestSingleton's Volley queue. The school and parent ids are read from the schoolLogin
 * and parentLogin preference files at send time. The message in the reply's first array entry is
 * shown in a dialog whose OK clears every field. The root view takes focus so that its key
 * listener receives Back, which swaps MainFragment into main_container.
 */
package com.tordafen.tordafen.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Password change for the logged-in parent. The three fields must be filled and the new password
 * typed twice alike; the server's message is shown in a dialog. Back returns to MainFragment.
 */
public class ChangePasswordFragment extends Fragment
{
    /**
     * Preference file and key names; the values are read fresh for each send and not kept in
     * fields.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String PARENT_ID_SHARED_PREF = "parentId";
    /**
     * Request field names; the parent id goes out under user_id, next to a fixed user_type.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_PARENT_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_CURRENT_PASSWORD = "current_password";
    private static final String KEY_NEW_PASSWORD = "new_password";
    /**
     * Reply key of an array whose element 0 carries the msg text.
     */
    private static final String KEY_CHANGE_PASSWORD_ARRAY = "erp_change_password_array";
    private static final String KEY_MSG = "msg";

    EditText et_current_password, et_new_password, et_retype_password;
    Button btn_update;
    /**
     * Shared by every dialog here; each path assigns a new builder before showing it.
     */
    AlertDialog.Builder builder;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // getActivity is null while the fragment is detached; the title is skipped then.
        if(getActivity() != null)
            getActivity().setTitle("Change Password");

        et_current_password = (EditText) view.findViewById(R.id.et_parent_current_password);
        et_new_password = (EditText) view.findViewById(R.id.et_parent_new_password);
        et_retype_password = (EditText) view.findViewById(R.id.et_parent_retype_new_password);
        btn_update = (Button) view.findViewById(R.id.btn_parent_password_update);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each field is trimmed before this check, so a field holding only spaces counts
                // as empty and nothing is sent.
                if(et_current_password.getText().toString().trim().equals("") || et_new_password.getText().toString().trim().equals("") || et_retype_password.getText().toString().trim().equals(""))
                {
                    builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dark_Dialog);
                    builder.setTitle(R.string.error)
                            .setMessage(R.string.please_fill_all_the_fields)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                else {
                    // Exact, case-sensitive comparison, so Secret and secret do not match and no
                    // request is made.
                    if(!et_new_password.getText().toString().equals(et_retype_password.getText().toString()))
                    {
                        builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dark_Dialog);
                        builder.setTitle(R.string.error)
                                .setMessage(R.string.new_retype_password_should_be_the_same)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Only the retyped field is cleared, so the user can type
                                        // it again against the new password that is kept.
                                        et_retype_password.setText("");
                                    }
                                });
                        builder.create().show();
                    }
                    else
                        sendPasswordUpdate();
                }
            }
        });


        // The root view must be focusable and focused in touch mode to get key events at all;
        // without this, Back would go straight to the activity.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Navigation happens only on key-up, so one press of Back switches fragments once
                // rather than twice.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // handle back button
                    Utils.switchContent(R.id.main_container, Utils.MAIN_FRAGMENT_TAG,
                            getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                // Returning true for both the down and the up event of Back consumes it, so the
                // activity's own back handling never runs on this screen; every other key is left
                // alone.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );
        return view;
    }

    /**
     * Posts school id, parent id (as user_id), user_type "parent" and both passwords.
     */
    public void sendPasswordUpdate()
    {
        // Read only after the click checks have passed; the retyped value is not sent.
        final String current_password = et_current_password.getText().toString().trim();
        final String new_password = et_new_password.getText().toString().trim();

        // A detached fragment sends nothing, because the preferences are reached through the
        // activity.
        if(getActivity() != null) {
            SharedPreferences schoolSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            // Not Available is the fallback when no id is stored, and it would be posted as it is.
            final String school_id = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences parentSharedPreferences = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
            final String parent_id = parentSharedPreferences.getString(PARENT_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CHANGE_PASSWORD_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the user has left this screen; without a
                            // context no dialog or toast can be shown, so the reply is dropped.
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getJSONArray and getJSONObject(0) throw when the array is
                                // missing or empty, and the catch below reports that as the server
                                // not responding.
                                JSONArray resultJSONArray = jsonObject.getJSONArray(KEY_CHANGE_PASSWORD_ARRAY);
                                JSONObject result = resultJSONArray.getJSONObject(0);

                                // The server's msg is shown as it is, whether or not the change
                                // succeeded; the app does not inspect it.
                                builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dark_Dialog);
                                builder.setTitle(R.string.server_response)
                                        .setMessage(result.getString(KEY_MSG))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The fields are cleared only when the user
                                                // dismisses the dialog with OK.
                                                et_current_password.setText("");
                                                et_new_password.setText("");
                                                et_retype_password.setText("");
                                            }
                                        });
                                builder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure, including a missing msg key, leads to this
                                // same toast.
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getContext() == null) {
                        return;
                    }
                    // In Volley, NoConnectionError extends NetworkError, so it must be tested
                    // first to get its own message. Error types not listed here show nothing.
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
                    params.put(KEY_PARENT_ID, parent_id);
                    // user_type is fixed to parent for every request from this screen.
                    params.put(KEY_USER_TYPE, "parent");
                    params.put(KEY_CURRENT_PASSWORD, current_password);
                    params.put(KEY_NEW_PASSWORD, new_password);
                    return params;
                }
            };
            // Queued on the shared request queue and answered asynchronously, so this method
            // returns before any reply.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}
