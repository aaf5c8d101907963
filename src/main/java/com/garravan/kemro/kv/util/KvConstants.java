/*
 * Gathers the touch UI's colours, fonts, sizes and behaviour switches as public static final
 * fields, each computed once when the interface is initialized. Most values come from a KvTouchUI
 * property lookup, and a few come from Config. Each lookup passes a fallback: a literal, an
 * earlier field, or a field of the rendering toolkit constants returned by
 * KvToolkit.getRtkConstants. Defaults therefore cascade; for example, SCROLL_BAR_BG falls back to
 * COL_BG_WIDGET, which falls back to the toolkit's COL_BG_WIDGET. Initializers run in textual
 * order, so a field can only build on fields declared above it. Once computed, the values cannot
 * be reassigned, so later edits to the configuration do not reach them.
 */
package com.garravan.kemro.kv.util;

import com.garravan.util.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

/**
 * Classes that implement this interface can use every field by its simple name. Fields with a
 * literal or string-constant initializer, such as HCENTER or CFGFILE, are copied into the using
 * classes at compile time and do not trigger initialization. Reading any other field runs all the
 * initializers, and an exception in any lookup makes that initialization fail with
 * ExceptionInInitializerError.
 */
public interface KvConstants
{
    // base colors; the defaults come from the rendering toolkit constants
    final static Color COL_BG_APP = KvTouchUI.getColorProperty ("col.bg.app", KvToolkit.getRtkConstants ().COL_BG_APP);
    /**
     * Each base colour reads its own col.* key and otherwise takes the matching field of the
     * toolkit constants. getRtkConstants is called again for every field, so it must already
     * return a usable object when this interface initializes.
     */
    final static Color COL_BG_WIDGET = KvTouchUI.getColorProperty ("col.bg.widget", KvToolkit.getRtkConstants ().COL_BG_WIDGET);
    final static Color COL_BG_WIDGET_DARK = KvTouchUI.getColorProperty ("col.bg.widget.dark", KvToolkit.getRtkConstants ().COL_BG_WIDGET_DARK);
    final static Color COL_BG_DISABLED = KvTouchUI.getColorProperty ("col.bg.disabled", KvToolkit.getRtkConstants ().COL_BG_DISABLED);
    final static Color COL_BG_DISABLED_DARK = KvTouchUI.getColorProperty ("col.bg.disabled.dark", KvToolkit.getRtkConstants ().COL_BG_DISABLED_DARK);
    final static Color COL_BG_SELECTED = KvTouchUI.getColorProperty ("col.bg.selected", KvToolkit.getRtkConstants ().COL_BG_SELECTED);
    final static Color COL_BG_CONTROL = KvTouchUI.getColorProperty ("col.bg.control", KvToolkit.getRtkConstants ().COL_BG_CONTROL);
    final static Color COL_BG_FEEDBACK = KvTouchUI.getColorProperty ("col.bg.feedback", KvToolkit.getRtkConstants ().COL_BG_FEEDBACK);
    final static Color COL_BG_STRUCTURED = KvTouchUI.getColorProperty ("col.bg.structured", KvToolkit.getRtkConstants ().COL_BG_STRUCTURED);
    /**
     * The tooltip background has no tooltip field of its own in the toolkit constants. Without
     * col.bg.tooltip it takes the toolkit's widget background, the same fallback COL_BG_WIDGET
     * uses.
     */
    final static Color COL_BG_TOOLTIP = KvTouchUI.getColorProperty ("col.bg.tooltip", KvToolkit.getRtkConstants ().COL_BG_WIDGET);
    final static Color COL_FG = KvTouchUI.getColorProperty ("col.fg", KvToolkit.getRtkConstants ().COL_FG);
    final static Color COL_FG_SELECTED = KvTouchUI.getColorProperty ("col.fg.selected", KvToolkit.getRtkConstants ().COL_FG_SELECTED);
    final static Color COL_FG_DISABLED = KvTouchUI.getColorProperty ("col.fg.disabled", KvToolkit.getRtkConstants ().COL_FG_DISABLED);
    final static Color COL_SEPARATOR = KvTouchUI.getColorProperty ("col.separator", KvToolkit.getRtkConstants ().COL_SEPARATOR);
    final static Color COL_WIDGET_BORDER = KvTouchUI.getColorProperty ("col.widget.border", KvToolkit.getRtkConstants ().COL_WIDGET_BORDER);
    final static Color COL_WIDGET_BORDER_DISABLED = KvTouchUI.getColorProperty ("col.widget.border.disabled", KvToolkit.getRtkConstants ().COL_WIDGET_BORDER_DISABLED);
    final static Color COL_WIDGET_BORDER_SELECTED = KvTouchUI.getColorProperty ("col.widget.border.selected", KvToolkit.getRtkConstants ().COL_WIDGET_BORDER_SELECTED);
    final static Color COL_SHADOW_DARK = KvTouchUI.getColorProperty ("col.shadow.dark", KvToolkit.getRtkConstants ().COL_SHADOW_DARK);
    final static Color COL_SHADOW_LIGHT = KvTouchUI.getColorProperty ("col.shadow.light", KvToolkit.getRtkConstants ().COL_SHADOW_LIGHT);
    final static Color COL_FONT = KvTouchUI.getColorProperty ("col.font", KvToolkit.getRtkConstants ().COL_FONT);
    final static Color COL_FONT_FEEDBACK = KvTouchUI.getColorProperty ("col.font.feedback", KvToolkit.getRtkConstants ().COL_FONT_FEEDBACK);
    final static Color COL_FONT_SELECTED = KvTouchUI.getColorProperty ("col.font.selected", KvToolkit.getRtkConstants ().COL_FONT_SELECTED);
    final static Color COL_FONT_STRUCTURING = KvTouchUI.getColorProperty ("col.font.structuring", KvToolkit.getRtkConstants ().COL_FONT_STRUCTURING);
    final static Color COL_FONT_CONTROL_DISABLED = KvTouchUI.getColorProperty ("col.font.control.disabled", KvToolkit.getRtkConstants ().COL_FONT_CONTROL_DISABLED);
    final static Color COL_FONT_TEXTFIELD_DISABLED = KvTouchUI.getColorProperty ("col.font.textfield.disabled", KvToolkit.getRtkConstants ().COL_FONT_TEXTFIELD_DISABLED);
    final static Color COL_INFO_CHRONO = KvTouchUI.getColorProperty ("col.info.chrono", KvToolkit.getRtkConstants ().COL_INFO_CHRONO);

