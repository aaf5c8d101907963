/*
 * Parses XML mask files into mask definitions and later turns a stored definition into a vis model
 * of layout objects and vis items. Parsing runs through one shared SAX driver whose content
 * handler receives this factory as its builder. The public createMaskDef, createMaskItem,
 * finishMaskItem and finishMaskDef methods build the definitions from parsed elements. Instance
 * fields hold the current mask, the open group or table and a stack of enclosing ones, while
 * finished masks go into a static table keyed by mask key. If a parse fails, the masks it added
 * are removed again. createVisModel clones a stored definition, builds a border or grid bag layout
 * tree from it and applies permissions read from resource bundle strings.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtBoolVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeBorder;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeFlow;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGridBag;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGroup;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSegmentVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSeparatorVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.util.KResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementation of the interface <code>KvtXmlMaskBuilderInterface</code>.
 * Builds mask definitions from XML mask files and creates vis models from them.
 */
public class KvtXmlMaskFactory implements KvtXmlMaskBuilderInterface {

    // permission model
    private static final char ALWAYS_ACCESSABLE     = 'A'; // writeAccess == false && controlAccess == false
    /**
     * Permission token letters. A lower-case first letter is raised to upper case before it is
     * compared, and a token that starts with none of these letters is read as a plain user level
     * number.
     */
    private static final char WRITE_ACCESS          = 'W';
    private static final char CONTROL_ACCESS        = 'C';
    private static final char MODE                  = 'M';
    private static final char LEVEL                 = 'U';

    /**
     * StringTokenizer treats each character of this string as a delimiter, so an empty segment
     * between two separators produces no token.
     */
    private static final String PERMISSION_VALUE_SEPARATOR = "|";

    // difference between a lower case and an upper case character
    private static final char UPPER_CASE_DIFF       = ' ';

    /**
     * File names set through the setters. createMaskDef gives a mask from any other file the menu
     * resource "/" plus that file name, and a mask from either of these two files no menu
     * resource.
     */
    private static String TEACHVIEW_MASKS;
    private static String TEACHVIEW_DIALOGS;

    /**
     * Data structure to store the masks.
     * key: resource bundle key (mask identifier)
     * values: MaskDef
     */
    protected static Hashtable m_maskDefinitions = new Hashtable();

    /**
     * Created on first use by getSAXDriver and shared by every factory instance. Its single
     * content handler is pointed at the current builder before each parse.
     */
    private static SAXDriver saxDriver;

    /**
     * Reset at the start of each parseXmlStream and set by saxBuildMasks when the parser throws a
     * SAXException. It is static, so it only describes the most recent parse on any thread.
     */
    protected static KvtXmlError m_lastError;
    /**
     * Contains the actual mask definition during the building process.
     */
    protected MaskDef m_currentMaskDef;
    /**
     * Contains the actual mask item during the building process.
     * Only groups and tables holds a value in this member.
     */
    protected MaskItem m_currentItem;
    /**
     * Stack of the enclosing group and table items, if a group or table
     * is nested within another one.
     */
    protected Stack m_itemStack = new Stack();
    /**
     * This vector collects the added masks during the building process.
     * It is null if the building process failed.
     */
    protected Vector m_addedMasks;
    /**
     * The actual file string.
     */
    protected String m_currentFile;
    /**
     * The resource bundle for the permissions of the currently building
     * mask.
     */
    protected ResourceBundle permissions;
    /**
     * Counter to generate unique keys for items without a key
     */
    protected static int count = 0;


    /**
     * Replaces the mask table with an empty one and forgets both special file names. The shared
     * SAX driver and the static key counter are kept.
     */
    public static void free() {
        m_maskDefinitions = new Hashtable();
        TEACHVIEW_MASKS = null;
        TEACHVIEW_DIALOGS = null;
    }

    public static void setTeachViewDialogFile(String dialogs) {
        TEACHVIEW_DIALOGS = dialogs;
    }

    public static void setTeachViewMaskFile(String masks) {
        TEACHVIEW_MASKS = masks;
    }

    /**
     * Returns null after a parse that ended without a SAX error.
     */
    public static KvtXmlError getLastError() {
        return m_lastError;
    }


    /**
     * Loads through the system class loader, so fileName is a class path resource name, not a file
     * system path. Returns the masks added by this parse, or null if the resource is missing or
     * the parse failed.
     */
    public static synchronized Vector parseMaskFile(String fileName) {
        InputStream is = ClassLoader.getSystemResourceAsStream(fileName);
        if (is == null) {
            KvtLogger.error(KvtXmlMaskFactory.class, "Maskfile \"" +
                             fileName + "\" not found");
            return null;
        }
        return new KvtXmlMaskFactory().parseXmlStream(fileName, is);
    }

    /**
     * Works like parseMaskFile but parses bytes held in memory. fileName is still used in error
     * messages and to derive the menu resource path.
     */
    public static synchronized Vector parseMaskData(byte[] data, String fileName) {
        KvtXmlByteInputStream is = new KvtXmlByteInputStream(fileName, data);
        Vector masks = new KvtXmlMaskFactory().parseXmlStream(fileName, is);
        return masks;
    }


