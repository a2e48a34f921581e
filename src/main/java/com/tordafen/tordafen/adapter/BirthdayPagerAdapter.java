/*
 * Feeds a ViewPager with one page per BirthdayList entry, showing the student's photo, name, and
 * class with section. instantiateItem inflates a page, adds it to the container and returns the
 * view itself as the page key. isViewFromObject matches views by equality with that key, and
 * destroyItem removes the view again. The photo address is the school url stored in the
 * "schoolLogin" preferences followed directly by the student's image path, with no separator
 * added.
 */
package com.tordafen.tordafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.BirthdayList;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BirthdayPagerAdapter extends PagerAdapter{
    private Context context;
    private List<BirthdayList> lists;
    private LayoutInflater inflater;

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    public BirthdayPagerAdapter(Context context, List<BirthdayList> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //Inflates the page view
        View rootView = inflater.inflate(R.layout.birthday_pager_item, container, false);

        //Gets preferences from the sharedPreference....
        SharedPreferences schoolSharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Reads the school url, "Not Available" if missing....
        String urlString = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        //initializing the views.............
        TextView name = rootView.findViewById(R.id.tv_slider_name);
        TextView clas = rootView.findViewById(R.id.tv_slider_class);
        CircleImageView image = rootView.findViewById(R.id.iv_slider_image);

        //initializing the objects.............
        BirthdayList birthdayLists = lists.get(position);

        //Loading bitmap based on the urlString
        Glide.with(context)
                .load(urlString + birthdayLists.getStudent_image())
                .into(image);

        name.setText(birthdayLists.getStudent_name());
        // Example: class "5" and section "B" display as "5(B)".
        clas.setText(birthdayLists.getStudent_class() + "(" + birthdayLists.getStudent_section() + ")");

        // The page must be attached to the container before it is returned, because the pager
        // expects instantiateItem to add the view itself.
        container.addView(rootView, 0);

        return rootView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Equality works as the test because instantiateItem returns the page view itself as its
        // key.
        return view.equals(object);
    }
}
