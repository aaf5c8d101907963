/*
 * Builds menu command models from XML menu files and keeps them in static tables keyed by mask
 * key, so each file is parsed at most once. The public loaders create a fresh builder per file,
 * open the file as a classpath resource and parse it with one shared SAX driver whose handler is
 * given that builder. The builder's create and finish methods keep the current definition, menu,
 * submenu and item in instance fields, so they must be called nested: definition, menu, optional
 * submenu, items, then the matching finishes. createCommandModel then hands out a clone of a
 * stored model, or an empty model when none exists. The byte-array build also collects a parallel
 * list holding only what that data defined.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMenuAttributeInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static fields hold what survives between parses (definitions, parsed names, driver, flags),
 * while instance fields only live for the one file an instance builds.
 */
public class KvtXmlCommandModelFactory implements KvtXmlMenuBuilderInterface
{
    /**
     * One mask's menu definition: the bundle names used for item texts, icons and permissions, the
     * pack flag, and the command models keyed by menu name.
     */
    public class MenuDef
    {
        public String textProperties;
        public String iconProperties;
        public String permissionProp;
        public String maskName;
        public boolean packMenu;
        /**
         * Maps menu name to KvtCommandModel; createCommandModel clones these entries rather than
         * returning them.
         */
        public Hashtable menus;
        /**
         * Set to the inverse of applMenueLoaded when the definition is made; once the application
         * menu is loaded, createMenu builds into a fresh definition instead of extending one
         * marked read-only.
         */
        public boolean isReadOnly;
    }

    
    /**
     * Name used by createMenu and finishMenu when a menu element gives a null or blank name.
     */
    public static final String DEFAULT_MENU_NAME = "default";
    
    /**
     * Used by createCommandModel when the caller passes no file; free resets it to null.
     */
    public static String DEFAULT_MENU_FILE;
    public static String DEFAULT_DIALOG_MENU_FILE;

    /**
     * Bundle names that createMenuDef substitutes when the corresponding attribute is null or
     * blank.
     */
    private static final String DEFAULT_PROPERTIES_FILE     = "KvtTx";
    private static final String DEFAULT_ICON_FILE           = "KvtMenuIcon";
    private static final String DEFAULT_MENU_PERMISSIONS    = "KvtMenuPermission";
    private static final String USERLEVEL_PROPERTIES        = "KvtMenuPermission";
    
    /**
     * Keys are paths with a leading slash, lowercased, so "menus/A.xml" and "/menus/a.xml" count
     * as the same file; an entry means the file was found and its build returned normally.
     */
    private static final Hashtable parsedFileNames = new Hashtable();
    
    /**
     * Set after the first loadApplMenue call whether or not the file existed; free does not reset
     * it.
     */
    private static boolean applMenueLoaded;
    private static String applMenuePath = "/applMenu.xml";
    
    /**
     * Created on first use; remembers missing file paths so "not found" is logged only once per
     * path until free clears it.
     */
    private static Hashtable traceFilterNames;

    /**
     * Level given to items whose permission parses to level 0 or that have no permission entry at
     * all.
     */
    private static final int DEFAULT_USER_LEVEL = 7;

    //
    //  the following instance variables are used during menu building
    //
    
    // builder intermediate products (current state)
    private MenuDef                     m_currentMenuDef;
    /**
     * Non-null only between createSubMenu and finishSubMenu; createMenuItem uses it to decide
     * between a plain item and a top-level menu.
     */
    private KvtCommandMenu              m_currentSubMenu;

    /**
     * Shared by all instances: mask key to MenuDef. A key keeps its first registered definition
     * unless overwrite, unloadMenu or free removes it.
     */
    private static final Hashtable      m_maskMenus = new Hashtable(); 
    /**
     * Created once and reused for every parse; its handler is re-pointed at the current builder
     * before each parse.
     */
    private static SAXDriver            saxDriver;

    private KvtCommandModel             m_currentMenuModel;
    /**
     * Extra names gathered by addAlternativeCommand; the next finished item is cached under them
     * too, then the list is dropped.
     */
    private Vector                      m_alternativeCommands;
    /**
     * Both caches map a bundle name either to the loaded bundle or, when the lookup returned null,
     * to the name string itself, so a missing bundle is not looked up again within one file.
     */
    private Hashtable                   m_userLevelResourceBundleCache = new Hashtable();
    private Hashtable                   m_iconResourceBundleCache      = new Hashtable();