    /* =========================================================================
     * builds the masks with the mask content
     * ========================================================================= */
    protected Vector parseXmlStream(String file, InputStream is) {
        // Parse state lives in fields because the builder callbacks made during parsing need to
        // reach it.
        m_currentFile = file;
        m_lastError = null;
        // Gets a fresh list for each parse. finishMaskDef appends every mask it registers to this
        // list.
        m_addedMasks = new Vector();
        // setSize(0) empties the stack of enclosing groups and tables left over from an earlier
        // parse.
        m_itemStack.setSize(0);
        // On failure this parse's registrations are undone, so a partly read file leaves no masks
        // in the static table. Masks from earlier parses stay.
        if (!saxBuildMasks(file, is)) {
            for (int i = 0; i < m_addedMasks.size(); i++)
                m_maskDefinitions.remove(((MaskDef)m_addedMasks.elementAt(i)).xmlDef.maskKey);
            m_addedMasks = null;
        }
        // Parse state is cleared afterwards. The returned vector survives the cleanup and is null
        // when the parse failed.
        m_currentFile = null;
        m_currentMaskDef = null;
        m_currentItem = null;
        m_itemStack.setSize(0);
        return m_addedMasks;
    }

    /**
     * Searches the mask definition in the list of all masks.
     * @param maskKey resource-bundle-key
     * @return the mask definition according to the parameter
     */
    public static MaskDef getMaskDef(String maskKey) {
        // The instanceof test yields null both for an unknown key and for any value that is not a
        // MaskDef.
        Object o = m_maskDefinitions.get(maskKey);
        if (o instanceof MaskDef)
            return (MaskDef)m_maskDefinitions.get(maskKey);
        return null;
    }

    /**
     * Enumerates the table current at call time. free() installs a new table, so an enumeration
     * taken before it still walks the old one.
     */
    public static Enumeration getAllMaskDefs() {
        return m_maskDefinitions.elements();
    }

    /* =========================================================================
     * value for the current file the mask is generated from
     * ========================================================================= */
    protected String getCurrentFileString() {
        return m_currentFile;
    }

    /**
     * Picks the top layout by the mask's layout attribute: "border" in any case gives a border
     * layout, and anything else, including null, gives a grid bag. Every top-level item goes
     * through addMaskItemToVisModel with an empty key prefix, and that method recurses into
     * groups.
     */
    protected KvtVisModel buildVisModel(MaskDef m, KvtControllerInterface controller, KvtXmlInfoInterface info) {
        KvtLayoutVisModel visModel = new KvtLayoutVisModel();
        KvtLayoutTypeBorder border;
        KvtLayoutTypeGridBag gb;
        Enumeration e = m.items.elements();

        // add maskdef to the info object
        if (info != null)
            info.setMaskDef(m);

        if (m.xmlDef.layout != null && m.xmlDef.layout.equalsIgnoreCase("border")) {
            border = new KvtLayoutTypeBorder("");
            border.setGaps(m.xmlDef.gapX, m.xmlDef.gapY);
            border.setInsets(m.xmlDef.insetTop, m.xmlDef.insetLeft, m.xmlDef.insetBottom, m.xmlDef.insetRight);

            while (e.hasMoreElements())
                addMaskItemToVisModel(controller, border, (MaskItem)e.nextElement(), "", info, visModel);

            // Width and height are applied only when positive, so zero or a negative value keeps
            // the layout's own size.
            if (m.xmlDef.height > 0)
                border.setHeight(m.xmlDef.height);
            if (m.xmlDef.width > 0)
                border.setWidth(m.xmlDef.width);
            visModel.setParentLayout(border);
        }
        else {
            // The grid starts at 1 x 1 while items are added, and the declared counts replace
            // those defaults afterwards.
            gb = new KvtLayoutTypeGridBag("");
            gb.setGaps(m.xmlDef.gapX, m.xmlDef.gapY);
            gb.setInsets(m.xmlDef.insetTop, m.xmlDef.insetLeft, m.xmlDef.insetBottom, m.xmlDef.insetRight);

            // set defaults for the mask
            gb.setColumns(1);
            gb.setRows(1);
            // The row height is passed through even when it is not positive, and is set again
            // after the items only when it is positive.
            gb.setRowHeight(m.xmlDef.rowheight);

            while (e.hasMoreElements())
                addMaskItemToVisModel(controller, gb, (MaskItem)e.nextElement(), "", info, visModel);

            // Declared rows and columns replace the defaults only when positive. For example,
            // columns 3 and rows -1 give a 3 x 1 grid.
            visModel.setParentLayout(gb);

            // change to user layout
            if (m.xmlDef.columns > 0)
                gb.setColumns(m.xmlDef.columns);
            if (m.xmlDef.rows > 0)
                gb.setRows(m.xmlDef.rows);
            if (m.xmlDef.rowheight > 0)
                gb.setRowHeight(m.xmlDef.rowheight);
            if (m.xmlDef.height > 0)
                gb.setHeight(m.xmlDef.height);
            if (m.xmlDef.width > 0)
                gb.setWidth(m.xmlDef.width);
        }
        return visModel;
    }

