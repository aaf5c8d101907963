/*
 * Marks a LABEL element on the context stack so that its text is stored as "Label". This happens
 * only while a VIEW is on the stack, and the closing tag pops only if LABEL is on top.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class LABELTag extends AbstractHelpSetTag {

  public LABELTag() {
    super();
    setTagId( "LABEL" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( getContextStack().containsContext( VIEWTag.class ) ) {
      if ( !isClosingTag() ) {
        getContextStack().pushContext( this );
      } else {
        if ( getContextStack().topContext( LABELTag.class ) ) {
          getContextStack().popContext();
        }
      }
    }
  }
}
