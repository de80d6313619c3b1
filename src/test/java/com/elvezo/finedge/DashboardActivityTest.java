/*
 * Robolectric tests of DashboardActivity against the PortalStub that PortalTest starts for each
 * test. openDashboard logs the test driver in through LoginActivity, builds the Dashboard from the
 * intent LoginActivity starts and waits for the cards. The tests then check the greeting and card
 * text, the mark-delivered round trip in both the UI and portal.orders, the dial intent, and
 * logout. The last test checks Order and DeliveryAdapter on their own, with no activity.
 */
package com.elvezo.finedge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for both of the driver's cards
public class DashboardActivityTest extends PortalTest {

    /** Logs the driver in through LoginActivity and opens the Dashboard it starts, with its cards loaded. */
    private DashboardActivity openDashboard() throws Exception {
        // LoginActivity saves the driver's details in shared preferences and finishes after a
        // successful login; the Dashboard reads the phone from those preferences.
        LoginActivity login = login("Ravi", "MH12AB1234", DRIVER, PASSWORD);
        waitFor(login::isFinishing);
        // setup runs onCreate, so the get-orders request is queued here.
        DashboardActivity dashboard = Robolectric
                .buildActivity(DashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Only true once the orders have arrived and the RecyclerView has laid out its first row.
        waitFor(() -> card(dashboard, 0) != null);
        return dashboard;
    }

    /**
     * Returns null for a position that has no laid-out view, so a test would fail there on a null
     * rather than on a wrong value.
     */
    private static View card(DashboardActivity dashboard, int position) {
        RecyclerView cards = dashboard.findViewById(R.id.rvDeliveryCards);
        return cards.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void showsTheDriversCardsAndGreeting() throws Exception {
        DashboardActivity dashboard = openDashboard();
        assertEquals("Hello, Ravi", text(dashboard, R.id.tvGreeting));
        RecyclerView cards = dashboard.findViewById(R.id.rvDeliveryCards);
        // Codes in the order the portal returned them for DRIVER.
        assertArrayEquals(new String[] {"DC-1001", "DC-1002"},
                ((DeliveryAdapter) cards.getAdapter()).getAllOrderCodes());
        assertEquals("#DC-1001", text(card(dashboard, 0), R.id.tvDcNumber));
        // The second order has no shop name, so its card shows the default.
        assertEquals("Walk-in Customer", text(card(dashboard, 1), R.id.tvShopName));
    }

    @Test
    public void markDeliveredTurnsTheCardDoneAndRejectsOthersChallans() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // The tap goes through DeliveryAdapter to onDeliverClick and a mark-delivered request.
        card(dashboard, 0).findViewById(R.id.btnMarkDelivered).performClick();
        waitFor(() -> text(card(dashboard, 0), R.id.btnMarkDelivered).equals("✓  Done"));
        assertFalse(card(dashboard, 0).findViewById(R.id.btnMarkDelivered).isEnabled());
        // The portal's own row is changed as well as the local Order.
        assertEquals("Delivered", portal.orders.get(0).get("status"));

        // DC-2001 is not among DRIVER's challans. Position 0 is never used, because a rejection
        // skips the success callback.
        dashboard.onDeliverClick(new Order("DC-2001", null, null, null, null, null, null, null), 0);
        // The alert does not start with "Server" until the rejection reply arrives.
        waitFor(() -> text(dashboard, R.id.tvDashAlert).startsWith("Server"));
        assertEquals("Server rejected: Challan not assigned to this driver", text(dashboard, R.id.tvDashAlert));
    }

    @Test
    public void callDialsTheDealer() throws Exception {
        DashboardActivity dashboard = openDashboard();
        card(dashboard, 0).findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The first card's Call button opens the dialer with that order's number.
        assertEquals("tel:9822000001", dial.getDataString());

        card(dashboard, 1).findViewById(R.id.btnCall).performClick();
        // The second order gives no number, and the test expects no activity to start.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.btnLogout).performClick();
        // getAll is empty only if every key, not just the logged-in flag, was removed.
        assertTrue(dashboard.getSharedPreferences(LoginActivity.PREFS_NAME, 0).getAll().isEmpty());
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void orderAndAdapterRules() {
        // The empty shop name gets the same default as a null one.
        Order blank = new Order("DC-1", "", null, null, null, null, null, null);
        assertEquals("Walk-in Customer", blank.getShopName());
        assertEquals("Unknown Dealer", blank.getContactPerson());
        assertEquals("--:--", blank.getUpdatedAt());
        assertFalse(blank.isDelivered());
        blank.setStatus("delivered");
        assertTrue(blank.isDelivered());
        // isDelivered accepts "delivered" in any case and also "DONE".
        blank.setStatus("DONE");
        assertTrue(blank.isDelivered());

        DeliveryAdapter adapter = new DeliveryAdapter(new ArrayList<>(Arrays.asList(blank,
                new Order("DC-2", null, null, null, null, null, null, null))), null);
        // -1 and 2 fall outside a two-item list, and the list is left unchanged.
        adapter.removeItem(-1);
        adapter.removeItem(2);
        assertArrayEquals(new String[] {"DC-1", "DC-2"}, adapter.getAllOrderCodes());
        // Removing index 0 shifts DC-2 to the front.
        adapter.removeItem(0);
        assertArrayEquals(new String[] {"DC-2"}, adapter.getAllOrderCodes());
    }
}
