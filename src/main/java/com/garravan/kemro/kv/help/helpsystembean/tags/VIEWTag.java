/*
 * Pushes itself when a VIEW opens and pops on close only when it is on top. LABEL and DATA tags
 * act only while a VIEW is on the stack.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class VIEWTag extends AbstractHelpSetTag {

  public VIEWTag() {
    super();
    setTagId( "VIEW" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( VIEWTag.class ) ) {
        getContextStack().popContext();
      }
    }
  }
}
