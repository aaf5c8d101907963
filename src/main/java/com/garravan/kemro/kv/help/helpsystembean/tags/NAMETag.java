/*
 * Pushes itself when a NAME tag opens, so the text handler can decide from the name whether to
 * keep the enclosing view. On closing it pops only if it is on top.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class NAMETag extends AbstractHelpSetTag {

  public NAMETag() {
    super();
    setTagId( "NAME" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( NAMETag.class ) ) {
        getContextStack().popContext();
      }
    }
  }
}
