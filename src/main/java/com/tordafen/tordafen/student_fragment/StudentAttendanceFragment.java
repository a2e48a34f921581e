/*
 * Shows a student's attendance for one month as a list of daily rows and a four-slice pie chart,
 * fetched from a remote endpoint with Volley. onCreateView wires a month Spinner. Its selection
 * handler turns a month name into a two-digit month string, clears the list, shows the progress
 * bar and calls getAttendanceData. The response callback parses the daily rows and four totals
 * into shared fields, builds a new RecyclerView adapter and calls setPieChart, which relies on
 * AddValuesToPIEENTRY and AddValuesToPieEntryLabels appending to lists it has just created. Both
 * the success path and the error path hide the progress bar.
 */
package com.tordafen.tordafen.student_fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Owns the selected month, the last loaded totals and the list rows; the Spinner listener and the
 * Volley callbacks all read and write these same fields.
 */
public class StudentAttendanceFragment extends Fragment {


    /**
     * Preference file and key names read in getAttendanceData; the school id and the student
     * session id come from two separate preference files.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";

    /**
     * POST parameter names sent with each request.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_SESSION_ID = "student_session_id";
    private static final String KEY_ATTENDANCE_MONTH = "month";
    /**
     * Names of the two arrays expected in the JSON reply: per-day rows, and a summary array whose
     * first element holds the totals.
     */
    private static final String KEY_ATTENDANCE_ARRAY = "erp_attendance_result";
    private static final String KEY_CHART_ARRAY = "erp_attendance_chart";
    /**
     * Field names read from each per-day row and from the summary object.
     */
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_ATTENDANCE_PRESENT = "present";
    private static final String KEY_ATTENDANCE_ABSENT = "absent";
    private static final String KEY_ATTENDANCE_LEAVE = "leave";
    private static final String KEY_ATTENDANCE_HOLIDAY = "holiday";


    /**
     * Backing list for AttendanceRecyclerAdapter; it is cleared on each month selection and again
     * just before it is refilled from a response.
     */
    private List<AttendanceList> attendanceLists;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    PieChart pieChart;
    PieData pieData;
    PieDataSet pieDataSet;
    /**
     * Both are recreated on every setPieChart call; entry i and label i describe the same slice,
     * for indices 0 to 3.
     */
    ArrayList<Entry> entries;
    ArrayList<String> PieEntryLabels;
    /**
     * Totals from the last parsed summary; they keep their previous values until a response
     * assigns new ones.
     */
    float present = 0, absent = 0, leave = 0, holiday = 0;
    /**
     * Index 0 is the placeholder, so indices 1 to 12 line up with month numbers; the placeholder
     * branch relies on this, e.g. month "05" parses to 5, which gives "May".
     */
    String[] str_month = {"Change Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Two-digit month string, "01" to "12", sent as the month parameter and kept as the last
     * requested month.
     */
    String month;
    /**
     * Display name of the selected month, used as the pie chart's centre text.
     */
    String str_spinner_month;
    Spinner month_spinner;
    /**
     * Current month as a two-digit string, e.g. "03".
     */
    String currentMonth;
    ProgressBar progressBar;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public StudentAttendanceFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_student_attendance, container, false);

        if (getActivity() != null)
            getActivity().setTitle("Attendance");


        Date date = new Date();
        // "MM" gives a zero-padded number such as "03" and "MMMM" the full English name such as
        // "March"; Locale.US keeps the name matching the Spinner entries whatever the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM", Locale.US);
        currentMonth = sdf.format(date);
        // The Spinner reports its initial position 0 when first laid out, so the placeholder
        // branch names this current month and that month's branch issues the first request.
        month = currentMonth;
        str_spinner_month = sdf1.format(date);

        attendanceLists = new ArrayList<>();

        progressBar = v.findViewById(R.id.progressBar_attendance_student);
        pieChart = v.findViewById(R.id.chart_attendance_student);
        month_spinner = v.findViewById(R.id.month_spinner_student);

