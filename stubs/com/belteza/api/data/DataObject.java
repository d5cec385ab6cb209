// Stand-in for the Belteza host: the base of every object that a plug-in puts on the globe.
package com.belteza.api.data;

import com.belteza.api.Api;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;
import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

public abstract class DataObject {

	public static final List<DataObject> selectedObjects = new CopyOnWriteArrayList<>();

	protected BundleContext context;
	protected String name;
	protected List<DBResource> resources = new ArrayList<>();
	protected PropertySheetPanel sheet = new PropertySheetPanel();

	private Vec4 location = Vec4.ZERO;
	private boolean historyTracking;
	private final List<DBNode> history = new ArrayList<>();

	public DataObject(BundleContext context, ImageIcon icon, boolean first, boolean second, boolean third, boolean fourth) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public PropertySheetPanel getSheet() {
		return sheet;
	}

	public List<DBNode> getHistory() {
		return history;
	}

	public boolean getNotifySelectedPeers() {
		return !selectedObjects.isEmpty() && selectedObjects.get(0) == this;
	}

	public boolean isEnabled() {
		return true;
	}

	public Vec4 getLocationAsVec4() {
		return location;
	}

	public void setLocationAsVec4(Vec4 location) {
		this.location = location;
	}

	public Quaternion getRotationQuaternion() {
		return Quaternion.IDENTITY;
	}

	public void populateBeanInfo(BaseBeanInfo info) {
		info.addProperty("name").setReadOnly();
	}

	public void enableHistoryTracking(boolean enable) {
		historyTracking = enable;
	}

	public void historySnapshot() {
		if (historyTracking) {
			history.add(toDBNode());
		}
	}

	public void firePropertyChanged() {
		sheet.readFromObject(this);
		Api.getWorldWindow().redraw();
	}

	public void preRender(GL2 gl) {
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
	}

	public void postRender(GL2 gl) {
		gl.glPopAttrib();
	}

	public DBNode toDBNode() {
		DBNode node = new DBNode();
		node.setProperty("Name", name);
		node.setProperty("Location", location.x + " " + location.y + " " + location.z);
		if (!resources.isEmpty()) {
			node.setProperty("Resource", resources.get(0).getFile().toURI().toString());
		}
		return node;
	}

	public void fromDBNode(DBNode node) {
		name = node.getProperty("Name");
		String[] location = node.getProperty("Location").split(" ");
		setLocationAsVec4(new Vec4(Double.parseDouble(location[0]), Double.parseDouble(location[1]), Double.parseDouble(location[2])));
		if (node.getProperty("Resource") != null) {
			resources.add(new DBResource(URI.create(node.getProperty("Resource"))));
		}
	}
}
