/*
 * Signs a driver in against a server and remembers the session on the device. onCreate jumps
 * straight to DashboardActivity when the stored login flag is set; otherwise handleLogin checks
 * the form and calls syncWithLocalServer, which sends the fields as query parameters in a Volley
 * GET. A successful reply stores the driver's details and the flag in shared preferences and opens
 * the dashboard; a rejection, unparsable reply or network failure shows an alert and re-enables
 * the button, and the last two are also reported through logErrorToServer.
 */
package com.elvezo.finedge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    // 🌍 SERVER URL
    public static final String BASE_URL = System.getProperty("finedge.base_url", "https://portal.example/driver_app/");

    // Shared Preferences Keys
    public static final String PREFS_NAME = "FinEdgePrefs";
    /**
     * Only this flag decides whether onCreate bypasses the form; the name, phone and vehicle keys
     * are written alongside it on success.
     */
    public static final String KEY_IS_LOGGED_IN = "is_logged_in";
    public static final String KEY_DRIVER_NAME = "driver_name";
    public static final String KEY_DRIVER_PHONE = "driver_phone";
    public static final String KEY_VEHICLE_NO = "vehicle_no";

    /**
     * Left unset when onCreate returns early for a logged-in driver; no click handler is attached
     * in that case, so handleLogin never runs.
     */
    private TextInputEditText etUsername, etVehicleNumber, etPhone, etPassword;
    private MaterialButton btnLogin;
    private TextView tvAlert;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if already logged in
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns before setContentView, so a logged-in driver never sees the login layout;
        // startDashboard finishes this Activity.
        if (prefs.getBoolean(KEY_IS_LOGGED_IN, false)) {
            startDashboard();
            return;
        }

        setContentView(R.layout.activity_login);

        // Bind UI
        etUsername = findViewById(R.id.etUsername);
        etVehicleNumber = findViewById(R.id.etVehicleNumber);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvAlert = findViewById(R.id.tvAlert);

        // Volley Request Queue
        requestQueue = Volley.newRequestQueue(this);

        btnLogin.setOnClickListener(v -> {
            handleLogin();
        });
    }

    private void handleLogin() {
        String name = etUsername.getText() != null ? etUsername.getText().toString().trim() : "";
        String vehicle = etVehicleNumber.getText() != null
                ? etVehicleNumber.getText().toString().trim() : "";
        String phone = etPhone.getText() != null ? etPhone.getText().toString().trim() : "";
        String pass = etPassword.getText() != null ? etPassword.getText().toString().trim() : "";

        // Validation
        if (name.isEmpty() || vehicle.isEmpty() || phone.length() != 10 || pass.isEmpty()) {
            // The phone must be exactly ten characters after trimming, so "98765" is rejected; the
            // other fields only need to be non-empty.
            showAlert("Please fill all details correctly", "danger");
            return;
        }

        // Start Syncing with Server
        btnLogin.setEnabled(false);
        // The button stays disabled until a reply or error arrives, which stops a second tap from
        // sending another request; each failure path undoes this with resetLoginButton.
        btnLogin.setText("Logging in...");
        syncWithLocalServer(name, phone, vehicle, pass);
    }

    private void syncWithLocalServer(String username, String phone, String vehicle, String password) {
        String url;
        try {
            // Each value is URL-encoded as UTF-8 so spaces or symbols such as & cannot split the
            // query; a vehicle entered as "MH 12" is sent as "MH+12".
            url = BASE_URL + "session-login.php?" +
                    "phone=" + URLEncoder.encode(phone, "UTF-8") +
                    "&username=" + URLEncoder.encode(username, "UTF-8") +
                    "&vehicle_no=" + URLEncoder.encode(vehicle, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            showAlert("Encoding Error", "danger");
            resetLoginButton();
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                responseStr -> {
                    try {
                        JSONObject response = new JSONObject(responseStr);
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, so that case lands in the parse-error branch below.
                        if (response.getBoolean("success")) {
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(KEY_DRIVER_NAME, username);
                            editor.putString(KEY_DRIVER_PHONE, phone);
                            editor.putString(KEY_VEHICLE_NO, vehicle);
                            editor.putBoolean(KEY_IS_LOGGED_IN, true);
                            // apply writes to disk asynchronously, so startDashboard does not wait
                            // for it; the new values are already visible in memory to later
                            // readers of these preferences.
                            editor.apply();
                            startDashboard();
                        } else {
                            showAlert("Server rejected: " + response.optString("message"), "danger");
                            resetLoginButton();
                        }
                    } catch (JSONException e) {
                        showAlert("Format Error. Logged to server.", "danger");
                        logErrorToServer(requestQueue, "Login Parse Error", e, responseStr);
                        resetLoginButton();
                    }
                },
                error -> {
                    showAlert("Connection Error. Logged to server.", "danger");
                    logErrorToServer(requestQueue, "Login Network Error", error, null);
                    resetLoginButton();
                });

        // Allows 20 seconds per attempt with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Universal API Error Logger
     */
    public static void logErrorToServer(RequestQueue queue, String context, Exception error, String rawResponse) {
        // Builds a GET to the logger endpoint carrying the context, the exception's toString as
        // the message, the raw response when given and, for a VolleyError, the HTTP status and
        // body. It is static and takes the queue as a parameter, so it needs no Activity instance;
        // a null error is sent as the text "Error".
        try {
            StringBuilder urlBuilder = new StringBuilder(BASE_URL + "debug-logger.php?");
            urlBuilder.append("context=").append(URLEncoder.encode(context, "UTF-8"));
            urlBuilder.append("&message=").append(URLEncoder.encode(error != null ? error.toString() : "Error", "UTF-8"));
            if (rawResponse != null) {
                urlBuilder.append("&response_data=").append(URLEncoder.encode(rawResponse, "UTF-8"));
            }
            if (error instanceof VolleyError) {
                VolleyError ve = (VolleyError) error;
                // networkResponse is null when no HTTP reply arrived, such as on a timeout, so
                // status and body are added only when the server answered.
                if (ve.networkResponse != null) {
                    urlBuilder.append("&status_code=").append(ve.networkResponse.statusCode);
                    if (ve.networkResponse.data != null) {
                        // The body bytes are decoded with the platform default charset.
                        urlBuilder.append("&response_data=").append(URLEncoder.encode(new String(ve.networkResponse.data), "UTF-8"));
                    }
                }
            }

            StringRequest logRequest = new StringRequest(Request.Method.GET, urlBuilder.toString(),
                    response -> Log.d("DebugLogger", "Logged Success"),
                    err -> Log.e("DebugLogger", "Logged Failed"));
            
            // A 10 second timeout with zero retries, so a report is tried once and its outcome
            // only goes to Logcat, never to the user.
            logRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(logRequest);
        } catch (UnsupportedEncodingException e) {
            Log.e("DebugLogger", "Encoding failed");
        }
    }

    private void resetLoginButton() {
        btnLogin.setEnabled(true);
        btnLogin.setText("Login Now");
    }

    private void startDashboard() {
        Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
        // Clearing the task removes LoginActivity from the back stack, so Back from the dashboard
        // leaves the app instead of returning to the form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showAlert(String message, String type) {
        showAlert(tvAlert, message, type);
    }

    /**
     * Only type "success" picks the first color; any other type, "danger" included, gets the
     * second. The alert hides itself 5 seconds after being shown.
     */
    static void showAlert(TextView tvAlert, String message, String type) {
        tvAlert.setVisibility(View.VISIBLE);
        tvAlert.setText(message);
        tvAlert.setTextColor(Color.parseColor("success".equals(type) ? "#0f5132" : "#842029"));
        tvAlert.postDelayed(() -> tvAlert.setVisibility(View.GONE), 5000);
    }
}
