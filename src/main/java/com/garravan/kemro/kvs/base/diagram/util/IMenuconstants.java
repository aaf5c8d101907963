/*
 * String names for menu commands. AbstractViewController maps zoom codes 0 to 6 onto the zoom
 * entries below and hands them to enableCommand, so renaming a value changes which command gets
 * toggled.
 */
package com.garravan.kemro.kvs.base.diagram.util;

public interface IMenuconstants {
	  String CMD_ACTIVATE = "cmdActivatet"; 
	  String CMD_DEACTIVATE = "cmdDeactivate";
	  String CMD_SETUP = "cmdSetup";
	  
	  String CMD_ZOOM_USER = "cmdZoomUser";
	  String CMD_ZOOM_25 = "cmdZoom25";
	  String CMD_ZOOM_50 = "cmdZoom50";
	  String CMD_ZOOM_100 = "cmdZoom100";
	  String CMD_AUTO_SCALE = "cmdAutoscale";
	  
	  String CMD_MAXIMIZE = "cmdMaximize";
	  String CMD_MINIMIZE = "cmdMinimize";
	  
	  String CMD_CURSOR = "cmdCursor";
	  
	  // ---- NEW ZOOM COMMANDS
	  String CMD_ZOOM_CANCEL = "cmdZoomCancel";
	  /**
	   * Code 6 in getMenuCmd resolves to this name.
	   */
	  String CMD_ZOOM_SET = "cmdZoomSet";
	  String CMD_ZOOM_OK = "cmdZoomOk";
	  
	  // ---- CURSOR COMMANDS
	  String CMD_CURSOR_CANCEL = "cmdCursorCancel";
	  /**
	   * getMenuCmd maps no cursor command; only the zoom names are used there.
	   */
	  String CMD_CURSOR_LEFT = "cmdCursorLeft";
	  String CMD_CURSOR_RIGHT ="cmdCursorRight";
	}
