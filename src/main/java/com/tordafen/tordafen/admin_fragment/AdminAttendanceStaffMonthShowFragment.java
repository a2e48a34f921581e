/*
 * Shows one staff member's attendance for a chosen month as a list of dated statuses and a pie
 * chart of present, absent, half-day and holiday counts. The staff id, name and type id come
 * through the constructor, are written to the saved-state bundle, and are read back in
 * onCreateView when the fields are still null. onCreateView wires a month spinner whose selection
 * sets the shared month field and calls getAttendanceData, which POSTs the school id from shared
 * preferences with the staff ids and month. A successful reply refills attendanceLists, installs a
 * new adapter and calls setPieChart, which fills the chart through the two Add methods. The back
 * key is consumed and handed to Utils.switchContent.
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
import com.tordafen.tordafen.admin_adapter.AdminAttendanceStaffMonthRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminAttendanceStaffMonthList;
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
 * The lint suppression is needed because of the constructor that takes arguments; Android
 * recreates fragments through the no-argument constructor, so these fields arrive null after
 * recreation and are restored from the bundle instead.
 */
@SuppressLint("ValidFragment")
public class AdminAttendanceStaffMonthShowFragment extends Fragment {
    //shared preference keys
    private static final String SCHOOL_SHARED_PREF_NAME= "schoolLogin";
    /**
     * Preference file and key that hold the school id; getAttendanceData sends "Not Available"
     * when the key is missing.
     */
    private static final String SCHOOL_ID_SHARED_PREF= "schoolId";

    /**
     * POST parameter names; the three staff keys are also reused as keys in the saved-state
     * bundle.
     */
    private static final String KEY_SCHOOL_ID="school_id";
    private static final String KEY_STAFF_TYPE_ID="staff_type_id";
    private static final String KEY_STAFF_ID="staff_id";
    private static final String KEY_STAFF_NAME="staff_name";
    private static final String KEY_ATTENDANCE_MONTH="month";

    /**
     * Reply array with one object per day, each holding a date and a status string.
     */
    private static final String KEY_ATTENDANCE_ARRAY="erp_attendance_result";
    private static final String KEY_ATTENDANCE_DATE="attendance_date";
    private static final String KEY_ATTENDANCE_STATUS="attendance_status";

    /**
     * Reply array whose first object carries the four counts as strings; they are parsed to floats
     * for the chart.
     */
    private static final String KEY_CHART_ARRAY="erp_attendance_chart";
    private static final String KEY_ATTENDANCE_PRESENT="present";
    private static final String KEY_ATTENDANCE_ABSENT="absent";
    private static final String KEY_ATTENDANCE_HALF_DAY="half_day";
    private static final String KEY_ATTENDANCE_HOLIDAY="holiday";

    /**
     * Replaced by a new adapter on every successful reply rather than notified of changes.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Shared with the current adapter; it is cleared before each fetch and again when a reply is
     * accepted.
     */
    private List<AdminAttendanceStaffMonthList> attendanceLists;
    private RecyclerView recyclerView;
    ProgressBar progressBar;

    Spinner month_spinner;
    String str_spinner_month;
    String str_staff_name;

    TextView tv_date,tv_attendance;

    /**
     * month is the two-digit month most recently requested, and replies for any other month are
     * dropped; currentMonth and monthFullName come from the device date when the view is created.
     */
    String month,currentMonth,monthFullName;

