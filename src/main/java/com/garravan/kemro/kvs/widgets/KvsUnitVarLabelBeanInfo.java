/*
 * Bean info for KvsUnitVarLabel: sets class and icon, and passes its preferred and expert
 * property-name lists to KvPropertyFilter, with no hidden list.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

import java.beans.BeanInfo;

public class KvsUnitVarLabelBeanInfo extends KvsAbstractVarLabelBeanInfo
{
	
	public KvsUnitVarLabelBeanInfo()
	{
		beanClass = KvsUnitVarLabel.class;
		iconName = "images/kvsUnitVarLabel.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(
			beanClass,
			prefProps,
			expertProps,
			hiddenProps);
	}	
	

	
	protected String hiddenProps[] = null;
	/**
	 * helpID and enabled are handed over as expert properties.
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
