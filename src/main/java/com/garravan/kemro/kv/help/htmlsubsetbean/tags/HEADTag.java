/*
 * Registers the HEAD tag id; render does nothing, so opening or closing HEAD leaves the renderer
 * unchanged.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class HEADTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for HEADTag.
 */
public HEADTag() {
	super();
	this.setTagId("HEAD");
}

public void render(PageRenderer aPageRenderer) {
}
}
