/*
 * Fallback table-of-contents tag with the "Default" id, and rendering it draws nothing on the
 * page.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class DefaultTOCTag extends AbstractTOCTag {

  /**
   * Sets the tag-id.
   */
  public DefaultTOCTag() {
    super();
    setTagId( "Default" );
  }

  /**
   * Does nothing.
   */
  public void render( PageRenderer renderer ) {
  }
}
