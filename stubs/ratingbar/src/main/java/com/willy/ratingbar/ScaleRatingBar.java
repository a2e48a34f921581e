/*
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar), which no registry reachable here
 * serves. It holds only the members this app calls, written from those calls, and does their real
 * work: it draws its stars, takes a rating from a touch and reports it to its listener.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** The rating bar the app's layouts name; it rates like BaseRatingBar. */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