    /**
     * Font.decode parses a name-style-size string, so the default Dialog-BOLD-16 gives a bold
     * 16-point Dialog font. These three are read through Config, not KvTouchUI, and the FONT13
     * default string decodes to a plain 12-point font.
     */
    final static Font FONT16 = Font.decode (Config.getStringProperty ("FONT16", "Dialog-BOLD-16"));
    final static Font FONT13 = Font.decode (Config.getStringProperty ("FONT13", "Dialog-PLAIN-12"));
    final static Font FONT11 = Font.decode (Config.getStringProperty ("FONT11", "Dialog-PLAIN-11"));

    /**
     * Alignment flags: the horizontal values 0 to 2 occupy the two low bits and the vertical
     * values 0, 16 and 32 occupy higher bits. One horizontal and one vertical flag can therefore
     * be combined with | without clashing. As literals, they are compiled into the classes that
     * use them, so changing one requires recompiling those classes.
     */
    final static int HCENTER = 2;
    final static int HLEFT = 0;
    final static int HRIGHT = 1;
    final static int VBOTTOM = 16;
    final static int VMIDDLE = 32;
    final static int VTOP = 0;
    /**
     * Worked value: HCENTER | VMIDDLE is 2 | 32 = 34, and ABOVE_LEFT below is HLEFT | VTOP = 0 | 0
     * = 0.
     */
    final static int CENTERED = HCENTER | VMIDDLE;
    /**
     * Placement positions form a separate sequence from 0 to 11: above left, center and right are
     * 0 to 2, below are 3 to 5, the left side top, middle and bottom are 6 to 8, and the right
     * side is 9 to 11. The values overlap the alignment flags (ABOVE_RIGHT and HCENTER are both
     * 2), so a number only has meaning within the set the receiving code expects.
     */
    final static int ABOVE_CENTER = 1;
    final static int ABOVE_LEFT = HLEFT | VTOP;
    final static int ABOVE_RIGHT = 2;
    final static int BELOW_CENTER = 4;
    final static int BELOW_LEFT = 3;
    final static int BELOW_RIGHT = 5;
    final static int LEFT_BOTTOM = 8;
    final static int LEFT_MIDDLE = 7;
    final static int LEFT_TOP = 6;
    final static int RIGHT_BOTTOM = 11;
    final static int RIGHT_MIDDLE = 10;
    final static int RIGHT_TOP = 9;

    /**
     * The input mode is taken from KvToolkit once, at initialization, and stays fixed afterwards.
     * The three literal mode values that follow are plain ints to compare it against.
     */
    final static int USER_INPUT_MODE = KvToolkit.getUserInputMode();
    final static int USER_INPUT_TOUCH = 0;
    final static int USER_INPUT_NO_TOUCH = 1;
    final static int USER_INPUT_TOUCH_FOCUS = 2;
    /**
     * Key name for an input map, held as a plain string. The text-set names below are fully
     * qualified names stored as strings, so the compiler does not notice if the things they name
     * are renamed.
     */
    final static String INPUT_MAP_KEY    = "rentaria.awt.InputMap";
    final static String CONTROLTEXTS = "com.garravan.kemro.kv.control.text.controlTx";
    final static String DIALOGTEXTS = "com.garravan.kemro.kv.control.text.dialogTx";
    final static String KEYBOARDTEXTS = "com.garravan.kemro.kv.input.touch.text.inputPanelTx";
    final static String TOUCH_UI_PROP = "touchUI";

   //prefix for log4j-appender-setup (from config-file)
    final static String LOG4J_PREFIX = "log4j.appender.A2";
    //base name of the hmi config file
    final static String CFGFILE = "hmiCfg";

    /**
     * The resource path uses forward slashes whatever the platform, unlike FILE_DELIMITER below.
     */
    final static String ICONPATH = "com/garravan/images";

