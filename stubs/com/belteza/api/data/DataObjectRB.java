// Stand-in for the Belteza host: the labels of DataObject's properties.
package com.belteza.api.data;

import java.util.ListResourceBundle;

public class DataObjectRB extends ListResourceBundle {

	protected Object[][] getContents() {
		return new Object[][] {{"name", "Name"}};
	}
}
