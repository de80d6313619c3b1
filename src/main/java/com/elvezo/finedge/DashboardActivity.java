/*
 * Shows the logged-in driver's delivery orders and lets the driver mark one delivered or log out.
 * onCreate reads the driver's phone and name from LoginActivity's preferences, binds
 * DeliveryAdapter to the orders list and requests get-orders. Every portal call goes through send,
 * which runs the given callback only when the JSON reply has success true and otherwise writes the
 * outcome to tvDashAlert. The adapter calls back into onDeliverClick, which changes the Order in
 * place only after the portal accepts it.
 */
package com.elvezo.finedge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements DeliveryAdapter.OnDeliverClickListener {

    /**
     * Filled only by the get-orders callback and handed to the adapter once, so it is final; it is
     * appended to, not replaced, and each change is followed by a notify call.
     */
    private final List<Order> orders = new ArrayList<>();
    private DeliveryAdapter adapter;
    private TextView tvDashAlert;
    private RequestQueue requestQueue;
    /**
     * Driver's phone as saved at login, or "" if the key is missing; it is sent with every portal
     * request.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        SharedPreferences prefs = getSharedPreferences(LoginActivity.PREFS_NAME, MODE_PRIVATE);
        phone = prefs.getString(LoginActivity.KEY_DRIVER_PHONE, "");
        TextView tvGreeting = findViewById(R.id.tvGreeting);
        // A missing name key gives the greeting "Hello, " with nothing after it.
        tvGreeting.setText("Hello, " + prefs.getString(LoginActivity.KEY_DRIVER_NAME, ""));
        tvDashAlert = findViewById(R.id.tvDashAlert);

        RecyclerView rvDeliveryCards = findViewById(R.id.rvDeliveryCards);
        rvDeliveryCards.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeliveryAdapter(orders, this);
        rvDeliveryCards.setAdapter(adapter);

        findViewById(R.id.btnLogout).setOnClickListener(v -> {
            // Removes every key, including the logged-in flag, so LoginActivity shows its form
            // again instead of jumping straight back here.
            prefs.edit().clear().apply();
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK drops this activity's task, so Back from the login screen
            // cannot return to the dashboard.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        // Must exist before send is first called below, since send and the error logger both use
        // it.
        requestQueue = Volley.newRequestQueue(this);
        // Volley delivers the reply on the main thread, so the list and adapter are touched from
        // the UI thread only.
        send("get-orders.php?phone=" + encode(phone), "Orders", response -> {
            JSONArray list = response.getJSONArray("orders");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                // A key absent from the reply becomes null here; DashboardActivityTest shows Order
                // answers such nulls with defaults such as Walk-in Customer.
                orders.add(new Order(o.optString("challan_no", null), o.optString("shop_name", null),
                        o.optString("contact_person", null), o.optString("delivery_address", null),
                        o.optString("phone", null), o.optString("dealer_phone", null),
                        o.optString("updated_at", null), o.optString("status", null)));
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Called by DeliveryAdapter with the tapped order and its row. On rejection or failure, the
     * order and row stay as they were.
     */
    @Override
    public void onDeliverClick(Order order, int position) {
        send("mark-delivered.php?challan_no=" + encode(order.getChallanNo()) + "&phone=" + encode(phone),
                "Mark Delivered", response -> {
                    order.setStatus("Delivered");
                    adapter.notifyItemChanged(position);
                });
    }

    /**
     * Lets a success callback throw JSONException, e.g. a reply without an orders array, so send
     * reports it as a format error.
     */
    private interface OnSuccess {
        void run(JSONObject response) throws JSONException;
    }

    /** GETs a portal endpoint; a rejection or failure is shown in tvDashAlert, failures are logged. */
    private void send(String path, String context, OnSuccess onSuccess) {
        // The path already carries its query, with each value passed through encode.
        StringRequest request = new StringRequest(Request.Method.GET, LoginActivity.BASE_URL + path,
                responseStr -> {
                    try {
                        JSONObject response = new JSONObject(responseStr);
                        // getBoolean throws if success is missing, so such a reply takes the
                        // format-error branch.
                        if (response.getBoolean("success")) {
                            onSuccess.run(response);
                        } else {
                            // optString gives "" when message is absent, leaving just "Server
                            // rejected: ".
                            LoginActivity.showAlert(tvDashAlert, "Server rejected: " + response.optString("message"), "danger");
                        }
                    } catch (JSONException e) {
                        LoginActivity.showAlert(tvDashAlert, "Format Error. Logged to server.", "danger");
                        // The context names the call in the log, e.g. "Orders Parse Error"; the
                        // raw reply goes along as data.
                        LoginActivity.logErrorToServer(requestQueue, context + " Parse Error", e, responseStr);
                    }
                },
                error -> {
                    LoginActivity.showAlert(tvDashAlert, "Connection Error. Logged to server.", "danger");
                    // A network error has no reply body, so null is logged as its data.
                    LoginActivity.logErrorToServer(requestQueue, context + " Network Error", error, null);
                });
        requestQueue.add(request);
    }

    /**
     * URL-encodes one query value, e.g. "DC 1/2" becomes "DC+1%2F2". Java always supports UTF-8,
     * so the checked exception is only rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
