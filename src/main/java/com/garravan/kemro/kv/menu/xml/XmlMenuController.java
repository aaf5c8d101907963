package com.garravan.kemro.kv.menu.xml;

import com.ibm.log4j.Category;
import com.icl.saxon.Controller;
import com.icl.saxon.ExtendedInputSource;
import com.icl.saxon.RuleManager;
import com.icl.saxon.om.Builder;
import com.icl.saxon.om.DocumentInfo;
import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

/**
 * Builds a menu from an xml file.
 */
public class XmlMenuController extends Controller implements MenuBuilderInterface  {

    /**
     * Every MenuBuilderInterface call made by the element handlers is forwarded to this builder.
     */
    protected MenuBuilderInterface m_builder;

    /**
     * Mask name that selects which MENUDEF elements MaskMenusHandler processes. It is set before
     * each run.
     */
    String m_maskNameFilter;

    Builder builder;

    /**
     * The parsed tree is kept between calls, so the same file is not parsed again.
     */
    DocumentInfo doc;

    /**
     * Resource path of the file held in doc. Null means the next go always parses.
     */
    private String m_lastFileName;

    /**
     * Creates an xml menu builder, that works with the given menu builder interface.
     * @param builder the menu builder.
     */
    public XmlMenuController(MenuBuilderInterface builder) {
        // Must be assigned before init, because init forwards calls to it and may already build a
        // menu.
        m_builder = builder;
        init();
    }

    /**
     * Starts the xml parsing at the given root Element.
     * @param maskName builds only entries for this maskname.
     * @param menuFile the xmlmenu file to parse.
     */
    public void go(String maskName, String menuFile) {
        try {
            // Builder state is cleared before the filter is set and the document runs, so a
            // previous build does not carry over.
            reset();
            m_maskNameFilter = maskName;
            // the parsed document is reused as long as the same file is requested
            if(!menuFile.equals(m_lastFileName)) {
                // Class.getResourceAsStream resolves the path relative to this class's package
                // unless it starts with "/".
                InputStream iss = getClass().getResourceAsStream(menuFile);
                // When the resource is missing, only an error is logged and nothing is built. The
                // previously cached document and file name are kept.
                if(iss == null) {
                	 Category.getInstance(getClass().getName())
                	 		 .error("unable to find menufile: " + menuFile);
                	return;
                }
                builder = makeBuilder();
                // Whitespace-only text nodes are stripped, so string values and child selection
                // see only content.
                builder.getStripper().setStripAll();
                SAXSource vissrc = new SAXSource(new ExtendedInputSource(iss));
                try {
                    doc = builder.build(vissrc);
                } finally {
                    try {
                        iss.close();
                    } catch (IOException e) {
                    }
                }
                // The cache name changes only after a successful parse. A parse failure leaves the
                // old document in place, and the next call parses again.
                m_lastFileName = menuFile;
            }
            // Processes the document with the handlers registered in prepare, starting at the
            // MASKS element.
            run(doc);
        } catch (Exception e) {
        	// Every exception is printed and logged, so go never throws. The builder may hold a
        	// partly built menu afterwards.
        	e.printStackTrace();
        	Category.getInstance(getClass().getName())
					.error("exception during menu build", e);
        }
    }

