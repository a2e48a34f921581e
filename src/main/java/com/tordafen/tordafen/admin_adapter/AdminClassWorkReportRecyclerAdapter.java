/*
 * Shows class work entries as rows with an image, subject, topic, message and submitter details,
 * and lets the user delete an entry on the server. Binding reads the school base URL from shared
 * preferences to build each image address. The row's button opens a confirmation dialog, and
 * confirming calls delete, which posts the school id and entry id through a shared Volley queue.
 * Only when the server answers with a success flag is the matching entry removed from the shared
 * list and the view refreshed.
 */
package com.tordafen.tordafen.admin_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminClassWorkList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class AdminClassWorkReportRecyclerAdapter extends RecyclerView.Adapter<AdminClassWorkReportRecyclerAdapter.MyViewHolder> {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * This is the name of the JSON array the delete response must contain; its first object
     * carries the msg flag.
     */
    private static final String DELETE_ARRAY = "admin_array_delete";

    /**
     * These are the form field names sent by getParams and the field read back from the response.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_ID = "id";
    private static final String KEY_MSG = "msg";

    Context context;
    /**
     * The activity is kept alongside the context because the confirmation dialog needs a window.
     * delete also reads preferences, shows error toasts and reaches the request queue through it.
     */
    private Activity activity;
    MyViewHolder myViewHolder;
    private List<AdminClassWorkList> classWorkLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView tv_subject, tv_topic, tv_message, tv_submitted_by, tv_submitted_on;
        ImageButton ib_edit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_admin_class_work_report_image);
            tv_subject = itemView.findViewById(R.id.tv_admin_class_work_report_subject);
            tv_topic = itemView.findViewById(R.id.tv_admin_class_work_report_topic);
            tv_message = itemView.findViewById(R.id.tv_admin_class_work_report_message);
            tv_submitted_by = itemView.findViewById(R.id.tv_admin_class_work_report_submitted_by);
            tv_submitted_on = itemView.findViewById(R.id.tv_admin_class_work_report_submitted_on);
            ib_edit = itemView.findViewById(R.id.ib_admin_class_work_report_edit);
        }
    }

    public AdminClassWorkReportRecyclerAdapter(Context context, Activity activity, List<AdminClassWorkList> classWorkLists) {

        this.context = context;
        this.activity = activity;
        this.classWorkLists = classWorkLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_class_work_report_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Preferences are read on every bind. The stored base URL is prefixed directly onto a
        // relative path, so it must already end with a separator.
        SharedPreferences preferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        String schoolUrl = preferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        AdminClassWorkList list = classWorkLists.get(position);

        // The id is captured as final so the click listener below deletes the entry that was bound
        // here, whatever the position points to later.
        final String class_id = list.getId();

        // Glide shows the no_image drawable while loading. The entry's image name is appended
        // under uploads/class_work/.
        Glide.with(context).load(schoolUrl + "uploads/class_work/" + list.getImage()).placeholder(R.drawable.no_image).into(holder.iv_image);

        holder.tv_subject.setText(list.getSubject());
        holder.tv_submitted_by.setText(list.getSubmitted_by());
        holder.tv_submitted_on.setText(list.getSubmitted_on());
        holder.tv_topic.setText(list.getTopic());
        holder.tv_message.setText(list.getMessage());

        // A new listener replaces the previous one on every bind, so a recycled row's button
        // always targets its current entry. The button opens a delete confirmation.
        holder.ib_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(R.string.do_you_want_to_delete);
                // The dialog is not cancelable: back presses and outside taps do not close it, so
                // only Yes or No ends it.
                builder.setCancelable(false);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes starts the network delete. The row stays in the list until the
                        // server confirms.
                        delete(class_id);
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final android.app.AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
        });
    }

    /**
     * Posts the school id and entry id to a fixed endpoint, and on a success flag removes the
     * first list entry with that id. The method returns once the request is queued; the result
     * arrives later in the callbacks.
     */
    private void delete(final String id) {

        SharedPreferences preferences = activity.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String schoolId = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        String urlDeleteBookSet = "https://app-backend.example/erp_api/bwsapi/erp_admin_class_work_delete.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlDeleteBookSet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The expected shape is an object holding DELETE_ARRAY whose first
                            // element has msg. A missing key, an empty array or a non-JSON body
                            // throws and falls into the catch below, which shows the generic error
                            // toast.
                            JSONArray array = jsonObject.getJSONArray(DELETE_ARRAY);
                            JSONObject object = array.getJSONObject(0);
                            String msg = object.getString(KEY_MSG);

                            // Any msg other than "true" (case ignored) counts as failure and
                            // leaves the list unchanged.
                            if (msg.equalsIgnoreCase("true")) {
                                Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();

                                // This is a linear search by id that stops after the first match,
                                // so if ids repeat only one entry is removed. If the entry is
                                // already gone, the loop ends without any change.
                                for (int i = 0; i < classWorkLists.size(); i++) {
                                    if (id.equals(classWorkLists.get(i).getId())) {
                                        classWorkLists.remove(i);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }

                            else {
                                Toast.makeText(context, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }

                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. Error types not listed here produce no toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(activity, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }

                else if (error instanceof AuthFailureError) {
                    Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }

                else if (error instanceof ServerError) {
                    Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }

                else if (error instanceof NetworkError) {
                    Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }

                else if (error instanceof TimeoutError) {
                    Toast.makeText(activity, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();

                map.put(KEY_SCHOOL_ID, schoolId);
                map.put(KEY_ID, id);

                return map;
            }
        };
        // The shared singleton queue runs the request, and the listeners above are called when it
        // completes.
        StringRequestSingleton.getInstance(activity).addToRequestque(stringRequest);
    }

    @Override
    public int getItemCount() {
        return classWorkLists.size();
    }
}
