/*
 * Records one map entry, using the TARGET parameter value as the key and the URL parameter value
 * as its value.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class MAPIDTag extends AbstractMapTag {

  public MAPIDTag() {
    super();
    setTagId( "MAPID" );
  }

  /**
   * Allows executing the tag.
   */
  public void execute() {
    getProperties().put( getParameterValue( "TARGET" ), getParameterValue( "URL" ) );
  }
}
