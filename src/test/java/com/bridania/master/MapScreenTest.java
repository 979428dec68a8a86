/*
 * Runs the map screen under Robolectric and checks the markers, camera, menu, filter switches and
 * toasts it produces for different intents, feeds, taps and pin subjects. The helpers wrap
 * MapScreen: start launches the screen and then settles it, and shown() gives one text line per
 * marker. marker() relies on shown() listing lines in the same order as the GoogleMap marker list,
 * because it turns a line index into a marker. Several tests import a small feed for map 2 and
 * pass the map_id extra so the screen opens that map instead of the bundled first map.
 */
package com.bridania.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.map.FestMapFragment;
import com.bridania.master.map.MapViewModel;
import com.bridania.master.map.filter.MapFiltersFragment;
import com.bridania.master.map.models.Pin;
import com.bridania.master.model.FacebookFriendLocation;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.preferences.PreferencesFactory;
import com.bridania.master.sharing.LocationShareManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * The food cluster keeps this line across tests, so it is reused. FIRST_MAP lists the lines
     * expected when the bundled feed's first map opens with no filter applied and no friends
     * shown.
     */
    private static final String FOOD_CLUSTER = "cluster of 4 at 45.51,-73.56";
    private static final String[] FIRST_MAP = { FOOD_CLUSTER, "Main Stage at 45.512,-73.558",
            "River Stage at 45.5085,-73.563", "Info Booth at 45.511,-73.562" };

    /**
     * Settling after launch lets markers and camera moves be applied before any assertion. The
     * failing-load test calls MapScreen.start directly and pumps for a toast instead.
     */
    private static MapScreen start(Intent intent) {
        MapScreen screen = MapScreen.start(intent);
        screen.settle();
        return screen;
    }

    /**
     * Builds the pin_type/pin_id extras that the focus tests use to make the screen centre on one
     * pin when it opens.
     */
    private static Intent focus(String pinType, long pinId) {
        return new Intent(Intent.ACTION_MAIN).putExtra("pin_type", pinType).putExtra("pin_id", pinId);
    }

    /**
     * Takes the first shown line that starts with the prefix, so "Main Stage" also matches a
     * longer line. The error message lists every shown line, which helps when a name is misspelt.
     */
    private static Marker marker(MapScreen screen, String lineStart) {
        List<String> lines = screen.shown();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(lineStart)) {
                return screen.fragment().getGoogleMap().getMarkers().get(i);
            }
        }
        throw new AssertionError(lineStart + " is not on the map: " + lines);
    }

    /**
     * Compares the lines as sets, so order and repeated lines don't count. It polls through
     * pumpUntil rather than checking once, so markers that arrive on a later loop turn still
     * count.
     */
    private static void assertShown(MapScreen screen, String... lines) {
        MapScreen.pumpUntil(() -> new HashSet<>(screen.shown()).equals(new HashSet<>(Arrays.asList(lines))));
    }

    /**
     * Latitude and longitude may differ by 1e-9 degrees, but the zoom must match exactly.
     */
    private static void assertCamera(GoogleMap map, double lat, double lng, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(lat, camera.target.latitude, 1e-9);
        assertEquals(lng, camera.target.longitude, 1e-9);
        assertEquals(zoom, camera.zoom, 0);
    }

    @Test
    public void startImportsTheBundledFeedAndShowsTheFirstMap() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        assertEquals("Festival Grounds", screen.fragment().getMap().getDisplayName());
        assertShown(screen, FIRST_MAP);
        // POI 22 is loaded into the model even though it isn't among the first map's lines (see
        // the focus test below), so the import covers pins beyond the shown map.
        assertNotNull(ModelCore.getCore().requestModel(com.bridania.master.modelcore.Model.ModelType.POI, 22));
    }

    @Test
    public void groupingPinsClusterAndTheOthersShowAloneWithTheirCategoryIcon() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        FestMapFragment fragment = screen.fragment();
        // Four items in the grouping manager make up the "cluster of 4" line, and the three items
        // in the plain manager are the three single pins.
        assertEquals(4, fragment.getGroupingClusterManager().getAlgorithm().getItems().size());
        assertEquals(3, fragment.getClusterManager().getAlgorithm().getItems().size());

        Marker booth = marker(screen, "Info Booth");
        // The Info Booth marker must reuse the bitmap cached under key 2 in the view model's icon
        // map rather than a freshly drawn one.
        assertEquals(fragment.getMapViewModel().getPinIconMap().get(2L), booth.getIcon().getBitmap());
        // The cluster icon is the composed pin doubled: (60 x (80 + 6)) * 2.
        assertEquals(172, marker(screen, FOOD_CLUSTER).getIcon().getBitmap().getHeight());
    }

    @Test
    public void aGroupOfExactlyMinGroupSizePinsIsAClusterAndASmallerOneIsNot() throws Exception {
        // Template arguments are id, name number, latitude and longitude. Every pin is in category
        // 9, which can group, and map 2 has MinGroupSize 3.
        String pin = "{\"MapPinId\": %d, \"MapPinName\": \"P%d\", \"Lat\": %s, \"Long\": %s, \"MapPinCategoryId\": 9, \"MapIds\": [2]}";
        ModelCore.getCore().importFeed(DatabaseFactory.getAppDatabase(), new StringReader("{\"Maps\": [{\"MapId\": 2, "
                + "\"NELat\": 1.1, \"NELon\": 1.1, \"SWLat\": 1.0, \"SWLon\": 1.0, \"InitialZoom\": 15, \"MaxZoom\": 18, \"MinGroupSize\": 3}],"
                + "\"MapPinCategory\": [{\"MapPinCategoryId\": 9, \"MapPinCategoryName\": \"Food\", \"CategoryColor\": \"#E53935\", \"CanGroup\": true}],"
                + "\"POI\": [" + String.format(pin, 1, 1, "1.05", "1.05") + "," + String.format(pin, 2, 2, "1.05", "1.05") + ","
                + String.format(pin, 3, 3, "1.05", "1.05") + "," + String.format(pin, 4, 4, "1.02", "1.02") + ","
                + String.format(pin, 5, 5, "1.02003", "1.02003") + "]}"));
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN).putExtra("map_id", 2L));
        // Pins 1 to 3 share 1.05,1.05, so a group of exactly 3 becomes a cluster. P4 and P5 are
        // only 0.00003 degrees apart, but two is below the minimum, so each shows alone.
        assertShown(screen, "cluster of 3 at 1.05,1.05", "P4 at 1.02,1.02", "P5 at 1.02003,1.02003");
    }

    @Test
    public void aMapThatFailsToLoadTellsTheUser() throws Exception {
        // Map 2 carries nothing but its id, and category 9's colour is not a colour string, so
        // loading this map should fail.
        ModelCore.getCore().importFeed(DatabaseFactory.getAppDatabase(), new StringReader("{\"Maps\": [{\"MapId\": 2}],"
                + "\"MapPinCategory\": [{\"MapPinCategoryId\": 9, \"CategoryColor\": \"no colour\"}],"
                + "\"POI\": [{\"MapPinId\": 1, \"MapPinCategoryId\": 9, \"MapIds\": [2]}]}"));
        // The screen isn't settled here because the load fails. The test waits for a toast
        // instead.
        MapScreen.start(new Intent(Intent.ACTION_MAIN).putExtra("map_id", 2L));
        MapScreen.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The map could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void focusedPinIsCentredAtZoom16WithItsName() {
        // Focusing on STAGE 31 puts the camera on Main Stage at zoom 16 and opens its info window.
        // POI 21 does the same for the Info Booth.
        MapScreen screen = start(focus("STAGE", 31));
        assertCamera(screen.fragment().getGoogleMap(), 45.512, -73.558, 16);
        assertTrue(marker(screen, "Main Stage").isInfoWindowShown());

        screen = start(focus("POI", 21));
        assertCamera(screen.fragment().getGoogleMap(), 45.511, -73.562, 16);
    }

    @Test
    public void focusOnAPinNotOnTheMapLeavesTheCamera() {
        // POI 22 exists but isn't on this map, so the camera stays at the opening position,
        // 45.51,-73.56 at zoom 15.
        MapScreen screen = start(focus("POI", 22));
        assertCamera(screen.fragment().getGoogleMap(), 45.51, -73.56, 15);
    }

    @Test
    public void tappedPinIsCentredAtTheCurrentZoomWithItsName() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        GoogleMap map = screen.fragment().getGoogleMap();
        // A tap keeps the current zoom of 15, where a focus intent uses 16.
        map.performMarkerClick(marker(screen, "Info Booth"));
        assertCamera(map, 45.511, -73.562, 15);
        assertTrue(marker(screen, "Info Booth").isInfoWindowShown());
    }

    @Test
    public void tappedClusterZoomsInAndSplitsAtMaxZoom() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        GoogleMap map = screen.fragment().getGoogleMap();
        // Tapping the cluster at zoom 15 centres on it and zooms in one level to 16.
        map.performMarkerClick(marker(screen, FOOD_CLUSTER));
        assertCamera(map, 45.51, -73.56, 16);

        // The camera moves to zoom 18 and settles before the tap, so the tap happens at the zoom
        // where, per the test name, a cluster splits instead of zooming.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.51, -73.56), 18));
        screen.settle();
        map.performMarkerClick(marker(screen, FOOD_CLUSTER));
        // The four food pins now show one by one, each a few hundred-thousandths of a degree from
        // the cluster centre, and the camera stays at 18.
        assertShown(screen, "Taco Truck at 45.51,-73.56", "Pizza Oven at 45.51005,-73.56005",
                "Lemonade Stand at 45.51004,-73.55996", "Noodle Bar at 45.50996,-73.56004",
                "Main Stage at 45.512,-73.558", "River Stage at 45.5085,-73.563", "Info Booth at 45.511,-73.562");
        assertCamera(map, 45.51, -73.56, 18);
    }

    @Test
    public void pinsSentToTheSubjectsComeAndGoInTheManagerCanGroupPicks() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        MapViewModel viewModel = screen.fragment().getMapViewModel();
        // Without setCanGroup a pin goes to the plain cluster manager. Crepes is marked groupable,
        // and the check below confirms that it lands in the grouping manager.
        Pin alone = new Pin(new LatLng(45.507, -73.557), "Pop-up", null, 2);
        Pin grouped = new Pin(new LatLng(45.513, -73.564), "Crepes", null, 1);
        grouped.setCanGroup(true);

        viewModel.getAddPinSubject().onNext(alone);
        viewModel.getAddPinSubject().onNext(grouped);
        // Crepes is far enough from the food pins to show as its own line, even though it is held
        // by the grouping manager.
        assertShown(screen, FOOD_CLUSTER, "Main Stage at 45.512,-73.558", "River Stage at 45.5085,-73.563",
                "Info Booth at 45.511,-73.562", "Pop-up at 45.507,-73.557", "Crepes at 45.513,-73.564");
        assertTrue(screen.fragment().getGroupingClusterManager().getAlgorithm().getItems().contains(grouped));

        // Sending both pins to the delete subject must bring the map back to its first set of
        // lines.
        viewModel.getDeletePinSubject().onNext(alone);
        viewModel.getDeletePinSubject().onNext(grouped);
        assertShown(screen, FIRST_MAP);
    }

    @Test
    public void filtersTakeACategoryOffTheMapAndBringItBack() {
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        // A RoboMenu is filled through onCreatePanelMenu, the same path the activity uses to
        // inflate its options.
        RoboMenu menu = new RoboMenu(screen.activity);
        screen.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Filters", menu.findItem(R.id.action_filters).getTitle().toString());

        screen.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_filters));
        // The filters fragment is added asynchronously, so the test waits until it exists and has
        // a view before reading its switches.
        MapScreen.pumpUntil(() -> filters(screen) != null && filters(screen).getView() != null);
        LinearLayout list = filters(screen).getView().findViewById(R.id.filters_list);
        // There are three category switches, and index 1 is Venues.
        assertEquals(3, list.getChildCount());
        Switch venues = (Switch) list.getChildAt(1);
        assertEquals("Venues", venues.getText().toString());

        // Switching Venues off removes the three single pins and leaves only the food cluster.
        // Switching it back on restores them.
        venues.setChecked(false);
        assertShown(screen, FOOD_CLUSTER);
        venues.setChecked(true);
        assertShown(screen, FIRST_MAP);
        venues.setChecked(false);

        // Venues is left off before going back, so the last check proves the filter still holds
        // after the filters fragment is closed.
        screen.activity.onBackPressed();
        MapScreen.pumpUntil(() -> filters(screen) == null);
        assertShown(screen, FOOD_CLUSTER);
    }

    /**
     * Returns the first MapFiltersFragment in the activity or null. The filters test uses this to
     * tell whether the panel is open or closed.
     */
    private static MapFiltersFragment filters(MapScreen screen) {
        for (Object fragment : screen.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFiltersFragment) {
                return (MapFiltersFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void mapWithoutFiltersHasNoFiltersItem() throws Exception {
        // Map 2 has no FiltersEnabled field and holds only one stage, so the options menu should
        // have no filters item.
        ModelCore.getCore().importFeed(DatabaseFactory.getAppDatabase(), new StringReader("{\"Maps\": [{\"MapId\": 2, "
                + "\"NELat\": 1.1, \"NELon\": 1.1, \"SWLat\": 1.0, \"SWLon\": 1.0, \"InitialZoom\": 15, \"MaxZoom\": 18}],"
                + "\"Stages\": [{\"StageId\": 1, \"StageName\": \"Tent\", \"Lat\": 1.05, \"Long\": 1.05, \"MapIds\": [2]}]}"));
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN).putExtra("map_id", 2L));
        assertShown(screen, "Tent at 1.05,1.05");
        RoboMenu menu = new RoboMenu(screen.activity);
        screen.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.action_filters));
    }

    @Test
    public void friendsShowOnlyWhenTheUserSharesLocation() {
        // The friend row is written straight to the app database, so friend display is tested
        // without any sharing flow.
        FacebookFriendLocation friend = new FacebookFriendLocation();
        friend.setId(7);
        friend.setName("Sam");
        friend.setLatitude(45.509);
        friend.setLongitude(-73.561);
        ModelCore.getCore().persistData(DatabaseFactory.getAppDatabase(), FacebookFriendLocation.KEY_TABLE_NAME,
                FacebookFriendLocation.KEY_ID, friend.getContentValues());

        // Without the sharing preference, Sam doesn't appear and only the first map's lines show.
        MapScreen screen = start(new Intent(Intent.ACTION_MAIN));
        assertShown(screen, FIRST_MAP);

        // Sharing is turned on, and the screen is started again so that it reads the preference
        // and shows Sam's marker.
        PreferencesFactory.getSharedPreferences(PreferencesFactory.GLOBAL_PREFERENCES).edit().putBoolean(LocationShareManager.KEY_SHARING_LOCATION, true).commit();
        screen = start(new Intent(Intent.ACTION_MAIN));
        assertFalse(screen.shown().isEmpty());
        assertShown(screen, FOOD_CLUSTER, "Main Stage at 45.512,-73.558", "River Stage at 45.5085,-73.563",
                "Info Booth at 45.511,-73.562", "Sam at 45.509,-73.561");
    }

    @Test
    public void friendsNeedBothSharingAndAMapThatAllowsIt() {
        MapScreen.start(new Intent(Intent.ACTION_MAIN));
        // A view model is built directly, so getFacebookFriends can be called with each
        // combination of the two flags.
        MapViewModel viewModel = new MapViewModel(org.robolectric.RuntimeEnvironment.getApplication());
        FacebookFriendLocation friend = new FacebookFriendLocation();
        ModelCore.getCore().persistData(DatabaseFactory.getAppDatabase(), FacebookFriendLocation.KEY_TABLE_NAME,
                FacebookFriendLocation.KEY_ID, friend.getContentValues());
        // Only when both boolean arguments are true does the stored friend come back. Either one
        // false gives an empty list.
        assertEquals(1, viewModel.getFacebookFriends(null, true, true).blockingGet().size());
        assertTrue(viewModel.getFacebookFriends(null, true, false).blockingGet().isEmpty());
        assertTrue(viewModel.getFacebookFriends(null, false, true).blockingGet().isEmpty());
    }
}
