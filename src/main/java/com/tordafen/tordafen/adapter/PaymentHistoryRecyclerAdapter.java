/*
 * Binds the fee payments that PaymentHistoryActivity fills into card rows and sends a tapped row
 * back to that activity. The adapter keeps the activity's own list object, so it counts and reads
 * whatever the activity has put there. A tap passes the row's invoice to showPaymentDetail, which
 * opens the receipt.
 */
package com.tordafen.tordafen.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.PaymentHistoryActivity;
import com.tordafen.tordafen.model.PaymentHistoryList;

import java.util.List;

/**
 * One row per fee payment (invoice, month, date, amount). Tapping a row asks
 * PaymentHistoryActivity to show the receipt of that invoice.
 */
public class PaymentHistoryRecyclerAdapter extends RecyclerView.Adapter<PaymentHistoryRecyclerAdapter.MyViewHolder> {

    /**
     * Typed as the concrete activity, not Context, because a click calls showPaymentDetail on it;
     * this adapter works only inside that activity.
     */
    private PaymentHistoryActivity activity;
    /**
     * The list reference is stored as passed, so additions or clears made by the activity show
     * here after a notify or a new adapter.
     */
    private List<PaymentHistoryList> paymentHistoryLists;

    public PaymentHistoryRecyclerAdapter(PaymentHistoryActivity activity, List<PaymentHistoryList> paymentHistoryLists) {
        this.activity = activity;
        this.paymentHistoryLists = paymentHistoryLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_recycler_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // RecyclerView passes positions from 0 to getItemCount() - 1.
        final PaymentHistoryList paymentHistoryList = paymentHistoryLists.get(position);
        // The four fields are shown as the strings the server sent, with no formatting.
        holder.tv_invoice.setText(paymentHistoryList.getPayment_invoice());
        holder.tv_month.setText(paymentHistoryList.getPayment_month());
        holder.tv_date.setText(paymentHistoryList.getPayment_date());
        holder.tv_amount.setText(paymentHistoryList.getPayment_amount());

        // The listener is set again on every bind because holders are recycled; the final local
        // captures this row's item, so a reused card opens the right invoice.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice is the fees deposit id the receipt script expects
                activity.showPaymentDetail(paymentHistoryList.getPayment_invoice());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentHistoryLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_invoice, tv_month, tv_date, tv_amount;
        /**
         * The whole card is the click target, not the single text views.
         */
        CardView layout;

        public MyViewHolder(View v) {
            super(v);

            layout = (CardView) v.findViewById(R.id.cv_payment_history_item);
            tv_invoice = (TextView) v.findViewById(R.id.tv_payment_history_invoice);
            tv_month = (TextView) v.findViewById(R.id.tv_payment_history_month);
            tv_date = (TextView) v.findViewById(R.id.tv_payment_history_date);
            tv_amount = (TextView) v.findViewById(R.id.tv_payment_history_amount);
        }
    }
}
