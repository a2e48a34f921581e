/*
 * Builds each navigation drawer row from two parallel arrays that are read at the same list
 * position: an icon resource from images and a label from text. The text array is also passed to
 * ArrayAdapter, so its length sets the row count, and images must have at least that many entries.
 */
package com.tordafen.tordafen.admin_adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.tordafen.R;

public class AdminDrawerAdapter extends ArrayAdapter {

    Context context;
    private Integer[] images;
    private String[] text;

    /**
     * The same text array goes to the superclass, which uses it for the count, and to the field
     * that getView reads labels from.
     */
    public AdminDrawerAdapter(Activity context, Integer[] images, String[] text) {
        super(context, R.layout.admin_drawer_row, text);
        this.context = context;
        this.images = images;
        this.text = text;
    }
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        assert layoutInflater != null;
        // A new row is inflated on every call, and convertView is ignored. With a null root, the
        // attach flag has no effect and the row's root layout parameters are not applied.
        View row = layoutInflater.inflate(R.layout.admin_drawer_row, null, true);

        ImageView image = row.findViewById(R.id.admin_drawer_row_image);
        TextView textView = row.findViewById(R.id.admin_drawer_row_text);

        textView.setText(text[position]);
        // Each images entry must be a valid drawable resource id for its position.
        image.setImageResource(images[position]);

        return row;
    }
}
