/*
 * Shows a driver's attendance for one calendar month as a scrolling list of dated statuses and a
 * four-slice pie chart. A month spinner in the toolbar drives everything. Each selection sets the
 * shared month code, clears the list and calls getAttendanceData. That method POSTs the school id,
 * driver id and month to the server, parses the reply into the list and the four count fields,
 * then calls setPieChart to redraw the chart. A reply is applied only if its month still matches
 * the latest selection.
 */
package com.tordafen.tordafen.driver_activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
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
import com.tordafen.tordafen.adapter.AttendanceRecyclerAdapter;
import com.tordafen.tordafen.adapter.CustomSpinnerAdapter;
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

public class DriverAttendanceActivity extends AppCompatActivity {

    /**
     * Keys read from the server's JSON reply: one array of per-day rows, one chart array whose
     * first object carries the four totals, and the field names inside each.
     */
    private static final String KEY_ATTENDANCE_ARRAY = "erp_attendance_result";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_CHART_ARRAY = "erp_attendance_chart";
    private static final String KEY_ATTENDANCE_PRESENT = "present";
    private static final String KEY_ATTENDANCE_ABSENT = "absent";
    private static final String KEY_ATTENDANCE_HALF_DAY = "half_day";
    private static final String KEY_ATTENDANCE_HOLIDAY = "holiday";

    /**
     * Form field names sent in the POST body by getParams.
     */
    private static final String KEY_ATTENDANCE_MONTH = "month";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_DRIVER_ID = "driver_id";



    /**
     * Preference file names and keys from which the school and driver ids are read before every
     * request.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String DRIVER_SHARED_PREF_NAME = "driverLogin";
    private static final String DRIVER_ID_SHARED_PREF = "driverId";




    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Backing list for the recycler adapter; it is cleared when a month is chosen and again just
     * before a reply's rows are added.
     */
    private List<AttendanceList> attendanceLists;
    TextView tv_date,tv_attendance;
    ArrayList<String> monthList;
    Spinner month_spinner;
    ProgressBar progressBar;
    PieChart pieChart;
    /**
     * month holds the two-digit code of the latest selection and is what the response handler
     * compares against to discard replies for an earlier choice.
     */
    String currentMonth, monthFullName, month, str_spinner_month;

    /**
     * Chart data objects, rebuilt from scratch on every setPieChart call, so no state carries over
     * between months.
     */
    ArrayList<Entry> entries;
    ArrayList<String> PieEntryLabels;
    PieDataSet pieDataSet;
    PieData pieData;

    /**
     * Totals from the most recent accepted reply; they stay 0 until one arrives and are read by
     * AddValuesToPIEENTRY.
     */
    float present = 0F, absent = 0F, half_day = 0F, holiday = 0F;

