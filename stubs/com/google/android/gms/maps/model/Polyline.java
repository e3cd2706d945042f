/* Stand-in for Google Maps' Polyline: a line on the GoogleMap stand-in, which remove() takes off. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> map;
	public final List<LatLng> points;
	public final int color;

	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
	}

	public void remove() {
		map.remove(this);
	}
}
