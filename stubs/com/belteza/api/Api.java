// Stand-in for the Belteza host: its globe view.
package com.belteza.api;

import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.awt.WorldWindowGLJPanel;

public class Api {

	private static WorldWindowGLJPanel worldWindow;

	public static synchronized WorldWindowGLJPanel getWorldWindow() {
		if (worldWindow == null) {
			worldWindow = new WorldWindowGLJPanel();
			worldWindow.setModel(new BasicModel());
			worldWindow.getModel().getLayers().add(RenderSettings.layer);
		}

		return worldWindow;
	}
}
