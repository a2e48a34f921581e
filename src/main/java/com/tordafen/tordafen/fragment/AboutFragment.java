/*
 * Shows an about page in a WebView and sends the back key to the home fragment of the user profile
 * that opened it. The profile string arrives through the one-argument constructor and is saved
 * into the instance state bundle. When the fragment is rebuilt without it, onCreateView reads it
 * back, so the back handler compares against the same value after recreation.
 */
package com.tordafen.tordafen.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;

@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment {

    private static final String KEY_PROFILE = "profile";
    /**
     * Matched against parent, teacher, admin and student; any other value, including null, leaves
     * the back key consumed with no navigation.
     */
    String profile;

    public AboutFragment() {
    }

    public AboutFragment(String profile) {
        this.profile = profile;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, in which case the restore step in onCreateView simply reads back
        // null.
        outState.putString(KEY_PROFILE, profile);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // After recreation the fragment is rebuilt through the empty constructor, so profile is
        // null and is taken from the saved bundle; a value already set by the constructor is kept.
        if (profile == null && savedInstanceState != null) {
            profile = savedInstanceState.getString(KEY_PROFILE);
        }

        if (getActivity() != null) {
            getActivity().setTitle("About Us");
        }

        WebView wv_about = (WebView) view.findViewById(R.id.wv_about);
        WebSettings webSettings = wv_about.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_about.loadUrl("https://portal.example/about_us_app.php");

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation runs only on key release, so one press switches content once. The
                // return value consumes both the down and up back events, so the default back
                // handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if ("parent".equals(profile)) {
                        Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                    if ("teacher".equals(profile)) {
                        Utils.switchContent(R.id.teacher_main_container, "TeacherMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                    if ("admin".equals(profile)) {
                        Utils.switchContent(R.id.admin_main_container, "AdminMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                    if ("student".equals(profile)) {
                        Utils.switchContent(R.id.student_main_container, "StudentMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });


        return view;
    }
}