    /**
     * Creates one vis item from a mask item and configures it from the XML attributes and the
     * permission string. It adds the item to the vis model and, unless the item is a group or
     * strip, places it in the given layout. A group with children is placed by
     * addChildrenToLayout, which calls back here for each child. Returns null when the factory
     * knows no item for the type.
     */
    protected KvtVisItem addMaskItemToVisModel(KvtControllerInterface controller, KvtLayoutType layouter,
                                               MaskItem elem, String keyPrefix, KvtXmlInfoInterface info,
                                               KvtLayoutVisModel visModel) {
        String type;
        KvtVisItem v;

        // An item without text gets a generated key. count is static and never reset, so keys stay
        // distinct across masks and parses; the third generated key is Key_2. The key is written
        // into the mask item, which is the clone made by createVisModel unless cloning is
        // disabled.
        if (elem.key == null) {
            elem.key = "Key_" + count;
            count++;
        }

        // store mapping of items (key with prefix)
        if (info != null)
            info.setKeyToMaskItem(keyPrefix + elem.key, elem);

        // check for special types
        // distinct between password textfield and normal textfield
        // separate Labels with line breaks and word wrap
        type = elem.xmlItem.type;
        // Picks a variant type name from flags: a multiline label, a password text field or a
        // word-wrapping text area. Only the first matching case applies, and elem.xmlItem.type
        // itself is left unchanged.
        if (type.equals("LABEL") && elem.xmlItem.multiline)
            type = "MULTILINELABEL";
        else
            if (type.equals("TEXTFIELD") && elem.xmlItem.password)
                type = "TEXTFIELD_PASSWORD";
            else
                if (type.equals("TEXTAREA") && elem.xmlItem.wordWrap)
                    type = "TEXTAREA_WORDWRAP";
        // v stays null for a type the factory cannot create. In that case no configuration or
        // placement happens, but a group with children is still laid out further down with a null
        // group vis item.
        v = KvtVisItemFactory.createVisItem(type, controller);
        if (v != null) {
            if (v instanceof KvtSegmentVisItem && type.equals("SEGMENT"))
                ((KvtSegmentVisItem)v).setSegments(elem.xmlItem.width); // the width for segment items means the number of segments

            if (v instanceof KvtBoolVisItem && type.equals("RADIOBUTTON"))
                ((KvtBoolVisItem)v).setRadioGroupKey(elem.groupKey);
            if (v instanceof KvtIconVisItem)
                ((KvtIconVisItem)v).setZoomEnabled(!elem.xmlItem.nozoom);
            if (v instanceof KvtPanelVisItem)
                ((KvtPanelVisItem)v).setScrollable(elem.xmlItem.isscrollable);
            if (v instanceof KvtSeparatorVisItem) {
                elem.xmlItem.valign = "stretch";
                elem.xmlItem.halign = "stretch";
            }
            if (v instanceof KvtListVisItem && type.equals("LIST"))
                ((KvtListVisItem)v).setModelModAllowed(elem.modify);
            if (elem.xmlItem.parameters != null)
                v.setParameters(elem.xmlItem.parameters);
            if (elem.xmlItem.format != null)
                v.setFormat(elem.xmlItem.format);
            if (elem.xmlItem.smallFont && v instanceof KvtTableVisItem)
                ((KvtTableVisItem)v).useSmallFont(elem.xmlItem.smallFont);
            v.setEnabled(elem.xmlItem.enabled);
            // The key carries the prefix. addChildrenToLayout passes the same prefix on to nested
            // children.
            v.setKey(keyPrefix + elem.key);
            // Permission strings come from the mask's permission bundle, read in createMaskItem.
            // Parsing starts from getPermission(): write access required, no control access, user
            // level 0 and no modes. The tokens then override these values. An item without a
            // string keeps the vis item's own settings.
            if (elem.permission != null) {
                Permission p = parsePermissionString(elem.permission, getPermission());
                v.setUserLevel(p.userLevel);
                v.setWriteAccessRequired(p.writeAccessRequired);
                v.setControlAccessRequired(p.controlAccessRequired);
                v.setOperationModes(p.operationModes);
            }

            // Every created item, nested or not, is added flat to the vis model. Nesting exists
            // only in the layout tree.
            visModel.addItem(v);

            // store mapping of items (key with prefix)
            if (info != null)
                info.setKeyToVisItem(keyPrefix + elem.key, v);

            // Groups and strips are not placed as plain items here. A group with children is
            // wrapped in a KvtLayoutTypeGroup by addChildrenToLayout below.
            if (!elem.xmlItem.type.equalsIgnoreCase("GROUP") && !elem.xmlItem.type.equalsIgnoreCase("STRIP")) {
                // A grid bag uses the XML column, row and spans together with the numeric
                // alignments chosen in createMaskItem. A border layout uses only the position
                // name.
                if (layouter instanceof KvtLayoutTypeGridBag) {
                    KvtLayoutTypeGridBag gb = (KvtLayoutTypeGridBag)layouter;
                    gb.addLayoutElement(elem.xmlItem.col, elem.xmlItem.row, elem.xmlItem.cspan, elem.xmlItem.rspan,
                                        new KvtLayoutTypeVisItem(v), elem.valign, elem.halign);
                }

                else
                    if (layouter instanceof KvtLayoutTypeBorder)
                        ((KvtLayoutTypeBorder)layouter).addChild(new KvtLayoutTypeVisItem(v), elem.xmlItem.position);
            }
        }
        if (elem.xmlItem.type.equals("GROUP") && elem.children != null && elem.children.size() > 0)
            addChildrenToLayout(elem, layouter, v, controller, keyPrefix, info, visModel);
        return v;
    }


    /**
     * Collects vis items for one border position. The first item becomes a single
     * KvtLayoutTypeVisItem, and a second one wraps both in a new grid bag with rows and columns
     * set to 0. Further items are added to that grid bag, each at cell 0,0 with span 1 and
     * alignment 4 both ways. The caller must store the returned object, because it can replace the
     * one passed in.
     */
    private KvtLayoutType getBorderComponent(KvtLayoutType actComp, KvtVisItem v) {
        if (actComp == null) // first item -> do nothing
            actComp = new KvtLayoutTypeVisItem(v);
        else
            if (actComp instanceof KvtLayoutTypeGridBag) // add new vis item
                ((KvtLayoutTypeGridBag)actComp).addLayoutElement(0, 0, 1, 1, new KvtLayoutTypeVisItem(v), 4, 4);
            else if (actComp instanceof KvtLayoutTypeVisItem)
            {
                KvtLayoutTypeVisItem help = (KvtLayoutTypeVisItem)actComp;
                KvtLayoutTypeGridBag gb = new KvtLayoutTypeGridBag("");
                gb.setRows(0);
                gb.setColumns(0);
                actComp = gb;
                gb.addLayoutElement(0, 0, 1, 1, help, 4, 4);
                gb.addLayoutElement(0, 0, 1, 1, new KvtLayoutTypeVisItem(v), 4, 4);
            }
        return actComp;
    }

