/*
 * Lists a parent's children and lets the parent choose which child is current. Each bind reads the
 * selected student id from the "parentLogin" preferences and highlights the row whose id matches
 * it. It also loads the child's photo from the school url kept in "schoolLogin". A tap writes that
 * child's student, class, section, session and student-session ids into "parentLogin". It then
 * calls notifyDataSetChanged, so every visible row is rebound and the highlight moves to the new
 * choice.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.ChildList;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChildListRecyclerAdapter extends RecyclerView.Adapter<ChildListRecyclerAdapter.MyViewHolder> {

    Context context;
    private List<ChildList> childLists;
    MyViewHolder myViewHolder;

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";


    /**
     * These keys hold the current child's ids. onClick writes all five together, and
     * onBindViewHolder reads STUDENT_ID_SHARED_PREF back to decide the highlight.
     */
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";

    public ChildListRecyclerAdapter(Context context, List<ChildList> childLists) {
        this.context = context;
        this.childLists = childLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.child_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        //Gets preferences from the sharedPreference....
        SharedPreferences parentSharedPreferences = context.getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Reads the selected student id, "Not Available" if missing....
        String studentId = parentSharedPreferences.getString(STUDENT_ID_SHARED_PREF, "Not Available");


        //Gets preferences from the sharedPreference....
        SharedPreferences schoolSharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Reads the school url, "Not Available" if missing....
        String urlString = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");


        //Initializing the objects
        final ChildList childList = childLists.get(position);

        //Values of this item, stored when it is selected
        final String str_student_id = childList.getStudent_id();
        // The ids are copied into final locals so the click listener stores this row's child even
        // after the holder is rebound.
        final String str_class_id = childList.getClass_id();
        final String str_section_id = childList.getSection_id();
        final String str_session_id = childList.getSession_id();
        final String str_student_session_id = childList.getStudent_session_id();

        holder.tv_child_name.setText(childList.getStudent_name());

        //Sets image in the views
        Glide.with(context)
                .load(urlString + childList.getStudent_image())
                .into(holder.child_image);


        //Highlights the currently selected student
        if (!"Not Available".equals(studentId)
                && Integer.parseInt(studentId) == Integer.parseInt(str_student_id)) {
            // The ids are compared as numbers, so a stored "07" matches an item id "7". If no
            // student id is stored, the default "Not Available" is not parsed and no row is
            // highlighted. A non-numeric item id makes parseInt throw NumberFormatException.
            holder.layout.setBackgroundColor(Color.parseColor("#FF5C5C"));
        } else {
            // Rows that do not match are reset to white, because a recycled view may still carry
            // the highlight from the child it showed before.
            holder.layout.setBackgroundColor(Color.WHITE);
        }

        //Handles click events on views
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five ids go through a single editor, so they are committed together by one
                // apply call.
                SharedPreferences.Editor parentLoginEditor = context.getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
                parentLoginEditor.putString(STUDENT_ID_SHARED_PREF, str_student_id);
                parentLoginEditor.putString(CLASS_ID_SHARED_PREF, str_class_id);
                parentLoginEditor.putString(SECTION_ID_SHARED_PREF, str_section_id);
                parentLoginEditor.putString(SESSION_ID_SHARED_PREF, str_session_id);
                parentLoginEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, str_student_session_id);
                // apply() writes to disk in the background but updates the in-memory values at
                // once, so the rebind triggered below already reads the new student id.
                parentLoginEditor.apply();

                // This colour lasts only until the rebind; onBindViewHolder then gives the tapped
                // row the highlight colour, because its id now matches the stored one.
                holder.layout.setBackgroundColor(Color.BLUE);
                // All rows are rebound, not just this one, so that the previously highlighted row
                // is also reset to white.
                notifyDataSetChanged();


                Toast.makeText(context, childList.getStudent_name() + " is selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no children and leaves the stored selection unchanged.
        return childLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        //Declare the views
        TextView tv_child_name;
        ImageView child_image;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            //Initialize the views
            tv_child_name = itemView.findViewById(R.id.tv_child_name);
            child_image = itemView.findViewById(R.id.iv_child_image);
            layout = itemView.findViewById(R.id.child_list_layout);
        }
    }
}
