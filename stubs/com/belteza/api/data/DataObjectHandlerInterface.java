// Stand-in for the Belteza host: the service through which the host uses a plug-in.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import javax.swing.ImageIcon;

public interface DataObjectHandlerInterface {

	String getName();

	ImageIcon getIcon();

	void load(Vec4 position);

	DataObject createObjectDBNode(DBNode node);

	void unload(DataObject object);
}