    /**
     * Parses a permission string. The values are separated by '|':
     * 'A'      no write and no control access required
     * 'W'      write access required
     * 'C'      control access required
     * 'M<n>'   operation mode n
     * 'U<n>'   user level n
     * '<n>'    user level n
     */

    public static Permission parsePermissionString(String permission, Permission p) {
        // Modes are collected first because their count is only known after every token has been
        // read. They replace p.operationModes only if at least one mode token parsed.
        Vector modes = null;
        StringTokenizer tok = new StringTokenizer(permission, PERMISSION_VALUE_SEPARATOR);

        while (tok.hasMoreElements()) {
            // Tokens are trimmed, so " W | U2 " is read like "W|U2".
            String v = ((String)tok.nextElement()).trim();
            // a segment of blanks only is skipped
            if (v.length() == 0)
                continue;
            // Only the first character selects the token kind. For example, "write" counts as W,
            // and "Mx" is logged as an undefined mode.
            char ch = v.charAt(0);
            // upper case
            if ('a' <= ch && ch <= 'z')
                ch -= UPPER_CASE_DIFF;

            // For example, "A|U3|m2|M5" clears both access flags, sets user level 3 and yields
            // modes {2, 5}. Later tokens win, so "A|W" ends with write access required.
            if (ch == ALWAYS_ACCESSABLE) {
                p.writeAccessRequired = false;
                p.controlAccessRequired = false;
            }
            else if (ch == WRITE_ACCESS) {
                p.writeAccessRequired = true;
            }
            else if (ch == CONTROL_ACCESS) {
                p.controlAccessRequired = true;
            }
            else if (ch == MODE) {
                try {
                    // A mode token without digits, such as "M", fails to parse here; it is logged
                    // and skipped.
                    int mode = Integer.parseInt(v.substring(1));
                    if (modes == null)
                        modes = new Vector();
                    modes.addElement(new Integer(mode));
                } catch (NumberFormatException e) {
                    KvtLogger.error(KvtXmlMaskFactory.class,
                                     "parsePermissionString: undefined operation mode (value: " + v + ")");
                }
            }
            else if (ch == LEVEL) {
                try {
                    int userLevel = Integer.parseInt(v.substring(1));
                    p.userLevel = userLevel;
                } catch (NumberFormatException e) {
                    KvtLogger.error(KvtXmlMaskFactory.class,
                                     "parsePermissionString: undefined user level (value: " + v + ")");
                }
            }
            else {
                try {
                    // A bare number such as "5" sets user level 5. A token starting with an
                    // unknown letter, such as "X", also reaches this branch and is logged because
                    // parseInt fails.
                    int userLevel = Integer.parseInt(v);
                    p.userLevel = userLevel;
                } catch (NumberFormatException e) {
                    KvtLogger.error(KvtXmlMaskFactory.class,
                                     "parsePermissionString: undefined value: " + v);
                }
            }
        }

        if (modes != null) {
            // The array holds exactly the modes that parsed, in input order.
            p.operationModes = new int[modes.size()];
            for (int i = 0; i < modes.size(); i++) {
                try {
                    p.operationModes[i] = ((Integer)modes.elementAt(i)).intValue();
                } catch (NumberFormatException e) {
                }
            }
        }

        // The passed object is changed in place and also returned.
        return p;
    }


