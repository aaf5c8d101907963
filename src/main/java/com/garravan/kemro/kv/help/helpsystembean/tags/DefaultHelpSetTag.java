/*
 * Handles text between tags: the characters from getPos for getLength go into a property chosen by
 * the tag class that topContext reports. TITLE, HOMEID, LABEL and DATA content become Title,
 * HomeId, Label and Data. NAME text is never stored; any name but "TOC" unwinds the NAME and its
 * VIEW.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class DefaultHelpSetTag extends AbstractHelpSetTag {

  public DefaultHelpSetTag() {
    super();
    setTagId( "Default" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    if ( getContextStack().topContext( TITLETag.class ) ) {
      getProperties().put( "Title", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( HOMEIDTag.class ) ) {
      getProperties().put( "HomeId", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( LABELTag.class ) ) {
      getProperties().put( "Label", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( DATATag.class ) ) {
      getProperties().put( "Data", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( NAMETag.class )
            && !new String( getText(), getPos(), getLength() ).equals( "TOC" ) ) {
      // Once VIEW is popped, later LABEL and DATA tags in that view fail the containsContext
      // check, so their text is not stored.
      if ( getContextStack().topContext( NAMETag.class ) ) {
        getContextStack().popContext();
      }
      if ( getContextStack().topContext( VIEWTag.class ) ) {
        getContextStack().popContext();
      }
    }
  }
}