    final static String HMI_DEFAULT_FRAMECLASS = "system.hmi.Main";
    /**
     * The application size defaults to 800 by 600 when app.width or app.height is absent. The
     * shared Dimension has public width and height fields, so any change made to it is seen by
     * every reader.
     */
    final static Dimension DEFAULT_APPL_SIZE = new Dimension (KvTouchUI.getIntProperty ("app.width", 800),
                                                              KvTouchUI.getIntProperty ("app.height", 600));
    
    /**
     * BEANS_DELIMITER is a String and LINE_DELIMITER below holds the same semicolon as a char, so
     * the two do not substitute for each other where the type matters.
     */
    final static String BEANS_DELIMITER = ";";
    
    /**
     * Read through Config rather than KvTouchUI. It is false when MaskChangeOnPressed is missing,
     * and WAIT_CURSOR_DELAY likewise falls back to 200.
     */
    final static boolean maskChangeOnPressed = Config.getBooleanProperty("MaskChangeOnPressed", false);
    final static int WAIT_CURSOR_DELAY = Config.getIntProperty("WaitCursorDelay", 200);

    /**
     * File.separatorChar depends on the running platform: '/' on Unix-like systems and '\\' on
     * Windows. This field is therefore not a compile-time constant and is fixed per JVM rather
     * than per build.
     */
    final static char FILE_DELIMITER = File.separatorChar;
    final static char LINE_DELIMITER = ';';

    final static String PRODUCT_NAME = "Kemro.view.standard";
    /**
     * Each key name and the class-name defaults around it are strings, not class references. A
     * moved or renamed class is only noticed at run time, when the name is used.
     */
    final static String RTK_KEY = "rentaria.awt.RenderingToolkit";
    final static String DEF_RTK = "com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl";
    final static String FOCM_KEY = "rentaria.awt.FocusManager";
    final static String DEF_NONFOCM = "com.garravan.kemro.kv.control.KvNonFocusManager";
    final static String DEF_KEYINPUTFOCM = "com.garravan.kemro.kv.control.KvKeyInputFocusManager";
    final static String DEF_TOUCHINPUTFOCM = "com.garravan.kemro.kv.control.KvTouchInputFocusManager";

    // for system components with content or not auto-sized (combo boxes)
    final static int DEF_IMG_W = KvTouchUI.getIntProperty ("default.image.width", 26);
    final static int DEF_IMG_H = KvTouchUI.getIntProperty ("default.image.height", 26);
    /**
     * APP_BG is the same Color object as COL_BG_CONTROL and has no key of its own. APP_FRAME_BG
     * can be set through app.frame.bg and otherwise follows COL_BG_APP.
     */
    final static Color APP_BG = COL_BG_CONTROL;
    final static Color APP_FRAME_BG = KvTouchUI.getColorProperty ("app.frame.bg", COL_BG_APP);
    final static boolean DEBUG = KvTouchUI.getBooleanProperty ("app.debug", false);

    // for special cases
   final static Font DEFAULT_FONT = KvTouchUI.getFontProperty ("default.font", new Font ("Dialog", Font.BOLD, 14));
   final static Font SMALL_TABLE_FONT = KvTouchUI.getFontProperty ("table.font.small", new Font ("Dialog", Font.PLAIN, 10));

   /**
    * Derived from whatever font DEFAULT_FONT resolved to. With the Dialog bold 14 fallback this is
    * 14, and a default.font of size 18 makes it 18. SPLASH_FONT is the very same Font object.
    */
   final static int DEFAULT_FONT_SIZE = DEFAULT_FONT.getSize ();
   final static Font SPLASH_FONT = DEFAULT_FONT;
   final static boolean SHOW_WIDGETS_SELECTED = KvTouchUI.getBooleanProperty ("show.widgets.selected", true);

    // for force the cursor to be enabled
    final static boolean FORCE_CURSOR_ENABLED = KvTouchUI.getBooleanProperty ("force.cursor.enabled", false);

    // shows missing help-book in the view-Bar
    final static boolean SHOW_MISSING_HELP_ID = Config.getBooleanProperty ("ShowMissingHelpID", false);
    /**
     * Read from Config, with Integer.MAX_VALUE when ShowMissingHelpIDUserLevel is absent. It goes
     * with SHOW_MISSING_HELP_ID above, which is false unless configured.
     */
    final static int SWOW_MISSING_HELP_USERLEVEL = Config.getIntProperty ("ShowMissingHelpIDUserLevel", Integer.MAX_VALUE);

