package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

/**
 * All behaviour comes from AbstractITALICTag; this class only sets the tag id.
 */
public class ITag extends AbstractITALICTag {
 /**
 * Constructor for ITag.
 */
public ITag() {
	super();
	this.setTagId("I");
}
}
