/*
 * Registers the HTML tag id; render is empty, so neither the opening nor the closing tag changes
 * the renderer.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class HTMLTag extends AbstractHTMLSubsetTag {

 /**
 * Constructor for HTMLTag.
 */
public HTMLTag() {
	super();
	this.setTagId("HTML");
}

public void render(PageRenderer aPageRenderer) {
}
}
