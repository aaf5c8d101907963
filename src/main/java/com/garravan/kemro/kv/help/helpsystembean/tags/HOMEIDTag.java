/*
 * Pushes itself when a HOMEID tag opens, so that the text inside is stored as "HomeId". On closing
 * it pops only if it is on top, so a stray closing tag leaves other contexts alone.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class HOMEIDTag extends AbstractHelpSetTag {

  public HOMEIDTag() {
    super();
    setTagId( "HOMEID" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( HOMEIDTag.class ) ) {
        getContextStack().popContext();
      }
    }
  }
}
