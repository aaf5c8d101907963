/*
 * Handles HR by having the renderer draw a separator; render ignores isClosingTag, so a closing
 * form draws one too.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class HRTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for HRTag.
 */
public HRTag() {
	super();
	this.setTagId("HR");
}

public void render(PageRenderer aPageRenderer) {
	aPageRenderer.drawSeparator();
}
}
