// Stand-in for the Belteza host: picking through WorldWind's PickSupport.
package com.belteza.api.rendering;

import com.belteza.api.Api;

import gov.nasa.worldwind.pick.PickSupport;
import gov.nasa.worldwind.pick.PickedObjectList;
import gov.nasa.worldwind.render.DrawContext;

import java.awt.Color;

public class BeltezaPickUtil {

	static final PickSupport pickSupport = new PickSupport();
	static DrawContext drawContext;

	public static Color getPickColour() {
		return drawContext.getUniquePickColor();
	}

	public static void addToPickList(int colour, Object object) {
		pickSupport.addPickableObject(colour, object);
	}

	public static Object getPickedObject() {
		PickedObjectList objects = Api.getWorldWindow().getObjectsAtCurrentPosition();
		return objects == null ? null : objects.getTopObject();
	}
}
