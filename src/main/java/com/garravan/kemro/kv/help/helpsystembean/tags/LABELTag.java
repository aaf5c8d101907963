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
    // LABEL is tracked only inside VIEW, and elsewhere its text is not stored as "Label".
    if ( getContextStack().containsContext( viewTagClass == null ?
            (viewTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag" )) : viewTagClass ) ) {
      if ( !isClosingTag() ) {
        getContextStack().pushContext( this );
      } else {
        // A closing tag pops only a matching top, so a mismatched stack stays untouched.
        if ( getContextStack().topContext( labelTagClass == null ?
                (labelTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.LABELTag" )) : labelTagClass ) ) {
          getContextStack().popContext();
        }
      }
    }
  }

  private static Class viewTagClass;
  private static Class labelTagClass;

  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
