// Stand-in for the Belteza host: a plug-in's drawing, called by RenderSettings.
package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

public abstract class BeltezaRenderLayer {

	public BeltezaRenderLayer(int order, boolean first, boolean second) {
	}

	public abstract void render(GL2 gl, Vec4 eyePoint, boolean picking);
}
