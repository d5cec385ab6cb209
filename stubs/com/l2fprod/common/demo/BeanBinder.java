// Stand-in for l2fprod's demo BeanBinder (not served): binds a bean to a property sheet through the BeanInfo given.
package com.l2fprod.common.demo;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;

public class BeanBinder {

	public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo info) {
		sheet.setBeanInfo(info);
		sheet.readFromObject(bean);
		sheet.addPropertySheetChangeListener(event -> ((Property) event.getSource()).writeToObject(bean));
	}
}
