/*
 * Shows one month of a student's attendance as a list of dated statuses and a four-slice pie chart
 * of present, absent, leave and holiday counts. The month spinner drives everything: each month
 * choice sets the two-digit month field, clears the list, shows the progress bar and calls
 * getAttendanceData. That method posts the school id, student session id and month to the
 * attendance endpoint. Its response handler drops replies for a month no longer selected, refills
 * the shared list and count fields, rebuilds the adapter and then calls setPieChart, which reads
 * those counts. The back key returns to the main fragment.
 */
package com.tordafen.tordafen.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.tordafen.tordafen.adapter.AttendanceRecyclerAdapter;
import com.tordafen.tordafen.model.AttendanceList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceFragment extends Fragment {

    String[] str_month;
    Spinner month_spinner;
    String str_spinner_month;
    String currentMonth;
    /**
     * Two-digit month of the latest request; the response handler compares the month it captured
     * against this to discard stale replies.
     */
    String month;
    ProgressBar progressBar;
    TextView tv_date;
    TextView tv_attendance;
    PieChart pieChart;
    /**
     * Keys of the JSON reply: an array of date and status rows, and a chart array whose first
     * object holds the four counts.
     */
    private static final String KEY_ATTENDANCE_ARRAY = "erp_attendance_result";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_CHART_ARRAY = "erp_attendance_chart";
    /**
     * Form field names sent in the POST request.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_SESSION_ID = "student_session_id";
    private static final String KEY_ATTENDANCE_MONTH = "month";
    /**
     * SharedPreferences file and key names read in getAttendanceData; a missing value is sent as
     * the text Not Available.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";
    private RecyclerView recyclerView;
    private List<AttendanceList> attendanceLists;
    private RecyclerView.Adapter adapter;
    PieDataSet pieDataSet;
    ArrayList<String> PieEntryLabels;
    ArrayList<Entry> entries;
    PieData pieData;
    private static final String KEY_ATTENDANCE_PRESENT = "present";
    private static final String KEY_ATTENDANCE_ABSENT = "absent";
    private static final String KEY_ATTENDANCE_LEAVE = "leave";
    private static final String KEY_ATTENDANCE_HOLIDAY = "holiday";
    /**
     * Counts from the latest reply, written in onResponse and read by AddValuesToPIEENTRY. A reply
     * that fails after the first count leaves them partly updated, but the chart is only redrawn
     * when parsing fully succeeds.
     */
    float present=0;
    float absent=0;
    float leave=0;
    float holiday=0;

    public AttendanceFragment() {
        // Index 0 is a placeholder so that indices 1 to 12 line up with month numbers; the
        // placeholder branch in the spinner listener relies on this.
        str_month = new String[]{"Change Month","January","February","March","April","May","June","July","August","September","October","November", "December"};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Attendance");
        }
        Date date = new Date();
        // With Locale.US, MM gives 01 to 12, matching the two-digit strings the spinner branches
        // set, and MMMM gives English names matching str_month.
        SimpleDateFormat format1 = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("MMMM", Locale.US);
        currentMonth = format1.format(date);
        month = currentMonth;
        str_spinner_month = format2.format(date);

        attendanceLists = new ArrayList<AttendanceList>();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_attendance);
        pieChart = (PieChart) view.findViewById(R.id.chart_attendance);
        month_spinner = (Spinner) view.findViewById(R.id.month_spinner);
        ArrayAdapter<String> month_spinner_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,str_month);
        month_spinner.setAdapter(month_spinner_adapter);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_attendance = (TextView) view.findViewById(R.id.tv_attendance);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerAttendance);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // This listener is the only caller of getAttendanceData in the file, so the first
                // load comes from the spinner reporting its initial placeholder selection.
                str_spinner_month = parent.getItemAtPosition(i).toString().trim();
                // The placeholder maps back to the month already in use: parseInt turns 03 into 3,
                // and str_month[3] is March, which then matches the March branch below and reloads
                // that month.
                if (str_spinner_month.equalsIgnoreCase("Change Month")){
                    str_spinner_month = str_month[Integer.parseInt(month)];
                }
                // Each branch sets the month field before the request so stale replies can be
                // detected, then clears the list and shows the progress bar until a reply or error
                // hides it.
                if(str_spinner_month.equalsIgnoreCase("January")){
                    pieChart.setCenterText(str_spinner_month);
                    month="01";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("February")){
                    pieChart.setCenterText(str_spinner_month);
                    month="02";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("March")){
                    pieChart.setCenterText(str_spinner_month);
                    month="03";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("April")){
                    pieChart.setCenterText(str_spinner_month);
                    month="04";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("May")){
                    pieChart.setCenterText(str_spinner_month);
                    month="05";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("June")){
                    pieChart.setCenterText(str_spinner_month);
                    month="06";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("July")){
                    pieChart.setCenterText(str_spinner_month);
                    month="07";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("August")){
                    pieChart.setCenterText(str_spinner_month);
                    month="08";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("September")){
                    pieChart.setCenterText(str_spinner_month);
                    month="09";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("October")){
                    pieChart.setCenterText(str_spinner_month);
                    month="10";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("November")){
                    pieChart.setCenterText(str_spinner_month);
                    month="11";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if(str_spinner_month.equalsIgnoreCase("December")){
                    pieChart.setCenterText(str_spinner_month);
                    month="12";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

       // The root view needs focus to get key events. Back is consumed on both down and up, and
       // the switch happens only on release, so one press navigates once.
       view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "MainFragment",getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });


        return view;
    }

    /**
     * Does nothing if the fragment is detached, since both the preferences and the request queue
     * need its activity or context. The month parameter is captured by the listeners and
     * getParams, separately from the month field.
     */
    public void getAttendanceData(final String month){

        if(getActivity()!=null){

            final String school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String student_session_id = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(STUDENT_SESSION_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/schoolapi/erp_attendance.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Replies can arrive after the fragment is detached, and without a
                            // context neither the adapter nor a toast can be built.
                            if (getContext() == null) {
                                return;
                            }
                            // Example: select March, then April before March's reply arrives. The
                            // March reply carries 03 while the field is 04, so it is dropped and
                            // only April's reply updates the screen.
                            if (!month.equals(AttendanceFragment.this.month)) {
                                return;
                            }
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray erp_attendance_array = jsonObject.getJSONArray(KEY_ATTENDANCE_ARRAY);
                                JSONArray chart_array = jsonObject.getJSONArray(KEY_CHART_ARRAY);
                                // Only the first chart object is read. Each count arrives as a
                                // string and is parsed to float, and a missing key or non-numeric
                                // value jumps to the catch block.
                                JSONObject chart_result_object = chart_array.getJSONObject(0);
                                present=Float.parseFloat(chart_result_object.getString(KEY_ATTENDANCE_PRESENT));
                                absent=Float.parseFloat(chart_result_object.getString(KEY_ATTENDANCE_ABSENT));
                                leave=Float.parseFloat(chart_result_object.getString(KEY_ATTENDANCE_LEAVE));
                                holiday=Float.parseFloat(chart_result_object.getString(KEY_ATTENDANCE_HOLIDAY));

                                // Cleared again here so that two accepted replies for the same
                                // month do not append their rows twice.
                                attendanceLists.clear();
                                for (int i=0;i<erp_attendance_array.length();i++){
                                    JSONObject erp_attendance_result = erp_attendance_array.getJSONObject(i);
                                    AttendanceList attendanceList = new AttendanceList(
                                            erp_attendance_result.getString(KEY_ATTENDANCE_DATE),
                                            erp_attendance_result.getString(KEY_ATTENDANCE_STATUS));
                                    attendanceLists.add(attendanceList);
                                }
                                // A new adapter is built over the shared list for every reply.
                                // setPieChart runs last because it reads the counts set above.
                                adapter = new AttendanceRecyclerAdapter(getContext(),attendanceLists);
                                recyclerView.setAdapter(adapter);
                                setPieChart();
                            }catch (Exception e){
                                e.printStackTrace();
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached after both success and a parse failure, so the progress bar
                            // hides either way.
                            progressBar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested first to get its own message. Error types not listed
                            // show no toast but still hide the progress bar.
                            if (error instanceof NoConnectionError){
                                Toast toast = Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT);
                                toast.show();
                            }else if(error instanceof AuthFailureError) {
                                Toast toast = Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT);
                                toast.show();
                            }else if(error instanceof ServerError) {
                                Toast toast = Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT);
                                toast.show();
                            }else if(error instanceof NetworkError) {
                                Toast toast = Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT);
                                toast.show();
                            }else if(error instanceof TimeoutError) {
                                Toast toast = Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }){

                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as form-encoded POST fields; month here is the value
                    // passed to the method, not the field.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_STUDENT_SESSION_ID, student_session_id);
                    params.put(KEY_ATTENDANCE_MONTH,month);

                    return params;
                }
            };

            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Rebuilds the chart from scratch from the current counts. Entries, labels and colors are
     * parallel lists indexed 0 present, 1 absent, 2 leave, 3 holiday, so reordering one requires
     * reordering all three.
     */
    public void setPieChart(){
        pieChart.setHoleColor(Color.parseColor("#5D6D7E"));
        pieChart.setDescription("");
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(14);
        pieChart.setDrawSliceText(false);
        pieChart.setCenterText(str_spinner_month);
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<String>();
        Legend l=pieChart.getLegend();
        l.setTextColor(Color.WHITE);
        l.setTextSize(12);
        // Must run after entries and PieEntryLabels are created above, since both methods append
        // to those lists.
        AddValuesToPIEENTRY();
        AddValuesToPieEntryLabels();
        pieDataSet = new PieDataSet(entries, "");
        pieData = new PieData(PieEntryLabels, pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(14);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#0FC825"));
        colors.add(Color.parseColor("#EC0C21"));
        colors.add(Color.parseColor("#13B1BE"));
        colors.add(Color.parseColor("#F4690F"));
        pieDataSet.setColors(colors);
        pieChart.setData(pieData);
        pieChart.animateY(2000);

    }

    public void AddValuesToPIEENTRY(){
        // BarEntry is stored as an Entry here; the second argument is the index that ties each
        // value to the label and color at the same position.
        entries.add(new BarEntry(present, 0));
        entries.add(new BarEntry(absent, 1));
        entries.add(new BarEntry(leave, 2));
        entries.add(new BarEntry(holiday, 3));
    }

    public void AddValuesToPieEntryLabels(){
        // Order must match AddValuesToPIEENTRY and the color list in setPieChart.
        PieEntryLabels.add("Present");
        PieEntryLabels.add("Absent");
        PieEntryLabels.add("Leave");
        PieEntryLabels.add("Holidays");
    }
}
