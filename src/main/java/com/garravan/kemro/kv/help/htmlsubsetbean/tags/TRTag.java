/*
 * Handles TR by starting a table row on the opening tag; the closing tag leaves the renderer
 * untouched.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TRTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for TRTag.
 */
public TRTag() {
	super();
	this.setTagId("TR");
}

public void render(PageRenderer aPageRenderer) {
	if (!isClosingTag()) {
		aPageRenderer.startTableRow();
	}
	}
}
