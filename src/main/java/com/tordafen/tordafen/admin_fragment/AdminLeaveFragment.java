/*
 * Shows the leave menu, which has two cards. Each card puts a new screen into
 * admin_main_container, tagged with that screen's class name. Back hands the same container to the
 * admin home tag. Views and listeners are built again on every onCreateView, so nothing carries
 * over between visits.
 */
package com.tordafen.tordafen.admin_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;

/**
 * Leave menu: staff leave applications (to approve or disapprove) and staff excuses. Both screens
 * open in admin_main_container and come Back here as "AdminLeaveFragment".
 */
public class AdminLeaveFragment extends Fragment {

    CardView leave_app, staff_excuses;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_leave, container, false);

        // While the fragment is detached there is no activity, so the title is left as it is.
        if (getActivity() != null) {
            getActivity().setTitle("Leave");
        }

        leave_app = view.findViewById(R.id.cv_admin_leave_app);
        staff_excuses = view.findViewById(R.id.cv_admin_staff_excuses);

        leave_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh AdminLeaveAppFragment instead of reusing an earlier one.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminLeaveAppFragment(), getActivity(),
                        "AdminLeaveAppFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        staff_excuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminStaffExcusesFragment(), getActivity(),
                        "AdminStaffExcusesFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // A view only receives key events through its OnKeyListener when it is focusable and holds
        // focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the admin home tiles; back key events are consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Both the down and the up event of Back return true, but the screen switches only
                // on ACTION_UP. One press therefore switches exactly once, and the activity's
                // default Back never runs while this view has focus.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}
