package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tordafen.tordafen.R;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of strings. Each row is a new centered TextView with white 15sp
 * text, and the collapsed view adds a drop-down arrow.
 */
public class CustomSpinnerAdapter extends BaseAdapter implements
        SpinnerAdapter {

    private final Context activity;
    private ArrayList<String> items;

    /**
     * The list is kept by reference, not copied, so changes made to it later are what getCount and
     * getItem see.
     */
    public CustomSpinnerAdapter(Context context, ArrayList<String> objects) {
        this.items = objects;
        this.activity = context;
    }

    // This will return the number of items in the list, in this example as
    // defined by the items ArrayList.
    @Override
    public int getCount() {
        return items.size();
    }

    // This will return the item at index <position> in the ArrayList
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // This will return the id of item, in this example the id is not
    // particularly relevant so the passed <position> value is returned
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A dynamic TextView is created for each drop-down item
        TextView spinnerItem = new TextView(activity);
        // setPadding takes pixels, not dp, so the 16 gives less visible space on denser screens.
        // setTextSize(15) is in sp.
        spinnerItem.setPadding(16, 16, 16, 16);
        spinnerItem.setTextSize(15);
        spinnerItem.setGravity(Gravity.CENTER);
        // getItem returns Object. The cast relies on the list holding only Strings, which its
        // ArrayList<String> type ensures.
        spinnerItem.setText((String) getItem(position));
        // Set the item text color in drop-down
        spinnerItem.setTextColor(Color.parseColor("#FFFFFF"));
        return spinnerItem;
    }

    // The collapsed spinner view, with a drop-down arrow on the right
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setPadding(12, 12, 12, 12);
        view.setTextSize(15);
        // A resource id of 0 leaves that side empty, so only the right side shows ic_drop_down.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_down,
                0);
        view.setText((String) getItem(position));
        view.setTextColor(Color.parseColor("#FFFFFF"));
        return view;
    }
}
