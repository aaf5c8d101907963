/*
 * Handles image maps: the first opening render builds an HtmlImageMap named by the NAME parameter,
 * each opening render starts that map on the renderer, and the closing tag stops it.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.HtmlImageMap;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class MAPTag extends AbstractHTMLSubsetTag {
  private boolean firstRender;
  private String name;
  private HtmlImageMap map;
  /**
   * Constructor for MAPTag.
   */
  public MAPTag() {
    super();
    this.name = "";
    this.setTagId("MAP");
    firstRender = true;
  }

  public void render(PageRenderer aPageRenderer) {
    if (!isClosingTag()) {
      if(firstRender) {
        name = getParameterValue("NAME");
        map = new HtmlImageMap(name);
        firstRender = false;
      }
      if(map!=null)
        aPageRenderer.startImageMap(map);
    } else {
      aPageRenderer.stopImageMap();
    }
  }
}