    /**
     * Wraps a group item in a KvtLayoutTypeGroup and places it in the parent layout the way a
     * plain item is placed. It then gives the group its own child layout: a border layout when the
     * group's layout is "border", otherwise a 1 x 1 grid bag. Each child is added through
     * addMaskItemToVisModel, so groups nest to any depth. Nothing happens if the parent is neither
     * a grid bag nor a border layout, or if the item has no children vector.
     */
    public void addChildrenToLayout(MaskItem elem, KvtLayoutType layouter, KvtVisItem v, KvtControllerInterface controller,
                                    String keyPrefix, KvtXmlInfoInterface info, KvtLayoutVisModel visModel) {
        if (elem.children != null &&
                (layouter instanceof KvtLayoutTypeGridBag || layouter instanceof KvtLayoutTypeBorder)
           ) {
            KvtLayoutTypeGroup group = new KvtLayoutTypeGroup("");
            // groups with a text or a variable show a header line
            group.setShowHeader((elem.xmlItem.text != null || elem.xmlItem.var != null));

            // The group's own gaps, insets and size come from its XML item, independent of the
            // mask's values.
            group.setGaps(elem.xmlItem.gapX, elem.xmlItem.gapY);
            group.setInsets(elem.xmlItem.insetTop, elem.xmlItem.insetLeft, elem.xmlItem.insetBottom, elem.xmlItem.insetRight);
            group.setWidth(elem.xmlItem.width);
            group.setHeight(elem.xmlItem.height);
            // The group vis item, which may be null, is held by the layout group instead of being
            // placed as a separate element.
            group.setGroupVisItem(v);
            group.setBorderEnabled(elem.xmlItem.border);

            if (layouter instanceof KvtLayoutTypeGridBag) {
                KvtLayoutTypeGridBag gb = (KvtLayoutTypeGridBag)layouter;
                gb.addLayoutElement(elem.xmlItem.col, elem.xmlItem.row, elem.xmlItem.cspan, elem.xmlItem.rspan, group, elem.valign,
                                    elem.halign);
            }
            else
                ((KvtLayoutTypeBorder)layouter).addChild(group, elem.xmlItem.position);
            if (elem.children.size() > 0) {
                KvtLayoutType childLayout = null;
                KvtLayoutTypeGridBag grid = null;
                // The layout name is compared case-insensitively. Any value other than "border",
                // including null, gives a grid bag.
                if (elem.xmlItem.layout != null && elem.xmlItem.layout.equalsIgnoreCase("border"))
                    childLayout = new KvtLayoutTypeBorder("");
                else {
                    grid = new KvtLayoutTypeGridBag("");
                    // standard setting for groups
                    grid.setColumns(1);
                    grid.setRows(1);
                    grid.setRowHeight(elem.xmlItem.rowheight);
                    childLayout = grid;
                }
                group.setChildLayout(childLayout);

                // Children get the parent's key prefix unchanged, so nesting alone does not make
                // their keys distinct.
                Enumeration e1 = elem.children.elements();
                while (e1.hasMoreElements())
                    addMaskItemToVisModel(controller, childLayout, (MaskItem)e1.nextElement(), keyPrefix, info, visModel);
                // Declared content columns and rows replace the 1 x 1 default only when positive,
                // and only after all children were added. The row height is set again only
                // together with the rows.
                if (grid != null) {
                    if (elem.xmlItem.contentColumns > 0)
                        grid.setColumns(elem.xmlItem.contentColumns);
                    if (elem.xmlItem.contentRows > 0) {
                        grid.setRows(elem.xmlItem.contentRows);
                        grid.setRowHeight(elem.xmlItem.rowheight);
                    }
                }
            }
            else {
                // An empty children vector gives the group a flow layout and resets the parent
                // grid bag to 1 x 1. addMaskItemToVisModel calls here only when at least one child
                // is present.
                KvtLayoutTypeFlow f = new KvtLayoutTypeFlow("");
                group.setChildLayout(f);
                if (layouter instanceof KvtLayoutTypeGridBag) {
                    ((KvtLayoutTypeGridBag)layouter).setRows(1);
                    ((KvtLayoutTypeGridBag)layouter).setColumns(1);
                }
            }
        }
    }


    /**
     * Builds a mask on the basis of a mask definition according to the resource
     * bundle mask key and the controller.
     * @param maskKey resource bundle mask key
     * @param controller  controller, that is for the mask
     * @param info receives the mappings of the built items, may be null
     * @return the generated vis model, or null if no mask definition was found
     */
    public static KvtVisModel createVisModel(String maskKey, KvtControllerInterface controller, KvtXmlInfoInterface info) {
        // Builds from a clone, so generated keys and the separator alignment change do not touch
        // the stored definition. After MaskDef.enableClone(false) the stored definition itself is
        // used and changed.
        MaskDef m = getMaskDef(maskKey);
        if (m != null) {
            try {
                return (new KvtXmlMaskFactory()).buildVisModel((MaskDef)m.clone(), controller, info);
            } catch (CloneNotSupportedException e) {
                // After a clone failure control falls through, so the missing mask message is
                // logged too and null is returned.
                KvtLogger.error(KvtXmlMaskFactory.class,
                                 "error in build Vismodel: ", e);
            }
        }
        KvtLogger.error(KvtXmlMaskFactory.class,
                         "no maskdef found for " + maskKey);
        return null;
    }



    /**
     * Creates the shared driver once, with one handler serving as both content handler and error
     * handler. It takes no lock of its own; the static parse methods that reach it are
     * synchronized.
     */
    protected SAXDriver getSAXDriver() {
        if (saxDriver == null) {
            saxDriver = new SAXDriver();
            KvtXmlMaskContentHandler handler = new KvtXmlMaskContentHandler(saxDriver);
            saxDriver.setContentHandler(handler);
            saxDriver.setErrorHandler(handler);
        }
        return saxDriver;
    }

    protected boolean saxBuildMasks(String file, InputStream is) {
        boolean ok = true;
        try {
            SAXDriver driver = getSAXDriver();
            KvtXmlMaskContentHandler handler = (KvtXmlMaskContentHandler)driver.getContentHandler();
            // The shared handler is pointed at this factory before parsing, so its callbacks build
            // into this instance's state.
            handler.setBuilder(this);
            driver.parse(new InputSource(is));
        } catch (SAXException saxe) {
            if (saxe.getException() instanceof KvtXmlException) {
                KvtXmlException me = (KvtXmlException)saxe.getException();
                m_lastError = new KvtXmlError(file, me.getKey(), me.getLocalizedMessage(), me.getLine());
            }
            else
                m_lastError = new KvtXmlError(file, null, "XML Parser: " + saxe.getLocalizedMessage(), 0);
            ok = false;
        } catch (FileNotFoundException fnfe) {
            KvtLogger.error(this, "exception during mask build", fnfe);
            ok = false;
        } catch (IOException ioe) {
            KvtLogger.error(this, "exception during mask build", ioe);
            ok = false;
        } catch (Exception e) {
            KvtLogger.error(this, "exception during mask build", e); // possible that a 3rd party component fails
            ok = false;
        }
        return ok;
    }


    /**
     * A mask accepts only "border" as a layout name. Null means grid bag, and any other value
     * throws with the mask key and the given line.
     */
    private void checkLayout(String maskkey, String layout, int line) throws KvtXmlException {
        if (layout != null && !layout.equalsIgnoreCase("border"))
            throw new KvtXmlException(maskkey,
                                      KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLayout", layout),
                                      line);
    }