    // shows bookmark centered on the whole page
    final static boolean SHOW_BOOKMARK_CENTERED = KvTouchUI.getBooleanProperty ("help.bookmark.centered", false);
    // configuration specific properties
    final static Font HELP_DEFAULT_FONT = Config.getFontProperty ("Helpviewer.defaultFont",
                                                            new Font ("Dialog", Font.BOLD, 14));
    /**
     * The help viewer fonts are looked up through Config under Helpviewer.* keys rather than
     * through KvTouchUI. The default and bold fonts share the same Dialog bold 14 fallback.
     */
    final static Font HELP_BOLD_FONT = Config.getFontProperty ("Helpviewer.boldFont",
                                                         new Font ("Dialog", Font.BOLD, 14));
    final static Font HELP_ITALIC_FONT = Config.getFontProperty ("Helpviewer.italicFont",
                                                           new Font ("Dialog", Font.ITALIC, 14));
    final static Font HELP_BOLD_ITALIC_FONT = Config.getFontProperty ("Helpviewer.boldItalicFont",
                                                                new Font ("Dialog", Font.BOLD | Font.ITALIC, 14));
    /**
     * Only a family name is configured here, unlike the full Font values around it.
     */
    final static String HELP_HEADING_FONT_NAME = Config.getStringProperty ("Helpviewer.headingFontName", "Dialog");
    final static Font HELP_FIXED_FONT = Config.getFontProperty ("Helpviewer.fixedFont",
                                                          new Font ("Monospaced", Font.PLAIN, 14));

    final static boolean HELP_PERMANENT_GC = Config.getBooleanProperty ("HelpWithPermanentGC", false);
    final static boolean HELP_ENABLE_IMAGE_CACHE = Config.getBooleanProperty ("HelpEnableImageCache", false);
    /**
     * Both help viewer sizes default to -1 when not configured, a value no real width or height
     * takes, so a reader can tell an unset size from a configured one.
     */
    final static int HELP_VIEWER_WIDTH = KvTouchUI.getIntProperty ("help.viewer.width", -1);
    final static int HELP_VIEWER_HEIGHT = KvTouchUI.getIntProperty ("help.viewer.height", -1);
    // always-draw-selected
    final static boolean ALWAYS_DRAW_SELECTED = KvTouchUI.getBooleanProperty ("app.always.draw.selected", true);
// virtual keypad properties
    final static Font VIRT_KEYB_FONT = KvTouchUI.getFontProperty ("virtual.keyboard.font", new Font ("Dialog", Font.BOLD, 14));
    final static boolean VIRT_KEYB_CONTINOUS_RANGE_CHECK = KvTouchUI.getBooleanProperty ("virtual.keyboard.continous.range.check", false);
    final static boolean VIRT_KEYB_SHOW_TRAILING_ZEROS = KvTouchUI.getBooleanProperty ("virtual.keyboard.show.trailing.zeros", true);

   /**
    * BUT_BG falls back to COL_BG_CONTROL, while FOCUS_BRD_COL falls back to the fixed RGB colour
    * (100, 100, 240), which does not depend on the toolkit.
    */
   final static Color BUT_BG = KvTouchUI.getColorProperty ("button.bg.col", COL_BG_CONTROL);
   final static Color FOCUS_BRD_COL = KvTouchUI.getColorProperty ("focus.brd.col", new Color (100, 100, 240));

    /**
     * The button width bounds default to a minimum of 40 and a maximum of 350. They are
     * independent lookups, so nothing here keeps the minimum below the maximum when both are
     * configured.
     */
    final static int DEF_BUT_MAX_W = KvTouchUI.getIntProperty ("button.width.max", 350);
    final static int DEF_BUT_MIN_W = KvTouchUI.getIntProperty ("button.width.min", 40);
    /**
     * Defaults to -1 when submenu.button.width is absent, a value outside any real width.
     */
    final static int SUBMENU_BUT_W = KvTouchUI.getIntProperty ("submenu.button.width", -1);

    final static int DEF_BUT_H = KvTouchUI.getIntProperty ("button.height", 40);

    /**
     * The focus border inset defaults to 3 and its minimum size to 5, each under its own key.
     */
    final static int DEF_FOCUS_BRD_INSET = KvTouchUI.getIntProperty ("default.focus.brd.inset", 3);
    final static int MIN_FOCUS_BRD_SIZE = KvTouchUI.getIntProperty ("minimum.focus.brd.size", 5);

    final static boolean DRAW_FOCUS_BRD = KvTouchUI.getBooleanProperty ("draw.focus.brd", true);
    final static boolean SHOW_TAB_PANE_BORDER = KvTouchUI.getBooleanProperty ("tab.border.visible", false);

    final static int DEF_CHK_W = KvTouchUI.getIntProperty ("default.chk.width", 25);
    final static int DEF_CHK_H = KvTouchUI.getIntProperty ("default.chk.height", 25);
    /**
     * A float fraction with a 0.6 default. Like every field here it is read once, so a changed
     * radio.fill.factor only takes effect in a newly initialized interface.
     */
    final static float RADIO_FILL_FACTOR = KvTouchUI.getFloatProperty ("radio.fill.factor", 0.6f);
    final static boolean DEF_RADIO_RENDER_AS_CHK = KvTouchUI.getBooleanProperty ("default.radio.render.as.chk", false);