    // Intermediate values during menu building
    private String                      m_currentMaskKey;
    /**
     * Values from the last createMenuDef; createMenu copies them into whichever definition it ends
     * up using.
     */
    private String                      m_currentTextProp;
    private String                      m_currentImageProp;
    private String                      m_currentPermissionProp;
    private boolean                     m_currentPackMenu;
    
    /**
     * Non-null only during the byte-array build; while set, every menu, submenu and item is also
     * added to the m_added objects so the caller receives just this data's contents.
     */
    private Vector                      m_addedMenuDefs;
    private MenuDef                     m_addedMenuDefInstance;
    private KvtCommandModel             m_addedMenuModel;
    private KvtCommandMenu              m_addedSubMenu;
    /**
     * Set only during the byte-array build and handed to each created item and submenu.
     */
    private KvtXmlTranslationInterface  m_translator;
    protected String                    m_currentFile;
    /**
     * Static, so it affects every builder until changed again.
     */
    protected static boolean            overwrite;
    protected KvtXmlMenuAttributeInterface m_info;
    /**
     * Holds the caller's attribute controller while a "main" definition temporarily replaces
     * m_info; finishMenuDef puts it back.
     */
    protected KvtXmlMenuAttributeInterface m_originInfo;

    /**
     * Instances are made by the static loaders, one per file, so per-build state starts empty each
     * time.
     */
    protected KvtXmlCommandModelFactory(KvtXmlMenuAttributeInterface info)
    {
        m_info = info;
    }
    
    public KvtXmlMenuAttributeInterface getAttributeController()
    {
        return m_info;
    }


    // load application menus
    public static synchronized void loadApplMenue()
    {
        loadApplMenue(null);
    }
    
    /**
     * Only the first call loads the file; the flag is set afterwards even if the resource was
     * missing or the build failed, so later calls do nothing.
     */
    public static synchronized void loadApplMenue(KvtXmlMenuAttributeInterface controller)
    {
        if(!applMenueLoaded)
        {
            loadXmlFile(applMenuePath, controller);
            applMenueLoaded= true;
        }
    }

    // default behaviour of method createCommandModel is not to overwrite
    // existing menues for the same mask
    public static void overWriteMenue(boolean overwrite)
    {
        // Read by createMenu: when true, an existing definition for the mask key is removed from
        // the table before the new menu is built.
        KvtXmlCommandModelFactory.overwrite = overwrite;
    }

    // removes all saved data 
    public static void free()
    {
        // Clears the tables and default file names; applMenueLoaded, overwrite and the shared
        // driver are left as they are.
        parsedFileNames.clear();
        m_maskMenus.clear();
        if(traceFilterNames != null)
            traceFilterNames.clear();
        DEFAULT_MENU_FILE = null;
        DEFAULT_DIALOG_MENU_FILE = null;
    }
    
    public static String getDefaultMenuFile()
    {
        return DEFAULT_MENU_FILE;
    }

    public static void setDefaultMenuFile(String defaultMenuFile)
    {
        KvtXmlCommandModelFactory.DEFAULT_MENU_FILE = defaultMenuFile;
    }

    public static String getDefaultDialogMenuFile()
    {
        return DEFAULT_DIALOG_MENU_FILE;
    }

    public static void setDefaultDialogMenuFile(String default_menu_file)
    {
        DEFAULT_DIALOG_MENU_FILE = default_menu_file;
    }

    public static synchronized KvtCommandModel createCommandModel(
                                                   KvtControllerInterface controller,
                                                   String maskKey,
                                                   String menuFile,
                                                   String menuId)
    {
        return createCommandModel(controller, maskKey, menuFile, menuId, null);
    }

    public static synchronized KvtCommandModel createCommandModel(
                                                   KvtControllerInterface controller,
                                                   String maskKey,
                                                   String menuFile,
                                                   String menuId,
                                                   KvtXmlMenuAttributeInterface info)
    {   
        // A null file falls back to the default; if that is also null nothing is loaded and only
        // definitions already in the table can be found.
        if(menuFile == null)
            menuFile = DEFAULT_MENU_FILE;
                
        if(menuFile != null)
            loadXmlFile(menuFile, info);
            
        return createCommandModel(controller, maskKey, menuId);
    }

