/*
 * Starts table cells: the first render reads horizontal and vertical alignment and the width
 * parameter, and each opening tag then starts a cell with them; closing tags do nothing.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TDTag extends AbstractHTMLSubsetTag {
  protected int alignment;
  int cellWidth = -1;
  protected int vAlignment;
  private boolean firstRender;
  private static Category CAT = Category.getInstance(TDTag.class.getName());

  /**
   * Constructor for TDTag.
   */
  public TDTag() {
    super();
    this.setTagId("TD");
    firstRender = true;
  }

  public void render(PageRenderer aPageRenderer) {
    if(firstRender) {
      getAlignParameter();
      getVAlignParameter();
      String value = getParameterValue("width");
      try {
      	// A missing or non-numeric width throws NumberFormatException, which is logged, so
      	// cellWidth stays -1.
      	cellWidth = Integer.parseInt(value);
          } catch (NumberFormatException nfe) {
              CAT.debug(null, nfe);
          }
      firstRender = false;
    }
    if (!isClosingTag()) {
      aPageRenderer.startTableCell(alignment, vAlignment, cellWidth);
    }
  }

  protected void getAlignParameter() {
    String align = getParameterValue("ALIGN");
    // ALIGN absent or LEFT gives 3, CENTER gives 4, and any other value gives 5.
    if (align!=null && !align.equalsIgnoreCase("LEFT")) {
      if (align.equalsIgnoreCase("CENTER")) {
        alignment = 4;
      } else {
        alignment = 5;
      }
    } else {
      alignment = 3;
    }
  }

  protected void getVAlignParameter() {
    String align = getParameterValue("VALIGN");
    // VALIGN absent or MIDDLE gives 1, TOP 2, BOTTOM 0; any other value leaves vAlignment as it
    // was, which is 0 on first use.
    if (align!=null && !align.equalsIgnoreCase("MIDDLE")) {
      if (align.equalsIgnoreCase("TOP")) {
        vAlignment = 2;
      } else if (align.equalsIgnoreCase("BOTTOM")) {
        vAlignment = 0;
      }
    } else {
      vAlignment = 1;
    }
  }
}