    /**
     * Index 0 is a placeholder that loads the current month; the other entries must match the
     * names the spinner listener compares against.
     */
    String[] str_month={"Change Month","January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};

    PieChart pieChart;
    /**
     * Counts from the last accepted reply, read by AddValuesToPIEENTRY; they are floats because
     * chart entries take float values.
     */
    float present=0, absent=0, half_day=0, holiday=0;

    /**
     * Rebuilt from scratch on each setPieChart call.
     */
    ArrayList<Entry> entries ;
    ArrayList<String> PieEntryLabels ;
    PieDataSet pieDataSet;
    PieData pieData ;
    String str_staff_id, str_staff_type_id;
    /**
     * Used when Android recreates the fragment; the staff fields stay null until onCreateView
     * reads them from the saved bundle.
     */
    public AdminAttendanceStaffMonthShowFragment(){

    }


    //Constructor to get staff data
    public AdminAttendanceStaffMonthShowFragment(String staff_id, String staff_name, String staff_type_id){
        // Stored as given; null values are sent unchanged as request parameters.
        str_staff_id= staff_id;
        str_staff_name= staff_name;
        str_staff_type_id=staff_type_id;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the staff identity across recreation, because the no-argument constructor leaves
        // these fields unset.
        outState.putString(KEY_STAFF_ID, str_staff_id);
        outState.putString(KEY_STAFF_NAME, str_staff_name);
        outState.putString(KEY_STAFF_TYPE_ID, str_staff_type_id);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_admin_attendance_staff_month_show, container, false);
        // The bundle is used only when the constructor did not supply a value, so values passed in
        // directly take precedence.
        if (str_staff_id == null && savedInstanceState != null) {
            str_staff_id = savedInstanceState.getString(KEY_STAFF_ID);
        }
        if (str_staff_name == null && savedInstanceState != null) {
            str_staff_name = savedInstanceState.getString(KEY_STAFF_NAME);
        }
        if (str_staff_type_id == null && savedInstanceState != null) {
            str_staff_type_id = savedInstanceState.getString(KEY_STAFF_TYPE_ID);
        }

        // The activity title becomes the staff name, which can be null if neither the constructor
        // nor the bundle gave one.
        if(getActivity()!= null)
            getActivity().setTitle(str_staff_name);
        // For a date in March, "MM" gives "03" and "MMMM" gives "March"; Locale.US keeps the month
        // names in English so they match the spinner entries.
        Date date= new Date();
        SimpleDateFormat simpleDateFormat1= new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat simpleDateFormat2= new SimpleDateFormat("MMMM", Locale.US);
        currentMonth=simpleDateFormat1.format(date);
        month=currentMonth;
        monthFullName=simpleDateFormat2.format(date);
        attendanceLists= new ArrayList<>();

        progressBar= (ProgressBar)view.findViewById(R.id.progressBar_attendance_admin_staff);
        pieChart = (PieChart) view.findViewById(R.id.chart_admin_staff_attendance);

        month_spinner= (Spinner)view.findViewById(R.id.month_admin_spinner_staff);
        // The spinner shows the fixed str_month array; its listener drives every fetch.
        ArrayAdapter<String> arrayAdapter= new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,str_month);
        month_spinner.setAdapter(arrayAdapter);

