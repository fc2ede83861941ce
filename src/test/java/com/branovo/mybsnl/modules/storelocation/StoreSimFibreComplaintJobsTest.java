/*
 * Robolectric tests that sign in through AppRun and then drive the store locator, the new-SIM
 * number picker, the new fibre form and the complaint screens, checking what the screens show and
 * which requests reach the server. Each test builds a fresh AppRun and stops it afterwards. The
 * position helper sets a GPS fix on the shadowed LocationManager, and storeLocator sets it once
 * before and once after navigating. RecyclerViews are measured and laid out by hand before rows
 * are read, because view holders exist only for laid-out positions. app.asked matches a call name
 * followed by the opening of its JSON body.
 */
package com.branovo.mybsnl.modules.storelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.complaints.TrackComplaint;
import com.branovo.mybsnl.modules.home.HomeFragment;
import com.branovo.mybsnl.modules.newftth.NewFtthFragment;
import com.branovo.mybsnl.modules.newftth.PackageSelectionFragment;
import com.branovo.mybsnl.modules.newsim.NewSimFragment;
import com.google.android.gms.maps.StandInMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.adapter.StoreLocationsAdapter;
import app.core.DeeplinkHandler;
import app.newsim.NewSimPagerFragment;
import testutil.AppRun;

import static testutil.AppRun.text;

