package com.tordafen.tordafen.admin_fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminGeneralReviewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * "Parent" tab of AdminReviewActivity: the admin picks a from/to date range, and Continue opens
 * AdminGeneralReviewActivity with both dates as "from_date" and "to_date".
 */
public class AdminGeneralReviewFragment extends Fragment {

    EditText et_date_from, et_date_to;
    Button btn_continue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_general_review, container, false);

        // Locale.US keeps the digits ASCII whatever the device locale.
        String currentDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        et_date_from = view.findViewById(R.id.et_admin_general_review_from_date);
        et_date_to = view.findViewById(R.id.et_admin_general_review_to_date);
        btn_continue = view.findViewById(R.id.btn_admin_general_review);

        // Both ends default to today, so Continue works without opening a picker.
        et_date_from.setText(currentDateString);
        et_date_to.setText(currentDateString);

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

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AdminGeneralReviewActivity.class);
                // "from_date" and "to_date" are the extras AdminGeneralReviewActivity reads.
                intent.putExtra("from_date", et_date_from.getText().toString().trim());
                intent.putExtra("to_date", et_date_to.getText().toString().trim());
                startActivity(intent);
            }
        });

        // A ViewPager page: Back is left to AdminReviewActivity, which simply closes.
        return view;
    }

    /**
     * Opens a date picker on the date already in target and writes the picked date back as
     * yyyy-MM-dd. The listener holds this page's own field, so the two tabs of the review screen
     * cannot write into each other's fields.
     */
    private void showDatePicker(final EditText target) {
        if (getActivity() == null) {
            return;
        }
        final Calendar c = Calendar.getInstance();
        try {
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
}