    /**
     * The scroll button and bar sizes take their defaults from the toolkit constants. The slider
     * minimum height of 28 and the delay of 800 are fixed literal fallbacks.
     */
    final static int SCROLL_BUT_W = KvTouchUI.getIntProperty ("scroll.but.width", KvToolkit.getRtkConstants ().SCROLL_BUT_W);
    final static int SCROLL_BUT_H = KvTouchUI.getIntProperty ("scroll.but.height", KvToolkit.getRtkConstants ().SCROLL_BUT_H);
    final static int SCROLL_BAR_W = KvTouchUI.getIntProperty ("scroll.bar.width", KvToolkit.getRtkConstants ().SCROLL_BAR_W);
    final static int SCROLL_BAR_SLIDER_MIN_H = KvTouchUI.getIntProperty ("scroll.bar.slider.min.height", 28);
    final static boolean SCROLL_BAR_MOUSE_DRAG = KvTouchUI.getBooleanProperty ("scroll.mousedrag", false);
    final static Color SCROLL_BAR_BG = KvTouchUI.getColorProperty ("scroll.bar.bg", COL_BG_WIDGET);
    final static Color SCROLL_BAR_BORDER_COL = KvTouchUI.getColorProperty ("scroll.bar.border.col", COL_WIDGET_BORDER);
    final static Color SCROLL_BAR_SLIDER_BG = KvTouchUI.getColorProperty ("scroll.bar.slider.bg", COL_BG_CONTROL);
    final static Color SCROLL_BAR_MARKER_COL = KvTouchUI.getColorProperty ("scroll.bar.marker.col", COL_BG_STRUCTURED);
    final static Color SCROLL_BAR_MARKER_SHADOW_COL = KvTouchUI.getColorProperty ("scroll.bar.marker.shadow.col", COL_SHADOW_LIGHT);
    final static int SCROLL_DELAY_IN_MS = KvTouchUI.getIntProperty ("scroll.delay.in.ms", 800);
    /**
     * The default comes from the toolkit field SCROLL_BUTTON_PANEL, whose name differs from this
     * field's.
     */
    final static boolean SCROLL_BUT_PANEL = KvTouchUI.getBooleanProperty ("scroll.but.panel", KvToolkit.getRtkConstants ().SCROLL_BUTTON_PANEL);
   /**
    * By default, numbers get 3 fraction digits and 10 integer digits.
    */
   final static int DEFAULT_FRACTION_DIGITS = KvTouchUI.getIntProperty ("default.fraction.digits", 3);
   final static int DEFAULT_INTEGER_DIGITS = KvTouchUI.getIntProperty ("default.integer.digits", 10);
    final static Color TEXT_FIELD_BG = KvTouchUI.getColorProperty ("text.field.bg", COL_BG_WIDGET);
    final static Color TEXT_FIELD_NOT_EDITABLE_BG = KvTouchUI.getColorProperty ("text.field.not.editable.bg", COL_BG_FEEDBACK);
    final static Color TEXT_FIELD_NOT_EDITABLE_COL = KvTouchUI.getColorProperty ("text.field.not.editable.col", COL_FONT_FEEDBACK);
    /**
     * An alias with no key of its own: it is always the COL_FONT_TEXTFIELD_DISABLED object, which
     * itself is configurable as col.font.textfield.disabled.
     */
    final static Color TEXT_FIELD_DISABLED_FONT_COL = COL_FONT_TEXTFIELD_DISABLED;
    /**
     * The fallback is null, so unless text.field.font.col is set this field holds null and any
     * code reading it must allow for that.
     */
    final static Color TEXT_FIELD_FONT_COL = KvTouchUI.getColorProperty ("text.field.font.col", null);
    final static Color TEXT_AREA_BG = KvTouchUI.getColorProperty ("text.area.bg", COL_BG_WIDGET);

    final static Color FIELD_BRD_COL = KvTouchUI.getColorProperty ("field.border.col", COL_WIDGET_BORDER);
    final static int DEF_FIELD_H = KvTouchUI.getIntProperty ("default.field.height", 28);
    final static int DEF_FIELD_W = KvTouchUI.getIntProperty ("default.field.width", 200);
    /**
     * Text offsets default to 5 horizontally and 2 vertically.
     */
    final static int H_TEXT_OFFSET = KvTouchUI.getIntProperty ("default.text.offset.h", 5);
    final static int V_TEXT_OFFSET = KvTouchUI.getIntProperty ("default.text.offset.v", 2);

