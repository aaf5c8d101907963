/*
 * Pushes itself when a TITLE tag opens, so that the text inside is stored as "Title". On closing
 * it pops only if it is on top, so a stray closing tag leaves other contexts alone.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class TITLETag extends AbstractHelpSetTag {

  public TITLETag() {
    super();
    setTagId( "TITLE" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( TITLETag.class ) ) {
        getContextStack().popContext();
      }
    }
  }
}
