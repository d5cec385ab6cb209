package com.belteza.image;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public static final String LANGUAGE_FILE_NAME = "Image";

	private ImageTool audio;

	@Override
	public void start(BundleContext context) throws Exception {
		audio = new ImageTool(context);
		audio.open();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (audio != null) {
			audio.close();
		}
	}
}
