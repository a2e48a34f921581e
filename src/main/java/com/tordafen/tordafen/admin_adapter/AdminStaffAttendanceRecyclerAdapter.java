/*
 * Lets an admin pick an attendance status for each staff member from a spinner of five labels. An
 * adapter-level map from staff id to a 1-based status keeps each spinner's selection through
 * recycling. When no choice has been made, the spinner falls back to the record's own status
 * number. Every selection also sends a "staffId-statusId" string to StaffAttendanceSingleton,
 * keyed by the row's adapter position.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminStaffList;
import com.tordafen.tordafen.singleton.StaffAttendanceSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminStaffAttendanceRecyclerAdapter extends RecyclerView.Adapter<AdminStaffAttendanceRecyclerAdapter.MyViewHolder> {

    /**
     * The order sets the status ids, with index 0 to 4 standing for ids 1 to 5. For example, "Half
     * Day" at index 3 is id 4.
     */
    private String[] attendance_array={"Present","Late","Absent","Half Day","Holiday"};
    /**
     * Shared by all rows and overwritten just before each singleton write, so it holds only the
     * latest chosen id.
     */
    private String attendance_id;
    /**
     * Maps staff id to the 1-based status chosen in the spinner. It lasts as long as this adapter,
     * across recycling.
     */
    private Map<String,Integer> selectedStatus=new HashMap<>();

    Context context;
    MyViewHolder myViewHolder;

    private List<AdminStaffList> staffLists;

    public AdminStaffAttendanceRecyclerAdapter(Context context, List<AdminStaffList> staffLists) {
        this.context = context;
        this.staffLists = staffLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_staff_attendance_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final AdminStaffList staffList=staffLists.get(position);
        holder.tv_name.setText(staffList.getStaff_name());
        final String staff_id=staffList.getStaff_id();
        // A choice made in the spinner takes precedence; otherwise the record's status text is
        // parsed, and parseInt throws on non-numeric text. A record status of "3" with no choice
        // gives status 3.
        final int status=selectedStatus.containsKey(staff_id)?selectedStatus.get(staff_id):Integer.parseInt(staffList.getAttendance_status());

        // A new ArrayAdapter is set on each bind, and the spinner may report a selection again
        // after this.
        holder.sp_attendance.setAdapter(new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,attendance_array));

        // Turns the 1-based id into a spinner index, so status 3 selects index 2, "Absent".
        holder.sp_attendance.setSelection(status-1);
        // The spinner can call onItemSelected for a selection set in code as well as for a user's
        // pick. The status shown at bind time may therefore also be written to the map and the
        // singleton.
        holder.sp_attendance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The current adapter position, which is RecyclerView.NO_POSITION (-1) when the
                // holder has no position.
                int key=holder.getAdapterPosition();
                String data=parent.getItemAtPosition(position).toString().trim();
                // Stores position + 1 so the map uses the same 1-based ids as the label mapping
                // below.
                selectedStatus.put(staff_id,position+1);

                // The five checks mirror the order of attendance_array, and each of its labels
                // matches exactly one of them.
                if(data.equalsIgnoreCase("Present")){

                    attendance_id="1";
                }

                if(data.equalsIgnoreCase("Late")){

                    attendance_id="2";
                }

                if(data.equalsIgnoreCase("Absent")){

                    attendance_id="3";
                }

                if(data.equalsIgnoreCase("Half Day")){

                    attendance_id="4";
                }

                if(data.equalsIgnoreCase("Holiday")){

                    attendance_id="5";
                }

                // A staff id of "17" set to Late in row 0 stores key 0 with the value "17-2".
                StaffAttendanceSingleton.getInstance().addToHashMap(key,staff_id+"-"+attendance_id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

    }

    @Override
    public int getItemCount() {
        return staffLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        Spinner sp_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_name=itemView.findViewById(R.id.tv_admin_attendance_staff_name);
            sp_attendance=itemView.findViewById(R.id.sp_admin_staff_attendance);
        }
    }
}