/** Store locator, new SIM, new fibre connection, complaints, from the start against the server. */
@RunWith(RobolectricTestRunner.class)
public class StoreSimFibreComplaintJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own AppRun and
     * sign-in state.
     */
    private final AppRun app = AppRun.start();

    /**
     * Stops the run after every test so nothing it started carries into the next test.
     */
    @After
    public void stop() {
        app.stop();
    }


    /** The device's position: the GPS provider on, with a fixed last position. */
    private void position(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is switched on, so the screens under test read their position from
        // it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Robolectric records this as the provider's last position and delivers it to any
        // listeners registered at that moment.
        shadowOf(manager).simulateLocation(location);
    }

    /** The store locator, opened with the device at this position (a last position, then a fix once the map is ready). */
    private View storeLocator(MyBSNL home, double latitude, double longitude) {
        // The first call gives the screen a last position to read as it opens; the second, after
        // the screen has had time to start, reaches the listener registered once the map is ready.
        position(latitude, longitude);
        home.navController.navigate(R.id.nav_store_location);
        app.settle(300);
        position(latitude, longitude);
        app.settle(1000);
        return app.screen().getView();
    }

    @Test
    public void storeLocatorShowsTheNearStoresAndLeadsToTheNearest() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        View screen = storeLocator(home, 8.5000, 76.9500);
        // The doubles print without trailing zeros, so 8.5000 is sent as 8.5 and 76.9500 as 76.95.
        assertTrue(app.asked("getnearbystores {\"latitude\":8.5,\"longitude\":76.95"));
        StandInMapFragment map = (StandInMapFragment) app.screen().getChildFragmentManager().findFragmentById(R.id.map);
        // The picked-location marker comes first, followed by one marker per store in the order
        // the server returned them.
        assertEquals("[Picked Location, Customer Service Centre, Statue, Customer Service Centre, Pattom]", titles(map.markers));
        // The card shows the Statue store, which is the first store in the marker order.
        assertEquals("Customer Service Centre, Statue", text(screen, R.id.tvStoreName));
        screen.findViewById(R.id.btnDirection).performClick();
        Intent directions = shadowOf(home).getNextStartedActivity();
        // The destination is the Statue store's coordinates, and the start is the device's own
        // location.
        assertEquals("http://maps.google.com/maps?saddr=My+Location&daddr=8.4972,76.9485", directions.getDataString());
        // The intent is addressed to the maps app package rather than to any browser.
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        screen.findViewById(R.id.tvSeeAllStores).performClick();
        app.settle(300);
        RecyclerView list = ((CustomRecyclerview) app.screen().getView().findViewById(R.id.rvStores)).recyclerView;
        // Layout is forced here because findViewHolderForAdapterPosition returns null for rows
        // that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the Pattom store, so the list keeps the same order as the markers on the map.
        assertEquals("Customer Service Centre, Pattom", ((StoreLocationsAdapter.StoreHolder) list.findViewHolderForAdapterPosition(1)).name.getText().toString());
    }

    @Test
    public void storeLocatorFarFromEveryStoreShowsNoCardAndNoDirections() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        View screen = storeLocator(home, 28.6, 77.2);
        // With no store near this position the card is hidden, and a tap on directions starts no
        // activity.
        assertEquals(View.GONE, screen.findViewById(R.id.clCard).getVisibility());
        screen.findViewById(R.id.btnDirection).performClick();
        app.settle(300);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storeLocatorWithNoLocationProviderLeavesTheScreen() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Turning off both GPS and network leaves the screen with no way to get a position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home.navController.navigate(R.id.nav_store_location);
        app.settle(500);
        // The screen closes back to home without asking the server for stores.
        assertTrue(app.screen() instanceof HomeFragment);
        assertFalse(app.asked("getnearbystores"));
    }

    /** The page of the new-SIM pager for this kind (1 free, 2 paid), its grid laid out. */
    private RecyclerView simNumbers(NewSimFragment newSim, int simType) {
        for (Fragment page : newSim.getChildFragmentManager().getFragments()) {
            // The cast assumes every child of the pager is a NewSimPagerFragment; pages of the
            // other kind are skipped.
            if (((NewSimPagerFragment) page).simType != simType) continue;
            RecyclerView grid = page.getView().findViewById(R.id.rvNumbers);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            return grid;
        }
        // Reached only when no page of the requested kind has been created yet.
        throw new AssertionError("no page " + simType);
    }

    private String number(RecyclerView grid, int position) {
        // The grid is laid out again because a tap can rebind its rows.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        // A row reads as number, amount and, when its clRoot is enabled, " chosen"; a free row
        // picked by the user reads as its number, then 0, then chosen.
        return text(row, R.id.tvSimNumber) + " " + text(row, R.id.tvAmount) + (row.findViewById(R.id.clRoot).isEnabled() ? " chosen" : "");
    }

    @Test
    public void newSimOffersFreeAndPaidNumbersToChooseFrom() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(home, "simsales");
        app.settle(1000);
        NewSimFragment newSim = (NewSimFragment) app.screen();
        assertEquals("Free", text(newSim.tabLayout.getTabAt(0).getCustomView(), R.id.tvTab));
        assertEquals("Paid", text(newSim.tabLayout.getTabAt(1).getCustomView(), R.id.tvTab));
        RecyclerView free = simNumbers(newSim, 1);
        assertEquals(2, free.getAdapter().getItemCount());
        // Tapping the second free number moves the choice to it, and row 0 is then no longer
        // chosen.
        free.findViewHolderForAdapterPosition(1).itemView.performClick();
        app.settle(200);
        assertEquals("9400123456 0", number(free, 0));
        assertEquals("9400765432 0 chosen", number(free, 1));
        // Selecting the paid tab requests simtype 2; its first number comes already chosen, with
        // no tap.
        newSim.tabLayout.getTabAt(1).select();
        app.settle(1000);
        RecyclerView paid = simNumbers(newSim, 2);
        assertEquals("9400777777 1500 chosen", number(paid, 0));
        assertEquals("9400123123 500", number(paid, 1));
        assertTrue(app.asked("simnumbers {\"simtype\":2}"));
    }

    /** Recreated (a rotation), the new-SIM screen restores its page, still of its kind. */
    @Test
    public void newSimPagesKeepTheirKindWhenRecreated() {
        app.signIn("9400000001", "Asha@1234");
        // A separate activity is built here so that recreate() can imitate a rotation.
        ActivityController<MyBSNL> screen = Robolectric.buildActivity(MyBSNL.class).setup();
        app.settle(1500);
        DeeplinkHandler.getInstance().openScreen(screen.get(), "simsales");
        app.settle(1000);
        screen.recreate();
        app.settle(1500);
        // After recreate the controller holds a new activity, so app.current is pointed at it
        // before app.screen() is read.
        app.current = screen.get();
        NewSimFragment newSim = (NewSimFragment) app.screen();
        // The restored page still reports simType 1 and holds the two free numbers.
        assertEquals(2, simNumbers(newSim, 1).getAdapter().getItemCount());
    }

    @Test
    public void newFibreFormLocatesTheAddressThenOffersPackages() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        home.navController.navigate(R.id.nav_new_ftth);
        app.settle(500);
        NewFtthFragment form = (NewFtthFragment) app.screen();
        form.mobileNumberInput.mobileInput.setText("9400000005");
        form.nameInput.editText.setText("Mini");
        // Mobile number and name alone leave Continue disabled; it is enabled only once the email
        // is filled in.
        assertFalse(form.continueButton.isEnabled());
        form.emailInput.editText.setText("mini@example.in");
        assertTrue(form.continueButton.isEnabled());
        // The position is set before the tap and again after the map opens, as in storeLocator.
        position(8.5241, 76.9420);
        form.continueButton.performClick();
        app.settle(300);
        position(8.5241, 76.9420);
        app.settle(300);
        StandInMapFragment map = (StandInMapFragment) app.screen().getChildFragmentManager().findFragmentById(R.id.map);
        // Only the picked-location marker is present, at the device latitude within a 1e-9
        // tolerance.
        assertEquals("[Picked Location]", titles(map.markers));
        assertEquals(8.5241, map.markers.get(0).getPosition().latitude, 1e-9);
        app.screen().getView().findViewById(R.id.btnRegister).performClick();
        app.settle(300);
        assertTrue(app.screen() instanceof PackageSelectionFragment);
    }

    /** Picks this row of the spinner as a user would, and lets the spinner report it. */
    private void pick(View screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // The pause gives the spinner time to deliver its selection before the panels are checked.
        app.settle(200);
    }

    @Test
    public void complaintFormShowsThePanelOfTheServiceTypeAndLeadsToTracking() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        home.navController.navigate(R.id.nav_register_complaint);
        app.settle(500);
        View screen = app.screen().getView();
        // Service type 2 shows the wings panel and hides the other panel.
        pick(screen, R.id.spServiceType, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutComplaintWings).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutComplaintOther).getVisibility());
        ((RadioButton) screen.findViewById(R.id.rbNo)).setChecked(true);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutCapcha).getVisibility());
        // Service type 1 swaps the panels back, brings the captcha back and fills the
        // complaint-type spinner with three entries.
        pick(screen, R.id.spServiceType, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutComplaintWings).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutComplaintOther).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutCapcha).getVisibility());
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spComplaintType)).getAdapter().getCount());
        // The submit tap leaves the form in place, so the tracking link on the same view can still
        // be tapped; it is recorded as the addlog Complaint_Click event.
        screen.findViewById(R.id.btnSubmitComplaint).performClick();
        screen.findViewById(R.id.tvTrackComplaint).performClick();
        app.settle(500);
        assertTrue(app.screen() instanceof TrackComplaint);
        app.screen().getView().findViewById(R.id.btnSubmitComplaint).performClick();
        app.settle(500);
        assertTrue(app.asked("addlog {\"event_name\":\"Complaint_Click\",\"event_attributes\":{\"action\":\"SubmitComplaint\""));
        assertTrue(app.asked("addlog {\"event_name\":\"Click\",\"event_attributes\":{\"action\":\"TrackComplaint_SubmitComplaint\""));
        // After going back, the form still holds three service types, and picking type 1 again
        // still gives three complaint types, so reloading does not add duplicates.
        home.onBackPressed();
        app.settle(500);
        screen = app.screen().getView();
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spServiceType)).getAdapter().getCount());
        pick(screen, R.id.spServiceType, 1);
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spComplaintType)).getAdapter().getCount());
        home.navController.navigate(R.id.nav_complaint_details);
        app.settle(500);
        CustomRecyclerview details = app.screen().getView().findViewById(R.id.rvComplaintDetail);
        // With no complaints to show, the details list is empty and hidden.
        assertEquals(0, details.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, details.recyclerView.getVisibility());
    }

    private static String titles(java.util.List<MarkerOptions> markers) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (MarkerOptions marker : markers) titles.add(marker.getTitle());
        // List.toString joins the titles as "[a, b]", which is the form the marker assertions
        // compare against.
        return titles.toString();
    }
}
