/*
 * String constants shared by the teach view: icon size suffixes, image and menu icon paths, and
 * resource bundle names.
 */
package com.garravan.kemro.kvs.teach.constant;

public class KvtCTeachviewGeneral {
	public static final String SMALLICON_POSTFIX = "_s";
	public static final String MEDIUMICON_POSTFIX = "_m";
	public static final String LARGEICON_POSTFIX = "_l";

	public static final String DEFAULT_COMMANDMODELFACTORY_ICON_PATH = "com/garravan/kemro/kvs/teach/image/menu/";

	public static final String TEACHVIEW_IMAGE_PATH = "com/garravan/kemro/kvs/teach/image";
	public static final String TEACHVIEW_RESOURCE_NAME = "htkeys";
	/**
	 * Unlike the other constants this one is not final, so code can change the unit translation
	 * resource name at run time.
	 */
	public static String UNIT_TRANSLATION_RES_NAME = "KvtTx";

	public static final String IMAGEPATH = "/com/garravan/kemro/kvs/teach/image/";
}