    /**
     * Zero-based spinner position for the current month, 0 for January through 11 for December.
     */
    private int current_selected_spinner = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_attendance);
        final Toolbar toolbar = findViewById(R.id.fees_tool_bar);
        // The month spinner is looked up inside the toolbar, so the toolbar must be found first.
        month_spinner= toolbar.findViewById(R.id.sp_fees_month);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tv_date = findViewById(R.id.tv_date_driver);
        tv_attendance=findViewById(R.id.tv_attendance_driver);

        Date date = new Date();
        // "MM" gives a zero-padded month number, for example "03" for March, which is the form the
        // server request uses; Locale.US keeps the digits ASCII.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMMM", Locale.US);

        currentMonth = simpleDateFormat.format(date);
        month = currentMonth;
        monthFullName = simpleDateFormat1.format(date);


        // Each branch maps the month code to its number minus one, so "03" gives position 2;
        // exactly one branch matches for any date.
        if (currentMonth.equals("01")) {
            current_selected_spinner = 0;
        }
        if (currentMonth.equals("02")) {
            current_selected_spinner = 1;
        }
        if (currentMonth.equals("03")) {
            current_selected_spinner = 2;
        }
        if (currentMonth.equals("04")) {
            current_selected_spinner = 3;
        }
        if (currentMonth.equals("05")) {
            current_selected_spinner = 4;
        }
        if (currentMonth.equals("06")) {
            current_selected_spinner = 5;
        }
        if (currentMonth.equals("07")) {
            current_selected_spinner = 6;
        }
        if (currentMonth.equals("08")) {
            current_selected_spinner = 7;
        }
        if (currentMonth.equals("09")) {
            current_selected_spinner = 8;
        }
        if (currentMonth.equals("10")) {
            current_selected_spinner = 9;
        }
        if (currentMonth.equals("11")) {
            current_selected_spinner = 10;
        }
        if (currentMonth.equals("12")) {
            current_selected_spinner = 11;
        }


        // Order here must match current_selected_spinner's indices and the month codes assigned in
        // the listener below, with January at 0.
        monthList = new ArrayList<>();
        monthList.add(getString(R.string.january));
        monthList.add(getString(R.string.february));
        monthList.add(getString(R.string.march));
        monthList.add(getString(R.string.april));
        monthList.add(getString(R.string.may));
        monthList.add(getString(R.string.june));
        monthList.add(getString(R.string.july));
        monthList.add(getString(R.string.august));
        monthList.add(getString(R.string.september));
        monthList.add(getString(R.string.october));
        monthList.add(getString(R.string.november));
        monthList.add(getString(R.string.december));

        attendanceLists = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar_attendance_driver);
        pieChart = findViewById(R.id.chart_attendance_driver);

        CustomSpinnerAdapter monthAdapter = new CustomSpinnerAdapter(this, monthList);
        month_spinner.setAdapter(monthAdapter);
        // Selection is set before the listener is attached and no request is started in onCreate;
        // the first load comes from the listener when the spinner reports its selection.
        month_spinner.setSelection(current_selected_spinner);

        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The item text is trimmed and compared case-insensitively with English month
                // names; for "march" the March branch sets month to "03". Text matching none of
                // the twelve names starts no request.
                str_spinner_month = adapterView.getItemAtPosition(i).toString().trim();
                if (str_spinner_month.equalsIgnoreCase("January")) {
                    pieChart.setCenterText(str_spinner_month);
                    // month is updated before the request is queued so that any reply still in
                    // flight for the previous month fails the check in onResponse and is ignored.
                    month = "01";
                    // Clearing here empties the backing list at once, while the progress bar shows
                    // until a reply or error arrives.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // The adapter is not set here; each accepted reply installs a new one.
        recyclerView = findViewById(R.id.recyclerAttendanceDriver);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Reads the stored ids, then queues a POST for str_month; pie_full_month is only passed on to
     * setPieChart as the chart's center text. Results arrive asynchronously in the listeners
     * below.
     */
    public void getAttendanceData(final String str_month, final String pie_full_month){


        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,MODE_PRIVATE);
        // If no id is stored, the literal "Not Available" is sent in its place.
        final String school_id = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF,"Not Available");

        SharedPreferences driverSharedPreferences = getSharedPreferences(DRIVER_SHARED_PREF_NAME,MODE_PRIVATE);
        final String driver_id = driverSharedPreferences.getString(DRIVER_ID_SHARED_PREF,"Not Available");

        String attendanceUrl = "https://portal.example/api/driver_attendance.php";

        StringRequest attendanceRequest = new StringRequest(Request.Method.POST, attendanceUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply whose month differs from the latest selection is dropped, and the
                // progress bar is left visible because the newer request is still pending.
                if (!str_month.equals(month)) {
                    return;
                }
                try {
                    JSONObject entireObject = new JSONObject(response);
                    JSONArray resultArray = entireObject.getJSONArray(KEY_ATTENDANCE_ARRAY);
                    JSONArray chartArray = entireObject.getJSONArray(KEY_CHART_ARRAY);

                    JSONObject resultObject;
                    JSONObject chartObject;

                    // Only the first chart object is read. Each total arrives as a string and is
                    // parsed to a float, so "12" becomes 12.0f.
                    chartObject = chartArray.getJSONObject(0);

                    present = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_PRESENT));
                    absent = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_ABSENT));
                    half_day = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_HALF_DAY));
                    holiday = Float.parseFloat(chartObject.getString(KEY_ATTENDANCE_HOLIDAY));


                    // Cleared again so rows are not doubled if two replies for the same month are
                    // both accepted.
                    attendanceLists.clear();
                    for (int index = 0 ; index < resultArray.length(); index++){

                        resultObject = resultArray.getJSONObject(index);
                        // Each row becomes one AttendanceList built from its date and status
                        // strings, in the order the server sent them.
                        AttendanceList attendanceList = new AttendanceList(resultObject.getString(KEY_ATTENDANCE_DATE),resultObject.getString(KEY_ATTENDANCE_STATUS));
                        attendanceLists.add(attendanceList);
                    }

                    // A new adapter wraps the same list object, replacing any earlier one.
                    adapter = new AttendanceRecyclerAdapter(getApplicationContext(),attendanceLists);
                    recyclerView.setAdapter(adapter);

                    setPieChart(pie_full_month);



                }catch (Exception e){
                    // A JSON or number-format failure is only logged; rows parsed before the
                    // failure remain in the list, totals parsed so far are kept and the chart is
                    // not redrawn, but the progress bar is still hidden below.
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is tested before NetworkError because in Volley it is a
                // subclass of NetworkError, so the reverse order would never show the connection
                // message. Error types not listed here show no toast, though the progress bar is
                // hidden either way.
                if (error instanceof NoConnectionError){
                    Toast.makeText(DriverAttendanceActivity.this,R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError){
                    Toast.makeText(DriverAttendanceActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ServerError){
                    Toast.makeText(DriverAttendanceActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof NetworkError){
                    Toast.makeText(DriverAttendanceActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError){
                    Toast.makeText(DriverAttendanceActivity.this,R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.GONE);

            }
        }){
            // Supplies the POST form body; it reads the ids and month captured when the request
            // was built, not the fields' current values.
            @Override
            protected Map<String, String> getParams() {

                HashMap<String,String> attendanceParams = new HashMap<>();
                attendanceParams.put(KEY_SCHOOL_ID,school_id);
                attendanceParams.put(KEY_DRIVER_ID,driver_id);
                attendanceParams.put(KEY_ATTENDANCE_MONTH,str_month);
                return attendanceParams;
            }
        };

        // The request goes to the queue held by the shared singleton, which sends it off the main
        // thread and delivers the listeners on it.
        StringRequestSingleton.getInstance(DriverAttendanceActivity.this).addToRequestque(attendanceRequest);

    }


    /**
     * Restyles the chart, rebuilds entries and labels from the current totals, and sets str as the
     * center text. The three lists are index-aligned: entry, label and color at position n
     * describe the same slice.
     */
    public void setPieChart(String str){

        pieChart.setHoleColor(Color.parseColor("#5D6D7E"));
        pieChart.setDescription("");
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(14);
        pieChart.setDrawSliceText(false);
        pieChart.setCenterText(str);
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<>();

        Legend leg = pieChart.getLegend();
        leg.setTextColor(Color.WHITE);
        leg.setTextSize(12);

        // Entries must be filled before the data set is built from them, and labels before PieData
        // pairs them with the entries.
        AddValuesToPIEENTRY();
        AddValuesToPieEntryLabels();
        pieDataSet = new PieDataSet(entries, "");
        pieData = new PieData(PieEntryLabels, pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(14);

        ArrayList<Integer> colors = new ArrayList<>();
        // Colors apply to slices in index order: present, absent, half day, holiday.
        colors.add(Color.parseColor("#0FC825"));
        colors.add(Color.parseColor("#EC0C21"));
        colors.add(Color.parseColor("#13B1BE"));
        colors.add(Color.parseColor("#F4690F"));

        pieDataSet.setColors(colors);
        pieChart.setData(pieData);
        // Setting new data and animating it redraws the chart with the new month's totals.
        pieChart.animateY(2000);
    }

    /**
     * Adds one entry per total with x-index 0 to 3. With present 20, absent 3, half_day 1 and
     * holiday 4, the slices take 20, 3, 1 and 4 parts of the 28-part whole.
     */
    public void AddValuesToPIEENTRY() {
        entries.add(new BarEntry(present, 0));
        entries.add(new BarEntry(absent, 1));
        entries.add(new BarEntry(half_day, 2));
        entries.add(new BarEntry(holiday, 3));
    }

    /**
     * Label positions 0 to 3 must follow the same order as the entries and colors, or slices will
     * be shown under the wrong names.
     */
    public void AddValuesToPieEntryLabels(){
        PieEntryLabels.add("Present");
        PieEntryLabels.add("Absent");
        PieEntryLabels.add("Half Days");
        PieEntryLabels.add("Holidays");
    }
}