    /**
     * DEF_LABEL_FONT, DEF_LIST_FONT, DEF_TABLE_FONT and DEF_TREE_FONT are all the DEFAULT_FONT
     * object itself, so only default.font changes them. DEF_BUTTON_FONT has its own key, with
     * DEFAULT_FONT as the fallback.
     */
    final static Font DEF_LABEL_FONT = DEFAULT_FONT;
    final static Font DEF_BUTTON_FONT = KvTouchUI.getFontProperty ("default.button.font", DEFAULT_FONT);
    final static Color DEF_LABEL_FONT_COL = KvTouchUI.getColorProperty ("default.label.font.col", COL_FONT);
    /**
     * A two-step fallback: checkbox text follows the label colour, which follows COL_FONT, which
     * follows the toolkit's COL_FONT. Setting only default.label.font.col therefore recolours both
     * labels and checkboxes.
     */
    final static Color DEF_CHECKBOX_FONT_COL = KvTouchUI.getColorProperty ("default.checkbox.font.col", DEF_LABEL_FONT_COL);
    final static Font DEF_LIST_FONT = DEFAULT_FONT;
    final static Color DEF_LIST_FONT_COL = KvTouchUI.getColorProperty ("default.list.font.col", COL_FONT);
    final static Color DEF_LIST_BACKGROUND_COL = KvTouchUI.getColorProperty ("default.list.background.col", COL_BG_WIDGET);
    final static Color DEF_COMBO_FONT_COL = KvTouchUI.getColorProperty ("default.combo.font.col", COL_FONT);
    final static Font DEF_TABLE_FONT = DEFAULT_FONT;
    final static Color DEF_TABLE_FONT_COL = KvTouchUI.getColorProperty ("default.table.font.col", COL_FONT);
    /**
     * The vertical table inset is 0 when unset, and the row and header heights both default to 28.
     */
    final static int DEF_TABLE_VERTICAL_INSET = KvTouchUI.getIntProperty ("table.inset.v", 0);
    final static int DEF_TABLE_ROW_H = KvTouchUI.getIntProperty ("default.table.row.height", 28);
    final static int DEF_TABLE_HEADER_H = KvTouchUI.getIntProperty ("default.table.header.height", 28);
    /**
     * The boolean default comes from the toolkit constants' FILL_TABLESPACE.
     */
    final static boolean FILL_TABLESPACE = KvTouchUI.getBooleanProperty ("table.fillspace", KvToolkit.getRtkConstants ().FILL_TABLESPACE);

    /**
     * Table lines use the disabled foreground colour by default, and both line directions default
     * to true.
     */
    final static Color DEF_TABLE_LINE_COL = KvTouchUI.getColorProperty ("default.table.line.col", COL_FG_DISABLED);
    final static Color DEF_TABLE_BACKGROUND_COL = KvTouchUI.getColorProperty ("default.table.background.col", COL_BG_WIDGET);
    final static boolean SHOW_VERTICAL_LINES = KvTouchUI.getBooleanProperty ("table.draw.lines.v", true);
    final static boolean SHOW_HORIZONTAL_LINES = KvTouchUI.getBooleanProperty ("table.draw.lines.h", true);
    /**
     * The combo popup border is off by default. Its colour key is default.combo.showPopupColor,
     * falling back to Color.lightGray, and the right gap defaults to 0.
     */
    final static boolean POPUP_SHOW_BORDER = KvTouchUI.getBooleanProperty ("default.combo.showPopupBorder", false);
    final static Color POPUP_BORDER_COLOR = KvTouchUI.getColorProperty ("default.combo.showPopupColor", Color.lightGray);
    final static int POPUP_MIN_GAP = KvTouchUI.getIntProperty ("combopopup.min.right.gap", 0);
    // tree settings
    final static Font DEF_TREE_FONT = DEFAULT_FONT;
    /**
     * Tree geometry defaults: marker 24, gap 4, indent 28, row height 32 and border offset 4.
     */
    final static int DEF_TREE_MARKER_SIZE = KvTouchUI.getIntProperty ("default.tree.marker.size", 24);
    final static int DEF_TREE_GAP = KvTouchUI.getIntProperty ("default.tree.gap", 4);
    final static int DEF_TREE_INDENT = KvTouchUI.getIntProperty ("default.tree.indent", 28);
    final static int DEF_TREE_ROW_H = KvTouchUI.getIntProperty ("default.tree.row.height", 32);
    final static int BRD_OFFSET = KvTouchUI.getIntProperty ("tree.border.offset", 4);

    final static boolean DRAW_TREE_LINES = KvTouchUI.getBooleanProperty ("tree.draw.lines", true);
    final static Color DEF_TREE_FONT_COL = KvTouchUI.getColorProperty ("default.tree.font.col", COL_FONT);
    final static Color DEF_TREE_BACKGROUND_COL = KvTouchUI.getColorProperty ("default.tree.background.col", COL_BG_WIDGET);
    final static Color DEF_TREE_MARKER_COL = KvTouchUI.getColorProperty ("default.tree.marker.col", COL_WIDGET_BORDER);
    final static Color DEF_TREE_MARKER_BG_COL = KvTouchUI.getColorProperty ("default.tree.marker.bg.col", COL_BG_WIDGET);
    final static Color DEF_TREE_TABLE_HEADER_COL = KvTouchUI.getColorProperty ("default.tree.table.header.col", COL_BG_CONTROL);
    final static Color DEF_TREE_LINE_COL = KvTouchUI.getColorProperty ("default.tree.line.col", COL_FG_DISABLED);
    final static boolean DRAW_TREE_TABLE_LINES = KvTouchUI.getBooleanProperty ("tree.table.draw.lines", false);
    /**
     * The tree table row height has a key separate from default.tree.row.height, though both
     * default to 32.
     */
    final static int DEF_TREE_TABLE_ROW_H = KvTouchUI.getIntProperty ("default.tree.table.row.height", 32);

    final static Color DEF_COMBO_LIST_BG = KvTouchUI.getColorProperty ("default.combo.list.bg", COL_BG_WIDGET);
    final static int DEF_COMBO_W = KvTouchUI.getIntProperty ("default.combo.width", 200);
    final static int DEF_COMBO_H = KvTouchUI.getIntProperty ("default.combo.height", 28);
    final static int POPUP_DISAPPEAR_DELAY_IN_MS = KvTouchUI.getIntProperty ("popup.disappear.delay.in.ms", 3000);

