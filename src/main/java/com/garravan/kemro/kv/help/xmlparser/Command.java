package com.garravan.kemro.kv.help.xmlparser;

/*******************************************************************************
  * Schnittstelle für Tags, die eine Aktion ausloesen können
  */
public interface Command {
  
  /**
   * Runs the tag's action. Nothing is passed in or returned.
   */
  void execute();
  
} // end of interface command
