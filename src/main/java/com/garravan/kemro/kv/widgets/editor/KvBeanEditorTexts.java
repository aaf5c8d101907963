/*
 * Supplies the default English texts for the bean property editors as a ListResourceBundle keyed
 * by short identifiers. Both static helpers pass this class's fully qualified name as the bundle
 * name, with either one key or an array of keys, so both resolve against the same table.
 * getContents hands the standard ResourceBundle machinery the static contents array, and that
 * machinery builds its key map from the array. Locale-suffixed subclasses following the
 * ResourceBundle naming convention would fall back to these texts for any key they omit.
 */
package com.garravan.kemro.kv.widgets.editor;

import com.garravan.util.MultiResourceBundle;

import java.util.ListResourceBundle;

/**
 * Multilanguage resource for KvBeanEditors
 */
public class KvBeanEditorTexts extends ListResourceBundle {

    /**
     * Get language dependent Resource for key at KvBeanEditorTexts
     *
     * @param key Key of String resource
     * @return Language dependent resource
     */
    public static String getStringResource(final String key) {
        // The bundle name passed on is the name of this class.
        return MultiResourceBundle.getStringResource(KvBeanEditorTexts.class.getName(), key);
    }

    /**
     * Get language dependent Resource for a list of keys at KvBeanEditorTexts
     *
     * @param keys Keys for String resources
     * @return Array with the language dependent Resources.
     */
    public static String[] getStringArray(final String[] keys) {
        // Same bundle name as getStringResource, with one resolved text per key.
        return MultiResourceBundle.getStringArray(KvBeanEditorTexts.class.getName(), keys);
    }

    /**
     * @inheritDoc
     */
    protected Object[][] getContents() {
      // The same static array is returned on every call. ListResourceBundle reads column 0 of each
      // row as the key and column 1 as the value, so every row must stay a two-element pair with a
      // String key. A key absent here, and from any parent bundle, makes ResourceBundle.getString
      // throw MissingResourceException.
      return contents;
    }

