/*
 * Bundle lifecycle hook: start builds an ImageTool from the bundle context and opens it, and stop
 * closes that tool if start created one.
 */
package com.belteza.image;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public static final String LANGUAGE_FILE_NAME = "Image";

	private ImageTool imageTool;

	@Override
	public void start(BundleContext context) throws Exception {
		imageTool = new ImageTool(context);
		imageTool.open();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (imageTool != null) {
			imageTool.close();
		}
	}
}
