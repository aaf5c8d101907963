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
    // The text is stored under a property key chosen by the innermost open element, and only the
    // first matching branch applies.
    if ( getContextStack().topContext( titleTagClass == null ?
            (titleTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.TITLETag" )) : titleTagClass ) ) {
      // The position and length select this text segment within the shared character buffer.
      getProperties().put( "Title", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( homeIdTagClass == null ?
            (homeIdTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.HOMEIDTag" )) : homeIdTagClass ) ) {
      getProperties().put( "HomeId", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( labelTagClass == null ?
            (labelTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.LABELTag" )) : labelTagClass ) ) {
      getProperties().put( "Label", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( dataTagClass == null ?
            (dataTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.DATATag" )) : dataTagClass ) ) {
      getProperties().put( "Data", new String( getText(), getPos(), getLength() ) );
    }
    else if ( getContextStack().topContext( nameTagClass == null ?
            (nameTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.NAMETag" )) : nameTagClass )
            && !new String( getText(), getPos(), getLength() ).equals( "TOC" ) ) {
      // Any NAME text except "TOC" pops NAME and then VIEW if it is next on top. After that, later
      // LABEL and DATA tags in that view are ignored and their closing tags find nothing to pop.
      if ( getContextStack().topContext( nameTagClass == null ?
              (nameTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.NAMETag" )) : nameTagClass ) ) {
        getContextStack().popContext();
      }
      if ( getContextStack().topContext( viewTagClass == null ?
              (viewTagClass = classForName( "com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag" )) : viewTagClass ) ) {
        getContextStack().popContext();
      }
    }
  }

  private static Class titleTagClass;
  private static Class homeIdTagClass;
  private static Class labelTagClass;
  private static Class dataTagClass;
  private static Class nameTagClass;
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
