/*
 * Routes help requests from a help id to a page shown in one shared help viewer. The constructor
 * picks the viewer class from configuration and reads the semicolon-separated helpmap list.
 * showHelp then builds a single lookup by chaining the listed resource bundles, rebuilding it when
 * the default locale or the list changes, and asks the id mapper for a path. As the viewer's
 * listener, the broker answers helpNotFound with a fallback chain: the mask help id, then the
 * default page, then a built-in empty page. Only the map file list and its change flag are guarded
 * by lock.
 */
package com.garravan.kemro.kv.help;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.help.htmlsubsetbean.ResourceDocumentSource;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.util.Config;
import com.garravan.util.KResourceBundle;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class  KvHelpBroker implements KvHelpBrokerInterface, KvHelpViewerListener
{
  /**
   * Logging category named after this class's fully qualified name.
   */
  protected static Category CAT = Category.getInstance(KvHelpBroker.class.getName());
  /**
   * Single shared instance, created lazily by getInstance.
   */
  private static KvHelpBroker broker;
  private boolean helpmapExists;
  private Locale actLocale = Locale.getDefault();
  private KResourceBundle mapping;
  /**
   * Raw configured helpmap value; it stays null when the configuration has no helpmap entry, and
   * then showHelp never builds a mapping.
   */
  private String mapFile;
  private String helpID;
  private String maskHelpID;
  private String missingHelpDlgInfo;
  /**
   * True means the mask help page needs no further attempt, so the next helpNotFound goes straight
   * to the default page.
   */
  private boolean maskHelpRequested;
  private KvHelpViewer helpViewer;
  /**
   * Defaults to this broker; setHelpIdMapper can replace it so that ids map to paths without a
   * helpmap lookup.
   */
  private KvHelpIdMapper helpMapper;
  private String defaultHelpFileName;
  private String defaultTOCFileName;
  /**
   * Keeps the default page to one attempt per request; showHelp resets it.
   */
  private boolean defaultHelpFileNotFound;
  private String docSourceStr;
  /**
   * Order matters: the first file that loads becomes the head bundle, and later files serve as its
   * parents.
   */
  private Vector mapfileNames = new Vector();
  /**
   * Set whenever the list changes, so the next showHelp rebuilds the chained mapping.
   */
  private boolean mapFileChanged = false;

  Object lock = new Object();
    
  /**
   * @methodtype construction
   */
  public static KvHelpBrokerInterface getInstance()
  {
    if (broker == null)
    {
      broker = new KvHelpBroker();
    }
      
    return broker;
  }

  /**
   * @methodtype construction
   */  
  private KvHelpBroker()
  {  
    // The broker is its own mapper until setHelpIdMapper replaces it.
    helpMapper = this;
    
    // Setup help viewer
    String strHelpViewerClass = null;
    
    try
    {
      strHelpViewerClass = Config.getStringProperty("KvHelpViewerClass", null);
      // When the property is absent, forName receives null and throws; the catch logs nothing in
      // that case, and the default viewer is used.
      Class helpViewerClass = Class.forName(strHelpViewerClass);
      
      if (helpViewerClass != null)
      {
        helpViewer = (KvHelpViewer)helpViewerClass.newInstance();
      }
    }
    catch (Exception e)
    {
      if (strHelpViewerClass != null)
      {
        CAT.info("KvHelpViewerClass: " + strHelpViewerClass + " couldn't be loaded.");
      }
    }
    
    if (helpViewer == null)
    {
      helpViewer = new KvHelpViewer();
    }
    
    // Registering is what routes helpNotFound and helpViewerClosed back to this broker.
    helpViewer.addKvHelpViewerListener(this);
    
    try
    {
      // Without a default, a missing key throws MissingResourceException, which leaves mapFile
      // null.
      mapFile = Config.getStringProperty("helpmap");
      parseMapFile(mapFile);
    }
    catch (MissingResourceException exc)
    {      
      CAT.warn("helpmap entry not found in hmiCfg");
    }
  }
  
  private void parseMapFile(String files)
  {
    // For example, "a;b;;c" yields three names; StringTokenizer skips empty tokens.
    StringTokenizer stk = new StringTokenizer(files, ";");
    int count = stk.countTokens();
    
    synchronized (lock)
    {
      // Replaces the whole list rather than appending to it.
      mapfileNames = new Vector();
      
      for (int i = 0; i < count; i++)
      {
        mapfileNames.insertElementAt(stk.nextToken(), i);
      }
      mapFileChanged = true;
    }
  }
  
  public void addMapfile(String file)
  {
    synchronized (lock)
    {
      // Duplicates are ignored, so the change flag is raised only when the list actually grows.
      if ( ! mapfileNames.contains(file))
      {
        mapfileNames.addElement(file);
        mapFileChanged = true;
      }
    }
  }
  
  public boolean removeMapfile(String file)
  {
    boolean ok = false;
    
    synchronized (lock)
    {
      int index = mapfileNames.indexOf(file);
      if (index != -1)
      {
        mapfileNames.removeElementAt(index);
        mapFileChanged = true;
        ok = true;
      }
    }
    return ok;
  }
  
  public void showHelp(String helpID)
  {
    showHelp(helpID, null);
  }

  /**
    * Shows the help page mapped to the given help id.
    * The help id is also copied to the system clipboard.
    * @param helpID  help id to look up in the helpmaps
    * @param missingHelpDlgInfo  text shown when the help viewer is closed
    * @methodtype command
    */
  public void showHelp(String helpID, String missingHelpDlgInfo)
  {    
    if (helpID != null)
    {
      // The id is copied to the clipboard even when no mapping can be built.
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection stringSelection = new StringSelection(helpID);
      try
      {
        clipboard.setContents(stringSelection, stringSelection);        
      }
      catch (IllegalStateException e)
      {
        CAT.info("Cannot set contents of clipboard");
      }
    }
          
    helpViewer.clearHistory();
    
    // Rebuild when there is no mapping yet, when the default locale has changed since the last
    // build, or when the file list was edited.
    if ((mapFile != null) && ((mapping == null) || ! actLocale.equals(Locale.getDefault()) || mapFileChanged))
    {
      actLocale = Locale.getDefault();
      synchronized (lock)
      {
        int count = 0;
        mapFileChanged = false;
        int mapcnt = mapfileNames.size();
        KResourceBundle last = null;
        KResourceBundle next = null;
        Vector remove = new Vector();
        // Links each loaded bundle as the parent of the previous one. For example, with [a, b, c]
        // where b fails, mapping is a, a's parent is c, and b is dropped from the list.
        for (int i = 0; i < mapcnt; i++)
        {
          String mapname = (String)mapfileNames.elementAt(i);
          try
          {
            next = KResourceBundle.getResBundle(mapname, Locale.getDefault());
            if (count >= 1)
            {
              last.setParentBundle(next);
              last = next;
            }
            else
            {
              mapping = next;
              last = mapping;
            }
            count++;
          }
          catch (MissingResourceException exc)
          {
            CAT.warn("Helpmap: " + mapname + " not found.");
            remove.addElement(mapname);
          }
        }
        if (last != null)
        {
          // Ends the chain so that a parent left over from an earlier build stays unlinked.
          last.setParentBundle(null);
        }
        
        // Failing names are removed after the loop, so indices stay stable during it and those
        // files are not retried.
        Enumeration en = remove.elements();
        while (en.hasMoreElements())
        {
          mapfileNames.removeElement(en.nextElement());
        }
        
        if (mapping == null)
        {
          CAT.error("No helpmap.properties file could be loaded! EXIT help!");
          // Returns without showing any page.
          return;
        }
        
        String files = "";
        en = mapfileNames.elements();
        while (en.hasMoreElements())
        {
          files += en.nextElement() + ";";
        }
        CAT.info("The following helpmaps were loaded: " + files);
      }
      try
      {
        // The keys default, TOCFile and documentsource are reserved entries that each helpmap
        // lookup can supply.
        defaultHelpFileName = helpMapper.getHelpFilePath("default", mapping);        
      }
      catch (MissingResourceException exc)
      {
        CAT.warn("helpmap default entry not found");
      }

      try
      {
        defaultTOCFileName = helpMapper.getHelpFilePath("TOCFile", mapping);
      }
      catch (MissingResourceException exc)
      {
        CAT.warn("helpmap TOCFile entry not found");
      }
    
      try
      {
        docSourceStr = helpMapper.getHelpFilePath("documentsource", mapping);
      }
      catch (MissingResourceException exc)
      {
        CAT.warn("documentsource helpmap key not found");
      }
    
      // Substitutes an empty string so that setDocumentBase never receives null.
      if (docSourceStr == null)
      {
        docSourceStr = "";
      }
    
      if (defaultTOCFileName != null && defaultTOCFileName.length() > 0)
      {
	      helpViewer.setTOC(defaultTOCFileName);
      }
      else
      {
        helpViewer.setTOC(null);
      }
      
      helpViewer.setDocumentBase(docSourceStr);
    }
    
    if (mapping != null)
    {
      this.missingHelpDlgInfo = missingHelpDlgInfo;
      this.helpID = helpID;
      defaultHelpFileNotFound = false;
    
      // No mask id, or a request for the mask id itself, means a failure skips the mask step in
      // helpNotFound.
      if (maskHelpID == null || maskHelpID.equals(helpID))
      {
        maskHelpRequested = true;
      }
      else
      {
        maskHelpRequested = false;
      }
    
      String filepath;
      try
      {
        // A missing key throws MissingResourceException, and a null id throws NullPointerException
        // from ResourceBundle. Each case falls back to a reserved key, and if that key is also
        // absent, the key text itself is used as the path.
        filepath = helpMapper.getHelpFilePath(helpID, mapping);
      }
      catch (MissingResourceException exc)
      {
        CAT.warn("No help mapping found for:  " + helpID);
        try
        {
          filepath = helpMapper.getHelpFilePath("nomappingfound", mapping);
        }
        catch (MissingResourceException exc2)
        {
          filepath = "nomappingfound";
        }
      }
      catch (NullPointerException exc)
      {
        CAT.warn("helpID is null");
        try
        {
          filepath = helpMapper.getHelpFilePath("helpId_is_null", mapping);
        }
        catch (MissingResourceException exc2)
        {
          filepath = "helpId_is_null";
        }
      }
      helpViewer.showHelp(filepath);
    }
  }
  
  /** 
    * Interface method of KvHelpViewerListener
    * Call this method if a help text could not be found.
    * @param helpID the help id which was not found
    */
  public void helpNotFound(String helpID)
  {
    // First failure: unless the mask step was already covered, shows the mask help page and marks
    // it as tried.
    if (maskHelpRequested == false)
    {
      if (KvConstants.SHOW_MISSING_HELP_ID)
      {
        KvMessageDialog.showInfoMessage(
          "ID: " + ((this.helpID != null) ? this.helpID : maskHelpID),
          MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "missingHelp"), 
          true, null);
      }
    
      maskHelpRequested = true;
      String maskHelp = getMaskHelpID();
      String filepath;
      
      try
      {
        // Looks the id up directly in the bundle, bypassing helpMapper and without trimming.
        filepath = mapping.getString(maskHelp);
      }
      catch (MissingResourceException exc)
      {
        CAT.warn("MaskHelpID: " + "\"" + maskHelp + "\" rescource not found! Trying to load" +
                    "helpId: \"nomappingfound\".");
        filepath = "nomappingfound";
      }
      catch (NullPointerException exc)
      {
        CAT.warn("MaskHelpID " + "\"" + maskHelp + "\" is NULL! Trying to load" +
                    "helpId: \"helpId_is_null\".");
        filepath = "helpId_is_null";
      }
      helpViewer.showHelp(filepath);
    }
    else
    {
      CAT.warn("MaskHelpID " + getMaskHelpID() + " not found");
      // Shows the default page once. A further failure in the same request falls through to the
      // built-in empty page.
      if ((defaultHelpFileName != null) && (defaultHelpFileName.length() > 0) && defaultHelpFileNotFound == false)
      {
        defaultHelpFileNotFound = true;
        helpViewer.showHelp(defaultHelpFileName);
      }
      else
      {
        // Temporarily clears the document base and disables the help file path, so the built-in
        // path is used as given. Both settings are restored afterwards.
        String helpBaseDir = helpViewer.getDocumentBase();
        if (! helpBaseDir.equals(""))
        {
          helpViewer.setDocumentBase("");
        }
        ResourceDocumentSource source = helpViewer.getDocumentSource();
        boolean enableHelpFilePath = source.isHelpFilePathEnabled();
        if ( enableHelpFilePath )
        {
          source.enableHelpFilePath(false);
        }
        helpViewer.showHelp("com/garravan/kemro/kv/help/html/empty.html");
        if ( enableHelpFilePath )
        {
          source.enableHelpFilePath(true);
        }
        if (! helpBaseDir.equals(""))
        {
          helpViewer.setDocumentBase(helpBaseDir);
        }
      }
    }
  }
  
  public boolean isHelpMapSet()
  {
    return (mapFile != null);
  }
  
  public void setMaskHelpID(String maskHelpID)
  {
    this.maskHelpID = maskHelpID;
  }
  
  public String getMaskHelpID()
  {
    // Returns "" instead of null, so lookups with the result never pass a null key.
    return ((maskHelpID != null) ? maskHelpID : "");
  }
  
  /**
   * Maps the helpID to a help file path and returns this path.
   * For classes which extend this class this methode can be overwritten
   * to map the helpID to a file path without using a helpmap resource.
   * @param helpID  uniquely assigned id 
   * @param helpmap  helpmap resource
   * @return  String the path of the help file
   * @methodtype get
   */
  public String getHelpFilePath(String helpID, ResourceBundle helpmap)
  {
    // Trims whitespace around the property value. An absent key throws MissingResourceException
    // and a null id throws NullPointerException; showHelp catches both.
    return helpmap.getString(helpID).trim();
  }
  
  public void setHelpIdMapper(KvHelpIdMapper mapper)
  {
    helpMapper = mapper;
  }

  /** 
    * Interface method of KvHelpViewerListener
    * Call this method if a help viewer is closed
    */
  public void helpViewerClosed()
  {
    // Shows the dialog only when info text was supplied and the current user's level is at least
    // the configured threshold. Newlines become ';' before the text reaches the label.
    if (missingHelpDlgInfo != null && missingHelpDlgInfo.length() > 0)
    {
      if (KvConstants.SWOW_MISSING_HELP_USERLEVEL <= 
          UserManager.getSharedInstance().getCurrentUser().getUserLevel())
      {
        KvMultiLabel label = new KvMultiLabel(missingHelpDlgInfo.replace('\n', ';'));
        CAT.debug("missingHelpDlgInfo: " + missingHelpDlgInfo);
        KvMessageDialog.showMessage(label, "", false, null);
      }
    }
  }
  
  public KvHelpViewer getHelpViewer()
  {
    return helpViewer;
  }
}
