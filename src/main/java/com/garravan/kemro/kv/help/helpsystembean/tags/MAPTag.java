/*
 * Map-file MAP tag whose execute leaves all state unchanged.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class MAPTag extends AbstractMapTag {

  public MAPTag() {
    super();
    setTagId( "MAP" );
  }

  /**
   * Does nothing.
   */
  public void execute() {
    // do nothing
  }
}
