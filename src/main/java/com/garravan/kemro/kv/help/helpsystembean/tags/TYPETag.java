/*
 * Help-set TYPE tag with nothing to do when it is executed.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

public class TYPETag extends AbstractHelpSetTag {

  public TYPETag() {
    super();
    setTagId( "TYPE" );
  }

  /**
   * Does nothing.
   */
  public void execute() {
    // do nothing
  }
}
