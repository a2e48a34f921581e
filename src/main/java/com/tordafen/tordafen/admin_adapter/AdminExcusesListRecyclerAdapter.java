/*
 * Lists staff excuses, with the staff name, reason and submitted date in their own fields and the
 * location joined into one line. Rows are display only, with no click handling.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminExcusesList;

import java.util.List;

public class AdminExcusesListRecyclerAdapter extends RecyclerView.Adapter<AdminExcusesListRecyclerAdapter.MyViewHolder> {

    /**
     * Overwritten by each onCreateViewHolder call, so it refers only to the last holder created.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<AdminExcusesList> excusesLists;

    public AdminExcusesListRecyclerAdapter(Context context, List<AdminExcusesList> excusesLists) {
        this.context = context;
        this.excusesLists = excusesLists;
    }

    @NonNull
    @Override
    public AdminExcusesListRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_excuses_list_recycler_item, parent, false);
        myViewHolder = new AdminExcusesListRecyclerAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull AdminExcusesListRecyclerAdapter.MyViewHolder holder, int position) {
        final AdminExcusesList excusesList = excusesLists.get(position);

        holder.tv_staff_name.setText(excusesList.getStaff_name());
        holder.tv_excuse_reason.setText(excusesList.getReason());
        holder.tv_excuse_date.setText(excusesList.getSubmitted_date());
        // Address, city and state are separated by " , " and the pin follows " -". For example,
        // parts "A", "B", "C" and "123" give "A , B , C -123". A null part prints as "null".
        holder.tv_location.setText(excusesList.getAddress() + " , " + excusesList.getCity()
                + " , " + excusesList.getState() + " -" + excusesList.getPin());

    }

    @Override
    public int getItemCount() {
        return excusesLists.size();
    }

    /**
     * Holds the four text views so each bind only sets text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_staff_name;
        TextView tv_excuse_reason;
        TextView tv_excuse_date;
        TextView tv_location;

        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_staff_name = view.findViewById(R.id.tv_admin_staff_excuses__name);
            tv_excuse_reason = view.findViewById(R.id.tv_admin_staff_excuses_reason);
            tv_excuse_date = view.findViewById(R.id.tv_admin_staff_excuses_date);
            tv_location = view.findViewById(R.id.tv_admin_staff_excuses_location);
        }
    }
}
