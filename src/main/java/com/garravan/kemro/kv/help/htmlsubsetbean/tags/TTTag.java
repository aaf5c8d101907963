/*
 * Switches fixed-width text for TT: the opening tag turns fixed mode on and the closing tag turns
 * it off.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TTTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for TTTag.
 */
public TTTag() {
	super();
	this.setTagId("TT");
}

public void render(PageRenderer aPageRenderer) {
	if (!isClosingTag()) {
		aPageRenderer.setFixed(true);
	} else {
		aPageRenderer.setFixed(false);
	}
	}
}
