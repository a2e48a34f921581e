/*
 * Builds the rows of the teacher navigation drawer from two parallel arrays, one of icon resource
 * ids and one of labels. ArrayAdapter is given the label array, so the number of rows comes from
 * text.length. The images array must be at least that long, or getView throws
 * ArrayIndexOutOfBoundsException.
 */
package com.tordafen.tordafen.teacher_adapter;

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

public class TeacherDrawerAdapter extends ArrayAdapter {
    Context context;
    private Integer[] images;
    private String[] text;

    public TeacherDrawerAdapter(Activity context, Integer[] images, String[] text) {
        // R.layout.drawer_row is what is passed to the superclass, but getView below builds rows
        // from R.layout.teacher_drawer_row.
        super(context, R.layout.drawer_row, text);
        this.context = context;
        this.images = images;
        this.text = text;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused. With a null root,
        // the attach flag has no effect and the row gets no layout params from the parent.
        View rowView = layoutInflater.inflate(R.layout.teacher_drawer_row, null, true);

        //This code connect between xml and adapter...
        ImageView im_image = (ImageView) rowView.findViewById(R.id.teacher_drawer_row_image);
        TextView tv_text = (TextView) rowView.findViewById(R.id.teacher_drawer_row_text);

        //This code will set value from adapter to text view
        tv_text.setText(text[position]);

        //Insert image from drawable to ImageView
        im_image.setImageResource(images[position]);

        return rowView;
    }
}
