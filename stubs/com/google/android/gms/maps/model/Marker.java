/* Stand-in for Google Maps' Marker: a marker on the GoogleMap stand-in, which remove() takes off. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> map;
	public final LatLng position;
	public final String title;
	public final BitmapDescriptor icon;
	public boolean infoWindowShown;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void remove() {
		map.remove(this);
	}
}
