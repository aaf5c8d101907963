/*
 * Starts and stops tables: the first render reads BORDER and WIDTH, then opening tags start a
 * table with those values and closing tags stop it.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TABLETag extends AbstractHTMLSubsetTag {
  private boolean firstRender;
  private int border = 0;
  private int width = -1;
  private static Category CAT = Category.getInstance(TABLETag.class.getName());

  /**
   * Constructor for TABLETag.
   */
  public TABLETag() {
    super();
    this.setTagId("TABLE");
    firstRender = true;
  }

  public void render(PageRenderer aPageRenderer) {
    if(firstRender) {
      String borderStr = this.getParameterValue("BORDER");
      // A non-numeric BORDER is logged at debug level and border stays 0.
      if(borderStr!=null) {
          try {
              border = Integer.parseInt(borderStr);
          } catch (NumberFormatException nfe) {
              CAT.debug(null, nfe);
          }
      }
      String widthStr = this.getParameterValue("WIDTH");
      try {
      	// A missing WIDTH passes null to Integer.parseInt, which throws NumberFormatException;
      	// that is caught, so width stays -1.
      	width = Integer.parseInt(widthStr);
          } catch (NumberFormatException nfe) {
              CAT.debug(nfe.getMessage(), nfe);
          }
      firstRender = false;
    }
    // Parsing above also runs if the first render is a closing tag.
    if (!isClosingTag()) {
      aPageRenderer.startTable(border, width);
    } else {
      aPageRenderer.stopTable();
    }
  }
}
