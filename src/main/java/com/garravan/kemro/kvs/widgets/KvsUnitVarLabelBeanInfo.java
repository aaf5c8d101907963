package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

import java.beans.BeanInfo;

public class KvsUnitVarLabelBeanInfo extends KvsAbstractVarLabelBeanInfo
{
	
	public KvsUnitVarLabelBeanInfo()
	{
		// The class is cached in a static field, so it is looked up by name only once.
		beanClass = kvsUnitVarLabelClass == null ? (kvsUnitVarLabelClass = loadClass("com.garravan.kemro.kvs.widgets.KvsUnitVarLabel")) : kvsUnitVarLabelClass;
		iconName = "images/kvsUnitVarLabel.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(
			beanClass,
			prefProps,
			expertProps,
			hiddenProps);
	}	
	
	static Class kvsUnitVarLabelClass = null;

	/**
	 * Loads the class with the given name.
	 */
	Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	protected String hiddenProps[] = null;
	/**
	 * helpID and enabled are marked expert; no property is hidden.
	 */
	protected String expertProps[] = {
		"helpID",
		"enabled"
	};

	protected String prefProps[] = {
		"centered",
		"foreground",
		"justification",
		"columns",
		"inputLevel"
	};
}
