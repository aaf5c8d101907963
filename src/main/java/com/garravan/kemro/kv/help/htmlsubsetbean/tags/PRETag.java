/*
 * Toggles preformatted text: opening and closing PRE both start a new paragraph, then turn
 * preformatting on or off.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class PRETag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for PRETag.
 */
public PRETag() {
	super();
	this.setTagId("PRE");
}

public void render(PageRenderer aPageRenderer) {
	// Runs for both forms, so preformatted text begins and ends in its own paragraph.
	aPageRenderer.newParagraph();
	if (!isClosingTag()) {
		aPageRenderer.setPreformat(true);
	} else {
		aPageRenderer.setPreformat(false);
	}
	}
}