    final static int DEF_DIAG_W = KvTouchUI.getIntProperty ("default.dialog.width", 400);
    final static int DEF_DIAG_H = KvTouchUI.getIntProperty ("default.dialog.height", 300);
    final static int DEF_DIAG_BUT_W = KvTouchUI.getIntProperty ("default.dialog.button.width", 80);
    /**
     * Dialogs default to 400 by 300 with buttons 80 wide. Pack and icons default to true, while
     * closeable, left OK button and text default to false.
     */
    final static boolean DEF_DIAG_PACK = KvTouchUI.getBooleanProperty ("default.dialog.pack", true);
    final static boolean DIAG_CLOSEABLE = KvTouchUI.getBooleanProperty ("dialog.closeable", false);
    final static boolean DIAG_OK_BUT_LEFT = KvTouchUI.getBooleanProperty ("dialog.ok.button.left", false);
    final static boolean DIAG_ICONS = KvTouchUI.getBooleanProperty ("dialog.icons", true);
    final static boolean DIAG_TEXT = KvTouchUI.getBooleanProperty ("dialog.text", false);

    /**
     * The two keyboard size factors have different origins. KEYB_SIZE_FACTOR_T is read from
     * keyb.size.factor with 1.0 as the fallback, while KEYB_SIZE_FACTOR is taken from KvToolkit.
     * Neither initializer clamps itself to the bounds declared below.
     */
    final static double KEYB_SIZE_FACTOR_T = KvTouchUI.getDoubleProperty("keyb.size.factor", 1.0);
    final static double KEYB_SIZE_FACTOR = KvToolkit.getKeyboardMultiplier();
    /**
     * These are plain double literals, so unlike the factors above they are the same in every
     * configuration and are compiled into the classes that read them.
     */
    final static double KEYB_SIZE_FACTOR_MAX = 1.36;
    final static double KEYB_SIZE_FACTOR_MIN = 0.8;
    /**
     * Keyboard dialogs follow DIAG_ICONS unless keyb.dialog.icons overrides it.
     */
    final static boolean KEYB_DIAG_ICONS = KvTouchUI.getBooleanProperty ("keyb.dialog.icons", DIAG_ICONS);
    /**
     * The numeric, alphanumeric and boolean keyboard fonts each fall back to VIRT_KEYB_FONT, so
     * setting only virtual.keyboard.font changes all three at once.
     */
    final static Font VIRT_NUM_KEYB_FONT = KvTouchUI.getFontProperty ("virtual.num.keyboard.font", VIRT_KEYB_FONT);
    final static Font VIRT_ALPHANUM_KEYB_FONT = KvTouchUI.getFontProperty ("virtual.alphanum.keyboard.font", VIRT_KEYB_FONT);
    final static Font VIRT_BOOL_KEYB_FONT = KvTouchUI.getFontProperty ("virtual.bool.keyboard.font", VIRT_KEYB_FONT);
    /**
     * The default comes from the toolkit constants' USE_BOOLKB_BOX_LABEL.
     */
    final static boolean USE_BOOLKB_BOX_LABEL = KvTouchUI.getBooleanProperty ("virtual.bool.keyboard.useboxlabel", KvToolkit.getRtkConstants ().USE_BOOLKB_BOX_LABEL);

    /**
     * The chooser dialog defaults to 600 by 420, larger than the 400 by 300 of ordinary dialogs.
     */
    final static int DEF_CHOOSE_DIAG_W = KvTouchUI.getIntProperty ("default.chooser.dialog.width", 600);
    final static int DEF_CHOOSE_DIAG_H = KvTouchUI.getIntProperty ("default.chooser.dialog.height", 420);

    // frame constants
    final static Color FRAME_BG = KvTouchUI.getColorProperty ("frame.bg", COL_BG_CONTROL);
    /**
     * Frame buttons default to 15 by 15.
     */
    final static int FRAME_BUTTON_WIDTH = KvTouchUI.getIntProperty ("frame.button.width", 15);
    final static int FRAME_BUTTON_HEIGHT = KvTouchUI.getIntProperty ("frame.button.height", 15);
    /**
     * The title bar colour, close button line colour 1 and close button background fall back to
     * fixed RGB values. Line colour 2, the shadow and the title text follow the shared widget
     * border, shadow and font colours.
     */
    final static Color FRAME_TITLE_BAR_COL = KvTouchUI.getColorProperty ("frame.title.bar.col", new Color (204, 204, 255));
    final static Color FRAME_TITLE_COL = KvTouchUI.getColorProperty ("frame.title.col", COL_FONT);
    final static Color FRAME_CLOSE_B_LINE_COL1 = KvTouchUI.getColorProperty ("frame.close.b.line.col1", new Color (102, 102, 153));
    final static Color FRAME_CLOSE_B_LINE_COL2 = KvTouchUI.getColorProperty ("frame.close.b.line.col2", COL_WIDGET_BORDER);
    final static Color FRAME_CLOSE_B_BG_COL = KvTouchUI.getColorProperty ("frame.close.b.bg.col", new Color (153, 153, 204));
    final static Color FRAME_CLOSE_B_SHADOW_COL = KvTouchUI.getColorProperty ("frame.close.b.shadow.col", COL_SHADOW_LIGHT);
    /**
     * A literal true rather than a property, so configuration cannot switch it off, and it is
     * compiled into the classes that use it.
     */
    final static boolean FRAME_SWITCH_BAR = true;
    /* Color constants for KvDateButton */
    final static Color COL_DATE_BUTTON_SELECTED = KvTouchUI.getColorProperty ("button.date.selected.col", KvToolkit.getRtkConstants ().COL_DATE_BUTTON_SELECTED);

