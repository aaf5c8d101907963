/*
 * Handles P by starting a new paragraph; render ignores isClosingTag, so closing P does the same.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class PTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for PTag.
 */
public PTag() {
	super();
	this.setTagId("P");
}

public void render(PageRenderer aPageRenderer) {
		aPageRenderer.newParagraph();
	}
}
