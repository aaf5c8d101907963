/*
 * Renders header cells like TD cells but bold and centred by default, calling startTHTag before
 * the cell starts.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class THTag extends TDTag {
 /**
 * Constructor for THTag.
 */
public THTag() {
	super();
	this.setTagId("TH");
	// The first render overwrites this through the overridden getAlignParameter.
	alignment = 4;
}

public void render(PageRenderer aPageRenderer) {
	// Bold turns on for the opening tag and off for the closing one.
	aPageRenderer.setBold(!isClosingTag());
	if(!isClosingTag()) {
		aPageRenderer.startTHTag();
	}
	super.render(aPageRenderer);
}
	/**
	 * @see com.garravan.kemro.kv.help.htmlsubsetbean.tags.TDTag#getAlignParameter()
	 */
	protected void getAlignParameter() {
		String align = getParameterValue("ALIGN");
		// ALIGN absent or CENTER gives 4, LEFT gives 3, and any other value gives 5.
		if (align!=null && !align.equalsIgnoreCase("CENTER")) {
			if (align.equalsIgnoreCase("LEFT")) {
				alignment = 3;
			} else {
				alignment = 5;
			}
		} else {
			alignment = 4;
		}
	}

}
