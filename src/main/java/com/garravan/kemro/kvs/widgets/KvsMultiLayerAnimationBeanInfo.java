/*
 * Describes KvsMultiLayerAnimation to a bean builder. It exposes the single property
 * backGroundImageName, with an icon file editor and a localized display name, and leaves the image
 * object itself unexposed.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsMultiLayerAnimationBeanInfo extends KvSimpleBeanInfo {


	public KvsMultiLayerAnimationBeanInfo() {
		beanClass = KvsMultiLayerAnimation.class;
		iconName = "images/kvsMultilayerani32.gif";
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] prop = new PropertyDescriptor[1];
			// The accessor names are given explicitly; if they cannot be resolved, the trace is
			// printed and null is returned.
			prop[0] = new PropertyDescriptor("backGroundImageName", beanClass,
				"getBackGroundImageName", "setBackGroundImageName");
			prop[0].setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
			prop[0].setDisplayName(KvBeanEditorTexts.getStringResource("backgroundIconName"));
			prop[0].setPreferred(true);

			return prop;
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
}
