package com.garravan.kemro.kvs.teach.basic.util;

import java.awt.Color;

/**
 * TEACH constants.
 *
 * Definitions for the default kemro colors and sizes. 
 * 
 */
public interface KvtbConstants {
    
    /** width of a character in pixel */
    public static final int    CHAR_WIDTH  = 8;

    /** height of a character in pixel */
    public static final int    CHAR_HEIGHT = 16;

    ///////////////////////////////////////////////////////////////////////
    // colors

    /** default foreground color */
    public static final Color  COLOR_FOREGROUND                = Color.black;
    /** default background color */
    public static final Color  COLOR_BACKGROUND                = Color.white;
    /** inverse background color */
    public static final Color  COLOR_BACKGROUND_INVERSE        = Color.black;
    /** default foreground color for enabled elements*/
    public static final Color  COLOR_ENABLED_FOREGROUND        = Color.black;
    /** default background color for enabled elements*/
    public static final Color  COLOR_ENABLED_BACKGROUND        = Color.white;
    /** default foreground color for disabled elements*/
    public static final Color  COLOR_DISABLED_FOREGROUND       = Color.black;
    /** default background color for disabled elements*/
    public static final Color  COLOR_DISABLED_BACKGROUND       = Color.white;
    /** default foreground color for selected elements*/
    public static final Color  COLOR_SELECTED_FOREGROUND       = Color.black;
    /** default background color for selected elements*/
    public static final Color  COLOR_SELECTED_BACKGROUND       = Color.white; 
    /** default foreground color for focused elements*/
    public static final Color  COLOR_FOCUSED_FOREGROUND        = Color.white;
    /** default background color for focused elements*/
    public static final Color  COLOR_FOCUSED_BACKGROUND        = Color.black; 
    
    /** help view parameter tag */
    public static final String HELPVIEW_TAG                    = "HELPVIEW";

    /** period while a new acceleration key is accepted */
    public static final int    QUICK_SELECT_TIMEOUT = 1500;
}
