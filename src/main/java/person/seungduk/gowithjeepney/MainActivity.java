/*
 * Lets the user long-press two points on a map of Cebu, then ranks the jeepney routes read from
 * the asset routes.txt by estimated travel time and draws the chosen one. init flattens the route
 * groups into one indexed list. findShortestPaths scores each route, and each pairing of two
 * routes with a transfer, for the current From and To markers. showShortPathAtIndex and drawRoute
 * turn one RouteData entry into markers and polylines. A second mode lists every route group and
 * draws one group at a time, and map objects are kept in fields and lists so each redraw or reset
 * can remove what the last one added.
 */
package person.seungduk.gowithjeepney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for map long-presses, the From/To dialog buttons and the two mode
 * buttons, so all handlers share the marker and path fields directly.
 */
public class MainActivity extends Activity implements
		GoogleMap.OnMapLongClickListener, DialogInterface.OnClickListener, View.OnClickListener {

	private AdView adView;

	/**
	 * Null until onCreate obtains the map; every drawing method below assumes it is set.
	 */
	private GoogleMap mMap = null;
	/**
	 * Start point chosen by the user. findShortestPaths and showShortPathAtIndex read its
	 * position, and they are only reached once both this and mMarkerTo exist.
	 */
	private Marker mMarkerFrom = null; 
	private Marker mMarkerTo = null;
	/**
	 * Point of the latest accepted long-press, held until the user picks From or To in the dialog.
	 */
	private LatLng mLastPoint;
	/**
	 * mPath is the single line from the start marker through the ridden points to the destination
	 * marker; mPathFrom and mPathTo hold the most recent translucent unridden segments drawn by
	 * drawRoute.
	 */
	private Polyline mPath = null;
	private Polyline mPathFrom = null;
	private Polyline mPathTo = null;
	private Button mBtnShortPath = null;
	private Button mBtnAllRoutes = null;
	
	/**
	 * Nested arrays as parsed from routes.txt: each element is a group of route objects carrying
	 * number, path and points, and each point has latitude and longitude.
	 */
	private JSONArray routeGroups = null;
	/**
	 * The same route objects flattened in group order; RouteData indexes refer to positions in
	 * this array.
	 */
	private JSONArray routes = null;
	/**
	 * Ranked candidates shown in the result list; a clicked list position is passed straight to
	 * showShortPathAtIndex as an index into this list.
	 */
	private ArrayList<RouteData> resultRoutes = null;

	/**
	 * Camera centre at start-up and in shortest-path mode, and the reference point for the 20 km
	 * range check on long-press.
	 */
	final LatLng CEBU = new LatLng(10.306264, 123.89308);
	
	/**
	 * Markers and lines that are removed in bulk before each redraw and on reset.
	 */
	private ArrayList<Polyline> mPathGroup = new ArrayList<Polyline>();
	private ArrayList<Marker> mMarkerGroup = new ArrayList<Marker>();
	
	/**
	 * Orders by ascending time, treating times within 1e-7 h as equal.
	 */
	private Comparator<RouteData> mRouteDataComparator = new Comparator<RouteData>() {
        @Override
        public int compare(RouteData result1, RouteData result2) {
        	double timeDiff = result1.getTime() - result2.getTime();
        	return Math.abs(timeDiff) < 1e-7 ? 0 : timeDiff > 0 ? 1 : -1;
        }};

	/**
	 * Reads an asset as one string, joining its lines with no separator. Any exception ends the
	 * read and returns whatever was gathered so far, so a file that cannot be opened yields an
	 * empty string.
	 */
	private String readString(String filename) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(filename)));    
		    String line;
		    while ((line = reader.readLine()) != null) {
		        builder.append(line);
		    }
		    reader.close();
		} catch (Exception e) {
		}
	    return builder.toString();
	}
	
	/**
	 * Parses routes.txt into routeGroups and copies every route object into routes in group order;
	 * for example groups [[A,B],[C]] give routes [A,B,C] with C at index 2. A JSONException is
	 * only printed, leaving the fields null or partly filled.
	 */
	private void init() {
		try {
			routeGroups = new JSONArray(readString("routes.txt"));
			routes = new JSONArray();
			for(int i = 0 ; i < routeGroups.length() ; i++) {
				JSONArray routeGroup = routeGroups.getJSONArray(i);
				for(int j = 0 ; j < routeGroup.length() ; j++) {
					routes.put(routeGroup.getJSONObject(j));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines: the central angle in
	 * degrees times 60 gives nautical miles, times 1.1515 statute miles, then times 1.609344
	 * kilometres, so one degree of arc comes to about 111.19 km. Points within 1e-7 degree in both
	 * coordinates return 0 without reaching acos.
	 */
	public static final double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
		if ((Math.abs(lon1-lon2)<1e-7) && (Math.abs(lat1-lat2)<1e-7))
			return 0;
		else {
			double theta = lon1 - lon2;
			double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
					+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
					* Math.cos(deg2rad(theta));
			dist = Math.acos(dist);
			dist = rad2deg(dist);
			dist = dist * 60 * 1.1515;
			// miles to kilometres
			dist = dist * 1.609344;
			return dist;
		}
	}

	// This function converts decimal degrees to radians :
	private static final double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}
	
	// This function converts radians to decimal degrees :
	private static final double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	/**
	 * Draws every route of one group in its own colour, picked by its position in the group from
	 * the nine in colors, and centres the camera on the mean of all their points at zoom 13. Only
	 * the group lists are cleared here; mPath, mPathFrom and mPathTo are left alone, and the
	 * all-routes button runs reset before entering this mode.
	 */
	private void showRouteGroupAtIndex(int index) throws JSONException {
		for (Marker marker : mMarkerGroup) marker.remove();
		mMarkerGroup.clear();
		for (Polyline path : mPathGroup) path.remove();
		mPathGroup.clear();
		
		JSONArray routeGroup = routeGroups.getJSONArray(index);
		
        int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff,
                0xffff00ff, 0xff00ffff, 0xff000000, 0xff880000,
                0xff008800, 0xff000088 };
		
        double avg_lat = 0, avg_long = 0;
    	int count = 0;
		for(int i = 0 ; i < routeGroup.length() ; i++) {
			JSONObject jeepney = routeGroup.getJSONObject(i);
			JSONArray points = jeepney.getJSONArray("points");
			String name = jeepney.getString("path");
			PolylineOptions option = new PolylineOptions();
			option.color(colors[i]);
			for(int j = 0 ; j < points.length() ; j++) {
				JSONObject point = points.getJSONObject(j);
				double latitude = point.getDouble("latitude");
				double longitude = point.getDouble("longitude");
				avg_lat += latitude;
				avg_long += longitude;
				count++;
				LatLng position = new LatLng(latitude, longitude);
				option.add(position);
				
				if(j == 0) {
                    // Places each route's start marker up to 0.001 degree off in each coordinate
                    // at random, so routes starting at the same point get separate markers.
                    LatLng markerPosition = new LatLng(position.latitude + Math.random()*0.001, position.longitude + Math.random()*0.001);
					mMarkerGroup.add(mMap.addMarker(new MarkerOptions().position(markerPosition)
                            .title(name).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
				}
				
			}
			mPathGroup.add(mMap.addPolyline(option));
		}
		
		// The mean counts every point of every route, so routes with more points pull the camera
		// centre toward themselves.
		avg_lat /= count;
		avg_long /= count;
		
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(avg_lat, avg_long), 13));
	}
	
	/**
	 * Draws one leg of a RouteData: the ridden points from getFrom to getTo inclusive are appended
	 * to the caller's option, with a green marker at each end titled by route number and path, and
	 * the boarding marker shows its info window.
	 */
	private void drawRoute(RouteData result, PolylineOptions option) throws JSONException {
		JSONObject route = routes.getJSONObject(result.getIndex());
		JSONArray points = route.getJSONArray("points");
		
        PolylineOptions option_from = null, option_to = null;
        // The part of the route before boarding and the part after alighting are drawn in
        // translucent black (alpha 0x33). The ridden part goes into the caller's line so both legs
        // of a transfer form one path. On a transfer the first leg's grey lines move to mPathGroup,
        // so they are removed with the rest.
        if(result.getFrom() > 0) { // From -> first taken on point
        	option_from = new PolylineOptions();
        	option_from.color(0x33000000);
        	// Includes the boarding point itself, so the grey line meets the ridden part without a
        	// gap.
        	for(int i = 0 ; i <= result.getFrom() ; i++) {
        		JSONObject point = points.getJSONObject(i);
                double dest_lat = point.getDouble("latitude");
                double dest_long = point.getDouble("longitude");
                LatLng position = new LatLng(dest_lat, dest_long);
                option_from.add(position);
        	}
        	if(mPathFrom != null) mPathGroup.add(mPathFrom);
        	mPathFrom = mMap.addPolyline(option_from);
        }
        if(result.getTo() < points.length()-1) {
        	option_to = new PolylineOptions();
        	option_to.color(0x33000000);
        	// Starts at the alighting point for the same reason, joining the grey tail to the
        	// ridden part.
        	for(int i = result.getTo() ; i < points.length() ; i++) {
        		JSONObject point = points.getJSONObject(i);
                double dest_lat = point.getDouble("latitude");
                double dest_long = point.getDouble("longitude");
                LatLng position = new LatLng(dest_lat, dest_long);
                option_to.add(position);
        	}
        	if(mPathTo != null) mPathGroup.add(mPathTo);
        	mPathTo = mMap.addPolyline(option_to);
        }

        
        
        // Marker titles come from the route object rather than the RouteData title, so each leg of
        // a transfer shows its own route.
        for(int i = result.getFrom() ; i <= result.getTo() ; i++) {
        	JSONObject point = points.getJSONObject(i);
            double dest_lat = point.getDouble("latitude");
            double dest_long = point.getDouble("longitude");

            LatLng position = new LatLng(dest_lat, dest_long);
            option.add(position);
            
            Marker m;
            if(i == result.getFrom()) {
                m = mMap.addMarker(new MarkerOptions().position(position).
                        title(route.getString("number") + " " + route.getString("path"))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                m.showInfoWindow();
                mMarkerGroup.add(m);
            } else if(i == result.getTo()) {
                m = mMap.addMarker(new MarkerOptions().position(position).
                        title(route.getString("number") + " " + route.getString("path"))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                mMarkerGroup.add(m);
            }
            
        }
        
	}
	
	/**
	 * Redraws the result at a list position. It first clears everything from the previous drawing,
	 * then builds one line from the From marker through the ridden points of the first leg and,
	 * for a transfer, of its second leg, ending at the To marker. The walk between legs becomes
	 * the straight segment joining them. If index is past the end, as when no route qualified,
	 * only a straight From-to-To line is drawn.
	 */
	private void showShortPathAtIndex(int index) throws JSONException {
		for (Marker marker : mMarkerGroup) marker.remove();
		mMarkerGroup.clear();
		for (Polyline path : mPathGroup) path.remove();
		mPathGroup.clear();
		if(mPathFrom != null) {
			mPathFrom.remove();
			mPathFrom = null;
		}
		if(mPathTo != null) {
			mPathTo.remove();
			mPathTo = null;
		}
		PolylineOptions option = new PolylineOptions();
        option.add(mMarkerFrom.getPosition());
        
        if (index < resultRoutes.size()) {
        	RouteData result = resultRoutes.get(index);
        	drawRoute(result, option);
        	if(result.getTransfer() != null) {
        		RouteData result2 = result.getTransfer();
        		drawRoute(result2, option);
        	}
        }

        option.add(mMarkerTo.getPosition());
        
        if(mPath != null) {
        	mPath.remove();
        	mPath = null;
        }
        
        mPath = mMap.addPolyline(option);
	}
	
	/**
	 * Sorts the list in place by ascending time and keeps the first count entries; a list no
	 * longer than count is only sorted.
	 */
	private void limitRouteDataList(ArrayList<RouteData> route, int count) {
		Collections.sort(route, mRouteDataComparator);
		ArrayList<RouteData> itemsToRemove = new ArrayList<RouteData>();
		for(int i = count ; i < route.size() ; i++) itemsToRemove.add(route.get(i));
		route.removeAll(itemsToRemove);
	}
	
	/**
	 * Scores every route for the current From and To markers, adds up to three two-route
	 * transfers, sorts them all by time and shows them in the result list, drawing the first.
	 * Times are in hours, from kilometre distances at 4 km/h on foot and 20 km/h aboard.
	 */
	private void findShortestPaths() throws JSONException {
		
		double from_lat = mMarkerFrom.getPosition().latitude;
		double from_long = mMarkerFrom.getPosition().longitude;
		double to_lat = mMarkerTo.getPosition().latitude;
		double to_long = mMarkerTo.getPosition().longitude;

		// Baseline is walking the whole way; points 2 km apart give 0.5 h. It drops to the best
		// direct route found and then bounds both the pruning and the transfers.
		double min_time = calculateDistance(from_lat, from_long, to_lat, to_long)/4;
		
		resultRoutes = new ArrayList<RouteData>();
		
		for(int index = 0 ; index < routes.length() ; index++) {
			JSONObject route = routes.getJSONObject(index);
			JSONArray points = route.getJSONArray("points");
			
			int from = 0, to = 0;
			double from_dist = 1e9, to_dist = 1e9;
			double last_lat = 0, last_long = 0;
			double dist_sum = 0, ride_dist = 0;
			
			int i;
			// Boarding point is the route point nearest the start; last_lat and last_long are left
			// at it to begin the distance sum below.
			for(i = 0 ; i < points.length() ; i++) {
				JSONObject point = points.getJSONObject(i);
	            double dest_lat = point.getDouble("latitude");
	            double dest_long = point.getDouble("longitude");
	            double dist = calculateDistance(from_lat, from_long, dest_lat, dest_long);
	            if(dist < from_dist) {
	            	from_dist = dist;
	            	from = i;
	            	last_lat = dest_lat;
	            	last_long = dest_long;
	            }
			}
			
			// Alighting point is the point nearest the destination after boarding, and ride_dist
			// is the path length along the route up to it. Searching only after from keeps travel
			// in the route's point order.
			for(i = from+1 ; i < points.length() ; i++) {
				JSONObject point = points.getJSONObject(i);
	            double dest_lat = point.getDouble("latitude");
	            double dest_long = point.getDouble("longitude");
	            dist_sum += calculateDistance(last_lat, last_long, dest_lat, dest_long);
	            last_lat = dest_lat;
	            last_long = dest_long;
	            double dist = calculateDistance(to_lat, to_long, dest_lat, dest_long);
	            if(dist < to_dist) {
	            	to_dist = dist;
	            	to = i;
	            	ride_dist = dist_sum;
	            }
			}
				
			// A route qualifies only if it alights after boarding; to stays 0 when from is the
			// last point, which drops the route. Example: walk 0.4 km, ride 3 km, walk 0.2 km
			// gives 0.1 + 0.15 + 0.05 = 0.3 h.
			if(from < to) {
				double result = from_dist/4 + ride_dist/20 + to_dist/4;
				RouteData data = new RouteData();
				data.setTimeToTakeOn(from_dist/4);
				data.setTimeToTakeOff(to_dist/4);
				data.setTime(result);
				data.setIndex(index);
				data.setFrom(from);
				data.setTo(to);
				data.setTitle(route.getString("number") + " " + route.getString("path"));
				resultRoutes.add(data);
				if(result < min_time) min_time = result;
			}
			
		}
		
		//remove super long routes
		ArrayList<RouteData> itemsToRemove = new ArrayList<RouteData>();
		for(RouteData result : resultRoutes) {
			// With min_time now the best direct time, say 0.3 h, any route over 0.45 h is dropped;
			// if no route beat walking, the cut is 1.5 times the walking time.
			if(result.getTime() > 1.5*min_time) itemsToRemove.add(result);
		}
		resultRoutes.removeAll(itemsToRemove);
		
		// Keeps the eight fastest, which also caps the pair loop below at 56 ordered pairs.
		limitRouteDataList(resultRoutes, 8);
		
		ArrayList<RouteData> itemsToAdd = new ArrayList<RouteData>();
		// Tries each ordered pair of kept routes as first and second leg. For each point i of the
		// first route strictly between boarding and alighting, from_time grows by the ridden
		// segment. The inner loop then walks the second route backward from its alighting point to
		// each point j strictly after its boarding point. Each total is both rides, the walks to
		// the first route, from i to j and from the second route at 4 km/h, plus five minutes; the
		// smallest total and its i and j are kept.
		for(RouteData result1 : resultRoutes) {
			for(RouteData result2 : resultRoutes) {
				if(result1 != result2) {
					int min_from_index = 0;
					int min_to_index = 0;
			    	double min_transfer_time = 1e9;
					double from_time = result1.getTimeToTakeOn();
					JSONObject from_route = routes.getJSONObject(result1.getIndex());
					JSONArray from_points = from_route.getJSONArray("points");
					JSONObject to_route = routes.getJSONObject(result2.getIndex());
					JSONArray to_points = to_route.getJSONArray("points");

					double last_from_lat, last_from_long;
					JSONObject point = from_points.getJSONObject(result1.getFrom());
					last_from_lat = point.getDouble("latitude");
					last_from_long = point.getDouble("longitude");
					for(int i = result1.getFrom()+1 ; i < result1.getTo() ; i++) { // for each point in jeepney result1
						point = from_points.getJSONObject(i);
			            double from_dest_lat = point.getDouble("latitude");
			            double from_dest_long = point.getDouble("longitude");
			            from_time += calculateDistance(last_from_lat, last_from_long, from_dest_lat, from_dest_long)/20.0;
			            last_from_lat = from_dest_lat;
			            last_from_long = from_dest_long;
			            
			            // to_time restarts for every i because the backward walk over the second
			            // route is redone from its alighting point each time.
			            double to_time = result2.getTimeToTakeOff();
			            double last_to_lat, last_to_long;
						point = to_points.getJSONObject(result2.getTo());
						last_to_lat = point.getDouble("latitude");
						last_to_long = point.getDouble("longitude");
						for(int j = result2.getTo()-1 ; j > result2.getFrom() ; j--) { // for each point in jeepney result2
							point = to_points.getJSONObject(j);
				            double to_dest_lat = point.getDouble("latitude");
				            double to_dest_long = point.getDouble("longitude");
				            to_time += calculateDistance(last_to_lat, last_to_long, to_dest_lat, to_dest_long)/20.0;
				            last_to_lat = to_dest_lat;
				            last_to_long = to_dest_long;
				            
				            double sum = to_time + from_time + calculateDistance(from_dest_lat, from_dest_long, to_dest_lat, to_dest_long)/4;
				            sum += 5/60.0; // 5min delay for transfer
				            if(sum < min_transfer_time) {
				            	min_transfer_time = sum;
				            	min_from_index = i;
				            	min_to_index = j;
				            }
						}
			            
			            
					}
					
					// A transfer is kept only if it beats min_time, the best direct route or
					// walking time. It is stored as two RouteData, the first leg from its boarding
					// point to i and the second from j to its alighting point, linked by
					// setTransfer; both carry the total time, which is what sorting uses.
					if(min_transfer_time < min_time) {
						RouteData r1 = new RouteData();
						r1.setTime(min_transfer_time);
						r1.setIndex(result1.getIndex());
						r1.setTimeToTakeOn(result1.getTimeToTakeOn());
						r1.setTimeToTakeOff(result2.getTimeToTakeOff());
						r1.setFrom(result1.getFrom());
						r1.setTo(min_from_index);
						r1.setTitle(result1.getTitle());

						RouteData r2 = new RouteData();
						r2.setTime(min_transfer_time);
						r2.setIndex(result2.getIndex());
						r2.setTimeToTakeOn(result1.getTimeToTakeOn());
						r2.setTimeToTakeOff(result2.getTimeToTakeOff());
						r2.setFrom(min_to_index);
						r2.setTo(result2.getTo());
						r2.setTitle(result2.getTitle());
						
						r1.setTransfer(r2);
						itemsToAdd.add(r1);
					}
				}
			}
		}
		// Up to three fastest transfers join the direct routes, and the merged list is sorted so
		// that position 0, drawn at once below, is the overall fastest.
		limitRouteDataList(itemsToAdd, 3);
		resultRoutes.addAll(itemsToAdd);
		
		Collections.sort(resultRoutes, mRouteDataComparator);
		
		
		
		//display
    	ListView resultView = (ListView)findViewById(R.id.result_routes);
    	// ArrayAdapter shows each entry's toString(), and clicked positions index directly into
    	// resultRoutes.
    	resultView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, resultRoutes));
    	resultView.setVisibility(View.VISIBLE);
    	resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
        		try {
					showShortPathAtIndex(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}

            }
        });
    	TextView hintView = (TextView)findViewById(R.id.help_view);
    	hintView.setVisibility(View.INVISIBLE);
    	
		showShortPathAtIndex(0);
	}
	
	/**
	 * Loads the routes before the map is used, centres on CEBU at zoom 13, turns on long-press
	 * selection and the my-location layer, wires both mode buttons to this activity and appends a
	 * banner ad to the main layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		init();
		
	    mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CEBU, 13));
		mMap.setOnMapLongClickListener(this);
		
		mMap.setMyLocationEnabled(true);

		mBtnShortPath = (Button) findViewById(R.id.btn_short_path);
		mBtnShortPath.setOnClickListener(this);
		mBtnAllRoutes = (Button) findViewById(R.id.btn_all_routes);
		mBtnAllRoutes.setOnClickListener(this);
		
		adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
	    adView.loadAd(adRequest);
	}

	/**
	 * Releases the ad view before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
	    adView.destroy();
	    super.onDestroy();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Removes every marker and line this activity has drawn and nulls the fields, so later checks
	 * see no selection, then shows the hint again and empties and hides the result list. Both mode
	 * buttons and every menu item call it first.
	 */
	private void reset() {
		if (mMarkerFrom != null) {
			mMarkerFrom.remove();
			mMarkerFrom = null;
		}
		if (mMarkerTo != null) {
			mMarkerTo.remove();
			mMarkerTo = null;
		}
		if (mPathFrom != null) {
			mPathFrom.remove();
			mPathFrom = null;
		}
		if (mPathTo != null) {
			mPathTo.remove();
			mPathTo = null;
		}
		if (mPath != null) {
			mPath.remove();
			mPath = null;
		}

		for (Marker marker : mMarkerGroup) marker.remove();
		mMarkerGroup.clear();
		for (Polyline path : mPathGroup) path.remove();
		mPathGroup.clear();
		
    	TextView hintView = (TextView)findViewById(R.id.help_view);
    	hintView.setVisibility(View.VISIBLE);

    	ListView resultView = (ListView)findViewById(R.id.result_routes);
    	resultView.setAdapter(null);
    	resultView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Every menu item does the same thing: clear the map and the selection.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		reset();
		return true;
	}

	/**
	 * Accepts a press only within 20 km of CEBU; otherwise a toast is shown and mLastPoint keeps
	 * its old value. The dialog cannot be cancelled, so the user must pick To or From, and its
	 * buttons call onClick below. Setting mLastPoint after show() still works, since the dialog
	 * only calls back after this method returns.
	 */
	@Override
	public void onMapLongClick(LatLng point) {
		double distance = calculateDistance(point.latitude, point.longitude, CEBU.latitude, CEBU.longitude);
		if(distance > 20) {
			Toast.makeText(this, "The point you pressed is not in Cebu.", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
	
			// set title
			alertDialogBuilder.setTitle("Choose one");
	
			// set dialog message
			alertDialogBuilder.setCancelable(false).setPositiveButton("To", this)
					.setNegativeButton("From", this);

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	
			// show it
			alertDialog.show();
			
			mLastPoint = point;
		}
	}
	
	/**
	 * The positive button places the blue To marker and the negative the red From marker, each
	 * replacing any earlier one at mLastPoint. Once both exist the search runs, so moving either
	 * point later repeats it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int button) {
		switch(button) {
		case DialogInterface.BUTTON_POSITIVE: // to
			if (mMarkerTo != null) {
				mMarkerTo.remove();
				mMarkerTo = null;
			}
			mMarkerTo = mMap.addMarker(new MarkerOptions().position(mLastPoint).title(" To ").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
			mMarkerTo.showInfoWindow();
			break;
		case DialogInterface.BUTTON_NEGATIVE: // from
			if (mMarkerFrom != null) {
				mMarkerFrom.remove();
				mMarkerFrom = null;
			}
			mMarkerFrom = mMap.addMarker(new MarkerOptions().position(mLastPoint).title("From").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			mMarkerFrom.showInfoWindow();
			break;
		}
		
		if (mMarkerFrom != null && mMarkerTo != null) {
			try {
				findShortestPaths();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both buttons reset first. Shortest-path mode recentres and re-enables long-press; all-routes
	 * mode disables long-press, lists each group under its first route's number and path, and
	 * draws group 0. A JSON error while listing ends the list at the last group read without
	 * error.
	 */
	@Override
	public void onClick(View v) {
		reset();
		if(v == mBtnShortPath) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CEBU, 13));
			mMap.setOnMapLongClickListener(this);
		} else if(v == mBtnAllRoutes) {
			mMap.setOnMapLongClickListener(null);
			findViewById(R.id.help_view).setVisibility(View.INVISIBLE);
			
	    	ListView resultView = (ListView)findViewById(R.id.result_routes);
	    	resultView.setAdapter(null);
	    	resultView.setVisibility(View.VISIBLE);
	    	ArrayList<String> list = new ArrayList<String>();
	    	try {
				for(int i = 0 ; i < routeGroups.length() ; i++)
					list.add(routeGroups.getJSONArray(i).getJSONObject(0).getString("number") + " " + routeGroups.getJSONArray(i).getJSONObject(0).getString("path"));
			} catch (JSONException e) {
			}
	    	resultView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
	    	resultView.setVisibility(View.VISIBLE);
	    	resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	        		try {
						showRouteGroupAtIndex(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}

	            }
	        });
	    	try {
				showRouteGroupAtIndex(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Analytics start and stop are paired with the activity's visible lifetime in onStart and
	 * onStop.
	 */
	@Override
	public void onStart() {
	    super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
	    super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
}
