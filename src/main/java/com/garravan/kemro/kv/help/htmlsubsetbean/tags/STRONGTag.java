/*
 * The STRONG tag; its rendering comes entirely from AbstractBOLDTag.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

public class STRONGTag extends AbstractBOLDTag {
 /**
 * Constructor for STRONGTag.
 */
public STRONGTag() {
	super();
	this.setTagId("STRONG");
}
}
