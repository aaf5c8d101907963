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
    // DATA is tracked only inside a VIEW element, and outside one both its opening and closing
    // tags are ignored.
    if ( getContextStack().containsContext(
            viewTagClass == null ? (viewTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag" )) : viewTagClass ) ) {
      if ( !isClosingTag() ) {
        getContextStack().pushContext( this );
      } else {
        // Pop only when DATA is on top, so a mismatched closing tag leaves the stack untouched.
        if ( getContextStack().topContext( dataTagClass == null ?
                (dataTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.DATATag" )) : dataTagClass ) ) {
          getContextStack().popContext();
        }
      }
    }
  }

  private static Class viewTagClass;
  private static Class dataTagClass;

  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
