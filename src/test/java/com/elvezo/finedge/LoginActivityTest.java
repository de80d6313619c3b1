/*
 * Robolectric tests of LoginActivity against a fresh PortalStub for each test. A good login stores
 * the session in shared preferences and opens DashboardActivity. Form input that fails validation
 * is refused at once, and portal rejections are shown with the button restored. A network failure
 * is shown and reported to the portal's debug logger, and a saved session skips the form.
 * portal.sessions records only successful session-login calls, so an empty map means no login was
 * accepted.
 */
package com.elvezo.finedge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalTest {

    @Test
    public void knownDriverLogsInToDashboard() throws Exception {
        LoginActivity activity = login("Ravi", "MH12AB1234", DRIVER, PASSWORD);
        waitFor(activity::isFinishing);
        // The portal received the typed name and vehicle number for DRIVER's phone.
        assertArrayEquals(new String[] {"Ravi", "MH12AB1234"}, portal.sessions.get(DRIVER));
        SharedPreferences prefs = activity.getSharedPreferences(LoginActivity.PREFS_NAME, 0);
        assertTrue(prefs.getBoolean(LoginActivity.KEY_IS_LOGGED_IN, false));
        assertEquals("Ravi", prefs.getString(LoginActivity.KEY_DRIVER_NAME, null));
        assertEquals(DRIVER, prefs.getString(LoginActivity.KEY_DRIVER_PHONE, null));
        assertEquals("MH12AB1234", prefs.getString(LoginActivity.KEY_VEHICLE_NO, null));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputIsRefusedWithoutRequest() {
        // Each row holds name, vehicle, phone, password and the expected alert: an empty name,
        // then a phone one digit short.
        String[][] cases = {
            {"", "MH12AB1234", DRIVER, PASSWORD, "Please fill all details correctly"},
            {"Ravi", "MH12AB1234", "987654321", PASSWORD, "Please fill all details correctly"},
        };
        for (String[] c : cases) {
            LoginActivity activity = login(c[0], c[1], c[2], c[3]);
            // The alert is read without waitFor, so it is set during the click itself.
            assertEquals(c[4], text(activity, R.id.tvAlert));
            assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        }
        assertTrue(portal.sessions.isEmpty());
    }

    @Test
    public void portalChecksPhoneAndPassword() throws Exception {
        // DRIVER's default PASSWORD no longer matches, while "Route-7" does.
        portal.password = "Route-7";
        String[][] cases = {
            {"9000000000", "Route-7", "Server rejected: No driver with this phone"},
            {DRIVER, PASSWORD, "Server rejected: Incorrect Password"},
        };
        for (String[] c : cases) {
            LoginActivity activity = login("Ravi", "MH12AB1234", c[0], c[1]);
            waitFor(() -> text(activity, R.id.tvAlert).startsWith("Server"));
            assertEquals(c[2], text(activity, R.id.tvAlert));
            // After a rejection the button reads Login Now again and can be tapped.
            assertEquals("Login Now", text(activity, R.id.btnLogin));
            assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        }
        assertTrue(portal.sessions.isEmpty());
        // The same driver with the new password is accepted.
        waitFor(login("Ravi", "MH12AB1234", DRIVER, "Route-7")::isFinishing);
        assertTrue(portal.sessions.containsKey(DRIVER));
    }

    @Test
    public void failuresAreShownAndLogged() throws Exception {
        // With the portal stopped, the login request cannot connect.
        portal.stop();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The portal is back once the login request has failed, so the log entry reaches it.
        CountDownLatch failed = new CountDownLatch(1);
        // Reads LoginActivity's private queue by reflection, so the listener sees the login
        // request itself.
        RequestQueue queue = ReflectionHelpers.getField(activity, "requestQueue");
        queue.addRequestEventListener((request, event) -> {
            // The latch opens once the request's network attempt ends, here in failure.
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                failed.countDown();
            }
        });
        login(activity, "Ravi", "MH12AB1234", DRIVER, PASSWORD);
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // Creates a new PortalStub on the same port and assigns it to portal, so @After stops this
        // one.
        startPortal();
        // The new portal's log starts empty, so one entry is the login failure's report.
        waitFor(() -> portal.log.size() == 1);
        assertEquals("Connection Error. Logged to server.", text(activity, R.id.tvAlert));
        assertEquals("Login Network Error", portal.log.get(0).get("context"));
        // The logged message names Volley's NoConnectionError.
        assertTrue(portal.log.get(0).get("message").contains("NoConnectionError"));

        // A 500 reply with body "down" wrapped in a ServerError.
        NetworkResponse response = new NetworkResponse(500, "down".getBytes(), false, 0, new ArrayList<>());
        LoginActivity.logErrorToServer(queue, "Orders", new ServerError(response), null);
        waitFor(() -> portal.log.size() == 2);
        assertEquals("500", portal.log.get(1).get("status_code"));
        // The status code and body are taken from the error's network response, even though null
        // data is passed.
        assertEquals("down", portal.log.get(1).get("response_data"));
    }

    @Test
    public void savedSessionOpensDashboard() {
        // commit writes at once, so the flag is set before the activity is created; only the flag
        // is set.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.PREFS_NAME, 0)
                .edit().putBoolean(LoginActivity.KEY_IS_LOGGED_IN, true).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity finishes during setup, before any input.
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