    /**
     * Rows fall into groups: short keys for property names and mask titles, keys prefixed
     * AreaImagesEditorPanel and ImageHandleEditor, and then descriptions of widget properties. The
     * two AreaImagesEditorPanel error texts are built by concatenation with embedded newline
     * characters, so they read as the message, a blank line, and then the question on separate
     * lines. markColor and markSize appear twice with identical texts, so whichever row the bundle
     * keeps, a lookup returns the same string. Renaming a key here means renaming it in every
     * caller that passes it.
     */
    private static final String[][] contents = {
	{"name", "Name"}, {"short", "Shorttext"}, {"long", "Longtext"}, {"fmt", "Format"},
	{"unit", "Unit"}, {"iecType", "IEC Type"}, {"inputLevel", "Inputlevel"}, 
	{"displayLevel", "Displaylevel"}, {"visibilityClass", "Visibilityclass"}, 
	{"attr", "Attributes"}, {"value", "Value"}, {"transform", "Transformationclass"}, 
	{"setProjectDir", "Select Projectdirectory"},
	{"RefreshTooltip", "Reset browser, request actual data"}, 
	{"lang", "Language"}, {"Refresh", "Refresh"}, {"SetupMask", "Setup Mask"}, 
	{"KTreeMask", "Mask Tree"}, {"NotepadMask", "Notice Mask"}, 
	{"PlausMask", "Plausible Values"}, {"AlarmMask", "Alarms"}, 
	{"InfologMask", "Infolog"}, {"ExplorerMask", "File Explorer"}, 
	{"MailSetup", "Mail Setup"}, {"KvsModemMask", "Modem Mask"}, 
	{"IOMon", "IO Monitor"}, {"PerfMon", "Performance Monitor"}, 
	{"SioMon", "Serial IO Monitor"}, {"SysInfo", "Systeminfo"}, 
	{"VarMon", "Variable Monitor"}, {"ChatMask", "Chat Mask"}, 
	{"SwOsziMask", "Oscilloscope"}, {"ProtocolMask", "PD Protocolmask"}, 
	{"GraphicMask", "PD GraphicMask"}, {"SupervisionMask", "PD Supervisionmask"}, 
	{"CorrelationMask", "PD Correlationmask"}, 
	{"InjectionGraph", "Injection Graphicmask"}, 
	{"ConfigurationMask", "Debug Configuration"}, {"chooseImg", "Choose Image-File"}, 
	{"okTxt", "OK"}, {"cnclTxt", "Cancel"}, {"errMsgTitle", "Error"},


{"AreaImagesEditorPanelposError", 
	"Area exceeds global area"+"\n"+"\n" +
	"Adapt?"+ "\n" + "(otherwise the old value will be restored)"},

{"AreaImagesEditorPanelareaError",
	"One or more areas will exceed the global area"+ "\n"+ "\n"+
	"Change anyway?"+ "\n"+ "(otherwise the value will be restored)"},

{"AreaImagesEditorPanelaccept","Accept"},
{"AreaImagesEditorPanelacceptAll", "Accept glob. Area"},
{"AreaImagesEditorPanelnewArea", "New Area"},
{"AreaImagesEditorPaneldelArea", "Delete Area"},
{"AreaImagesEditorPanelXLabel", "x-Origin:"},
{"AreaImagesEditorPanelYLabel", "y-Origin:"},
{"AreaImagesEditorPanelwidth", "Width:"},
{"AreaImagesEditorPanelheight", "Height:"},
{"AreaImagesEditorPanelwholearea", "Whole area"},
{"AreaImagesEditorPanelactualarea", "Selected area:"},
{"AreaImagesEditorPanelfilename", "Filename:"},
{"AreaImagesEditorPaneldots", "..."},

{"ImageHandleEditorcenter", "center"},
{"ImageHandleEditorulc", "top-left"},
{"ImageHandleEditorllc", "bottom-left"},
{"ImageHandleEditorurc", "top-right"},
{"ImageHandleEditorlrc", "bottom-right"},

	{"colorAboveLimit1", "color for condition: value > limit 1"}, 
	{"colorAboveLimit2", "color for condition: value > limit 2"}, 
	{"colorUnderLimit1", "color for condition: value < limit 1"}, 
	{"limit1Double", "Limit 1"}, {"limit2Double", "Limit 2"}, 
	{"minimumDouble", "lower value"}, {"maximumDouble", "upper value"}, 
	{"orientation", "orientation"}, {"paintLabels", "paint labels"}, 
	{"paintTicks", "paint ticks"}, 
	{"tickSpacingDouble", "distance between 2 ticks"}, 
	{"scaleColor", "color for scale"}, {"scaleFont", "font for scale"}, 
	{"borderPainted", "paint border"}, 
	{"multiColorPaint", "paint bar in multiple colors"}, 
	{"limitOnlyPainted", "paint scale onlz for limits"}, 
	{"preComma", "prekomma"}, {"preCommaISO", "prekomma ISO"}, 
	{"preCommaImp", "prekomma Imperial"}, {"postComma", "postkomma"}, 
	{"postCommaISO", "postkomma ISO"}, {"postCommaImp", "postkomma Imperial"}, 
	{"description", "text for header"},
	{"helpID", "key for JavaHalp"}, 
	{"helpEnabled", "show button for JavaHelp"},
{"columns", "number of visible chars"},
{"variable", "assigned variable"},
	{"actValue","actual value"},
	{"iconName", "name of icon"}, 
	{"backgroundIconName", "name of icon for background"}, 
	{"openMenu", "button opens submenu"},
	{"subMenuOrientation", "orientation of submenu"},
{"maskName","name of mask"},
	{"showIcon", "display the icon"}, 
	{"markColor", "color of mark"}, 
	{"markSize", "size of mark"},
	{"markColor", "color of mark"}, 
	{"markSize", "size of mark"},
{"displayTimeFormat", "show date and/or time"},
{"dateTimeFormat", "format for date/time"},
	{"pressedIconName", "icon for pressed switch"},
	{"releasedIconName", "Icon for released switch"},
{"columnsCount", "number of chars for counter"},
{"columnsText", "number of chars for text"},
{"displayCount", "show counter"},
{"displayText", "show text"},
{"gapTextCount", "gap between text and counter"},
{"minColumns", "minimum width of the field"},
{"editable", "edit is allowed"},
{"defaultText","predefined text"},

{"actionCommand","ACTION COMMAND"},
{"imagePosition","ICON POSITION"},
	
	{"loadingData", "loading variable data"}
	};
}
