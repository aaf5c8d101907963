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
    // Opening pushes HOMEID so the text in between is stored as "HomeId". Closing pops only when
    // HOMEID is on top.
    if ( !isClosingTag() ) {
      getContextStack().pushContext( this );
    }
    else {
      if ( getContextStack().topContext( homeIdTagClass == null ?
              (homeIdTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.HOMEIDTag" )) : homeIdTagClass ) ) {
        getContextStack().popContext();
      }
    }
  }

  private static Class homeIdTagClass;

  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
