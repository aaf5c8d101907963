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
      if ( getContextStack().topContext( viewTagClass == null ?
              (viewTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag" )) : viewTagClass ) ) {
        getContextStack().popContext();
      }
    }
  }

  private static Class viewTagClass;

  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
