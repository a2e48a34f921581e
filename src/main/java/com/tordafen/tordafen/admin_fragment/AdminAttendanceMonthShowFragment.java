/*
 * Shows one student's attendance for a chosen month. A spinner picks the month, and
 * getAttendanceData posts the school, class, section, student, session and month to an attendance
 * endpoint. The reply fills a RecyclerView with one row per day and a pie chart with present,
 * absent, leave and holiday totals. The field month holds the latest requested two-digit month,
 * and any reply for a different month is dropped. The four float counts are written by the reply
 * handler before setPieChart reads them through AddValuesToPIEENTRY. The back key swaps in another
 * fragment through Utils.switchContent.
 */
package com.tordafen.tordafen.admin_fragment;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.admin_adapter.AdminAttendanceMonthRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminAttendanceMonthList;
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
 * The fragment is given its student, class and section only through the four-argument constructor.
 * An instance recreated with the no-argument constructor takes them from the saved instance state.
 */
@SuppressLint("ValidFragment")
public class AdminAttendanceMonthShowFragment extends Fragment {

    /**
     * SharedPreferences file read by getAttendanceData for the school id and session.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * KEY_CLASS_ID, KEY_SECTION_ID and KEY_STUDENT_ID serve twice: as saved-state bundle keys and
     * as POST parameter names in getParams. KEY_STUDENT_NAME is used only in the bundle.
     */
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SCHOOL_SESSION = "school_session";
    private static final String KEY_ATTENDANCE_MONTH = "month";

    /**
     * Field names read from each element of the per-day result array.
     */
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_ATTENDANCE_ARRAY = "erp_attendance_result";

    /**
     * The chart array is read only at index 0, and each of the four counts arrives as a string
     * that is parsed to float.
     */
    private static final String KEY_CHART_ARRAY = "erp_attendance_chart";
    private static final String KEY_ATTENDANCE_PRESENT = "present";
    private static final String KEY_ATTENDANCE_ABSENT = "absent";
    private static final String KEY_ATTENDANCE_LEAVE = "leave";
    private static final String KEY_ATTENDANCE_HOLIDAY = "holiday";

    /**
     * Totals from the latest accepted reply. They stay 0 until a reply parses, and
     * AddValuesToPIEENTRY reads them.
     */
    float present = 0, absent = 0, leave = 0, holiday = 0;

    /**
     * Set by the four-argument constructor or restored from saved state. If neither supplies them
     * they stay null and are still put into the POST parameters.
     */
    String str_student_name, str_student_id, str_class_id, str_section_id;

    /**
     * Shared by the spinner handler, which clears it before a request, and the reply handler,
     * which refills it. Each reply builds a new adapter around this same list object.
     */
    private List<AdminAttendanceMonthList> attendanceLists;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Full US-English name of the device month, used as the chart centre text when the placeholder
     * entry is picked.
     */
    String monthFullName;
    /**
     * currentMonth is the device month as two digits. month is the latest requested month, and
     * onResponse compares it with the month its request carried.
     */
    String currentMonth, month;


    TextView tv_date, tv_attendance;
    ProgressBar progressBar;

