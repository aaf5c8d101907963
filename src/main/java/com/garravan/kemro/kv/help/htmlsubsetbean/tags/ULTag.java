package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

/**
 * UL Tag
 */
public class ULTag extends AbstractLTag {
 /**
 * Constructor for ULTag.
 */
public ULTag() {
	super();
	this.setTagId("UL");
	// Marks the list as unnumbered; OLTag sets the flag to true.
	this.setNumbered(false);
}
}