    /**
     * Creates a new model for the mask.
     * @param def  xml definition of the mask
     * @param line line in the mask file
     * @return the new mask definition
     */
    public MaskDef createMaskDef(KvtXmlMaskDef def, int line) throws KvtXmlException {
        // Starts a new mask definition, and following items are added to it until finishMaskDef
        // registers it. An explicit menu resource is kept. Otherwise the menu resource becomes "/"
        // plus the current file name, except for the teach view mask and dialog files, where it
        // stays null. The permission bundle named by the mask is loaded here for createMaskItem to
        // use.
        m_currentMaskDef = new MaskDef();
        checkLayout(def.maskKey, def.layout, line);
        m_currentMaskDef.xmlDef = def;
        if (def.menuResource != null && !def.menuResource.equals(""))
            m_currentMaskDef.xmlDef.menuResource = def.menuResource;
        else if (m_currentFile != null) {
            // For example, the current file masks/extra.xml gives the menu resource
            // "/masks/extra.xml".
            if (!m_currentFile.equals(TEACHVIEW_MASKS) && !m_currentFile.equals(TEACHVIEW_DIALOGS))
                m_currentMaskDef.xmlDef.menuResource = "/" + m_currentFile;
            else
                m_currentMaskDef.xmlDef.menuResource = null;
        }
        else
            m_currentMaskDef.xmlDef.menuResource = null;
        m_currentMaskDef.items = new Vector();
        // Records every item text in this mask for the duplicate check in createMaskItem.
        m_currentMaskDef.keys = new Hashtable();
        // A bundle that cannot be found leaves permissions null, because getResourceBundle
        // swallows the lookup error.
        if (m_currentMaskDef.xmlDef.permission != null)
            permissions = getResourceBundle(m_currentMaskDef.xmlDef.permission);
        else
            permissions = null;
        return m_currentMaskDef;
    }


    /**
     * Any lookup failure returns null instead of throwing.
     */
    protected ResourceBundle getResourceBundle(String name) {
        ResourceBundle b = null;
        try {
            b = KResourceManager.getResourceBundle(name, Locale.getDefault());
        } catch (Exception e) {
        }
        return b;
    }


    /** Labels, separators, tables, entries, groups and strips may repeat a key. */
    protected static boolean mayRepeatKey(String type) {
        return "LABEL".equals(type) ||
                "SEPARATOR".equals(type) ||
                "TABLE".equals(type) ||
                "ENTRY".equals(type) ||
                "GROUP".equals(type) ||
                "STRIP".equals(type);
    }

    /**
     * Turns one parsed XML item into a MaskItem and checks its placement against the enclosing
     * group or mask layout. It also derives numeric alignments, attaches the item to the open
     * group or table or to the mask, and looks up its permission string. A group or table becomes
     * the new current item, pushing the previous one, until finishMaskItem pops it. Calls must
     * therefore come in document order, each followed by its matching finish call.
     */
    public MaskItem createMaskItem(KvtXmlMaskItem item, int line) throws KvtXmlException {
        // A missing column span (-1) is stored as 1 before the layout check. A missing row span
        // stays -1 and is treated as 1 only inside that check.
        if (item.cspan == -1)
            item.cspan = 1;
        checkLayout(item, line);
        MaskItem m = new MaskItem();
        m.xmlItem = item;
        m.groupKey = item.groupKey;
        m.modify = item.modify;

        // The item text doubles as its key. An item without text gets a generated key later, when
        // the vis model is built.
        if (item.text != null) {
            m.key = item.text;
            if (m_currentMaskDef != null) {
                // A repeated text throws unless its type may repeat. The check covers the whole
                // mask, not just the current group.
                if (m_currentMaskDef.keys.containsKey(m.key) && !mayRepeatKey(item.type))
                    throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey", m.key), line);
                m_currentMaskDef.keys.put(m.key, m.key);
            }
        }
        // alignment values: 1 = left/top, 2 = center, 3 = right/bottom, 4 = stretch
        if ("GROUP".equals(item.type) ||
                "TABLE".equals(item.type) ||
                "VNCVIEW".equals(item.type)) {
            // Groups, tables and VNCVIEW items stretch both ways. Check boxes, radio buttons,
            // images and var symbols are centered. Every other type stretches horizontally and is
            // centered vertically.
            m.halign = 4;
            m.valign = 4;
        }
        else
            if ("CHECKBOX".equals(item.type) ||
                    "RADIOBUTTON".equals(item.type) ||
                    "IMAGE".equals(item.type) ||
                    "VARSYMBOL".equals(item.type)) {
                m.halign = 2;
                m.valign = 2;
            }
            else {
                m.halign = 4;
                m.valign = 2;
            }

        // An explicit XML alignment overrides the default and is matched case-insensitively; the
        // lowered value is written back into the XML item. An unknown value such as "middle"
        // throws.
        if (item.halign != null) {
            item.halign = item.halign.toLowerCase();
            if (item.halign.equals("left"))
                m.halign = 1;
            else
                if (item.halign.equals("right"))
                    m.halign = 3;
                else
                    if (item.halign.equals("stretch"))
                        m.halign = 4;
                    else
                        if (item.halign.equals("center"))
                            m.halign = 2;
                        else
                            throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHalign", item.halign), line);
        }
        // Vertical values work like the horizontal ones, with top and bottom in place of left and
        // right.
        if (item.valign != null) {
            item.valign = item.valign.toLowerCase();
            if (item.valign.equals("top"))
                m.valign = 1;
            else
                if (item.valign.equals("bottom"))
                    m.valign = 3;
                else
                    if (item.valign.equals("stretch"))
                        m.valign = 4;
                    else
                        if (item.valign.equals("center"))
                            m.valign = 2;
                        else
                            throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidValign", item.valign), line);
        }
        // Attaches the item to the innermost open group or table, otherwise to the mask's
        // top-level list.
        if (m_currentItem != null)
            m_currentItem.children.addElement(m);
        else
            if (m_currentMaskDef != null)
                m_currentMaskDef.items.addElement(m);

        // Tables also collect nested items as children. Only group children are turned into layout
        // elements by addChildrenToLayout.
        if (item.type.equals("GROUP") || item.type.equals("TABLE")) {
            m.children = new Vector();
            // The previous current item is pushed, so finishMaskItem can restore it when this
            // group or table ends.
            if (m_currentItem != null)
                m_itemStack.push(m_currentItem);
            m_currentItem = m;
        }
        // The bundle is keyed by item text. A missing entry, or a null key for an item without
        // text, leaves permission null.
        if (permissions != null) {
            try {
                m.permission = permissions.getString(m.key);
            } catch (Exception e) {
            } // catches NullPointerException and MissingResourceException
        }

        return m;
    }


