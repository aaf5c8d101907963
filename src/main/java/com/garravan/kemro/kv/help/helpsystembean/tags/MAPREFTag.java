package com.garravan.kemro.kv.help.helpsystembean.tags;

public class MAPREFTag extends AbstractHelpSetTag {

  public MAPREFTag() {
    super();
    setTagId( "MAPREF" );
  }

  /**
   * Puts the MAP references as a property.
   */
  public void execute() {
    // Records the location attribute under the "MapRef" property key.
    getProperties().put( "MapRef", getParameterValue( "location" ) );
  }
}
