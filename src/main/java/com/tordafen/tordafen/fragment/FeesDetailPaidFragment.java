/*
 * Lists the payments recorded against one fee deposit. onCreateView only restores the deposit id,
 * settles the context and readies the RecyclerView; it does not load data, and nothing in this
 * class calls getData. getData needs a non-null context and, for its response, a created view: it
 * posts the school id and deposit id, turns each array element into a FeesPaidList row and then
 * attaches the adapter. Volley errors become toasts and parse errors are only printed.
 */
package com.tordafen.tordafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.adapter.FeesDetailPaidRecyclerAdapter;
import com.tordafen.tordafen.model.FeesPaidList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Allows the argument-taking constructor; recreation goes through the empty one, so the deposit id
 * is also kept in the saved state.
 */
@SuppressLint("ValidFragment")
public class FeesDetailPaidFragment extends Fragment {

    /**
     * Null after framework recreation until onCreateView restores it; sent as the fees_deposit_id
     * parameter.
     */
    String str_fees_deposit_id;
    /**
     * Supplied by the constructor, or filled from getContext in onCreateView when null; getData
     * and the listeners read it directly.
     */
    Context context;

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_FEES_DEPOSIT_ID = "fees_deposit_id";
    private static final String KEY_FEES_DETAIL_PAID_ARRAY = "erp_fees_detail_paid_array";
    private static final String KEY_PAYMENT_ID = "payment_id";
    private static final String KEY_FEES_MODE = "payment_mode";
    private static final String KEY_FEES_DATE = "payment_date";
    private static final String KEY_DISCOUNT = "payment_discount";
    private static final String KEY_FINE = "payment_fine";
    private static final String KEY_PAID = "payment_paid";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Recreated in every onCreateView; getData only appends to it.
     */
    List<FeesPaidList> feesPaidLists;

    public FeesDetailPaidFragment(String str_fees_deposit_id, Context context) {
        this.str_fees_deposit_id = str_fees_deposit_id;
        this.context = context;
    }

    public FeesDetailPaidFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets an instance built with the empty constructor recover the deposit id in
        // onCreateView.
        outState.putString(KEY_FEES_DEPOSIT_ID, str_fees_deposit_id);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fees_detail_paid, container, false);
        // The constructor value wins; the bundle is read only when the field is null and a bundle
        // exists.
        if (str_fees_deposit_id == null && savedInstanceState != null) {
            str_fees_deposit_id = savedInstanceState.getString(KEY_FEES_DEPOSIT_ID);
        }

        //initializing list
        feesPaidLists = new ArrayList<FeesPaidList>();

        //initializing views
        recyclerView = view.findViewById(R.id.recyclerFeesDetailPaid);
        // Covers the empty-constructor case so the layout manager and later getData calls have a
        // context.
        if (context == null) context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        return view;
    }

    /**
     * Throws a NullPointerException if context is still null, meaning neither the constructor nor
     * onCreateView provided one; the response also needs recyclerView, which only onCreateView
     * assigns.
     */
    public void getData() {
        //getting details from shared preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing school id is sent as the literal "Not Available".
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/schoolapi/erp_fees_detail_paid.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //converting response to json object
                            JSONObject jsonObject = new JSONObject(response);
                            //Getting the json array from the response
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_FEES_DETAIL_PAID_ARRAY);
                            // One row per element, in response order; a missing key throws into
                            // the catch before the adapter is set, so no rows appear.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject FeesObject = jsonArray.getJSONObject(i);
                                FeesPaidList feesPaidList = new FeesPaidList(
                                        FeesObject.getString(KEY_PAYMENT_ID),
                                        FeesObject.getString(KEY_FEES_MODE),
                                        FeesObject.getString(KEY_FEES_DATE),
                                        FeesObject.getString(KEY_DISCOUNT),
                                        FeesObject.getString(KEY_FINE),
                                        FeesObject.getString(KEY_PAID)
                                );
                                // Calling getData twice on the same view appends a second copy of
                                // every payment, since the list is cleared only in onCreateView.
                                feesPaidLists.add(feesPaidList);
                            }
                            //initializing adapter
                            adapter = new FeesDetailPaidRecyclerAdapter(context, feesPaidLists);
                            //adding adapter to recyclerview
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            // Only logged, so the list stays empty without a message.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError and must come first; other error
                // types, such as ParseError, produce no toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley builds the body, so the deposit id current at that moment is
                // sent.
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_FEES_DEPOSIT_ID, str_fees_deposit_id);
                return params;
            }
        };
        //Accessing the stringRequest singleton and passing the stringRequest
        StringRequestSingleton.getInstance(context).addToRequestque(stringRequest);
    }
}
