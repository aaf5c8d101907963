/*
 * Registers the TITLE tag id; render is empty, so neither form changes the renderer.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TITLETag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for TITLETag.
 */
public TITLETag() {
	super();
	this.setTagId("TITLE");
}

public void render(PageRenderer aPageRenderer) {
}
}