    /**
     * Never returns null. Example: mask "Foo" registered with menu "default" and menuId "default"
     * gives a clone with the controller set and the definition's pack flag; an unknown menuId
     * gives an empty model with that pack flag; an unknown mask gives an empty model without one;
     * both failures are logged.
     */
    protected static KvtCommandModel createCommandModel(
                                                   KvtControllerInterface controller,
                                                   String maskKey,
                                                   String menuId)
    {   
        KvtCommandModel     m;
        MenuDef             md = getMenuDef(maskKey);

        if(md != null)
        {
            m= (KvtCommandModel) md.menus.get(menuId);
            
            if(m != null)
            {
                // we got the menu we wanted, now clone it
                try
                {
                   // The caller gets a clone, so setting its controller below does not touch the
                   // model stored in the definition.
                   m = (KvtCommandModel) m.clone();
                }
                catch(Exception e)
                {
                    // If cloning fails the caller still receives a usable, empty model.
                    m = new KvtCommandModel(controller);
                    KvtLogger.error(KvtXmlCommandModelFactory.class,
                            "menu \"" + menuId + "\" can't be created for class " + 
                            (controller != null ? controller.getClass().getName() : "") +
                            " with maskKey " + maskKey);
                }
                m.m_controller = controller;
            }
            else
            {
                // we couldn't get the menu we wanted, return an empty menu
                m = new KvtCommandModel(controller);

                KvtLogger.error(KvtXmlCommandModelFactory.class,
                        "menu \"" + menuId + "\" not found for class " + 
                        (controller != null?controller.getClass().getName():"") +
                        " with maskKey " + maskKey);
            }
            
            m.setPackMenue(md.packMenu);
        }
        else
        {
            // we couldn't get the menu we wanted, return an empty menu
            m = new KvtCommandModel(controller);
        
            KvtLogger.error(KvtXmlCommandModelFactory.class,
                    "no menu definition for class " + 
                    (controller != null?controller.getClass().getName():"") +
                    " with maskKey " + maskKey);
        }

        return m;
    }
    
    public static synchronized MenuDef getMenuDef(String key)
    {
        return (MenuDef) m_maskMenus.get(key);
    }

    public static synchronized void loadXmlFile(String menuFile)
    {
        loadXmlFile(menuFile, null);
    }

    public static synchronized void loadXmlFile(String menuFile, KvtXmlMenuAttributeInterface info)
    {
        // The name is trimmed for both the check and the build so surrounding blanks cannot cause
        // a second parse.
        if(!isMenueBuild(menuFile.trim()))
        {
            try
            {
                // A builder exception from the build is only logged here, and the file is then not
                // marked as parsed, so the next call tries it again.
                new KvtXmlCommandModelFactory(info).buildMenus(menuFile.trim());
            }
            catch(KvtCommandModelBuilderException cbe)
            {
                KvtLogger.error(KvtXmlCommandModelFactory.class,
                        cbe.toString());
            }                
        }
    }
    
    public static synchronized boolean isMenueBuild(String menuFile)
    {
        // Normalizes the same way as buildMenus, e.g. "Menus/A.xml" is looked up as
        // "/menus/a.xml".
        if(!menuFile.startsWith("/"))
            menuFile = "/" + menuFile;
        return parsedFileNames.get(menuFile.toLowerCase()) != null;
    }


    protected void buildMenus(String menuFile)
    {
        if(!menuFile.startsWith("/"))
            menuFile = "/" + menuFile;
        
        // The leading slash makes Class.getResourceAsStream search from the classpath root rather
        // than this class's package.
        InputStream is = getClass().getResourceAsStream(menuFile);
        
        // The stream is closed once the build has finished.
        
        if(is == null)
        {
            if(traceFilterNames == null)
                traceFilterNames = new Hashtable();
            if(!traceFilterNames.containsKey(menuFile))
            {
                traceFilterNames.put(menuFile, Boolean.TRUE);
                KvtLogger.info(this, "Maskfile \"" + menuFile + "\" not found");
            }
        }
        else
        {
            // A file build must not mirror into added definitions; only the byte-array variant
            // sets this list, and it does not come through this method.
            m_addedMenuDefs = null;
            try
            {
                buildMenus(menuFile, is);
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch(IOException ioe)
                {
                    KvtLogger.error(this, "exception during mask build", ioe);
                }
            }
            // Reached only when the build returned normally; a builder exception skips this,
            // leaving the file unmarked.
            parsedFileNames.put(menuFile.toLowerCase(), Boolean.TRUE);
        }
    }

    /**
     * The caches are cleared before and after so bundles are looked up afresh for every file;
     * m_currentFile names the file in builder error messages.
     */
    protected void buildMenus(String menuFile, InputStream is)
    {
        m_iconResourceBundleCache.clear();
        m_userLevelResourceBundleCache.clear();
        m_currentFile= menuFile;
        saxBuildMenus(menuFile, is);
        m_currentFile= null;
        m_iconResourceBundleCache.clear();
        m_userLevelResourceBundleCache.clear();
    }