        // Spinner entries come straight from str_month, so the names tested in the listener must
        // match these strings.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, str_month);
        month_spinner.setAdapter(arrayAdapter);

        recyclerView = v.findViewById(R.id.recyclerStudentAttendance);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The item text is trimmed before the case-insensitive comparisons below.
                str_spinner_month = adapterView.getItemAtPosition(position).toString().trim();
                // Picking the placeholder reloads the last requested month: after "March" is
                // chosen, month is "03", so choosing "Change Month" maps index 3 back to "March".
                if (str_spinner_month.equalsIgnoreCase("Change Month")) {
                    str_spinner_month = str_month[Integer.parseInt(month)];
                }

                // Every month branch repeats the same steps with its own two-digit value; the
                // names are distinct, so at most one branch runs per selection.
                if (str_spinner_month.equalsIgnoreCase("January")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "01";
                    // Clearing the rows before the request drops the previous month's data while
                    // the new data load.
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("February")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "02";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if (str_spinner_month.equalsIgnoreCase("March")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "03";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if (str_spinner_month.equalsIgnoreCase("April")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "04";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if (str_spinner_month.equalsIgnoreCase("May")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "05";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if (str_spinner_month.equalsIgnoreCase("June")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "06";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);
                }
                if (str_spinner_month.equalsIgnoreCase("July")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "07";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("August")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "08";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("September")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "09";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("October")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "10";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("November")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "11";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }
                if (str_spinner_month.equalsIgnoreCase("December")) {

                    pieChart.setCenterText(str_spinner_month);
                    month = "12";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month);

                }


            }

            // Nothing to do when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Back key returns to the student main fragment
        v.setFocusableInTouchMode(true);
        // The root view must be focusable and hold focus, or the OnKeyListener below receives no
        // key events.
        v.requestFocus();

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation waits for ACTION_UP so one press switches only once; the Back
                // ACTION_DOWN is still consumed by the final return.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Hands navigation to Utils.switchContent with the student container id,
                        // the target fragment name and a right-slide animation.
                        Utils.switchContent(R.id.student_main_container, "StudentMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                        return true;
                    }
                }
                // Only Back key events are consumed here.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return v;
    }


    /**
     * Posts the school id, student session id and month to the attendance endpoint, then fills the
     * list and chart from the reply. It does nothing while the fragment is detached, because the
     * preferences are read through the Activity. The parameter str_month hides the field of the
     * same name. If a preference is missing, the literal "Not Available" is sent in its place.
     */
    public void getAttendanceData(String str_month) {
        if (getActivity() != null) {


            SharedPreferences sharedPrefrenceSchool = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences sharedPreferencesToken = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);

            // Declared final so the anonymous getParams override can capture them.
            final String school_id = (sharedPrefrenceSchool.getString(SCHOOL_ID_SHARED_PREF, "Not Available"));
            final String student_session_id = (sharedPreferencesToken.getString(STUDENT_SESSION_ID_SHARED_PREF, "Not Available"));


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/bwsapi/erp_attendance.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {

                        // Expected shape: an object holding erp_attendance_result, an array of
                        // {attendance_date, attendance_status}, and erp_attendance_chart, whose
                        // first element has present, absent, leave and holiday as strings; each
                        // string is parsed to float, so "18" becomes 18.0.
                        JSONObject object = new JSONObject(s);
                        JSONArray array = object.getJSONArray(KEY_ATTENDANCE_ARRAY);
                        JSONArray array1 = object.getJSONArray(KEY_CHART_ARRAY);

                        JSONObject chart_array_object = array1.getJSONObject(0);
                        present = Float.parseFloat(chart_array_object.getString(KEY_ATTENDANCE_PRESENT));
                        absent = Float.parseFloat(chart_array_object.getString(KEY_ATTENDANCE_ABSENT));
                        leave = Float.parseFloat(chart_array_object.getString(KEY_ATTENDANCE_LEAVE));
                        holiday = Float.parseFloat(chart_array_object.getString(KEY_ATTENDANCE_HOLIDAY));


                        // Cleared again so that the list holds only this response's rows.
                        attendanceLists.clear();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object1 = array.getJSONObject(i);
                            AttendanceList attendanceList = new AttendanceList(object1.getString(KEY_ATTENDANCE_DATE), object1.getString(KEY_ATTENDANCE_STATUS));

                            attendanceLists.add(attendanceList);
                        }

                        // A new adapter is built for each response instead of notifying the
                        // existing one.
                        adapter = new AttendanceRecyclerAdapter(getContext(), attendanceLists);
                        recyclerView.setAdapter(adapter);
                        // setPieChart reads the totals assigned above, so it must come after them.
                        setPieChart();


                    } catch (Exception e) {
                        // JSON and number-format failures are only logged, and execution falls
                        // through to hide the progress bar.
                        e.printStackTrace();
                    }

                    // Reached after success and after a caught parse failure alike.
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Returns early when the fragment is detached, so the progress bar is left
                    // unchanged.
                    if (getContext() == null) return;

                    // NoConnectionError extends Volley's NetworkError, so it must be tested before
                    // NetworkError to get its own message. Error types not listed here show no
                    // toast but still hide the progress bar.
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
                    progressBar.setVisibility(View.GONE);

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();

                    map.put(KEY_SCHOOL_ID, school_id);
                    map.put(KEY_STUDENT_SESSION_ID, student_session_id);
                    map.put(KEY_ATTENDANCE_MONTH, str_month);

                    return map;
                }
            };


            // Added to the shared queue from StringRequestSingleton; Volley delivers the listener
            // callbacks later on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

        }

    }

    /**
     * Styles the chart, rebuilds its entries and labels from present, absent, leave and holiday,
     * and sets the data on the chart. Call it only after those totals are set. entries and
     * PieEntryLabels are created here before the two Add methods run, because those methods only
     * append and would otherwise add to the old lists or hit null.
     */
    public void setPieChart() {
        pieChart.setHoleColor(Color.parseColor("#5D6D7E"));
        pieChart.setDescription("");
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(14);
        pieChart.setDrawSliceText(false);
        // The centre text is set again here from the latest selected month name.
        pieChart.setCenterText(str_spinner_month);

        entries = new ArrayList<>();

        PieEntryLabels = new ArrayList<String>();


        Legend legend = pieChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12);

        AddValuesToPIEENTRY();

        AddValuesToPieEntryLabels();

        pieDataSet = new PieDataSet(entries, "");

        // PieData pairs labels with data set values by index, so label i names entry i.
        pieData = new PieData(PieEntryLabels, pieDataSet);

        pieData.setValueTextColor(Color.WHITE);

        pieData.setValueTextSize(14);

        // The four colours are applied to the slices in entry order: present, absent, leave,
        // holiday.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.parseColor("#0FC825"));
        colors.add(Color.parseColor("#EC0C21"));
        colors.add(Color.parseColor("#13B1BE"));
        colors.add(Color.parseColor("#F4690F"));


        pieDataSet.setColors(colors);

        pieChart.setData(pieData);

        // The duration is in milliseconds, so the slices animate in over two seconds.
        pieChart.animateY(2000);
    }

    /**
     * Appends one entry per total with x indices 0 to 3, matching the order of labels and colours.
     * On first use, calling it before setPieChart has created entries throws NullPointerException.
     */
    public void AddValuesToPIEENTRY() {

        entries.add(new BarEntry(present, 0));
        entries.add(new BarEntry(absent, 1));
        entries.add(new BarEntry(leave, 2));
        entries.add(new BarEntry(holiday, 3));

    }

    /**
     * Appends the slice labels in the same order as the entry indices and the colour list.
     */
    public void AddValuesToPieEntryLabels() {

        PieEntryLabels.add("Present");
        PieEntryLabels.add("Absent");
        PieEntryLabels.add("Leave");
        PieEntryLabels.add("Holidays");

    }
}