    /**
     * Called from the constructor. It installs a new rule manager with the element handlers and,
     * for a DefaultMenuBarBuilder, builds the default menu at once.
     */
    void init() {
        Category.getInstance(getClass().getName()).info("xmlemnucontroller init");
        RuleManager rm = new RuleManager(getNamePool());
        setRuleManager(rm);

        try {
            prepare(rm);
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // default parsing of default menu
        if(m_builder instanceof DefaultMenuBarBuilder) {
            InputStream iss = getClass().getResourceAsStream(((DefaultMenuBarBuilder)m_builder).getMenuFileName());
            if(iss == null) {
                return;
            }
            builder = makeBuilder();
            builder.getStripper().setStripAll();
            SAXSource vissrc = new SAXSource(new ExtendedInputSource(iss));
            try {
                doc = builder.build(vissrc);
            } catch (TransformerException e) {
		e.printStackTrace();
                return;
            } finally {
                try {
                    iss.close();
                } catch (IOException e) {
                }
            }
            // The default file becomes the cached file, so a later go with the same name reuses
            // this document.
            this.m_lastFileName = ((DefaultMenuBarBuilder)m_builder).getMenuFileName();
            // The default menu is built only for this fixed mask name.
            m_maskNameFilter = "com.garravan.kemro.kvs.control.SetupMask";
            try {
		run(doc);
            } catch (TransformerException e) {
            	e.printStackTrace();
            }
            
        } else {
            // No file is cached, so the first go always parses.
            this.m_lastFileName = null;
        }
    }

    /**
     * Maps each element name to its handler. MASKS is the entry point, from which MENUDEF, MENU,
     * SUBMENU, MENUITEM and ALTCOMMAND are reached.
     */
    public void prepare(RuleManager rm) throws TransformerException {
        // element handlers
        rm.setHandler(XmlConstant.MASK_ROOT_TAG, new MaskMenusHandler());
        rm.setHandler(XmlConstant.ALTERNATIVE_COMMAND_TAG, new MenuItemAltCommandHandler());
        rm.setHandler(XmlConstant.MENUITEM_TAG, new MenuItemHandler());
        rm.setHandler(XmlConstant.MENU_TAG, new MenuHandler());
        rm.setHandler(XmlConstant.SUBMENU_TAG, new SubMenuHandler());
        rm.setHandler(XmlConstant.MENUDEF_TAG, new MaskMenuDefHandler());
    }

    /**
     * Will clean internal variables and references.
     * Has to be called before and after run. 
     */
    public void reset() {
        // Only the builder's state is reset. The cached document and the mask filter stay as they
        // are.
        m_builder.reset();
    }

    /**
     * Creates a menu item. Executed by the xml parser.
     * @param type the menu item type.
     * @param key a key to lookup the text definition.
     * @param icon whether an icon is defined.
     * @param enabled whether the menu item is enabled.
     * @param permission a permission key to hide the menu item, if
     * current user does not have the permission.
     * @return an object created by the menu creator.
     */
    public Object createMenuItem(String type, String key, boolean icon, boolean enabled, String permission) {
        return m_builder.createMenuItem(type, key, icon, enabled, permission);
    }

    /**
     * Creates a toggle menu item. Executed by the xml parser.
     * @param type "toggle" or "multitoggle"
     * @param key a key to lookup the text definition.
     * @param command a command line string/string array.
     * @param icon whether an icon is defined.
     * @param enabled whether the menu item is enabled.
     * @param permission a permission key to hide the menu item, if
     * current user does not have the permission.
     * @return an object created by the menu creator.
     */
    public Object createToggleMenuItem(String type, String key, String command, boolean icon,  boolean enabled, String permission) {
        return m_builder.createToggleMenuItem(type, key, command, icon, enabled, permission);
    }

    /**
     * Creates a switch menu item. Executed by the xml parser.
     * @param type always "switch"
     * @param key a key to lookup the text definition.
     * @param reference a reference key, where the menu has to take the On/OFF feedbacks.
     * @param icon whether an icon is defined.
     * @param enabled whether the menu item is enabled.
     * @param permission a permission key to hide the menu item, if
     * current user does not have the permission.
     * @return an object created by the menu creator.
     */
    public Object createSwitchMenuItem(String type, String key, String reference, boolean icon, boolean enabled, String permission) {
        return m_builder.createSwitchMenuItem(type, key, reference, icon, enabled, permission);
    }

    /**
     * Creates a mask change menu item for. Executed by the xml parser.
     * @param key could be null, then the maskname will be used for lable generation
     * @param maskName the name of the mask
     * @param icon whether an icon is defined.
     * @param enabled whether the menu item is enabled.
     * @param permission a permission key to hide the menu item, if
     * current user does not have the permission.
     * @return an object created by the menu creator.
     */
    public Object createMaskChangeMenuItem(String key, String maskName, boolean icon, boolean enabled,  String permission) {
        return m_builder.createMaskChangeMenuItem(key, maskName, icon, enabled, permission);
    }

    /**
     * Creates a repeat button.
     * @param type the type of the repeat menu item
     * @param key is used to generate a visible label of the menu item
     * see ResourceBundle properties for key -> text definitions
     * @param delay the wait delay time for the command
     * @param repeat the repeat time
     * @param isLink whether an icon is defined.
     * @param isEnabled whether the menu item is enabled.
     * @param priviledge fix priviledge, hides if too low.
     * @return the new object
     */
    public Object createRepeatMenuItem(String type, String key, int delay, int repeat, boolean isLink, boolean isEnabled, String priviledge) {
        return m_builder.createRepeatMenuItem(type, key, delay, repeat, isLink, isEnabled, priviledge);
    }

    /**
     * Adds a menu item. Executed by the xml parser.
     * @param menuItem a menuitem created by a empty or create method.
     */
    public void addMenuItem(Object menuItem) {
        m_builder.addMenuItem(menuItem);
    }

    /**
     * Creates a sub menu. Executed by the xml parser.
     * @param key a key to lookup the text definition.
     * @param isEnabled whether the menu is enabled.
     * @param permission a permission key to hide the menu, if
     * current user does not have the permission. all items in this sub menu
     * are hide as well.
     */
    public void createSubMenu(String key, boolean isEnabled, String permission) {
        m_builder.createSubMenu(key, isEnabled, permission);
    }

    /**
     * Finishes a sub menu. Executed by the xml parser.
     * @param key the sub menus key.
     */
    public void finishSubMenu(String key) {
        m_builder.finishSubMenu(key);
    }

    /**
     * Creates a new menu. Executed by the xml parser.
     * @param key a key to lookup the menu
     */
    public void createMenu(String key) {
        m_builder.createMenu(key);
    }

    /**
     * Finishes a menu definition. (called by parser)
     */
    public void finishMenuDef() {
        m_builder.finishMenuDef();
    }

    /**
     * Added to the current menuitem.
     * @param command one menulinc command.
     */
    public void addAlternativeCommand(String command) {
        m_builder.addAlternativeCommand(command);
    }

    /**
     * Create a menu for maybe a mask.
     * @param key the mask key.
     * @param textProp a text properties file
     * @param imageProp a icon properties file
     * @param permissionProp a permission properties file
     */
    public void createMenuDef(String key, String textProp, String imageProp, String permissionProp) {
        m_builder.createMenuDef(key, textProp,imageProp,permissionProp);
    }

    /**
     * Finishes a menu after the menu was created with create menu
     * external and the superior xml file was parsed .
     * @param key the menus key as it was given during creation.
     */
    public void finishMenu(String key) {
        m_builder.finishMenu(key);
    }

    /**
     * Returns the menu "Mask" that is looked for.
     * @return The name of the current created mask.
     */
    public String getMenuName() {
        // Read by MaskMenusHandler to select the MENUDEF. It is null before the first go unless
        // init built the default menu.
        return m_maskNameFilter;
    }
}
