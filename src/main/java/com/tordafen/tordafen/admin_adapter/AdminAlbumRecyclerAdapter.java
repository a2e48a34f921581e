/*
 * Lists a school's albums for an admin, each with its title, HTML-rendered description, date and
 * cover image, plus a view button and an edit menu. The view button swaps an AdminMediaFragment
 * for that album into the activity's album container. The menu either opens AdminAlbumEditActivity
 * with the album's fields as extras, or deletes the album. A delete asks for a yes/no
 * confirmation, then posts a request with the school id from the "schoolLogin" preferences and
 * removes the row locally. The server reply is parsed only to choose a toast; the list has already
 * changed by then.
 */
package com.tordafen.tordafen.admin_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_activity.AdminAlbumEditActivity;
import com.tordafen.tordafen.admin_fragment.AdminMediaFragment;
import com.tordafen.tordafen.model.AlbumList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminAlbumRecyclerAdapter extends RecyclerView.Adapter<AdminAlbumRecyclerAdapter
        .MyViewHolder> {

    Context context;
    /**
     * Needed beside context for the popup, the dialog, the fragment switch, the activity start and
     * the preferences read in deleteAlbum.
     */
    private Activity activity;
    /**
     * Shared with the caller; a confirmed delete removes from this same list.
     */
    private List<AlbumList> albumLists;
    MyViewHolder myViewHolder;
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * Key of the JSON array in the delete reply; the array's first object carries the msg status.
     */
    private static final String ALBUM_DELETE_ARRAY = "admin_manage_album_array_delete";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_MSG = "msg";


    public AdminAlbumRecyclerAdapter(Context context, Activity activity, List<AlbumList> albumList) {
        this.context = context;
        this.activity = activity;
        this.albumLists = albumList;
    }


    @NonNull
    @Override
    public AdminAlbumRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.admin_album_recycler_item, parent, false);
        myViewHolder = new AdminAlbumRecyclerAdapter
                .MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdminAlbumRecyclerAdapter.MyViewHolder holder, int position) {

        // Read once per bind and captured by the listeners below, so each listener acts on the
        // album shown when the row was bound.
        AlbumList list = albumLists.get(position);
        final String album_id = list.getAlbum_id();
        final String album_title = list.getAlbum_title();
        holder.tv_album_title.setText(list.getAlbum_title());
        // Html.fromHtml turns the stored markup into styled text, so tags in the content are
        // rendered rather than shown literally.
        holder.tv_album_content.setText(Html.fromHtml(list.getAlbum_content()));
        holder.tv_album_date_time.setText(list.getAlbum_date_time());


        // Loads the cover straight from its stored path. The placeholder shows until the image is
        // ready, and a half-size copy shows first. DiskCacheStrategy.ALL caches both the original
        // and the resized image.
        Glide.with(context)
                .load(list.getAlbum_image_path())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.album_image);


        holder.album_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment gets the album id and title. The cast requires the activity passed
                // to the constructor to be a FragmentActivity, or the tap throws
                // ClassCastException.
                Utils.switchFragmentWithAnimation(R.id.admin_manage_album_container, new AdminMediaFragment(album_id, album_title, context),
                        (FragmentActivity) activity, "AdminMediaFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });


        holder.album_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and anchored to the edit button.
                PopupMenu popup = new PopupMenu(activity, holder.album_edit);
                //inflating menu from xml resource
                popup.inflate(R.menu.admin_album_edit_delete);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.admin_album_delete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(R.string.do_you_want_to_delete_this_album);
                                // Not cancelable, so the dialog closes only through yes or no.
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The request is queued and the row is removed at
                                                // once, without waiting for the reply. The adapter
                                                // position is read at tap time, so it reflects rows
                                                // removed since this row was bound.
                                                // notifyDataSetChanged then redraws every row.
                                                deleteAlbum(album_id);
                                                albumLists.remove(holder.getAdapterPosition());
                                                notifyDataSetChanged();
                                            }
                                        });
                                builder.setNegativeButton(
                                        R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                break;
                            case R.id.admin_album_edit:
                                Intent intent = new Intent(activity, AdminAlbumEditActivity.class);
                                // Passes the album's id, title, raw content markup and image path
                                // to the edit screen, which must read them back under these same
                                // keys.
                                intent.putExtra("album_id", list.getAlbum_id());
                                intent.putExtra("album_title", list.getAlbum_title());
                                intent.putExtra("album_content", list.getAlbum_content());
                                intent.putExtra("album_path", list.getAlbum_image_path());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                break;
                        }
                        // Returning false reports the menu click as not handled; by this point
                        // both actions have already run.
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }

    /**
     * Posts the school id and album id as form parameters and reports the outcome only through
     * toasts. It changes no adapter state.
     */
    private void deleteAlbum(final String str_album_id) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If the preference is missing, the text "Not Available" is sent as the school id.
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/erp_api/bwsapi/erp_admin_manage_album_delete.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String strResponse) {
                        try {
                            // The expected reply looks like
                            // {"admin_manage_album_array_delete":[{"msg":"true"}]}. Only a msg of
                            // "true", in any letter case, counts as success; "false" or any other
                            // text shows the error toast.
                            JSONObject jsonObject = new JSONObject(strResponse);
                            JSONArray jsonArray = jsonObject.getJSONArray(ALBUM_DELETE_ARRAY);
                            // Only the first array element is read. An empty array or a missing
                            // key throws, and the catch below handles it.
                            String str_status = jsonArray.getJSONObject(0).getString(KEY_MSG);

                            if (str_status.equalsIgnoreCase("true")) {
                                Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing key logs a stack trace and shows the
                            // error toast.
                            e.printStackTrace();
                            Toast.makeText(context, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // NoConnectionError is checked before NetworkError because in Volley it is
                        // a subclass of it; testing NetworkError first would hide the connection
                        // message. Auth, server and network failures share one toast. Any other
                        // error kind, such as a parse error, matches no branch and shows nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(activity, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(activity, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(activity, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_ALBUM_ID, str_album_id);
                return params;
            }

        };

        // The request goes on the request queue kept by StringRequestSingleton. The reply arrives
        // later on the main thread through the listeners above.
        StringRequestSingleton.getInstance(activity).addToRequestque(stringRequest);
    }


    @Override
    public int getItemCount() {
        return albumLists.size();
    }


    /**
     * Holds the text, image and button views of one album row, looked up once when the row is
     * inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_album_title, tv_album_content, tv_album_date_time;
        ImageView album_image;
        LinearLayout layout;
        ImageButton album_view, album_edit;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_album_title = itemView.findViewById(R.id.tv_admin_album_title);
            tv_album_content = itemView.findViewById(R.id.tv_admin_album_content);
            tv_album_date_time = itemView.findViewById(R.id.tv_admin_album_date_time);
            album_image = itemView.findViewById(R.id.iv_admin_album_image);
            layout = itemView.findViewById(R.id.admin_album_layout);
            album_view = itemView.findViewById(R.id.ib_admin_album_view);
            album_edit = itemView.findViewById(R.id.ib_admin_album_edit);
        }
    }
}
