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
  // Acts only when an AbstractLTag is the top context, so an LI outside a list draws nothing; the
  // class is looked up once and cached.
  if (getContextStack().topContext(abstractLTagClass==null
                                   ? (abstractLTagClass = classForName("com.garravan.kemro.kv.help.htmlsubsetbean.tags.AbstractLTag"))
                                   : abstractLTagClass)) {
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

  static Class abstractLTagClass;

  /**
   * returns the class for a name
   * @param pName   name of the class
   */
  static Class classForName(String pName) {
    try {
      return(Class.forName(pName));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
