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
    // While TITLE is on top, the text is stored as "Title". Closing pops only when TITLE is on
    // top.
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( titleTagClass == null ?
              (titleTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.TITLETag" )) : titleTagClass ) ) {
        getContextStack().popContext();
      }
    }
  }

  private static Class titleTagClass;

  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