    /**
     * Checks an item against the layout of its container, which is the open group or table if
     * there is one, otherwise the mask. In a border container the item must name a position and
     * give no row or column. In a container with a null layout, a grid bag, it must give row and
     * column, name no position, and fit inside the declared size.
     */
    protected void checkLayout(KvtXmlMaskItem item, int line) throws KvtXmlException {
        if (m_currentItem != null) {

            // element should be in a border layout
            if (m_currentItem.xmlItem.layout != null && m_currentItem.xmlItem.layout.equalsIgnoreCase("border")) {
                // -1 marks an unset row or column.
                if (item.row != -1 || item.col != -1)
                    throw new KvtXmlException(item.text,
                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColBorder"),
                                              line);
                if (item.position == null)
                    throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingPositionBorder"), line);
            }
        }
        else
            if (m_currentMaskDef != null) {
                if (m_currentMaskDef.xmlDef.layout != null && m_currentMaskDef.xmlDef.layout.equalsIgnoreCase("border")) {
                    if (item.row != -1 || item.col != -1)
                        throw new KvtXmlException(item.text,
                                                  KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColBorder"),
                                                  line);

                    if (item.position == null)
                        throw new KvtXmlException(item.text,
                                                  KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingPositionBorder"),
                                                  line);
                }
            }

        if (m_currentItem != null) {
            if (m_currentItem.xmlItem.layout == null) {

                // unallowed parameters
                if (item.position != null)
                    throw new KvtXmlException(item.text,
                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidPositionGridbag"),
                                              line);

                // missing parameters
                if (item.row == -1 || item.col == -1)
                    throw new KvtXmlException(item.text,
                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingRowColGridbag"),
                                              line);

                // The group's content rows and columns bound its children. -1 means the size is
                // unlimited.
                int rows = m_currentItem.xmlItem.contentRows;
                int columns = m_currentItem.xmlItem.contentColumns;
                int r = item.row;
                int rspan = item.rspan == -1 ? 1 : item.rspan;
                int c = item.col;
                int cspan = item.cspan == -1 ? 1 : item.cspan;
                // For example, with 2 content rows, an item at row 1 with rspan 2 needs 3 rows and
                // throws, while the same item with no span, counted as 1, fits.
                if ((rows != -1 && rows < (r + rspan)) || (columns != -1 && columns < (c + cspan)))
                    throw new KvtXmlException(item.text,
                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColGridbag"),
                                              line);
            }
        }
        else
            if (m_currentMaskDef != null) {
                if (m_currentMaskDef.xmlDef.layout == null) {

                    // unallowed parameters
                    if (item.position != null)
                        throw new KvtXmlException(item.text,
                                                  KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidPositionGridbag"),
                                                  line);

                    // missing parameters
                    if (item.row == -1 || item.col == -1)
                        throw new KvtXmlException(item.text,
                                                  KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingRowColGridbag"),
                                                  line);

                    // At top level the mask's declared rows and columns bound the items, by the
                    // same rule as inside groups.
                    int rows = m_currentMaskDef.xmlDef.rows;
                    int columns = m_currentMaskDef.xmlDef.columns;
                    int r = item.row;
                    int rspan = item.rspan == -1 ? 1 : item.rspan;
                    int c = item.col;
                    int cspan = item.cspan == -1 ? 1 : item.cspan;
                    if ((rows != -1 && rows < (r + rspan)) || (columns != -1 && columns < (c + cspan)))
                        throw new KvtXmlException(item.text,
                                                  KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColGridbag"),
                                                  line);
                }
            }
    }


    /**
     * Only groups and tables were pushed by createMaskItem, so only they restore the enclosing
     * item. Any other item leaves the current item unchanged.
     */
    public void finishMaskItem(MaskItem m) throws KvtXmlException {
        if (m.xmlItem.type.equals("GROUP") || m.xmlItem.type.equals("TABLE")) {
            if (!m_itemStack.empty())
                m_currentItem = (MaskItem)m_itemStack.pop();
            else
                m_currentItem = null;
        }
    }


