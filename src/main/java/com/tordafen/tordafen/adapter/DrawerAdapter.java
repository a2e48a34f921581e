/*
 * Builds navigation drawer rows that pair an icon with a label, where images and text are parallel
 * arrays read at the same position.
 */
package com.tordafen.tordafen.adapter;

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

public class DrawerAdapter extends ArrayAdapter {
    Context context;
    private String[] text;
    private Integer[] images;

    public DrawerAdapter(Activity context, Integer[] images, String[] text) {
        super(context, R.layout.drawer_row, text);
        this.context = context;
        this.images = images;
        this.text = text;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh drawer_row. The row count comes from the text array passed to
        // the superclass, so images needs at least as many entries as text.
        View view = layoutInflater.inflate(R.layout.drawer_row, null, true);
        ImageView imageView = view.findViewById(R.id.drawer_row_image);
        TextView textView = view.findViewById(R.id.drawer_row_text);
        textView.setText(text[position]);
        imageView.setImageResource(images[position]);
        return view;
    }
}