    Spinner month_spinner;
    /**
     * Index 0 is the placeholder, so each month name sits at its own month number; for example
     * "March" is at index 3 and maps to "03" in the handler.
     */
    String[] str_month = {"Change Month", "January", "February", "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};
    /**
     * Text of the latest pick, trimmed before it is compared.
     */
    String str_spinner_month;


    //     Pie chart
    PieChart pieChart;
    /**
     * Rebuilt by setPieChart on every accepted reply. Entries go in the order present, absent,
     * leave, holiday, matching the labels and colours by index.
     */
    ArrayList<Entry> entries;
    ArrayList<String> PieEntryLabels;
    PieDataSet pieDataSet;
    PieData pieData;

    /**
     * Used on recreation; the four id fields stay null until onCreateView restores them from the
     * bundle.
     */
    public AdminAttendanceMonthShowFragment() {

    }


    /**
     * Saved by onSaveInstanceState so the values outlive recreation through the no-argument
     * constructor.
     */
    public AdminAttendanceMonthShowFragment(String str_class_id, String str_section_id, String str_student_id, String str_student_name) {
        this.str_class_id = str_class_id;
        this.str_section_id = str_section_id;
        this.str_student_id = str_student_id;
        this.str_student_name = str_student_name;
    }


    /**
     * Stores the four values that onCreateView reads back when the fields are null after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CLASS_ID, str_class_id);
        outState.putString(KEY_SECTION_ID, str_section_id);
        outState.putString(KEY_STUDENT_ID, str_student_id);
        outState.putString(KEY_STUDENT_NAME, str_student_name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_admin_attendance_month_show, container, false);
        // Restores a value only when the field is null, so a value given to the constructor wins
        // over the bundle.
        if (str_class_id == null && savedInstanceState != null) {
            str_class_id = savedInstanceState.getString(KEY_CLASS_ID);
        }
        if (str_section_id == null && savedInstanceState != null) {
            str_section_id = savedInstanceState.getString(KEY_SECTION_ID);
        }
        if (str_student_id == null && savedInstanceState != null) {
            str_student_id = savedInstanceState.getString(KEY_STUDENT_ID);
        }
        if (str_student_name == null && savedInstanceState != null) {
            str_student_name = savedInstanceState.getString(KEY_STUDENT_NAME);
        }

        // The title becomes the student name, which may be null if neither the constructor nor the
        // bundle supplied it.
        if (getActivity() != null)
            getActivity().setTitle(str_student_name);


        // Both formats read the same Date. For a July device date, "MM" gives "07", which is sent
        // to the server, and "MMMM" gives "July", which is shown in the chart.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat full_month = new SimpleDateFormat("MMMM", Locale.US);
        currentMonth = sdf.format(date);
        month = currentMonth;
        monthFullName = full_month.format(date);


        // Created before the spinner listener is attached, because every branch of the listener
        // clears it.
        attendanceLists = new ArrayList<>();

        progressBar = view.findViewById(R.id.progressBar_attendance_admin);


        //    Pie Chart
        pieChart = view.findViewById(R.id.chart_admin_attendance);


        month_spinner = view.findViewById(R.id.month_admin_spinner);
        // The spinner shows str_month as plain strings, so the listener must match entries by
        // text.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, str_month);
        month_spinner.setAdapter(arrayAdapter);

        tv_date = view.findViewById(R.id.tv_admin_date);
        tv_attendance = view.findViewById(R.id.tv_admin_attendance);


        recyclerView = view.findViewById(R.id.recyclerAdminAttendanceByMonth);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list is sized by its layout, not by its content, so adapter changes do not remeasure
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);


        // Each branch sets month before its request, so only the reply for the latest pick passes
        // the check in onResponse. For example, picking "October" sets month to "10", clears the
        // list, shows the progress bar and calls getAttendanceData("10", "October"). At most one
        // branch matches, because the names are distinct.
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_spinner_month = parent.getItemAtPosition(position).toString().trim();


                // The placeholder entry shows the current month
                if (str_spinner_month.equalsIgnoreCase("Change Month")) {
                    // The placeholder branch does not set the centre text here; setPieChart sets
                    // it to monthFullName when the reply parses.
                    month = currentMonth;
                    // The list is emptied before each request, and again when its reply arrives.
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, monthFullName);
                }

                if (str_spinner_month.equalsIgnoreCase("January")) {
                    // The centre text changes at once, before the reply, and setPieChart sets the
                    // same text again on success.
                    pieChart.setCenterText(str_spinner_month);
                    month = "01";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("February")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "02";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("March")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "03";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("April")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "04";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("May")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "05";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("June")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "06";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("July")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "07";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("August")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "08";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("September")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "09";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("October")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "10";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("November")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "11";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }
                if (str_spinner_month.equalsIgnoreCase("December")) {
                    pieChart.setCenterText(str_spinner_month);
                    month = "12";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month, str_spinner_month);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The view must be focusable and focused, or the key listener below receives no events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one back press switch the fragment once, not on
                // both its down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Utils.switchContent(R.id.admin_main_container, "AdminAttendanceMonthFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);

                }
                // Returning true consumes only back key events reaching this view.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });


        return view;

    }


    /**
     * Does nothing if the fragment has no activity. A missing school id or session falls back to
     * "Not Available" and is still sent.
     */
    public void getAttendanceData(final String str_month, final String pie_full_month) {

        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String school_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");


            // A POST whose form body comes from getParams below. Both listeners are run by Volley
            // on the main thread, so they can touch views.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/erp_api/bwsapi/erp_admin_stu_attendance_by_month.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // A reply for a month picked before the last pick is dropped.
                            if (!str_month.equals(month)) {
                                return;
                            }
                            try {

                                // A JSON error, a non-numeric count or an empty chart array throws
                                // into the catch below. The progress bar is then hidden anyway.
                                JSONObject jsonObject = new JSONObject(response);

                                JSONArray arrSummary = jsonObject.getJSONArray(KEY_ATTENDANCE_ARRAY);

                                JSONArray arrChart = jsonObject.getJSONArray(KEY_CHART_ARRAY);
                                // Only the first chart object is used; if the array is empty,
                                // getJSONObject throws.
                                JSONObject chartObject = arrChart.getJSONObject(0);
                                // The counts come as strings, for example "18" becomes 18.0f.
                                present = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_PRESENT));
                                absent = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_ABSENT));
                                leave = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_LEAVE));
                                holiday = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_HOLIDAY));

                                // Emptied here too, so two replies for the same month do not
                                // show each day twice.
                                attendanceLists.clear();
                                for (int i = 0; i < arrSummary.length(); i++) {

                                    JSONObject singleObject = arrSummary.getJSONObject(i);

                                    // This local variable shadows the field of the same name,
                                    // which is why the next add names the field through the outer
                                    // class.
                                    AdminAttendanceMonthList attendanceLists = new AdminAttendanceMonthList(

                                            singleObject.getString(KEY_ATTENDANCE_DATE),
                                            singleObject.getString(KEY_ATTENDANCE_STATUS)
                                    );

                                    AdminAttendanceMonthShowFragment.this.attendanceLists.add(attendanceLists);
                                }

                                // The adapter is rebuilt on each accepted reply rather than
                                // notified of changes.
                                adapter = new AdminAttendanceMonthRecyclerAdapter(getContext(), attendanceLists);
                                recyclerView.setAdapter(adapter);

                                // Runs only after all four counts have been parsed, because
                                // setPieChart builds its entries from them.
                                setPieChart(pie_full_month);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Hidden whether or not parsing succeeded, but not for a reply dropped
                            // by the month check.
                            progressBar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // With no context the fragment is detached, so the handler returns
                            // before showing a toast or touching the progress bar.
                            if (getContext() == null) {
                                return;
                            }
                            // NoConnectionError is tested before NetworkError because in Volley it
                            // is a subclass of NetworkError. Auth, server and network errors share
                            // one message, and any other error type shows no toast.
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
                    }
            ) {
                // Volley calls this when it builds the request body, so it reads the id fields as
                // they are at that moment.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> hashMap = new HashMap<>();

                    hashMap.put(KEY_SCHOOL_ID, school_id);
                    hashMap.put(KEY_CLASS_ID, str_class_id);
                    hashMap.put(KEY_SECTION_ID, str_section_id);
                    hashMap.put(KEY_STUDENT_ID, str_student_id);
                    hashMap.put(KEY_SCHOOL_SESSION, school_session_id);
                    hashMap.put(KEY_ATTENDANCE_MONTH, str_month);

                    return hashMap;
                }
            };

            // The request is queued on the shared queue held by StringRequestSingleton.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }

    }




    //          Pie chart

    public void setPieChart(String pie_full_month) {

        // Styles the chart and rebuilds its data from the current float counts, then shows the
        // month name in the centre.
        pieChart.setHoleColor(Color.parseColor("#5D6D7E"));
        pieChart.setDescription("");
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(14f);
        pieChart.setDrawSliceText(false);
        pieChart.setCenterText(pie_full_month);

        // New lists on each call keep entries and labels from piling up across replies.
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<>();

        Legend legend = pieChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12f);

        // Entries and labels must be filled before the data set and PieData are built from them.
        AddValuesToPIEENTRY();
        AddValuesToPieEntryLabels();


        pieDataSet = new PieDataSet(entries, "");
        // PieData pairs each label with the entry of the same x-index, so the label order must
        // follow the entry order.
        pieData = new PieData(PieEntryLabels, pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(14f);


        // The four colours are applied by index to present, absent, leave and holiday in turn.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#0FC825"));
        colors.add(Color.parseColor("#EC0C21"));
        colors.add(Color.parseColor("#13B1BE"));
        colors.add(Color.parseColor("#F4690F"));
        pieDataSet.setColors(colors);

        pieChart.setData(pieData);
        // Animates the slices over 2000 ms each time new data is set.
        pieChart.animateY(2000);

    }

    public void AddValuesToPIEENTRY() {

        // BarEntry is an Entry subclass in this chart library. The second argument is the x-index
        // that ties each value to its label, so present=18 sits at index 0, under "Present".
        entries.add(new BarEntry(present, 0));
        entries.add(new BarEntry(absent, 1));
        entries.add(new BarEntry(leave, 2));
        entries.add(new BarEntry(holiday, 3));

    }

    public void AddValuesToPieEntryLabels() {

        // The order must match AddValuesToPIEENTRY, or slices would carry the wrong names.
        PieEntryLabels.add("Present");
        PieEntryLabels.add("Absent");
        PieEntryLabels.add("Leave");
        PieEntryLabels.add("Holidays");

    }

}