    /* title constants */
    final static int LINE_LENGTH_BEFORE_TITLE = 5;

    /**
     * Follows the feedback background colour when title.border.col is missing.
     */
    final static Color TITLE_BORDER_COLOR = KvTouchUI.getColorProperty ("title.border.col", COL_BG_FEEDBACK);
    /**
     * Title bar height of the titled borders of the second visual style, and the colour of their
     * and the separators' lines.
     */
    final static int TITLED_BORDER_HEIGHT = KvTouchUI.getIntProperty ("titled.border.height", 21);
    /**
     * Falls back to COL_SEPARATOR, so by default the separator border line matches the plain
     * separator colour.
     */
    final static Color COL_SEPARATOR_BORDER = KvTouchUI.getColorProperty ("col.separator.border", COL_SEPARATOR);
    /**
     * Width of the shadow the TV rendering toolkit draws to the right of and below a widget.
     */
    final static int SHADOW_W = KvTouchUI.getIntProperty ("shadow.width", 3);
    /**
     * Tab defaults: height 40, item minimum height 28, gap 2, horizontal space 3, and a width
     * between 40 and 400.
     */
    final static int DEF_TAB_H = KvTouchUI.getIntProperty ("default.tab.height", 40);
    final static int TAB_ITEM_MIN_H = KvTouchUI.getIntProperty ("tab.item.minimum.height", 28);
    final static int TAB_GAP = KvTouchUI.getIntProperty ("tab.gap", 2);
    final static int TAB_HSPACE = KvTouchUI.getIntProperty ("tab.horizontal.space", 3);
    final static int TAB_MIN_W = KvTouchUI.getIntProperty ("tab.min.width", 40);
    final static int TAB_MAX_W = KvTouchUI.getIntProperty ("tab.max.width", 400);

    final static Color TAB_COL = KvTouchUI.getColorProperty ("tab.col", COL_BG_STRUCTURED);
    final static Color TAB_FOCUS_COL = KvTouchUI.getColorProperty ("tab.focus.col", COL_BG_CONTROL);
    /**
     * Disabled tab text is read from the key tab.text.col and falls back to COL_BG_DISABLED.
     * Selected tab text follows COL_FONT.
     */
    final static Color TAB_TEXT_DISABLED_COL = KvTouchUI.getColorProperty ("tab.text.col", COL_BG_DISABLED);
    final static Color TAB_TEXT_SELECTED_COL = KvTouchUI.getColorProperty ("tab.text.selected.col", COL_FONT);

    /**
     * Orientation codes are 0 for horizontal and 1 for vertical, and the meter span defaults to 14
     * under its own key.
     */
    final static int PROGRESS_METER_VERTICAL = 1;
    final static int PROGRESS_METER_HORIZONTAL = 0;
    final static int PROGRESS_METER_SPAN = KvTouchUI.getIntProperty ("progress.meter.span", 14);
    final static Color PROGRESS_METER_FOREGROUND = KvTouchUI.getColorProperty ("progress.meter.foreground", COL_BG_FEEDBACK);
    final static Color PROGRESS_METER_BACKGROUND = KvTouchUI.getColorProperty ("progress.meter.background", COL_BG_WIDGET);
   /**
    * An alias of COL_BG_CONTROL, without a key of its own.
    */
   final static Color MARK_BG_COL = COL_BG_CONTROL;
    final static int TABULATOR_SPACE = KvTouchUI.getIntProperty ("tabulator.width", 8);
    /**
     * Both mask-change button flags default to the toolkit constants' fields of the same names.
     */
    final static boolean USE_INVERSE_MCB_IMAGE = KvTouchUI.getBooleanProperty ("button.maskchange.inverseimg", KvToolkit.getRtkConstants ().USE_INVERSE_MCB_IMAGE);
    final static boolean KEEP_PRESSED_MCB = KvTouchUI.getBooleanProperty ("button.maskchange.keeppressed", KvToolkit.getRtkConstants ().KEEP_PRESSED_MCB);
    /**
     * Taken straight from the toolkit constants, with no property override, unlike the fields
     * around it.
     */
    final static int COL_LABEL_ALLIGN = KvToolkit.getRtkConstants ().COL_LABEL_ALLIGN;
    /**
     * Can be overridden through col.date.btn.font.feedback, with the toolkit's field of the same
     * name as the fallback.
     */
    final static Color COL_DATE_BTN_FONT_FEEDBACK = KvTouchUI.getColorProperty ("col.date.btn.font.feedback", KvToolkit.getRtkConstants ().COL_DATE_BTN_FONT_FEEDBACK);
}
