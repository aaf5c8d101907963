/*
 * Parses XML mask files through one shared SAX driver into trees of MaskDef and MaskItem objects,
 * stored in a static table keyed by mask key. Later it turns a stored definition into a
 * KvtLayoutVisModel of vis items placed in grid-bag, border, group and flow layouts. The SAX
 * content handler calls the builder methods in document order: createMaskDef, then createMaskItem
 * and finishMaskItem for each element, then finishMaskDef. m_currentItem and m_itemStack track
 * which GROUP or TABLE is open. Parsing goes through the synchronized static entry points because
 * the driver and its handler are shared. createVisModel builds from a clone, so keys generated
 * while building never reach the stored definition.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtBoolVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeBorder;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeFlow;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGridBag;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGroup;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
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

public class KvtXmlMaskFactory implements KvtXmlMaskBuilderInterface {
  /**
   * Permission codes, matched against the first character of each token after lowercase letters
   * are raised to uppercase; a token that starts with none of them is read as a bare user level.
   */
  private static final char WRITE_ACCESS_ALWAYS = 'A';
  private static final char LEVEL = 'U';
  private static final char MODE = 'M';
  private static final String PERMISSION_VALUE_SEPARATOR="|";
  
  /**
   * Works out to 32, so subtracting it from a lowercase ASCII letter gives the uppercase letter,
   * for example 'm' (109) becomes 'M' (77).
   */
  private static final char UPPER_CASE_DIFF = (('A' - 'a') *-1);
  
  // masks of these files get no menu resource derived from the file name
  private static String TEACHVIEW_MASKS = null;
  private static String TEACHVIEW_DIALOGS = null;

  /**
   * Drops every stored mask definition, so createVisModel returns null for earlier keys and the
   * same files can be parsed again without duplicate-key errors; the generated-key counter is not
   * reset.
   */
  public static void free(){
    m_maskDefinitions = new Hashtable();
    TEACHVIEW_MASKS = null;
    TEACHVIEW_DIALOGS = null;
  }
  /**
   * Compared with equals against the name of the file being parsed in createMaskDef, so it must be
   * spelled exactly as passed to parseMaskFile or parseMaskData.
   */
  public static void setTeachViewDialogFile(String dialogs){
    TEACHVIEW_DIALOGS = dialogs;
  }
  public static void setTeachViewMaskFile(String masks){
    TEACHVIEW_MASKS = masks;
  }
  
  /**
   * Base for items that can be deep-copied; MaskItem.clone copies only those entries of its
   * objects vector that extend this class.
   */
  public static class MaskItemObject implements Cloneable
  {
    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  }
  /**
   * Result of parsePermissionString: write access is required unless an 'A' token appears,
   * userLevel stays 0 unless given, and operationModes stays null when there is no 'M' token.
   */
  public static class Permission{
    public boolean writeAccessRequired = true;
    public int userLevel;
    public int[] operationModes;
  }

  /**
   * Shared by all instances and all parses; filled only by finishMaskDef and read by getMaskDef,
   * getAllMaskDefs and createVisModel.
   */
  protected static Hashtable m_maskDefinitions =new Hashtable();
  /**
   * Created once by getSAXDriver and reused for every parse; this sharing is why the static parse
   * methods are synchronized.
   */
  private static SAXDriver saxDriver = null;
  

  // /////////////////////////////////////////////////////////////////////////// DEFINITIONEN
  public class KvtXmlError{
    private String m_msg;
    private String m_fileName;
    private String key;
    /**
     * -1 means no line is known and toString leaves out the "(line)" suffix; saxBuildMasks passes
     * 0 for plain parser errors, which shows as "(0)".
     */
    private int line = -1;

    public KvtXmlError(String fileName, String key, String msg, int line){
      this.key = key;
      m_msg = msg;
      m_fileName = fileName;
      this.line = line;
      System.out.println(toString());
      
      KvtLogger.error(KvtXmlError.class, this.toString());
    }

    public String toString(){
      if ( (key == null) || key.trim().equals("")) {
        return KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentParseError",
                                                 m_fileName + (-1 != line ? "(" + line + ")" : ""), m_msg);
      } else {
        return KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentParseErrorItem",
                                                 m_fileName + (-1 != line ? "(" + line + ")" : ""), key, m_msg);
      }
    }
  }

  /**
   * Holds only the error of the most recent parse; parseXmlStream clears it at the start, while
   * parseMaskFile returns null for a missing resource without touching it.
   */
  protected static KvtXmlError m_lastError;

  // /////////////////////////////////////////////////////////////////////////// API
  public static KvtXmlError getLastError()
  {
    return m_lastError;
  }

  /**
   * 
   * parse an xml mask file
   * returns the masks that have been added, or null on error.
   * 
   * @param fileName
   *  Masks from fileName will be added
   */
  public static synchronized Vector parseMaskFile(String fileName){
    // Looked up as a resource through the system class loader, so fileName is a classpath path,
    // not a file-system path.
    InputStream is = ClassLoader.getSystemResourceAsStream( fileName);
    if( is == null) {
      KvtLogger.error( KvtXmlMaskFactory.class, "Maskfile \"" + fileName + "\" not found");
      return null;
    }
    return (new KvtXmlMaskFactory()).parseXmlStream( fileName, is);
  }
  public static synchronized Vector parseMaskData(byte[] data, String fileName){
    // fileName here only names the data for error messages and for the menu resource derived in
    // createMaskDef.
    KvtXmlByteInputStream is = new KvtXmlByteInputStream(fileName, data);
    Vector masks = (new KvtXmlMaskFactory()).parseXmlStream( fileName, is); 
    return masks;
  }
  
  // /////////////////////////////////////////////////////////////////////////// MEMBERS FOR AKTIV BEARBEITUNG
  protected MaskDef m_currentMaskDef;

  protected MaskItem m_currentItem;

  protected Stack m_itemStack = new Stack();

  protected Vector m_addedMasks; // only used while parsing

  protected String m_currentFile; // name of the file being parsed
  protected ResourceBundle permissions;

  // /////////////////////////////////////////////////////////////////////////// PARSING
  protected Vector parseXmlStream( String file, InputStream is){
    m_currentFile = file;
    m_lastError = null;
    m_addedMasks = new Vector();
    // Clears nesting left over from a parse that ended inside an open GROUP or TABLE.
    m_itemStack.setSize( 0);

    if ( !saxBuildMasks( file, is))
      // some error occurred
      m_addedMasks = null;

    m_currentFile = null;
    m_currentMaskDef = null;
    m_currentItem = null;
    m_itemStack.setSize( 0);

    return m_addedMasks;
  }

  // ////////////////////////////////////////////////////////////////////////////////////////DATEN
  // ANZAPFEN
  public static MaskDef getMaskDef(String maskKey)
  {
    // Returns null both for unknown keys and for entries that are not MaskDef objects.
    Object o = m_maskDefinitions.get( maskKey);
    if ( o instanceof MaskDef)
      return (MaskDef)m_maskDefinitions.get( maskKey);
    else
      return null;
  }

  /**
   * Enumerates the live shared table, so masks added or freed meanwhile can show up in it.
   */
  public static Enumeration getAllMaskDefs()
  {
    return m_maskDefinitions.elements();
  }


  // ////////////////////////////////////////////////////////////////////////////////////////DEPENDENCY
  // DETECTION
  protected String getCurrentFileString() {
    return m_currentFile;
  }

  // ////////////////////////////////////////////////////////////////////////////////////////aufbauen
  // der Vismodel
  protected KvtVisModel buildVisModel(MaskDef m, KvtControllerInterface controller, KvtXmlInfoInterface info) {
    KvtLayoutVisModel visModel = new KvtLayoutVisModel();

    Enumeration e = m.items.elements();
    if ( info != null)
      info.setMaskDef( m);
    
    if ( (m.xmlDef.layout != null) && m.xmlDef.layout.equalsIgnoreCase( "border")) {
        KvtLayoutTypeBorder border = new KvtLayoutTypeBorder("");
        border.setGaps(m.xmlDef.gapX, m.xmlDef.gapY);
        border.setInsets(m.xmlDef.insetTop, m.xmlDef.insetLeft, m.xmlDef.insetBottom, m.xmlDef.insetRight);
      while (e.hasMoreElements()){
        addMaskItemToVisModel(controller, border, (MaskItem)e.nextElement(),
                              "", info, visModel);
      }
      if (m.xmlDef.height > 0)
        border.setHeight(m.xmlDef.height);
      if (m.xmlDef.width > 0)
        border.setWidth(m.xmlDef.width);
      visModel.setParentLayout(border);
    } else {
      KvtLayoutTypeGridBag gb = new KvtLayoutTypeGridBag("");
      gb.setGaps(m.xmlDef.gapX, m.xmlDef.gapY);
      gb.setInsets(m.xmlDef.insetTop, m.xmlDef.insetLeft, m.xmlDef.insetBottom, m.xmlDef.insetRight);
      gb.setColumns(1);
      gb.setRows(1);
      gb.setRowHeight(m.xmlDef.rowheight);
      while (e.hasMoreElements()){
        addMaskItemToVisModel(controller, gb, (MaskItem)e.nextElement(),
                              "", info, visModel);
      }
      visModel.setParentLayout(gb);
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
   * Adds one item and, for a non-empty GROUP, its whole subtree to visModel and places it in
   * layouter. An item without a key gets "Key_<count>" from the static counter, for example Key_0,
   * then Key_1, and that key is written into elem. A null from the factory adds nothing, but a
   * GROUP's children are still handled, with a null group vis item.
   */
  protected KvtVisItem addMaskItemToVisModel(KvtControllerInterface controller, KvtLayoutType layouter,
                                             MaskItem elem, String keyPrefix, KvtXmlInfoInterface info, KvtLayoutVisModel visModel) {
    if (elem.key == null) {
      elem.key = new String("Key_"+count);
      count++;
    }
    if ( info != null)
    	info.setKeyToMaskItem(keyPrefix+elem.key, elem);

    // The XML type plus a flag selects a more specific factory type, for example a LABEL with
    // multiline set is created as MULTILINELABEL.
    String type = elem.xmlItem.type;
    if ( type.equals("LABEL") && elem.xmlItem.multiline)
      type = "MULTILINELABEL";
    else if ( type.equals("TEXTFIELD") && elem.xmlItem.password)
      type = "TEXTFIELD_PASSWORD";
    else if( type.equals( "TEXTAREA") && elem.xmlItem.wordWrap)
      type = "TEXTAREA_WORDWRAP";

    KvtVisItem v = KvtVisItemFactory.createVisItem(type, controller);
    if ( v != null) {
        if ( (v instanceof KvtBoolVisItem) && type.equals("RADIOBUTTON"))
          ((KvtBoolVisItem)v).setRadioGroupKey(elem.groupKey);
        if ( elem.xmlItem.format != null)
           v.setFormat( elem.xmlItem.format);
        if ( elem.xmlItem.smallFont && (v instanceof KvtTableVisItem)){
        	((KvtTableVisItem)v).useSmallFont(elem.xmlItem.smallFont);
        }
        v.setEnabled( elem.xmlItem.enabled );
    	 v.setKey(keyPrefix+elem.key);
    	
      // The permission string was looked up from the mask's resource bundle in createMaskItem; it
      // is null when no bundle or entry exists, and then the vis item keeps its own defaults.
      if ( elem.permission != null) {
    	Permission p = parsePermissionString(elem.permission);
      	v.setUserLevel(p.userLevel);
      	v.setWriteAccessRequired(p.writeAccessRequired);
      	v.setOperationModes(p.operationModes);
      }

      visModel.addItem( v);
    	
      if ( info != null)
        info.setKeyToVisItem(keyPrefix+elem.key, v);
         
      // add to layouter..
      if (!elem.xmlItem.type.equalsIgnoreCase("GROUP") 
    		  && !elem.xmlItem.type.equalsIgnoreCase("STRIP")) {
        if (layouter instanceof KvtLayoutTypeGridBag) {
          KvtLayoutTypeGridBag gb = (KvtLayoutTypeGridBag)layouter;
          gb.addLayoutElement(elem.xmlItem.col, elem.xmlItem.row, elem.xmlItem.cspan, elem.xmlItem.rspan,
                      new KvtLayoutTypeVisItem(v), elem.valign, elem.halign);
        } else if (layouter instanceof KvtLayoutTypeBorder) {
          KvtLayoutTypeBorder border = (KvtLayoutTypeBorder)layouter;
          // checkLayout has already required a position for items under a border layout; a
          // position matching none of the five names leaves the item out of the layout while it
          // stays in visModel.
          if (elem.xmlItem.position.equalsIgnoreCase("Center"))
            border.childCenter = new KvtLayoutTypeVisItem(v);
          else if (elem.xmlItem.position.equalsIgnoreCase("East"))
            border.childEast = new KvtLayoutTypeVisItem(v);
          else if (elem.xmlItem.position.equalsIgnoreCase("West"))
            border.childWest = new KvtLayoutTypeVisItem(v);
          else if (elem.xmlItem.position.equalsIgnoreCase("South"))
            border.childSouth = new KvtLayoutTypeVisItem(v);
          else if (elem.xmlItem.position.equalsIgnoreCase("North"))
            border.childNorth = new KvtLayoutTypeVisItem(v);
        }
      }
    }
    
    if ( elem.xmlItem.type.equals("GROUP") && elem.children != null && elem.children.size() > 0) {
      addChildrenToLayout(elem, layouter, v, controller, keyPrefix, info, visModel);
    }
    return v;
  }
  
  /**
   * Splits on '|' and reads each trimmed token by its first letter in either case. For
   * "A|U3|m1|M2" it gives writeAccessRequired false, userLevel 3 and operationModes [1, 2]; a bare
   * "5" sets userLevel 5. Later level tokens win over earlier ones, and tokens that fail to parse
   * are logged and change nothing.
   */
  public static Permission parsePermissionString(String permission){
	  Permission p = new Permission();  
	  Vector modes = null; 
	  
	  StringTokenizer tok = new StringTokenizer(permission, PERMISSION_VALUE_SEPARATOR);
	  while( tok.hasMoreElements()){
		  String v = (String)tok.nextElement();
		  v = v.trim();
		  // Skips tokens that hold only blanks, for example "A| |U3".
		  if ( v.length() == 0)
			  continue;
		  char ch = v.charAt( 0);
		  if (('a' <= ch) && (ch <= 'z'))
			  ch -= UPPER_CASE_DIFF;
		  if ( ch == WRITE_ACCESS_ALWAYS)
			  p.writeAccessRequired = false;
		  else if ( ch == MODE) {
			  if ( modes == null)
				  modes = new Vector();
			  modes.addElement(v.substring(1));
        } else if ( ch == LEVEL) {
          try {
            p.userLevel = Integer.parseInt(v.substring(1));
          } catch (NumberFormatException e) {
            KvtLogger.error(KvtXmlMaskFactory.class, "parsePermissionString: undefined user level (value: " + v + ")");
          }
        } else {
          try {
            p.userLevel = Integer.parseInt(v);
          } catch (NumberFormatException e) {
            KvtLogger.error(KvtXmlMaskFactory.class, "parsePermissionString: undefined value: " + v);
        }
	  }
   }
     
    // A mode that is not a number keeps the array's default 0 in its slot, so "M1|Mx" gives [1,
    // 0].
    if ( modes != null) {
    	p.operationModes = new int[modes.size()];
    	for ( int i = 0; i < modes.size(); i++){
    		int j = 0;
    		try {
				j = Integer.parseInt((String)modes.elementAt( i));
			} catch (NumberFormatException e) {
				continue;
			}
			p.operationModes[i] = j;
    	}
    }
    return p;
  }
  
  /**
   * Wraps v in a group element placed in the parent exactly as a plain item would be, then builds
   * a child layout for the group's items. Children get the same keyPrefix as the group, so their
   * keys are not nested under the group's key.
   */
  public void addChildrenToLayout(MaskItem elem, KvtLayoutType layouter, KvtVisItem v,
                                  KvtControllerInterface controller, String keyPrefix, KvtXmlInfoInterface info, KvtLayoutVisModel visModel) {
    if ( (elem.children != null) && (layouter instanceof KvtLayoutTypeGridBag || layouter instanceof KvtLayoutTypeBorder)) {
      KvtLayoutTypeGroup group = new KvtLayoutTypeGroup("");
      // weder text noch var gesetzt -> kein titel
      group.setShowHeader((elem.xmlItem.text != null) || (elem.xmlItem.var != null));
      group.setGaps(elem.xmlItem.gapX, elem.xmlItem.gapY);
      group.setInsets(elem.xmlItem.insetTop, elem.xmlItem.insetLeft, elem.xmlItem.insetBottom, elem.xmlItem.insetRight);
      group.setWidth(elem.xmlItem.width);
      group.setHeight(elem.xmlItem.height);
      group.setGroupVisItem(v);
      group.setBorderEnabled(elem.xmlItem.border);
      if (layouter instanceof KvtLayoutTypeGridBag) {
        KvtLayoutTypeGridBag gb = (KvtLayoutTypeGridBag)layouter;
        gb.addLayoutElement(elem.xmlItem.col, elem.xmlItem.row, elem.xmlItem.cspan,
                            elem.xmlItem.rspan, group, elem.valign, elem.halign);
      } else {
        KvtLayoutTypeBorder border = (KvtLayoutTypeBorder)layouter;
        if (elem.xmlItem.position.equalsIgnoreCase("Center"))
          border.childCenter = group;
        else if (elem.xmlItem.position.equalsIgnoreCase("East"))
          border.childEast = group;
        else if (elem.xmlItem.position.equalsIgnoreCase("West"))
          border.childWest = group;
        else if (elem.xmlItem.position.equalsIgnoreCase("South"))
          border.childSouth = group;
        else if (elem.xmlItem.position.equalsIgnoreCase("North"))
          border.childNorth = group;
      }

      if (elem.children.size() > 0) {
        KvtLayoutType childLayout = null;
        KvtLayoutTypeGridBag grid = null;
        if ((elem.xmlItem.layout!=null) && elem.xmlItem.layout.equalsIgnoreCase("border")) {
          childLayout = new KvtLayoutTypeBorder("");
        } else {
          // The child grid also starts at 1x1 and takes contentColumns and contentRows only after
          // all children are added, and only when they are positive.
          childLayout = grid = new KvtLayoutTypeGridBag("");
          ((KvtLayoutTypeGridBag)childLayout).setColumns(1);
          ((KvtLayoutTypeGridBag)childLayout).setRows(1);
          ((KvtLayoutTypeGridBag)childLayout).setRowHeight(elem.xmlItem.rowheight);
        }
        group.setChildLayout(childLayout);

        Enumeration e2 = elem.children.elements();
        while (e2.hasMoreElements()) {
          addMaskItemToVisModel(controller, childLayout, (MaskItem)e2.nextElement(), keyPrefix, info, visModel);
        }

        if (grid != null) {
          if (elem.xmlItem.contentColumns > 0)
            grid.setColumns(elem.xmlItem.contentColumns);
          if (elem.xmlItem.contentRows > 0) {
            grid.setRows(elem.xmlItem.contentRows);
            grid.setRowHeight(elem.xmlItem.rowheight);
          }
        }
      } else {
        // es gibt keine children -> flow layout für alle
        KvtLayoutTypeFlow f = new KvtLayoutTypeFlow("");
        group.setChildLayout(f);

        // layouter verkleinern
        if (layouter instanceof KvtLayoutTypeGridBag) {
          ((KvtLayoutTypeGridBag)layouter).setRows(1);
          ((KvtLayoutTypeGridBag)layouter).setColumns(1);
        }
      }
    }
  }

  // ////////////////////////////////////////////////////////////////////////////////////////CREATOR
  public static KvtVisModel createVisModel(String maskKey, KvtControllerInterface controller, KvtXmlInfoInterface info) {
    MaskDef m = getMaskDef(maskKey);

    if (m != null) {
      try {
        return (new KvtXmlMaskFactory()).buildVisModel((MaskDef)m.clone(), controller, info);
      } catch (CloneNotSupportedException e) {
        KvtLogger.error(KvtXmlMaskFactory.class, "error in build Vismodel: ", e);
      }
    }

    KvtLogger.error(KvtXmlMaskFactory.class, "no maskdef found for " + maskKey);
    return null;
  }

  // ////////////////////////////////////////////////////////////////////////// SAX STUFF
  protected SAXDriver getSAXDriver(){
    if( saxDriver == null) {
      saxDriver = new SAXDriver();
      KvtXmlMaskContentHandler handler = new KvtXmlMaskContentHandler( saxDriver);
      saxDriver.setContentHandler( handler);
      saxDriver.setErrorHandler( handler);
    }
    return saxDriver;
  }

  protected boolean saxBuildMasks( String file, InputStream is){
    try{
      SAXDriver driver = getSAXDriver();
      KvtXmlMaskContentHandler handler = (KvtXmlMaskContentHandler)driver.getContentHandler();
      handler.setBuilder(this);
      driver.parse( new InputSource( is));
      return true;
    }catch( SAXException saxe){
      if ( saxe.getException() instanceof KvtXmlException) {
        KvtXmlException me = (KvtXmlException)saxe.getException();
        m_lastError = new KvtXmlError(file, me.getKey(), me.getLocalizedMessage(), me.getLine());
      } else {
        m_lastError = new KvtXmlError(file, null, "XML Parser: " + saxe.getLocalizedMessage(), 0);
      }
      return false;
    }catch( FileNotFoundException fnfe){
      KvtLogger.error( this, "exception during mask build", fnfe);
      return false;
    }catch( IOException ioe){
      KvtLogger.error( this, "exception during mask build", ioe);
      return false;
    }catch( Exception e){
      KvtLogger.error( this, "exception during mask build", e);
      return false;
    }
  }

  /**
   * Mask-level layouts may only be absent, meaning grid bag, or "border" in any case; any other
   * value stops the parse.
   */
  private void checkLayout(String maskkey, String layout, int line) throws KvtXmlException {
    if ( (layout != null) && !layout.equalsIgnoreCase( "border" ) )
      throw new KvtXmlException(maskkey, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLayout", layout), line);
  }

  // / BUILDER INTERFACES
  public MaskDef createMaskDef(KvtXmlMaskDef def,int line) throws KvtXmlException{
    m_currentMaskDef = new MaskDef();
    checkLayout( def.maskKey, def.layout, line);
    m_currentMaskDef.xmlDef = def;
    if (def.menuResource != null && !def.menuResource.equals(""))
      m_currentMaskDef.xmlDef.menuResource = def.menuResource;
    else{
      // Without an explicit menu resource, the mask gets "/" plus the current file name, for
      // example "masks/robot.xml" gives "/masks/robot.xml"; the two TeachView files and parses
      // without a file name get none.
      if( m_currentFile != null){
    	if (!(m_currentFile.equals(TEACHVIEW_MASKS) || m_currentFile.equals(TEACHVIEW_DIALOGS))){
    		m_currentMaskDef.xmlDef.menuResource = "/" + m_currentFile;
    	} else
    		m_currentMaskDef.xmlDef.menuResource = null;
      } else {
    	  m_currentMaskDef.xmlDef.menuResource = null;
      }
    }

    m_currentMaskDef.items = new Vector();
    m_currentMaskDef.keys = new Hashtable();
    // The bundle named by the mask's permission attribute supplies per-item permission strings in
    // createMaskItem; a missing or unloadable bundle leaves it null.
    permissions = null;
    if( m_currentMaskDef.xmlDef.permission != null){
    	permissions = getResourceBundle( m_currentMaskDef.xmlDef.permission);
    }
    return m_currentMaskDef;
  }
  
  protected ResourceBundle getResourceBundle(String name){
  	ResourceBundle b = null;
  	// Any load failure gives null instead of an exception, so a wrong bundle name only turns off
  	// item permissions.
  	try {
  		b = KResourceManager.getResourceBundle( name, Locale.getDefault()); 		
  	} catch (Exception e) {
  		// do nothing
  	}
  	return b;
  }
  /**
   * Shared by all instances and never reset, so generated keys keep counting across masks and
   * parses.
   */
  protected static int count = 0;
  /**
   * Creates a MaskItem for one XML element, checks it against the layout of its container, and
   * attaches it to the innermost open GROUP or TABLE or else to the mask. A GROUP or TABLE then
   * becomes the open container until finishMaskItem closes it.
   */
  public MaskItem createMaskItem(KvtXmlMaskItem item,int line) throws KvtXmlException{
    // A missing column span becomes 1 before the layout check, so spans are always counted as at
    // least one column.
    if (item.cspan == -1) {
      item.cspan = 1;
    }
    
    checkLayout(item, line);
    MaskItem m = new MaskItem();
    m.xmlItem = item;
    m.groupKey = item.groupKey;
    if ( item.text != null){
      m.key = item.text;
      if (m_currentMaskDef != null){
        // The item text is the key. LABEL, TABLE, ENTRY, GROUP and STRIP may repeat a key, but
        // every key is recorded, so a BUTTON "ok" after a LABEL "ok" still fails as a duplicate.
        if (m_currentMaskDef.keys.containsKey(m.key)
            && !"LABEL".equals(item.type)
            && !"TABLE".equals(item.type)
            && !"ENTRY".equals(item.type)
            && !"GROUP".equals(item.type)
            && !"STRIP".equals(item.type)) {
          throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey", m.key), line);
        }

        m_currentMaskDef.keys.put(m.key, m.key);
      }
    }

    // alignment values: 1 = left/top, 2 = center, 3 = right/bottom, 4 = stretch
    if ( "GROUP".equals(item.type) || "TABLE".equals(item.type)) {
      m.halign = 4;
      m.valign = 4;
    } else if (
        ("CHECKBOX".equals(item.type)) ||
        ("RADIOBUTTON".equals(item.type)) ||
        ("IMAGE".equals(item.type)) ||
        ("VARSYMBOL".equals(item.type))
    ) {
      m.halign = 2;
      m.valign = 2;
    } else {
      m.halign = 4;
      m.valign = 2;
    }

    if ( item.halign != null){
      // Lower-cased in the XML item itself, so "Left" and "LEFT" both work; an unknown value stops
      // the parse.
      item.halign = item.halign.toLowerCase();
      if (item.halign.equals("left"))
        m.halign = 1;
      else if (item.halign.equals("right"))
        m.halign = 3;

      else if (item.halign.equals("stretch"))
        m.halign = 4;
      else if (item.halign.equals("center"))
        m.halign = 2;
      else
        throw new KvtXmlException(item.text,
            KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHalign",
                                                                item.halign),line);
    }
    if ( item.valign != null){
      item.valign = item.valign.toLowerCase();
      if (
          item.valign.equals("top")
        )
        m.valign = 1;
      else if (item.valign.equals("bottom"))
        m.valign = 3;
      else if (item.valign.equals("stretch"))
        m.valign = 4;
      else if (item.valign.equals("center"))
        m.valign = 2;
      else
        throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidValign",
                                                                item.valign),line);
    }

    // Attached before becoming the open container, so a group is added to its own parent and not
    // to itself.
    if ( m_currentItem != null)
      m_currentItem.children.addElement( m);
    else if ( m_currentMaskDef != null)
      m_currentMaskDef.items.addElement( m);
    if ( item.type.equals("GROUP") || item.type.equals("TABLE")){
      m.children = new Vector();
      // The previous container is pushed only when one exists; an empty stack in finishMaskItem
      // therefore means the mask itself is the container again.
      if ( m_currentItem != null)
        m_itemStack.push( m_currentItem);
      m_currentItem = m;
    }
    
    if ( permissions != null){
    	try {
			// The bundle is keyed by the item key; a key with no entry, or an item without a key,
			// makes getString throw and leaves the permission null.
			m.permission =permissions.getString(m.key);
		} catch (Exception e) {
			// in this case there is no permission specified in the property
			m.permission = null;
		}
    }    
    return m;
  }
  /**
   * Checks an item against its container, the innermost open GROUP or TABLE or else the mask.
   * Under a border layout it may have no row or column and must have a position. Under a grid bag
   * (null layout) it must have row and column, no position, and must fit any known size.
   */
  protected void checkLayout(KvtXmlMaskItem item, int line) throws KvtXmlException {
    if ( m_currentItem != null) {
      if ( (m_currentItem.xmlItem.layout != null) && m_currentItem.xmlItem.layout.equalsIgnoreCase( "border")){
        if ( (item.row != -1) || (item.col != -1))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColBorder"), line);
        if ( (item.position == null))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingPositionBorder"), line);
      }
    } else {
      if ( ( m_currentMaskDef != null) && (m_currentMaskDef.xmlDef.layout != null) && m_currentMaskDef.xmlDef.layout.equalsIgnoreCase( "border")) {
        if ( (item.row != -1) || (item.col != -1))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColBorder"), line);
        if ( (item.position == null))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingPositionBorder"), line);
      }
    }

    if ( m_currentItem != null) {
      if ( m_currentItem.xmlItem.layout == null){
        if ( item.position != null)
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidPositionGridbag"), line);
        if ( (item.row == -1) || (item.col == -1))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingRowColGridbag"), line);

        int rows = m_currentItem.xmlItem.contentRows;
        int columns = m_currentItem.xmlItem.contentColumns;
        int r = item.row;
        int rspan = (item.rspan == -1)? 1 : item.rspan;
        int c = item.col;
        int cspan = (item.cspan == -1)? 1 : item.cspan;
        // -1 means the size is not given and is not checked; with contentRows 3, row 1 and rspan 2
        // the end 3 fits, while row 2 and rspan 2 reach 4 and fail.
        if ( ((rows != -1) && (rows < (r + rspan))) ||
             ((columns != -1) && (columns < (c + cspan)))
        )
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColGridbag"), line);
      }
    } else {
      if ( (m_currentMaskDef != null) && (m_currentMaskDef.xmlDef.layout == null)) {
        if ( item.position != null)
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidPositionGridbag"), line);
        if ( (item.row == -1) || (item.col == -1))
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingRowColGridbag"), line);

        int rows = m_currentMaskDef.xmlDef.rows;
        int columns = m_currentMaskDef.xmlDef.columns;
        int r = item.row;
        int rspan = (item.rspan == -1)? 1 : item.rspan;
        int c = item.col;
        int cspan = (item.cspan == -1)? 1 : item.cspan;
        if ( ((rows != -1) && (rows < (r + rspan))) ||
             ((columns != -1) && (columns < (c + cspan)))
        )
          throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowColGridbag"), line);
      }
    }
  }
  /**
   * Must be called for every item createMaskItem returned, in document order, so each GROUP or
   * TABLE closes the container that opened it and the stack stays balanced.
   */
  public void finishMaskItem(MaskItem m) throws KvtXmlException{
    if ( m.xmlItem.type.equals("GROUP") || m.xmlItem.type.equals("TABLE")){
      if (!m_itemStack.empty())
        m_currentItem = (MaskItem)m_itemStack.pop();
      else
        m_currentItem = null;
    }
  }
  public void finishMaskDef() throws KvtXmlException {

    // Mask keys must be unique across all parsed files, because they share the static table until
    // free is called.
    if ( m_maskDefinitions.get( m_currentMaskDef.xmlDef.maskKey) != null) {
      KvtLogger.error(this, "mask already exists " + m_currentMaskDef.xmlDef.maskKey);
      throw new KvtXmlException( m_currentMaskDef.xmlDef.maskKey,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey"), -1);
    }
    m_maskDefinitions.put( m_currentMaskDef.xmlDef.maskKey, m_currentMaskDef);
    // m_addedMasks is only non-null inside parseXmlStream, where it collects the masks of that one
    // parse.
    if ( m_addedMasks != null)
      m_addedMasks.addElement(m_currentMaskDef);
  }

  /**
   * Parsed mask: its raw XML attributes, its top-level items in document order, and key tables for
   * lookup and duplicate detection.
   */
  public class MaskDef implements Cloneable {
    
    public KvtXmlMaskDef xmlDef; // rohdaten

    public Vector items; // MaskItems
    
    protected Hashtable keyToItem;
    
    protected Hashtable keys;
    
    public KvtXmlTranslationInterface translator;
    
    /**
     * The lookup table is built on the first call from all items and their nested children and not
     * rebuilt afterwards; with repeated keys the item reached last wins.
     */
    public MaskItem getMaskItem(String key){
      if (this.keyToItem == null){
        keyToItem = new Hashtable();
        // first call
        Enumeration e = items.elements();
        while (e.hasMoreElements()){
          MaskItem item = (MaskItem)e.nextElement();
          if (item.key != null)
            keyToItem.put(item.key, item);
          if ((item.children != null)){
            addChildren(item.children);
          }
        }
      }
      
      return (MaskItem)this.keyToItem.get(key);
    }
    
    /**
     * A child without a key is skipped together with its whole subtree, unlike top-level items,
     * whose children are always visited.
     */
    protected void addChildren(Vector children){
      if (children != null){
		  Enumeration e = children.elements();
          while (e != null && e.hasMoreElements()){
            MaskItem item = (MaskItem)e.nextElement();
            if ( item != null && item.key != null){
	            keyToItem.put(item.key, item);
	            if (item.children != null){
	              addChildren(item.children);
	            }
            }
          }
        }
    }
    
    /**
     * Deep-copies the item list and the raw XML definition; the other fields, including the key
     * tables and translator, are the same references as in the original.
     */
    public Object clone() throws CloneNotSupportedException {
      MaskDef m = (MaskDef)super.clone();

      if ( items != null) {
        m.items = new Vector();
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
          Object elem = e.nextElement();
          m.items.addElement(((MaskItem)elem).clone());
        }
      }

      m.xmlDef = (KvtXmlMaskDef)xmlDef.clone();
      return (Object)m;
    }

  }

  /**
   * One parsed element: its raw attributes, its key, the radio group key, alignment codes 1 to 4,
   * and its children when it is a GROUP or TABLE.
   */
  public class MaskItem extends MaskItemObject{
    public KvtXmlMaskItem xmlItem; // rohdaten
    public String key;
    public String groupKey;
    public int halign, valign;
    public Vector children;
    public Vector objects;
    public String fileName;
    public String permission;
    public MaskItem parent;
    
    /**
     * Deep-copies children and the raw XML item; entries of objects that are not MaskItemObject
     * are left out of the copy, and parent still refers to the original.
     */
    public Object clone() throws CloneNotSupportedException {

      MaskItem mi = (MaskItem)super.clone();

      if ( objects != null) {
        mi.objects = new Vector();
        Enumeration e = objects.elements();
        while (e.hasMoreElements()) {
          Object elem = e.nextElement();
          if ( elem instanceof MaskItemObject)
            mi.objects.addElement( ( (MaskItemObject)elem).clone());
        }
      }

      if ( children != null) {
        mi.children = new Vector();
        Enumeration e = children.elements();
        while (e.hasMoreElements()) {
          Object elem = e.nextElement();
          mi.children.addElement( ( (MaskItem)elem).clone());
        }
      }

      if ( xmlItem != null)
        mi.xmlItem = (KvtXmlMaskItem)xmlItem.clone();
    	
        
      return (Object)mi;
    }
  }
}
