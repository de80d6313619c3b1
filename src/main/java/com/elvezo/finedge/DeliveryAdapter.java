/*
 * Shows each Order from a caller-supplied list as a delivery card in a RecyclerView.
 * onCreateViewHolder inflates the card, ViewHolder finds its views, and onBindViewHolder fills
 * them from the order at a position and wires the two buttons. A delivered tap goes back to the
 * caller through OnDeliverClickListener, and the caller can then drop that card with removeItem,
 * which edits the same list the adapter reads from.
 */
package com.elvezo.finedge;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    /**
     * Kept by reference rather than copied, so removeItem also changes the caller's list and
     * getItemCount always reflects its current size.
     */
    private final List<Order> orders;
    private final OnDeliverClickListener listener;

    /**
     * Receives the bound order and the adapter position it had when its card was last bound.
     */
    public interface OnDeliverClickListener {
        void onDeliverClick(Order order, int position);
    }

    public DeliveryAdapter(List<Order> orders, OnDeliverClickListener listener) {
        this.orders = orders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_delivery_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Order order = orders.get(position);

        // Data Mapping
        holder.tvDcNumber.setText("#" + order.getChallanNo());
        holder.tvShopName.setText(order.getShopName());
        holder.tvContactPerson.setText(order.getContactPerson());
        holder.tvAddress.setText(order.getDeliveryAddress());
        
        // Falls back to a placeholder time if reading or showing the update time throws.
        try {
            holder.tvTime.setText(order.getUpdatedAt());
        } catch (Exception e) {
            holder.tvTime.setText("--:--");
        }

        // Handle Delivered Status
        if (order.isDelivered()) {
            // Both branches set every button property because recycled holders keep what the
            // previous order left, so a delivered look would otherwise carry over to a pending
            // card.
            holder.btnMarkDelivered.setText("✓  Done");
            holder.btnMarkDelivered.setEnabled(false);
            holder.btnMarkDelivered.setAlpha(0.6f);
            // Light grey "disabled" look
            holder.btnMarkDelivered.setBackgroundTintList(null);
            holder.btnMarkDelivered.setBackgroundColor(Color.parseColor("#e0e0e0"));
            holder.btnMarkDelivered.setTextColor(Color.GRAY);
            holder.btnMarkDelivered.setStrokeColorResource(android.R.color.transparent);
        } else {
            holder.btnMarkDelivered.setText("✓  Mark Delivered");
            holder.btnMarkDelivered.setEnabled(true);
            holder.btnMarkDelivered.setAlpha(1.0f);
            // Success green tint
            holder.btnMarkDelivered.setBackgroundTintList(holder.itemView.getContext().getColorStateList(R.color.success_green_bg));
            holder.btnMarkDelivered.setTextColor(holder.itemView.getContext().getColor(R.color.success_green));
            holder.btnMarkDelivered.setStrokeColorResource(R.color.success_green);
        }

        // Click Listeners
        holder.btnMarkDelivered.setOnClickListener(v -> listener.onDeliverClick(order, position));

        // Opens the dialer with the dealer's number filled in rather than placing a call; an empty
        // number makes the tap do nothing.
        holder.btnCall.setOnClickListener(v -> {
            String phone = order.getDealerPhone();
            if (phone != null && !phone.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /** Removes a card from the list with animation */
    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale or repeated index does not throw.
        if (position >= 0 && position < orders.size()) {
            orders.remove(position);
            notifyItemRemoved(position);
            // Rebinds the cards from the removed index onward so their click listeners capture
            // their shifted positions; removing index 2 of 5 leaves 4 items and rebinds those now
            // at 2 and 3.
            notifyItemRangeChanged(position, orders.size());
        }
    }

    /** Returns all order codes as a String array */
    public String[] getAllOrderCodes() {
        // One code per order in list order; an empty list gives an empty array.
        String[] codes = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            codes[i] = orders.get(i).getChallanNo();
        }
        return codes;
    }

    /**
     * Looks up the card's views once per inflated card, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDcNumber, tvShopName, tvContactPerson, tvAddress, tvTime;
        MaterialButton btnMarkDelivered, btnCall;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDcNumber = itemView.findViewById(R.id.tvDcNumber);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            tvContactPerson = itemView.findViewById(R.id.tvContactPerson);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvTime = itemView.findViewById(R.id.tvTime);
            btnMarkDelivered = itemView.findViewById(R.id.btnMarkDelivered);
            btnCall = itemView.findViewById(R.id.btnCall);
        }
    }
}
