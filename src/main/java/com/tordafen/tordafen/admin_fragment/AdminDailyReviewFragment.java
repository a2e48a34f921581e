/*
 * Collects a date range plus a class, section and subject choice, then opens a report screen with
 * them. The class and section lists are each fetched once when the view is built. Each later
 * change to either spinner refetches the subjects for that pair, but only once both ids are known,
 * and a request counter drops replies that are no longer current. A spinner position is turned
 * into an id through the JSON array kept from the matching reply. Continue checks that all three
 * ids are set before starting the next activity.
 */
package com.tordafen.tordafen.admin_fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminDailyReviewActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Student" tab of AdminReviewActivity: the admin picks a date range, class, section and subject
 * (the subject list follows the chosen class and section), and Continue opens
 * AdminDailyReviewActivity with from_date, to_date, class_id, section_id and subject_id.
 */
public class AdminDailyReviewFragment extends Fragment {

    /**
     * Both fields hold yyyy-MM-dd text, which showDatePicker parses back and Continue sends as it
     * stands.
     */
    EditText et_date_from, et_date_to;
    Spinner sp_class, sp_section, sp_subject;
    Button btn_continue;
    /**
     * Each id is null until its spinner reports a selection, and "" when the position lookup
     * fails; str_subject_id is set back to null whenever a new subject request starts.
     */
    String str_class_id, str_section_id, str_subject_id;

    /**
     * Names are appended in the order of the matching JSON array, so a spinner position is also an
     * index into that array; the lists are created anew in onCreateView.
     */
    private ArrayList<String> array_class, array_section, array_subject;
    /**
     * Each array is kept from the last successful reply and is null before one arrives, in which
     * case the getXxxId lookups return "".
     */
    private JSONArray jsonArray_class, jsonArray_section, jsonArray_subject;

    /**
     * Counts subject requests; a reply that is not for the latest class/section choice is dropped.
     */
    private int subjectRequestCount = 0;

    // shared preference
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * The school id is posted with all three requests; when it is missing, the literal "Not
     * Available" is sent.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * The session is read only by getSubjectData.
     */
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    // keys for posting data
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Only the subject request carries the session id.
     */
    private static final String KEY_SESSION_ID = "session_id";

    // keys for class data
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_CLASS_ARRAY = "class_array";

    // keys for section data
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String JSON_SECTION_ARRAY = "section_array";

