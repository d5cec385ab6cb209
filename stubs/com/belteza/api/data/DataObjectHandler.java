// Stand-in for the Belteza host: the base of a plug-in's service, which loads and unloads its objects.
package com.belteza.api.data;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public abstract class DataObjectHandler implements DataObjectHandlerInterface {

	protected BundleContext context;
	protected boolean requiresFile;
	protected JFileChooser fileChooser;
	protected FileFilter fileFilter;
	protected String name;
	protected String englishName;
	protected ImageIcon icon;
	protected final Map<DataObject, ServiceRegistration<?>> objects = new ConcurrentHashMap<>();

	public DataObjectHandler(BundleContext context) {
		this.context = context;
	}

	protected void setLoading(boolean loading) {
		// the stand-in shows no loading indicator
	}

	public void open() {
	}

	public void close() {
		for (DataObject object : objects.keySet()) {
			unload(object);
		}
	}

	public void load(Vec4 position) {
		if (requiresFile && fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			loadData(fileChooser.getSelectedFiles(), position);
		}
	}

	protected abstract void loadData(File[] files, Vec4 position);

	public void unload(DataObject object) {
		objects.remove(object).unregister();
	}
}
