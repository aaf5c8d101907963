/*
 * Help-set MAPS container tag whose execute leaves all state unchanged.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class MAPSTag extends AbstractHelpSetTag {

  public MAPSTag() {
    super();
    setTagId( "MAPS" );
  }

  /**
   * Does nothing.
   */
  public void execute() {
  }
}