    // keys for subject data
    private static final String KEY_SUBJECT_ID = "subject_id";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String JSON_SUBJECT_ARRAY = "subject_array";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_daily_review, container, false);

        // Locale.US keeps the digits ASCII whatever the device locale, and it matches the pattern
        // showDatePicker parses, so the default text can be read back.
        String currentDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        et_date_from = view.findViewById(R.id.et_admin_daily_review_from_date);
        et_date_to = view.findViewById(R.id.et_admin_daily_review_to_date);
        sp_class = view.findViewById(R.id.sp_admin_daily_review_class);
        sp_section = view.findViewById(R.id.sp_admin_daily_review_section);
        sp_subject = view.findViewById(R.id.sp_admin_daily_review_subject);
        btn_continue = view.findViewById(R.id.btn_admin_daily_review);

        // Both ends default to today, so Continue works without opening a picker.
        et_date_from.setText(currentDateString);
        et_date_to.setText(currentDateString);

        // The lists must exist before the requests below, because their reply handlers append to
        // them.
        array_class = new ArrayList<>();
        array_section = new ArrayList<>();
        array_subject = new ArrayList<>();

        // The two requests run independently; neither one waits for the other.
        getClassData();
        getSectionData();

        et_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(et_date_from);
            }
        });

        et_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(et_date_to);
            }
        });

        // Android spinners report a selection once an adapter with items is set, so the first
        // class reply already leads to a subject load attempt.
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the lookup fails the id is "", and getSubjectData then returns without a
                // request.
                str_class_id = getClassId(position);
                // Nothing is sent until a section id is known as well.
                getSubjectData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same holds here: an empty id stops getSubjectData before any request.
                str_section_id = getSectionId(position);
                getSubjectData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from jsonArray_subject, which is null while a subject request is in
                // flight, so a selection then yields "".
                str_subject_id = getSubjectId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject script may lead its list with a "select subject" entry whose id is
                // "0" (the student review screen treats it so); that is no subject either.
                if (isEmpty(str_class_id) || isEmpty(str_section_id) || isEmpty(str_subject_id)
                        || str_subject_id.equals("0")) {
                    // The toast does not say which field is missing.
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // These five extras are exactly what AdminDailyReviewActivity reads.
                Intent intent = new Intent(getActivity(), AdminDailyReviewActivity.class);
                // The date texts are passed on trimmed but otherwise unchecked.
                intent.putExtra("from_date", et_date_from.getText().toString().trim());
                intent.putExtra("to_date", et_date_to.getText().toString().trim());
                intent.putExtra(KEY_CLASS_ID, str_class_id);
                intent.putExtra(KEY_SECTION_ID, str_section_id);
                intent.putExtra(KEY_SUBJECT_ID, str_subject_id);
                startActivity(intent);
            }
        });

        // A ViewPager page: Back is left to AdminReviewActivity, which simply closes.
        return view;
    }

    /**
     * Treats null and "" alike, since an id is null before any selection and "" after a failed
     * lookup.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    /**
     * Opens a date picker on the date already in target and writes the picked date back as
     * yyyy-MM-dd.
     */
    private void showDatePicker(final EditText target) {
        // A dialog needs an attached activity, so nothing opens once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // The calendar starts at today and stays there if the field's text cannot be parsed.
        final Calendar c = Calendar.getInstance();
        try {
            // Parsing the field's current text opens the dialog on the date already chosen; for
            // example, "2020-03-05" opens on 5 March. Any ParseException is caught below.
            Date shown = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(target.getText().toString());
            if (shown != null) {
                c.setTime(shown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence +1.
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows the Volley error toast used by every screen of the app.
     */
    private void showError(VolleyError volleyError) {
        // The order matters, because in Volley NoConnectionError is a subclass of NetworkError and
        // must be tested first. Any other VolleyError, such as a parse error, shows no toast.
        if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof AuthFailureError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NetworkError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // method to fetch classes
    public void getClassData() {
        if (getActivity() == null) {
            return;
        }
        // The preferences file is read on every call, so it reflects the school currently stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply can arrive after the fragment is detached; getActivity() is
                        // then null and no view is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getJSONArray throws when the key is absent; that is caught below,
                            // array_class stays empty and the spinner is made unclickable.
                            jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                            for (int i = 0; i < jsonArray_class.length(); i++) {
                                array_class.add(jsonArray_class.getJSONObject(i).getString(KEY_CLASS_NAME));
                            }
                            // The adapter wraps array_class itself, so the spinner shows exactly
                            // the names appended above.
                            sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (array_class.isEmpty()) sp_class.setClickable(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) {
                            return;
                        }
                        showError(volleyError);
                        // After a failure the spinner gets an adapter over the list as it stands,
                        // which is empty on the first load.
                        sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the school id is posted, so the class list does not depend on the session.
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    // fetch class Id for corresponding spinner position
    public String getClassId(int position) {
        // "" is returned when jsonArray_class is null or the position has no entry, because the
        // resulting exception is caught.
        String id = "";
        try {
            id = jsonArray_class.getJSONObject(position).getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    // method to fetch sections
    public void getSectionData() {
        if (getActivity() == null) {
            return;
        }
        // This mirrors getClassData, but for sections, which are fetched for the whole school
        // rather than per class.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_SECTION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing key or a malformed body leaves array_section empty and the
                            // spinner unclickable.
                            jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                            for (int i = 0; i < jsonArray_section.length(); i++) {
                                array_section.add(jsonArray_section.getJSONObject(i).getString(KEY_SECTION_NAME));
                            }
                            // Positions in this adapter line up with jsonArray_section, which
                            // getSectionId relies on.
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (array_section.isEmpty()) sp_section.setClickable(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) {
                            return;
                        }
                        showError(volleyError);
                        // As with classes, a failed load leaves the spinner showing whatever list
                        // is held.
                        sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    // fetch section Id for corresponding spinner position
    public String getSectionId(int position) {
        // "" is returned when jsonArray_section is null or the position is out of range.
        String id = "";
        try {
            id = jsonArray_section.getJSONObject(position).getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Loads the subjects of the chosen class and section. It runs on every class or section
     * choice once both are known; the previous subject choice is dropped until the reply comes.
     */
    public void getSubjectData() {
        // A request is only sent with a complete class and section pair, never a partial one.
        if (getActivity() == null || isEmpty(str_class_id) || isEmpty(str_section_id)) {
            return;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        // The session id is read here because only this request needs it.
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        // The pair is copied so that getParams posts the ids that triggered this request, even if
        // the fields change before Volley builds the body.
        final String class_id = str_class_id;
        final String section_id = str_section_id;
        // For example, choosing a class sends request 1, and choosing a section before reply 1
        // arrives sends request 2. Reply 1 then sees 1 != 2 and is dropped, so only the newest
        // pair fills the list.
        final int requestNumber = ++subjectRequestCount;

        // Clearing the id and the array at once means Continue refuses, and no stale subject can
        // be picked, until the new reply arrives and a subject is selected.
        str_subject_id = null;
        jsonArray_subject = null;
        array_subject.clear();
        // An empty adapter is set so that the subjects of the previous pair disappear at once.
        sp_subject.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_subject));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DAILY_REVIEW_SUBJECT_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Late replies are ignored here, so only one reply ever appends to the
                        // cleared array_subject.
                        if (getActivity() == null || requestNumber != subjectRequestCount) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On a parse failure jsonArray_subject may stay null, and getSubjectId
                            // then returns "".
                            jsonArray_subject = jsonObject.getJSONArray(JSON_SUBJECT_ARRAY);
                            for (int i = 0; i < jsonArray_subject.length(); i++) {
                                array_subject.add(jsonArray_subject.getJSONObject(i).getString(KEY_SUBJECT_NAME));
                            }
                            sp_subject.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_subject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The spinner is clickable only when subjects arrived.
                        sp_subject.setClickable(!array_subject.isEmpty());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null || requestNumber != subjectRequestCount) {
                            return;
                        }
                        // After an error the subject list stays empty and str_subject_id stays
                        // null, so Continue shows the fill-all toast.
                        showError(volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The subject list is scoped by school, class, section and session.
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_SESSION_ID, str_session_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    // fetch subject Id for corresponding spinner position
    public String getSubjectId(int position) {
        String id = "";
        try {
            // "" is returned while jsonArray_subject is null (a request in flight or a failed
            // parse) or when the position is out of range.
            id = jsonArray_subject.getJSONObject(position).getString(KEY_SUBJECT_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