    /**
     * Parses in-memory data under the given name and returns the definitions built from it alone;
     * the definitions also go into the shared table, but the name is not added to parsedFileNames.
     */
    protected Vector buildMenus(byte[] data, KvtXmlTranslationInterface translator, String fileName)
    {
        m_addedMenuDefs = new Vector();
        m_translator = translator;
        InputStream is = new KvtXmlByteInputStream(fileName, data);
        buildMenus(fileName, is);
        m_translator = null;
        return m_addedMenuDefs;
    }
    
    /**
     * The same handler object receives both content and error callbacks.
     */
    protected SAXDriver getSAXDriver()
    {
        if(saxDriver == null)
        {
            saxDriver = new SAXDriver();
            
            KvtXmlMenuContentHandler handler= new KvtXmlMenuContentHandler(saxDriver);
            
            saxDriver.setContentHandler(handler);
            saxDriver.setErrorHandler(handler);
        }
        return saxDriver;
    }

    protected void saxBuildMenus(String file, InputStream is)
    {
        try
        {                            
            SAXDriver driver= getSAXDriver();
            KvtXmlMenuContentHandler handler= (KvtXmlMenuContentHandler)driver.getContentHandler();

            // Points the shared handler at this builder so the parse drives this instance's create
            // and finish methods.
            handler.setBuilder(this);
            driver.parse(new InputSource(is));
        }
        catch(SAXException saxe)
        {
            // Builder exceptions travel wrapped in SAXException and are unwrapped and rethrown to
            // the caller; any other SAXException ends the parse without a log entry.
            if(saxe.getException() instanceof KvtCommandModelBuilderException)
            {
                KvtCommandModelBuilderException me= (KvtCommandModelBuilderException)saxe.getException();
                throw me;
            }
        }
        catch(FileNotFoundException fnfe)
        {
            KvtLogger.error(this, "exception during mask build", fnfe);
        }
        catch(IOException ioe)
        {
            KvtLogger.error(this, "exception during mask build", ioe);
        }
        catch(Exception e)
        {
            KvtLogger.error(this, "exception during mask build",e);
        }
    }


       /**
        * Example: for "KvtMenuIcon", the first call looks the bundle up and caches it; if the
        * lookup returned null the name string is cached, and later calls find a non-bundle,
        * non-null entry and return null at once. A lookup that throws becomes a builder exception
        * "icon file invalid".
        */
       private ResourceBundle getIconBundle()
       {
          if(m_currentMenuDef != null && m_currentMenuDef.iconProperties != null)
          {
               Object obj= m_iconResourceBundleCache.get(m_currentMenuDef.iconProperties);
               if(obj instanceof ResourceBundle)
               {
                   return (ResourceBundle)obj;
               }
               else if(obj == null)
               {
                   ResourceBundle   b = null;
                   
                   try
                   {
                       b = getResourceBundle(m_currentMenuDef.iconProperties);
                   }
                   catch(Exception e)
                   {
                        throw new KvtCommandModelBuilderException(null,
                                  m_currentMenuDef.iconProperties, "icon file invalid");
                   }
                   if(b != null)
                   {
                       m_iconResourceBundleCache.put(m_currentMenuDef.iconProperties, b);
                       return b;
                   }
                   else
                   {
                       m_iconResourceBundleCache.put(m_currentMenuDef.iconProperties,
                                                     m_currentMenuDef.iconProperties);
                   }
                   
               }
          }
          return null;
      }


       /**
        * A command without an entry in the icon bundle makes getString throw
        * MissingResourceException, which ends in the generic catch and yields no icon; builder
        * exceptions from loadIcon still propagate.
        */
       private Image getIcon(String sCommandName)
       {
          ResourceBundle   b= getIconBundle();
          
          if(b != null)
          {
             try
             {
                String iconPath = b.getString(sCommandName);

                if(iconPath == null)
                   return null;

                return loadIcon(iconPath);
             }
            catch(KvtCommandModelBuilderException cbe)
            {
                throw cbe;
            }
            catch(Exception e)
             {
                return null;
             }
          }
          else
             return null;
       }


       /**
        * Overridable so subclasses can load icons another way.
        */
       protected Image loadIcon(String iconPath)
       {
           return ImageLoader.loadIcon(iconPath);
       }
       

