/*
 * Turns underline on for the opening U tag and off for the closing one, in a single renderer call.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class UTag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for UTag.
 */
public UTag() {
	super();
	this.setTagId("U");
}

public void render(PageRenderer aPageRenderer) {
	 aPageRenderer.setUnderline(!isClosingTag());
}
}
