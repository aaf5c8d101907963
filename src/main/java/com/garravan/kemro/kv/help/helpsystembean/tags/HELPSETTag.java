package com.garravan.kemro.kv.help.helpsystembean.tags;

/**
 * It pushes no context, so child tags never find HELPSET on the stack.
 */
public class HELPSETTag extends AbstractHelpSetTag {

  /**
   * Sets the tag-id.
   */
  public HELPSETTag() {
    super();
    setTagId( "HELPSET" );
  }

  /**
   * Does nothing.
   */
  public void execute() {
  }
}
