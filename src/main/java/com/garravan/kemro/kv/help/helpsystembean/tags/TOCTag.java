/*
 * Table-of-contents root tag with the "TOC" id, whose render leaves the page unchanged.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class TOCTag extends AbstractTOCTag {

  /**
   * Sets the tag-id.
   */
  public TOCTag() {
    super();
    setTagId( "TOC" );
  }

  /**
   * Does nothing.
   */
  public void render( PageRenderer renderer ) {
  }
}
