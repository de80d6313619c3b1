/*
 * Shared base of the activity tests. @Before starts a PortalStub with the orders from
 * stubs/orders.tsv, and @After stops it. The static helpers fill in and submit the login form,
 * read text views and pump the main looper until a condition holds.
 */
package com.elvezo.finedge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import portal.PortalStub;

/** Runs each test against the portal's stand-in on the port of LoginActivity.BASE_URL. */
abstract class PortalTest {
    /**
     * Ten digits; LoginActivityTest shows a nine-digit phone is refused.
     */
    static final String DRIVER = "9876543210";
    static final String PASSWORD = "YOUR_APP_PASSWORD";

    PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        // BASE_URL must give an explicit port, since URI.getPort returns -1 otherwise. The orders
        // path is relative to the working directory.
        portal = new PortalStub(URI.create(LoginActivity.BASE_URL).getPort(), "stubs/orders.tsv");
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs the tasks posted to the main looper, including Volley's response callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens LoginActivity, types name, vehicle, phone and password, and taps Login. */
    static LoginActivity login(String... fields) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), fields);
    }

    /**
     * fields must hold at least four values, in the order of ids: name, vehicle, phone and
     * password.
     */
    static LoginActivity login(LoginActivity activity, String... fields) {
        int[] ids = {R.id.etUsername, R.id.etVehicleNumber, R.id.etPhone, R.id.etPassword};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(fields[i]);
        }
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
