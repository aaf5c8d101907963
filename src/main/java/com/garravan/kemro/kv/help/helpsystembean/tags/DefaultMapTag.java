/*
 * Map-file fallback tag with the "Default" id whose execute has no effect.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class DefaultMapTag extends AbstractMapTag {

  public DefaultMapTag() {
    super();
    setTagId( "Default" );
  }

  /**
   * Does nothing.
   */
  public void execute() {
    // do nothing
  }
}