       /**
        * Same caching as getIconBundle, except that an exception from the lookup is not caught
        * here.
        */
       private ResourceBundle getUserLevelBundle()
       {
          if(m_currentMenuDef != null && m_currentMenuDef.permissionProp != null)
          {
              Object   obj= m_userLevelResourceBundleCache.get(m_currentMenuDef.permissionProp);
              if(obj instanceof ResourceBundle)
              {
                  return (ResourceBundle)obj;
              }
              else if(obj == null)
              {
                  ResourceBundle    b = getResourceBundle(m_currentMenuDef.permissionProp);
                  if(b != null)
                  {
                      m_userLevelResourceBundleCache.put(m_currentMenuDef.permissionProp, b);
                      return b;
                  }
                  else
                  {
                      m_userLevelResourceBundleCache.put(m_currentMenuDef.permissionProp,
                                                         m_currentMenuDef.permissionProp);
                  }
              }
          }
          return null;
      }
       
       
       /**
        * Looks up bundles for the JVM default locale.
        */
       protected ResourceBundle getResourceBundle(String name)
       {
           return KResourceManager.getResourceBundle(name, Locale.getDefault());
       }
       

       /**
        * Example: an entry whose permission parses to level 0 gives level 7 with the parsed access
        * flags and operation modes; no bundle, a null name or no entry gives level 7 with write
        * access required. Parse errors other than builder exceptions become a builder exception
        * with a translated message.
        */
       private void setUserLevel(String commandName, KvtCommandItem ci)
       {
          ResourceBundle    b = getUserLevelBundle();
          if(b != null && commandName != null)
          {
             try
             {
                String    permission= b.getString(commandName);
                if(permission != null)
                {
                	KvtXmlMaskFactory.Permission perm= KvtXmlMaskFactory.parsePermissionString(permission, getPermission());
                    ci.setUserLevel(perm.userLevel == 0 ? DEFAULT_USER_LEVEL : perm.userLevel);
                    ci.setWriteAccessRequired(perm.writeAccessRequired);
                    ci.setControlAccessRequired(perm.controlAccessRequired);
                    ci.setOpModes(perm.operationModes);
                    return;
                }
             }
             catch(MissingResourceException mre)
             {
            	// no permission info: use default userlevel
             }
            catch(KvtCommandModelBuilderException cbe)
            {
               // Tags the exception with the command so the reported error names the offending
               // element.
               cbe.m_elementName= commandName;
               throw cbe;
            }
             catch(Exception e)
             {
                KvtLogger.debug(this, "invalid userlevel definition for " + commandName);
                throw new KvtCommandModelBuilderException(null, commandName, 
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentInvalidPermissionDefinition"));
             }
          }
          // we got no userlevel from the file --> use the default level 
          ci.m_bWriteAccessRequired = true;
          ci.setUserLevel(DEFAULT_USER_LEVEL);
       }


        /**
         * Inside a submenu the item is added to it and cached in the model under its own name and
         * any alternative names; outside a submenu it is added to the model as a top-level menu.
         */
        public void finishMenuItem(Object menuItem)
        {
            if(m_currentSubMenu != null && menuItem instanceof KvtCommandItem)
            {
                m_currentSubMenu.addItem((KvtCommandItem) menuItem);
                
                m_currentMenuModel.addCommandToCache((KvtCommandItem) menuItem,
                        ((KvtCommandItem) menuItem).getCommandName());
                if(m_alternativeCommands != null)
                {
                    Enumeration e = m_alternativeCommands.elements();
                    while(e.hasMoreElements())
                    {
                        String  elem = (String) e.nextElement();
                        m_currentMenuModel.addCommandToCache((KvtCommandItem) menuItem, elem);
                    }
                    // Consumed here so the alternative names do not attach to the following item.
                    m_alternativeCommands= null;
                }
                
                // Mirrors the item into the byte-array result.
                if(m_addedMenuDefs != null)
                    m_addedSubMenu.addItem((KvtCommandItem) menuItem);
            }
            else
            {
                m_currentMenuModel.addMenu((KvtCommandMenu) menuItem);

                if(m_alternativeCommands != null)
                {
                    Enumeration e = m_alternativeCommands.elements();
                    while(e.hasMoreElements())
                    {
                        String  elem = (String) e.nextElement();
                        m_currentMenuModel.addCommandToCache((KvtCommandItem) menuItem, elem);
                    }
                    m_alternativeCommands= null;
                }
                
                if(m_addedMenuDefs != null)
                    m_addedMenuModel.addMenu((KvtCommandMenu) menuItem);
            }
        }
        
        /**
         * Outside a submenu a KvtCommandMenu is created, so a top-level entry is itself a menu.
         * Example: type "ok", cmd "save" inside a submenu gives an item with m_bIsOkButton set;
         * type "empty" may have no cmd and is always disabled. A given permission string replaces
         * the bundle lookup.
         */
        public Object createMenuItem(String menuItemType,
                                     String cmd,
                                     boolean useIcon,
                                     boolean enabled,
                                     String permissionStr)
        {
            KvtCommandItem ci = null;
            
            // make sure the key is not null or empty for real menu items
            if(!menuItemType.equals("empty") && (cmd == null || cmd.equals("")))
                throw new KvtCommandModelBuilderException(m_currentFile, 
                                                          m_currentMaskKey, 
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentMissingKey"));
            
            // Items need a definition for their text bundle and icon lookup.
            if(m_currentMenuDef == null)
            {
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          cmd,
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentMissingMenu"));
            }
                
            try
            {
                if(m_currentSubMenu != null)
                {
                    ci = new KvtCommandItem(null,
                                            m_currentMenuDef.textProperties,
                                            cmd,
                                            useIcon? getIcon(cmd) : null, 
                                            0);
                    ci.setTranslator(m_translator);
                }
                else
                {
                    ci = new KvtCommandMenu(null,
                                            m_currentMenuDef.textProperties,
                                            cmd,
                                            useIcon? getIcon(cmd) : null, 
                                            0);
                    ci.setTranslator(m_translator);
                }
                if(permissionStr == null)
                {
                    setUserLevel(cmd, ci);
                }
                else
                {
                    KvtXmlMaskFactory.Permission permission= KvtXmlMaskFactory.parsePermissionString(permissionStr, getPermission());
                    ci.setUserLevel(permission.userLevel == 0 ? DEFAULT_USER_LEVEL : permission.userLevel);
                    ci.setWriteAccessRequired(permission.writeAccessRequired);
                    ci.setControlAccessRequired(permission.controlAccessRequired);
                    ci.setOpModes(permission.operationModes);
                }
                ci.m_bEnabled= enabled;

                // Types other than these four, such as "maskChange", set no extra flag.
                if(menuItemType.equals("empty"))
                    ci.m_bEnabled= false;
                else if(menuItemType.equals("cancel"))
                    ci.m_bIsCancelButton= true;
                else if(menuItemType.equals("ok"))
                    ci.m_bIsOkButton= true;
                else if(menuItemType.equals("toggle"))
                    ci.m_isToggleButton= true;
                    
                ci.m_commandModel = m_currentMenuModel;
            }
            catch(KvtCommandModelBuilderException cbe)
            {
                // Keeps an element name already set deeper down and otherwise names this command.
                if(cbe.m_elementName == null)
                    cbe.m_elementName = cmd;

                throw cbe;
            }
            catch(Exception e)
            {
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          cmd,
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentUnknownError"));
            }
            return ci;
        }
        
        /**
         * Creates a normal item through createMenuItem with type "maskChange" and sets the
         * translator again.
         */
        public Object createMaskChangeMenuItem(String    cmd,
                                               String    maskKey,
                                               boolean   useIcon,
                                               boolean   enabled,
                                               String    permissionStr)
        {
           KvtCommandItem    ci = (KvtCommandItem)createMenuItem("maskChange", cmd,
                                                                 useIcon, enabled,
                                                                 permissionStr);
           ci.setTranslator(m_translator);
           return ci;
        }
        
        /**
         * The list starts with room for five names and grows as needed.
         */
        public void addAlternativeCommand(String cmd)
        {
            if(m_alternativeCommands == null)
            {
                m_alternativeCommands= new Vector(5);
            }
            m_alternativeCommands.addElement(cmd);
        }

        
        /**
         * Overridable base object that parsePermissionString fills in.
         */
        protected KvtXmlMaskFactory.Permission getPermission()
        {
        	return new KvtXmlMaskFactory.Permission();
        }


        /**
         * Submenus cannot nest. If the current model already has a menu with this id it is reused
         * as is, keeping its permissions and enabled state; otherwise a new one is created and
         * configured. The byte-array mirror always gets a new submenu.
         */
        public void createSubMenu(String menuId, boolean enabled, String permissionStr)
        {
            if(m_currentSubMenu != null)
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          menuId,
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentInvalidSubmenuInSubmenu"));

            try
            {
               if(m_addedMenuDefs != null)
                   m_addedSubMenu = new KvtCommandMenu(null,
                                                       m_currentMenuDef.textProperties,
                                                       menuId, 
                                                       getIcon(menuId), 
                                                       0);

               m_currentSubMenu = m_currentMenuModel.getMenu(menuId);
               
               
               if(m_currentSubMenu == null)
               {
                   m_currentSubMenu = new KvtCommandMenu(null,
                                                         m_currentMenuDef.textProperties,
                                                         menuId, 
                                                         getIcon(menuId), 
                                                         0);

                   m_currentSubMenu.setTranslator(m_translator);
                   if(permissionStr == null)
                   {
                      setUserLevel(menuId, m_currentSubMenu);
                   }
                   else
                   {
                       KvtXmlMaskFactory.Permission permission= KvtXmlMaskFactory.parsePermissionString(permissionStr, getPermission());
                       m_currentSubMenu.setUserLevel(permission.userLevel == 0 ? DEFAULT_USER_LEVEL : permission.userLevel);
                       m_currentSubMenu.setWriteAccessRequired(permission.writeAccessRequired);
                       m_currentSubMenu.setControlAccessRequired(permission.controlAccessRequired);
                       m_currentSubMenu.setOpModes(permission.operationModes);
                   }
                   m_currentSubMenu.m_bEnabled= enabled;
                   m_currentSubMenu.m_commandModel = m_currentMenuModel;
               }
            }
            catch(KvtCommandModelBuilderException cbe)
            {
                if(cbe.m_elementName == null)
                   cbe.m_elementName = menuId;
                
                throw cbe;
            }
            catch(Exception e)
            {
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          menuId,
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentUnknownError"));
            }
        }

        public void finishSubMenu(String menuId)
        {
            
            // A reused submenu is already in the model; only a newly created one is added.
            if(m_currentMenuModel.getMenu(menuId) == null)
                m_currentMenuModel.addMenu(m_currentSubMenu);
            
            
            
            // Clearing this ends the submenu, so following items become top-level menus again.
            m_currentSubMenu = null;
            
            if(m_addedMenuDefs != null)
            {
                m_addedMenuModel.addMenu(m_addedSubMenu);
                m_addedSubMenu = null;                
            }
        }

        /**
         * The mask key must be non-blank, and blank bundle names get defaults. "main" or
         * "KvtTeachViewController" in any case is stored as "KvtTeachViewController", and m_info
         * is switched to the teach view controller until finishMenuDef.
         */
        public void createMenuDef(String  maskKey,
                                  String  textProp,
                                  String  imageProp,
                                  String  permissionProp,
                                  boolean packMenu)
        {
            if(maskKey == null || maskKey.trim().equals(""))
            {
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          "",
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentMissingKey"));
            }
            if(textProp == null || textProp.trim().equals(""))
            {
                textProp = DEFAULT_PROPERTIES_FILE;
            }
            if(permissionProp == null || permissionProp.trim().equals(""))
            {
                permissionProp = DEFAULT_MENU_PERMISSIONS;
            }
            if(imageProp == null || imageProp.trim().equals(""))
            {
                imageProp = DEFAULT_ICON_FILE;
            }
            m_currentImageProp      = imageProp;
            m_currentPermissionProp = permissionProp;
            m_currentTextProp       = textProp;
            m_currentPackMenu       = packMenu;
            if((maskKey != null && maskKey.equalsIgnoreCase("main")) || 
               (maskKey != null && maskKey.equalsIgnoreCase("KvtTeachViewController")))
            {
                maskKey                 = "KvtTeachViewController";
                m_originInfo            = m_info;
                m_info                  = KvtTeachViewController.getController();
            }
            m_currentMaskKey        = maskKey;
            // This definition is usually replaced by createMenu; it is only registered by
            // finishMenuDef if no menu element set another one.
            m_currentMenuDef        = new MenuDef();
            m_currentMenuDef.isReadOnly = !applMenueLoaded;
            m_currentMenuDef.menus  = new Hashtable(7);
        }
        
        /**
         * Registers the current definition only if the key has none yet, restores the original
         * attribute controller, and clears the current key and definition.
         */
        public void finishMenuDef()
        {
           if(m_maskMenus.get(m_currentMaskKey) == null)
              m_maskMenus.put(m_currentMaskKey, m_currentMenuDef);

           if(m_originInfo != null)
           {
               m_info       = m_originInfo;
               m_originInfo = null;
           }
           
           m_currentMaskKey= null;
           m_currentMenuDef= null;          
        }

        /**
         * Example: if "Foo" already has a definition and overwrite is off, that definition is
         * reused, together with its model of the same name if present; with overwrite on, the
         * stored one is removed and a new one is made. In every case the definition's bundle names
         * and pack flag are then replaced by the values from the last createMenuDef.
         */
        public void createMenu(String menuName)
        {
            try 
            {
                if(menuName == null || menuName.trim().equals(""))
                {
                    menuName = DEFAULT_MENU_NAME;
                }
                MenuDef temp = (MenuDef)m_maskMenus.get(m_currentMaskKey);
                if (overwrite)
                {
                    if (temp != null)
                    {
                        m_maskMenus.remove(m_currentMaskKey);
                        temp = null;
                    }
                }
                if(temp != null)
                {
                    // After the application menu is loaded, a read-only definition is not
                    // extended; the build continues in a fresh definition, which finishMenu does
                    // not register while the old one stays in the table.
                    if(applMenueLoaded && temp.isReadOnly == true)
                    {
                        temp = new MenuDef();
                        temp.menus= new Hashtable();
                    }
                    m_currentMenuDef= temp;
                    m_currentMenuModel = null;
                    if(m_currentMenuDef.menus != null)
                    {
                        m_currentMenuModel= (KvtCommandModel)m_currentMenuDef.menus.get(menuName);
                    }
                    if(m_currentMenuModel == null)
                    {
                        m_currentMenuModel= new KvtCommandModel(null);
                    }
                }
                else
                {
                    m_currentMenuDef = new MenuDef();
                    m_currentMenuDef.isReadOnly = !applMenueLoaded;
                    m_currentMenuDef.menus = new Hashtable();
                    m_currentMenuModel = new KvtCommandModel(null);
                }
            
                m_currentMenuDef.textProperties     = m_currentTextProp;
                m_currentMenuDef.iconProperties     = m_currentImageProp;
                m_currentMenuDef.packMenu           = m_currentPackMenu;
                // Falls back to the default permission bundle if no value was set by
                // createMenuDef.
                if(m_currentPermissionProp == null || m_currentPermissionProp.trim().equals(""))
                    m_currentPermissionProp = DEFAULT_MENU_PERMISSIONS;
                m_currentMenuDef.permissionProp     = m_currentPermissionProp;
                m_currentMenuDef.maskName           = m_currentMaskKey;

                // Starts the mirror definition and model that collect only this data's menus.
                if(m_addedMenuDefs != null)
                {
                    m_addedMenuDefInstance = new MenuDef(); 
                    m_addedMenuDefInstance.isReadOnly = !applMenueLoaded;
                    m_addedMenuDefInstance.textProperties     = m_currentTextProp;
                    m_addedMenuDefInstance.iconProperties     = m_currentImageProp;
                    m_addedMenuDefInstance.maskName           = m_currentMaskKey;
                    m_addedMenuDefInstance.permissionProp     = m_currentPermissionProp;
                    m_addedMenuDefInstance.menus              = new Hashtable();
                
                    m_addedMenuModel = new KvtCommandModel(null);
                }
            }
            catch(KvtCommandModelBuilderException cbe)
            {
                // Rethrown as is so the generic catch below does not rewrap it.
                throw cbe;
            }
            catch(Exception e)
            {
                throw new KvtCommandModelBuilderException(m_currentFile,
                                                          menuName,
                                                          KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentUnknownError"));
            }
        }

        /**
         * Stores the model under its name, replacing any earlier model of that name in the
         * definition, and registers the definition only if its mask has none yet.
         */
        public void finishMenu(String menuName)
        {
            if(menuName == null || menuName.trim().equals(""))
            {
                menuName = DEFAULT_MENU_NAME;
            }

            // The mirror definition goes into the list that the byte-array build returns.
            if(m_addedMenuDefs != null)
            {
                m_addedMenuDefInstance.menus.put(menuName, m_addedMenuModel);
                m_addedMenuDefs.addElement(m_addedMenuDefInstance);
            }
            
            m_currentMenuDef.menus.put(menuName, m_currentMenuModel);
            if(m_maskMenus.get(m_currentMenuDef.maskName) == null)
                m_maskMenus.put(m_currentMenuDef.maskName, m_currentMenuDef);
        }    
        
        /**
         * Removes the definition, but parsedFileNames still marks its file, so loadXmlFile will
         * not parse it again and createCommandModel returns an empty model for this key until free
         * runs.
         */
        public static void unloadMenu(Object key)
        {
            m_maskMenus.remove(key);
        }
}
