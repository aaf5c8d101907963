package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class LITag extends AbstractHTMLSubsetTag {
 /**
 * Constructor for LITag.
 */
public LITag() {
	super();
	this.setTagId("LI");
}

public void render(PageRenderer aPageRenderer) {
  // Acts only when an AbstractLTag is the top context, so an LI outside a list draws nothing.
  if (getContextStack().topContext(AbstractLTag.class)) {
    AbstractLTag abstractLTag = (AbstractLTag) getContextStack().topContext();
    if (!isClosingTag()) {
      abstractLTag.nextItem(aPageRenderer);
      // The indent of 12 on opening is undone by -12 on closing.
      aPageRenderer.indent(12);
      aPageRenderer.startListEntry();
    } else {
      aPageRenderer.newLine();
      aPageRenderer.stopListEntry();
      aPageRenderer.indent(-12);
    }
  } 
}
}
