// Stand-in for the Belteza host: draws the plug-ins' layers in the globe view.
package com.belteza.api.rendering;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.View;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.layers.AbstractLayer;
import gov.nasa.worldwind.render.DrawContext;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderSettings {

	private static final List<BeltezaRenderLayer> renderLayers = new CopyOnWriteArrayList<>();
	private static final double[] modelViewMatrix = new double[16];

	public static final AbstractLayer layer = new AbstractLayer() {
		protected void doRender(DrawContext dc) {
			renderLayers(dc, false);
		}

		protected void doPick(DrawContext dc, Point pickPoint) {
			BeltezaPickUtil.pickSupport.beginPicking(dc);
			renderLayers(dc, true);
			BeltezaPickUtil.pickSupport.endPicking(dc);
			BeltezaPickUtil.pickSupport.resolvePick(dc, pickPoint, this);
		}
	};

	private static void renderLayers(DrawContext dc, boolean picking) {
		GL2 gl = dc.getGL().getGL2();
		View view = dc.getView();
		Vec4 eyePoint = view.getEyePoint();
		BeltezaPickUtil.drawContext = dc;
		view.getModelviewMatrix().toArray(modelViewMatrix, 0, false);
		modelViewMatrix[12] = modelViewMatrix[13] = modelViewMatrix[14] = 0;
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadMatrixd(modelViewMatrix, 0);
		for (BeltezaRenderLayer renderLayer : renderLayers) {
			renderLayer.render(gl, eyePoint, picking);
		}
		gl.glPopMatrix();
	}

	public static void addRenderLayer(BeltezaRenderLayer renderLayer) {
		renderLayers.add(renderLayer);
	}

	public static double[] getModelViewMatrix(boolean picking) {
		return modelViewMatrix;
	}

	public static void addMouseListener(MouseListener listener) {
		Api.getWorldWindow().getInputHandler().addMouseListener(listener);
	}

	public static boolean isVisible(DataObject object) {
		return Api.getWorldWindow().getView().getFrustumInModelCoordinates().contains(object.getLocationAsVec4());
	}
}
