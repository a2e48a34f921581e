/*
 * Collects a date range for the transaction report and opens AdminTransactionReportActivity with
 * it, passing the two values as the "from_date" and "to_date" extras. Both fields start at today's
 * date in yyyy-MM-dd form. Tapping a field opens its own date-picker dialog fragment, and that
 * dialog writes the chosen date back through the static EditText fields. Those fields must
 * therefore be set by onCreateView before any picker callback runs. Releasing the back key swaps
 * the admin container back to AdminMainFragment.
 */
package com.tordafen.tordafen.admin_fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_activity.AdminTransactionReportActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdminTransactionReportFragment extends Fragment{

    /**
     * These fields are static because the nested picker classes are static and have no reference
     * to the enclosing fragment. Each call to onCreateView replaces them, so they always point at
     * the most recently inflated fields.
     */
    @SuppressLint("StaticFieldLeak")
    static EditText et_date_from,et_date_to;

    Button btn_continue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_admin_transaction_report, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Transaction Report");
        }

        // Locale.US keeps the digits ASCII and matches the zero-padded pattern the pickers write
        // later, so both fields hold the same format whether or not a date was picked.
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        et_date_from = view.findViewById(R.id.et_admin_transaction_from_date);
        et_date_to = view.findViewById(R.id.et_admin_transaction_to_date);
        btn_continue = view.findViewById(R.id.btn_admin_transaction);

        et_date_from.setText(currentDateTimeString);
        et_date_to.setText(currentDateTimeString);

        et_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTruitonDatePickerDialogFrom(view);
            }
        });

        et_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTruitonDatePickerDialogTo(view);
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is only trimmed and is sent without parsing. The activity receives
                // whatever string the field shows.
                String date_from = et_date_from.getText().toString().trim();
                String date_to = et_date_to.getText().toString().trim();

                Intent intent = new Intent(getActivity(), AdminTransactionReportActivity.class);
                intent.putExtra("from_date", date_from);
                intent.putExtra("to_date", date_to);
                startActivity(intent);
            }
        });

        // The root view must be focusable and focused to receive key events. Without this the
        // back-key listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press triggers a single switch, even though
                // the down event is consumed as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        Utils.switchContent(R.id.admin_main_container, "AdminMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true consumes only back key events while this view has
                // focus.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Both pickers use the same "datePicker" tag. The instance shown decides which field receives
     * the result.
     */
    public void showTruitonDatePickerDialogFrom(View v) {
        DialogFragment newFragment = new AdminTransactionReportFragment.DatePickerFragmentFrom();

        newFragment.show(getFragmentManager(), "datePicker");
    }

    public void showTruitonDatePickerDialogTo(View v) {
        DialogFragment newFragment = new AdminTransactionReportFragment.DatePickerFragmentTo();

        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Picker for the start date. It opens on today's date, not on the date already in the field,
     * and writes its result into et_date_from.
     */
    public static class DatePickerFragmentFrom extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence +1; month and day are zero-padded, in the
            // form of the yyyy-MM-dd default.
            et_date_from.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }

    /**
     * Mirrors DatePickerFragmentFrom, except that onDateSet writes into et_date_to.
     */
    public static class DatePickerFragmentTo extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Month is shifted from zero-based and zero-padded, as in the "from" picker.
            et_date_to.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }
}
