/*
 * Handles H headings: the opening tag starts a paragraph and sets a heading level read from the
 * tag text, and the closing tag clears the heading and starts a paragraph.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class HTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for HTag.
 */
public HTag() {
	super();
	this.setTagId("H");
}

public void render(PageRenderer aPageRenderer) {
	if (!isClosingTag()) {
		aPageRenderer.newParagraph();
		// heading level is the digit following "<H"
		int level = Character.digit(this.getText()[this.getPos() + 2], 10);
		if (level > 0) {
			// Levels shift down by one and anything over 6 becomes 5, so "<H3" gives
			// setHeading(2); a digit 0, or a non-digit (digit returns -1), sets no heading.
			aPageRenderer.setHeading((level>6?5:level-1));
		}
	} else {
		aPageRenderer.setHeading(false);
		aPageRenderer.newParagraph();		
	}
	}
}
