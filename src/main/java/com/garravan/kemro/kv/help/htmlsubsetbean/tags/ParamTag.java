/*
 * Passes one NAME/VALUE pair to the renderer on the first opening render.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

/**
 * Tag for a NAME/VALUE parameter, passed on to the renderer.
 */
public class ParamTag extends AbstractHTMLSubsetTag {
  private String name;
  private String value;
  private boolean firstRender;
 /**
 * Constructor for ParamTag.
 */
public ParamTag() {
	super();
	this.setTagId("PARAM");
	firstRender = true;
}


public void render(PageRenderer aPageRenderer) {
	// Later renders do nothing, so the renderer gets the pair once per tag instance, and only when
	// both NAME and VALUE exist.
	if(!isClosingTag() && firstRender) {
		this.name = getParameterValue("NAME");
		this.value = getParameterValue("VALUE");
		firstRender = false;
		if(this.name!=null && this.value!=null)
			aPageRenderer.startParamTag(this.name, this.value);
	}
}
}
