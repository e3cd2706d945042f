package person.seungduk.gowithjeepney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Points of the shipped routes.txt: the ends of 04L Lahug - Carbon, and Pardo on 10H.
	private static final LatLng LAHUG = new LatLng(10.3306, 123.8985);
	private static final LatLng CARBON = new LatLng(10.2930, 123.8985);
	private static final LatLng PARDO = new LatLng(10.2835, 123.8600);

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The stub map inside the layout's MapFragment; tests read its markers, polylines, camera and
	 * listener directly.
	 */
	private GoogleMap map;

	@Before
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// As a launcher does: find the package's MAIN/LAUNCHER activity and start it.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		// The package's manifest must declare exactly one launcher activity.
		assertEquals(1, found.size());
		// The class comes from the manifest, so if it is not MainActivity the assignment to
		// activity below fails with a ClassCastException.
		Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(found.get(0).activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so the layout and
		// map are ready before any test runs.
		controller = Robolectric.buildActivity(launcher, intent).setup();
		activity = controller.get();
		map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private void press(LatLng point, boolean from) {
		// Calls the listener MainActivity registered, as a long press would; it is null in
		// all-routes mode, where this would throw.
		map.longClickListener.onMapLongClick(point);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button sets the From point and the positive one sets To.
		dialog.getButton(from ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper so the results are in place before the test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.result_routes);
	}

	private List<RouteData> search(LatLng from, LatLng to) {
		press(from, true);
		press(to, false);
		List<RouteData> trips = new ArrayList<RouteData>();
		// Reads every row of the adapter the second press set; the adapter must be non-null here.
		for (int i = 0; i < list().getAdapter().getCount(); i++) trips.add((RouteData) list().getAdapter().getItem(i));
		return trips;
	}

	private List<String> titles(List<RouteData> trips) {
		List<String> titles = new ArrayList<String>();
		for (RouteData trip : trips) titles.add(trip.toString());
		return titles;
	}

	private Polyline line() {
		return map.polylines.get(map.polylines.size() - 1);
	}

	private void assertAt(LatLng expected, LatLng actual) {
		// Points match when each axis is within 1e-9 degrees.
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	@Test
	public void launchShowsTheMainScreen() {
		// The start view is this point at zoom 13, the same one backToTripSearch expects to be
		// restored.
		assertAt(new LatLng(10.306264, 123.89308), map.camera.target);
		assertEquals(13, map.camera.zoom, 0);
		assertSame(activity, map.longClickListener);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_short_path).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_all_routes).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help_view).getVisibility());
		assertEquals(View.INVISIBLE, list().getVisibility());
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.main_layout);
		// The ad view must be the last child of the main layout.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		controller.pause().stop().destroy();
	}

	@Test
	public void findTripsListsRankedTripsAndDrawsTheFastest() {
		assertEquals("04L Lahug - Carbon", search(LAHUG, CARBON).get(0).getTitle());
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.help_view).getVisibility());
		// Moving the To marker searches again; the fastest trip is now one with a transfer.
		press(PARDO, false);
		RouteData fastest = (RouteData) list().getAdapter().getItem(0);
		assertEquals("10H Colon - Bulacao", fastest.getTransfer().getTitle());
		assertEquals(6, map.markers.size()); // From, To, and where each leg boards and alights
		// The drawn path runs from the pressed From point to the pressed To point.
		assertAt(LAHUG, line().points.get(0));
		assertAt(PARDO, line().points.get(line().points.size() - 1));
	}

	@Test
	public void aPointOutsideCebuIsRefused() {
		// A point far outside Cebu is refused with a toast, and no From/To dialog opens.
		map.longClickListener.onMapLongClick(new LatLng(14.5995, 120.9842));
		assertEquals("The point you pressed is not in Cebu.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void chooseATripDrawsIt() {
		List<RouteData> trips = search(LAHUG, PARDO);
		int chosen = 0;
		while (trips.get(chosen).getTransfer() != null) chosen++;
		list().performItemClick(null, chosen, 0);
		RouteData trip = trips.get(chosen);
		// A direct trip gives four markers: From, To, boarding and alighting, and the one at index
		// 2 carries the route title.
		assertEquals(4, map.markers.size());
		assertEquals(trip.getTitle(), map.markers.get(2).title);
		// The route points from..to inclusive, plus the two pressed points: from 2 and to 5 give 4
		// + 2 = 6, which is to - from + 3. This assumes from <= to, since routes are ridden only
		// forward.
		assertEquals(trip.getTo() - trip.getFrom() + 3, line().points.size());
		assertAt(LAHUG, line().points.get(0));
		assertAt(PARDO, line().points.get(line().points.size() - 1));
	}

	@Test
	public void browseRouteGroups() throws Exception {
		activity.findViewById(R.id.btn_all_routes).performClick();
		// All-routes mode removes the listener, so long presses start no search.
		assertNull(map.longClickListener);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.help_view).getVisibility());
		assertEquals("17B Apas - Carbon", list().getAdapter().getItem(2));
		assertEquals(3, list().getAdapter().getCount());
		assertEquals(2, map.markers.size());
		list().performItemClick(null, 2, 0);
		assertEquals("Apas - Carbon", map.markers.get(0).title);
		// The second line drawn must be opaque green.
		assertEquals(0xff00ff00, map.polylines.get(1).color);
		// The expected camera target is the mean of the points of group 2's first route, built by
		// adding each coordinate divided by the count.
		double latitude = 0, longitude = 0;
		JSONArray points = points(2, 0);
		for (int i = 0; i < points.length(); i++) {
			latitude += points.getJSONObject(i).getDouble("latitude") / points.length();
			longitude += points.getJSONObject(i).getDouble("longitude") / points.length();
		}
		assertAt(new LatLng(latitude, longitude), map.camera.target);
	}

	@Test
	public void backToTripSearch() {
		activity.findViewById(R.id.btn_all_routes).performClick();
		// Going back clears everything drawn and restores the start camera and the long-press
		// listener.
		activity.findViewById(R.id.btn_short_path).performClick();
		assertTrue(map.markers.isEmpty() && map.polylines.isEmpty());
		assertAt(new LatLng(10.306264, 123.89308), map.camera.target);
		assertEquals(13, map.camera.zoom, 0);
		assertSame(activity, map.longClickListener);
	}

	@Test
	public void menuResets() {
		search(LAHUG, CARBON);
		press(PARDO, false); // the fastest trip now has a transfer, drawn leg by leg
		shadowOf(activity).clickMenuItem(R.id.action_reset);
		assertTrue(map.markers.isEmpty() && map.polylines.isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help_view).getVisibility());
		assertEquals(View.INVISIBLE, list().getVisibility());
		assertNull(list().getAdapter());
	}

	@Test
	public void calculateDistance() {
		// One degree of latitude gives 111.19, which matches kilometres on a sphere of radius 6371
		// km (6371 × π / 180 ≈ 111.195).
		assertEquals(111.19, MainActivity.calculateDistance(10, 123, 11, 123), 0.01);
		assertEquals(0, MainActivity.calculateDistance(10.3, 123.9, 10.3, 123.9), 0);
	}

	private JSONArray points(int group, int route) throws Exception {
		// The \\A delimiter makes next() return the whole asset. routes.txt is a JSON array of
		// groups, each an array of routes with a points array.
		Scanner scanner = new Scanner(activity.getAssets().open("routes.txt")).useDelimiter("\\A");
		return new JSONArray(scanner.next()).getJSONArray(group).getJSONObject(route).getJSONArray("points");
	}

	private static double distance(JSONObject a, JSONObject b) throws Exception {
		return MainActivity.calculateDistance(a.getDouble("latitude"), a.getDouble("longitude"),
				b.getDouble("latitude"), b.getDouble("longitude"));
	}

	@Test
	public void directTrips() throws Exception {
		// A route is ridden only in the order of its points.
		List<String> titles = titles(search(CARBON, LAHUG));
		// The reverse-direction 04L comes first, and the forward one never appears.
		assertTrue(titles.get(0).startsWith("04L Carbon - Lahug"));
		for (String title : titles) assertFalse(title.startsWith("04L Lahug - Carbon"));
		// 17B is served but takes more than 1.5 times as long as 04L, so it is dropped.
		assertEquals(1, search(LAHUG, CARBON).size());
		// Walk on, ride from the boarding point to the alighting point only, walk off.
		JSONArray points = points(0, 0);
		JSONObject from = new JSONObject().put("latitude", 10.3320).put("longitude", 123.8975);
		// Walking at 4 km/h to the route's first point, giving hours.
		double expected = distance(from, points.getJSONObject(0)) / 4;
		// Riding at 20 km/h along points 0 to 5. The To point is point 5 itself, so walking off
		// adds nothing.
		for (int i = 1; i <= 5; i++) expected += distance(points.getJSONObject(i - 1), points.getJSONObject(i)) / 20;
		JSONObject fuente = points.getJSONObject(5);
		RouteData trip = search(new LatLng(10.3320, 123.8975), new LatLng(fuente.getDouble("latitude"), fuente.getDouble("longitude"))).get(0);
		assertEquals("04L Lahug - Carbon", trip.getTitle());
		assertEquals(expected, trip.getTime(), 1e-9);
	}

	@Test
	public void transfersAndRanking() {
		// Two direct trips, and no transfer between them beats the faster one.
		List<RouteData> trips = search(new LatLng(10.3300, 123.9020), CARBON);
		assertEquals(2, trips.size());
		for (RouteData trip : trips) assertNull(trip.getTransfer());
		// Transfers beat every direct trip here, and the whole list is ranked by time.
		trips = search(LAHUG, PARDO);
		// Index 1 is a transfer trip and index 2 a direct one.
		assertTrue(trips.get(1).getTransfer() != null && trips.get(2).getTransfer() == null);
		// Times never decrease down the list.
		for (int i = 1; i < trips.size(); i++) assertTrue(trips.get(i - 1).getTime() <= trips.get(i).getTime());
	}
}
