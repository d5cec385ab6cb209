// Stand-in for the Belteza host: places on the globe.
package com.belteza.api.ui.helpers;

import com.belteza.api.Api;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe;

public class LocationHelper {

	public static double getBestElevation(LatLon location, double resolution) {
		return Api.getWorldWindow().getModel().getGlobe().getElevation(location.getLatitude(), location.getLongitude());
	}

	public static Vec4 getCursorPositionAsVector() {
		Position position = Api.getWorldWindow().getCurrentPosition();
		Globe globe = Api.getWorldWindow().getModel().getGlobe();
		return position == null ? Vec4.ZERO : globe.computePointFromPosition(position);
	}
}
