/*
 * The OL tag; AbstractLTag handles the list, and setNumbered(true) makes its items numbered.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

public class OLTag extends AbstractLTag {
 /**
 * Constructor for OLTag.
 */
public OLTag() {
	super();
	this.setTagId("OL");
	this.setNumbered(true);
}
}