        tv_date= (TextView)view.findViewById(R.id.tv_admin_staff_date);
        tv_attendance=(TextView)view.findViewById(R.id.tv_admin_staff_attendance);

        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerAdminStaffAttendanceByMonth);

        //recycler view settings
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list's size does not depend on its contents, so adapter changes need no relayout of
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        //on item selected for spinner
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry is trimmed and compared ignoring case against the placeholder
                // and each month name; only one of the independent if blocks can match.
                str_spinner_month=parent.getItemAtPosition(position).toString().trim();
                // The placeholder loads the current month and labels the chart with
                // monthFullName, the current month's name set in onCreateView.
                if(str_spinner_month.equalsIgnoreCase("Change Month")){
                    month=currentMonth;
                    // The list is cleared before every fetch, and again when its reply arrives,
                    // so rows from earlier months do not pile up.
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,monthFullName);
                }
                // Each month block sets the chart's center text at once, maps the name to a
                // two-digit code (September becomes "09"), clears the list, shows the progress bar
                // and fetches with that code and name.
                if(str_spinner_month.equalsIgnoreCase("January")){
                    pieChart.setCenterText(str_spinner_month);
                    month="01";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("February")){
                    pieChart.setCenterText(str_spinner_month);
                    month="02";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("March")){
                    pieChart.setCenterText(str_spinner_month);
                    month="03";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("April")){
                    pieChart.setCenterText(str_spinner_month);
                    month="04";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("May")){
                    pieChart.setCenterText(str_spinner_month);
                    month="05";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("June")){
                    pieChart.setCenterText(str_spinner_month);
                    month="06";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("July")){
                    pieChart.setCenterText(str_spinner_month);
                    month="07";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("August")){
                    pieChart.setCenterText(str_spinner_month);
                    month="08";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("September")){
                    pieChart.setCenterText(str_spinner_month);
                    month="09";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("October")){
                    pieChart.setCenterText(str_spinner_month);
                    month="10";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("November")){
                    pieChart.setCenterText(str_spinner_month);
                    month="11";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
                if(str_spinner_month.equalsIgnoreCase("December")){
                    pieChart.setCenterText(str_spinner_month);
                    month="12";
                    attendanceLists.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    getAttendanceData(month,str_spinner_month);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Focusable mode on for this fragment and setting on key listener to go back to previous fragment on back press.
        view.setFocusableInTouchMode(true);
        // The view must hold focus for its key listener to receive the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation happens only on key release, so one press switches fragments once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.admin_main_container,"AdminAttendanceStaffMonthFragment",getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                        return true;
                    }
                }
                // Every back key event reaching this view is consumed, including the BACK ACTION_DOWN,
                // so the default back handling never runs here.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
    /**
     * Does nothing when the fragment is detached. str_month is the two-digit code that is sent to
     * the server and compared with month; pie_full_month becomes the chart's center text.
     */
    public void getAttendanceData(final String str_month, final String pie_full_month){
        if(getActivity()!= null){
            SharedPreferences sharedPreferences= getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference is replaced by the literal "Not Available", which is then sent
            // as school_id.
            final String  school_id= sharedPreferences.getString(SCHOOL_ID_SHARED_PREF,"Not Available");

            StringRequest stringRequest= new StringRequest(Request.Method.POST, "https://erp.example/erp_api/bwsapi/erp_admin_staff_attendance_by_month.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply for a month picked before the last pick is dropped.
                    if(!str_month.equals(month)){
                        return;
                    }
                    // Example: picking January and then February sets month to "02"; the late
                    // January reply carries str_month "01" and returns early, leaving the progress
                    // bar for the February reply to hide.
                    try{
                        JSONObject jsonObject= new JSONObject(response);
                        // A missing key, or an empty chart array at index 0, throws here; the
                        // catch below then skips the adapter and chart update.
                        JSONArray attendance_array=jsonObject.getJSONArray(KEY_ATTENDANCE_ARRAY);
                        JSONArray data =jsonObject.getJSONArray(KEY_CHART_ARRAY);
                        JSONObject chart_object= data.getJSONObject(0);
                        // Each count arrives as a string; a non-numeric value throws
                        // NumberFormatException, which the same catch absorbs, possibly after
                        // earlier counts have already been overwritten.
                        present= Float.parseFloat(chart_object.getString(KEY_ATTENDANCE_PRESENT));
                        absent= Float.parseFloat(chart_object.getString(KEY_ATTENDANCE_ABSENT));
                        half_day= Float.parseFloat(chart_object.getString(KEY_ATTENDANCE_HALF_DAY));
                        holiday= Float.parseFloat(chart_object.getString(KEY_ATTENDANCE_HOLIDAY));

                        // Emptied here too, so two replies for the same month do not show each
                        // day twice.
                        attendanceLists.clear();
                        for(int i=0;i<attendance_array.length();i++){

                            JSONObject object=attendance_array.getJSONObject(i);

                            AdminAttendanceStaffMonthList list= new AdminAttendanceStaffMonthList(
                                    object.getString(KEY_ATTENDANCE_DATE),
                                    object.getString(KEY_ATTENDANCE_STATUS)
                            );
                            attendanceLists.add(list);
                        }
                        // getContext() can be null if the fragment detached while the request was
                        // in flight, because the success path does not check it.
                        adapter = new AdminAttendanceStaffMonthRecyclerAdapter(getContext(), attendanceLists);
                        recyclerView.setAdapter(adapter);
                        // Runs only after all four counts are assigned, so the chart reflects this
                        // reply.
                        setPieChart(pie_full_month);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Reached after both success and a parse failure, so the spinner is always
                    // hidden for an accepted reply.
                    progressBar.setVisibility(View.GONE);
                }
            },
                    new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A detached fragment skips the toast and also leaves the progress bar
                    // untouched.
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError is tested before NetworkError because in Volley it is a
                    // subclass of NetworkError and would otherwise show the wrong message; other
                    // error types show no toast but still hide the progress bar.
                    if(error instanceof NoConnectionError){
                        Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                    else if(error instanceof AuthFailureError){
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    }
                    else if(error instanceof ServerError){
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    }
                    else if(error instanceof NetworkError){
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    }
                    else if(error instanceof TimeoutError) {
                        Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params= new HashMap<>();
                    params.put(KEY_SCHOOL_ID,school_id);
                    params.put(KEY_STAFF_TYPE_ID,str_staff_type_id);
                    params.put(KEY_STAFF_ID,str_staff_id);
                    params.put(KEY_ATTENDANCE_MONTH,str_month);

                    return params;
                }
            };
            // The request goes to the app's shared Volley queue obtained through the singleton.
            StringRequestSingleton requestSingleton
                    = StringRequestSingleton.getInstance(getContext());
            requestSingleton.addToRequestque(stringRequest);
        }

    }
    /**
     * Applies the chart styling and rebuilds the data from the present, absent, half_day and
     * holiday fields; str_month is shown as the center text, overriding any text the spinner set
     * earlier.
     */
    public void setPieChart(String str_month)
    {
        // Configure pie chart

        pieChart.setHoleColor(Color.parseColor("#5D6D7E"));

        // Clear pie chart description text
        pieChart.setDescription("");

        // Set pie hole text color
        pieChart.setCenterTextColor(Color.WHITE);

        // Set center text size
        pieChart.setCenterTextSize(14);

        // Hide slice labels on pie chart
        pieChart.setDrawSliceText(false);

        // Set center text
        pieChart.setCenterText(str_month);

        // New lists on each call prevent slices and labels from piling up across months.
        entries = new ArrayList<>();

        PieEntryLabels = new ArrayList<String>();

        // Get pie chart legend and configure
        Legend legend = pieChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12);

        // Entries and labels must be added in the same order, because the chart pairs each entry's
        // index with the label at that position.
        AddValuesToPIEENTRY();

        AddValuesToPieEntryLabels();

        // The empty string leaves the data set without a legend title.
        pieDataSet = new PieDataSet(entries, "");

        // This PieData constructor takes the x-labels first, so the label list supplies the legend
        // names for indexes 0 to 3.
        pieData = new PieData(PieEntryLabels, pieDataSet);

        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(14);

        // The colors are assigned to slices by index: the first goes to Present, then Absent, Half
        // Days and Holidays.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#0FC825"));
        list.add(Color.parseColor("#EC0C21"));
        list.add(Color.parseColor("#13B1BE"));
        list.add(Color.parseColor("#F4690F"));
        pieDataSet.setColors(list);
        // Setting data for pie chart
        pieChart.setData(pieData);

        // Animates the slices in over 2000 milliseconds each time a month is loaded.
        pieChart.animateY(2000);
    }

    /**
     * BarEntry works here because it is a subclass of Entry; each value's second argument is the
     * x-index that links it to a label.
     */
    public void AddValuesToPIEENTRY(){
        entries.add(new BarEntry(present, 0));
        entries.add(new BarEntry(absent, 1));
        entries.add(new BarEntry(half_day, 2));
        entries.add(new BarEntry(holiday, 3));

    }

    /**
     * The label order must stay in step with AddValuesToPIEENTRY and the color list in
     * setPieChart.
     */
    public void AddValuesToPieEntryLabels(){
        PieEntryLabels.add("Present");
        PieEntryLabels.add("Absent");
        PieEntryLabels.add("Half Days");
        PieEntryLabels.add("Holidays");
    }
}
