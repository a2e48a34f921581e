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
 * Fees menu, the first screen of AdminFeesActivity. Its cards open the fees collection and fees
 * dues pickers in admin_fees_container (not admin_main_container); both come Back here as
 * "AdminFeesFragment". Back on this menu closes AdminFeesActivity.
 */
public class AdminFeesFragment extends Fragment {

    CardView fees_collection, fees_dues;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_fees, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Fees");
        }

        fees_collection = view.findViewById(R.id.cv_admin_fees_collection);
        fees_dues = view.findViewById(R.id.cv_admin_fees_dues);

        fees_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_fees_container,
                        new AdminFeesCollectionFragment(), getActivity(),
                        "AdminFeesCollectionFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        fees_dues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_fees_container,
                        new AdminFeesDuesFragment(), getActivity(),
                        "AdminFeesDuesFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This menu is the root of AdminFeesActivity, so Back leaves the activity and the
                // admin home shows again.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}