    /**
     * Registers the finished mask in the static table and records it for this parse. A mask key
     * already registered, from this parse or an earlier one, throws with line -1.
     */
    public void finishMaskDef() throws KvtXmlException {
        if (m_maskDefinitions.get(m_currentMaskDef.xmlDef.maskKey) != null) {
            KvtLogger.error(this, "mask already exists " + m_currentMaskDef.xmlDef.maskKey);
            throw new KvtXmlException(m_currentMaskDef.xmlDef.maskKey, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey"), -1);
        }
        m_maskDefinitions.put(m_currentMaskDef.xmlDef.maskKey, m_currentMaskDef);
        // The null check lets the callbacks run on a factory whose parseXmlStream has not set up
        // the list.
        if (m_addedMasks != null)
            m_addedMasks.addElement(m_currentMaskDef);
    }


    /**
     * Supplies the starting value for parsePermissionString. Overriding it changes the defaults
     * that every item's permission tokens are applied to.
     */
    protected Permission getPermission() {
        return new Permission();
    }
    /**
     * Defaults to write access required, no control access, user level 0 and operationModes null.
     */
    public static class Permission {
        public boolean writeAccessRequired = true;
        public boolean controlAccessRequired = false;
        public int userLevel;
        public int[] operationModes;

        public Permission(boolean writeAccessReq, boolean controlAccessReq) {
            writeAccessRequired = writeAccessReq;
            controlAccessRequired = controlAccessReq;
        }

        public Permission() {
            this(true, false);
        }
    }


    /**
     * Base type for entries of a MaskItem's objects list that the item copies when it is cloned.
     * The copy is a shallow one.
     */
    public static class MaskItemObject implements Cloneable  {
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class MaskDef implements Cloneable  {
        public KvtXmlMaskDef xmlDef;
        public Vector items;
        protected Hashtable keyToItem;
        protected Hashtable keys;
        public KvtXmlTranslationInterface translator;   // store this information globally and don't clone them

        /**
         * A static switch shared by all masks. When false, clone returns the same instance, and
         * vis model building then works on the stored definition.
         */
        private static boolean clone = true;
        public static void enableClone(boolean cl) {
            clone = cl;
        }

        /**
         * Builds a key index over all items, nested children included, on the first call and
         * reuses it afterwards. Items added later are not indexed. With repeated keys the last one
         * in depth-first order wins.
         */
        public MaskItem getMaskItem(String key) {
            if (keyToItem == null) {

                keyToItem = new Hashtable();

                Enumeration e = items.elements();
                while (e.hasMoreElements()) {
                    MaskItem item = (MaskItem)e.nextElement();
                    if (item.key != null)
                        keyToItem.put(item.key, item);
                    if (item.children != null)
                        addChildren(item.children);
                }
            }
            return (MaskItem)keyToItem.get(key);
        }

        protected void addChildren(Vector children) {
            Enumeration e = children.elements();
            while (e.hasMoreElements()) {
                MaskItem item = (MaskItem)e.nextElement();
                if (item.key != null)
                    keyToItem.put(item.key, item);
                if (item.children != null)
                    addChildren(item.children);
            }
        }


        /**
         * Deep-copies the item tree and the XML definition. keyToItem is dropped so the copy
         * builds its own index, while keys, the translator and the other fields are shared with
         * the original.
         */
        public Object clone() throws CloneNotSupportedException {
            if (clone) {
                MaskDef m = (MaskDef)super.clone();
                m.keyToItem = null;
                if (items != null) {
                    m.items = new Vector();
                    Enumeration e = items.elements();
                    while (e.hasMoreElements()) {
                        Object elem = e.nextElement();
                        m.items.addElement(((MaskItem)elem).clone());
                    }
                }
                m.xmlDef = (KvtXmlMaskDef)xmlDef.clone();
                return m;
            }
            else
                return this;
        }
    }

    public static class MaskItem extends MaskItemObject {
        public KvtXmlMaskItem xmlItem;
        public String key;
        public String groupKey;
        public boolean modify;
        public int halign;
        public int valign;
        public Vector children;
        public Vector objects;
        public String fileName;
        public String permission;
        public MaskItem parent;

        /**
         * Copies children recursively, along with the XML item. Of the objects list only
         * MaskItemObject entries are copied, so other entries are missing from the copy.
         */
        public Object clone() throws CloneNotSupportedException {
            MaskItem mi = (MaskItem)super.clone();
            if (objects != null) {
                mi.objects = new Vector();
                Enumeration e = objects.elements();
                while (e.hasMoreElements()) {
                    Object elem = e.nextElement();
                    if (elem instanceof MaskItemObject)
                        mi.objects.addElement(((MaskItemObject)elem).clone());
                }
            }
            if (children != null) {
                mi.children = new Vector();
                Enumeration e = children.elements();
                while (e.hasMoreElements()) {
                    Object elem = e.nextElement();
                    mi.children.addElement(((MaskItem)elem).clone());
                }
            }
            if (xmlItem != null)
                mi.xmlItem = (KvtXmlMaskItem)xmlItem.clone();
            return mi;
        }

    }


    /**
     * An inner class, so each instance holds the factory that created it. Creating an instance
     * prints its message to standard output and logs it at once.
     */
    public class KvtXmlError {
        private String m_msg;
        private String m_fileName;
        private String key;
        private int line;
        public KvtXmlError(String fileName, String key, String msg, int line) {
            this.key = key;
            m_msg = msg;
            m_fileName = fileName;
            this.line = line;
            System.out.println(this.toString());
            KvtLogger.error(KvtXmlMaskFactory.KvtXmlError.class,
                             this.toString());
        }
        /**
         * Uses the item variant of the message when a non-blank key is known. The file name gets
         * the line in parentheses unless the line is -1, for example "m.xml(12)".
         */
        public String toString() {
            if (key != null && !key.trim().equals(""))
                return KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentParseErrorItem",
                                                         m_fileName + ((-1 != line) ? ("(" + line + ")") : ""),
                                                         key,
                                                         m_msg);
            else
                return KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentParseError",
                                                         m_fileName + ((-1 != line) ? ("(" + line + ")") : ""),
                                                         m_msg);
        }
    }


}
