/*
 * Marks a DATA element on the context stack, but only inside a VIEW, so that the text handler can
 * store its content under "Data".
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class DATATag extends AbstractHelpSetTag {

  public DATATag() {
    super();
    setTagId( "DATA" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    // Outside a VIEW, both the opening and the closing tag are ignored.
    if ( getContextStack().containsContext(
            VIEWTag.class ) ) {
      if ( !isClosingTag() ) {
        getContextStack().pushContext( this );
      } else {
        if ( getContextStack().topContext( DATATag.class ) ) {
          getContextStack().popContext();
        }
      }
    }
  }
}
