package com.garravan.kemro.kvs.teach.xmlmask;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskDef;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.util.KPropertyResourceBundle;
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Builder for creating user mask models based on mask file information.
 * <p>Mask files are read initially and for each mask a MaskDef is created. At runtime a mask instance 
 * can be built with the info from the MaskDef and the retrieved variable runtime information.
 * <p>The factory provides handling for variable symbols, variable trees, strips and tables.
 */
public class KvtUserXmlMaskFactory extends KvtXmlMaskFactory implements KvtUserXmlMaskBuilderInterface
{
    private static final String PROPERTIES_EXTENSION = ".properties";

    private static SAXDriver saxDriver;

    /**
     * Definitions for strips are saved in this table
     */
    protected static Hashtable m_stripDefinitions = new Hashtable();

    /**
     * Cache for resource bundles
     */
    private Hashtable m_userLevelResourceBundleCache = new Hashtable();

    protected static String m_globalReplacement;
    protected static String m_maskProjectName;

    private StripMaskItem m_currentStripDef;
    
    protected MaskItem m_currentVarSymbol;
    protected MaskItem m_currentVarTree;
    private MaskItem m_currentTable;
    private MaskItem m_currentRow;
    
    /**
     * True by default, so type mismatches between items and TT variables are not reported unless
     * this is switched off.
     */
    private static boolean disableTypeCheck=true;
    
    public KvtUserXmlMaskFactory()
    {
        super();
    }

    /**
     * Disables the type check. Type checking is disabled per default
     */
    public static void disableTypeCheck(boolean disableCheck)
    {
        disableTypeCheck = disableCheck;
    }

    /**
     * Parse a mask file .
     * 
     * @param fileName Name of mask file.
     * @return MaskDef List of MaskDefs extracted from the mask file.
     */
    public static synchronized Vector parseUserMaskFile(String fileName)
    {
        // Mask files are loaded through the system class loader. A missing file is logged, and
        // null is returned instead of a list.
        InputStream is = ClassLoader.getSystemResourceAsStream(fileName);
        if (is == null)
            {
                KvtLogger.error(KvtUserXmlMaskFactory.class,"Maskfile \"" + fileName + "\" not found");
                return null;
            }

        return new KvtUserXmlMaskFactory().parseXmlStream(fileName,null,null,is);
    }
    
    public static synchronized Vector parseMaskData(byte[] data, String fileName, String globalReplacement, String maskProjectName)
    {
        // Parses mask data already held in memory. The file name is only passed along with the
        // bytes.
        KvtXmlByteInputStream is = new KvtXmlByteInputStream(fileName,data);
        Vector masks = new KvtUserXmlMaskFactory().parseXmlStream(fileName, globalReplacement, maskProjectName, is);
        return masks;
    }
    
    protected Vector parseXmlStream(String file, String globalReplacement, String project, InputStream is)
    {
        // The replacement and project name are static, so the parse must not overlap another
        // parse. The public entry points are static synchronized for this reason. Both values are
        // cleared afterwards, so checkVarName outside a parse only strips "!".
        m_globalReplacement = globalReplacement;
        m_maskProjectName = project;
        // The bundle cache is cleared before and after each parse, so bundle lookups are never
        // reused across mask files.
        m_userLevelResourceBundleCache.clear();
        Vector masks = parseXmlStream(file,is);
        m_userLevelResourceBundleCache.clear();
        m_globalReplacement = null;
        m_maskProjectName = null;
        m_currentStripDef = null;
        return masks;
    }

    /**
     * Returns the shared SAX driver which uses a KvtUserXmlContentHandler.
     */
    protected SAXDriver getSAXDriver()
    {
        // One driver, with its content handler bound at creation, is created lazily and reused for
        // every parse.
        if (saxDriver == null)
        {
            saxDriver = new SAXDriver();
            KvtUserXmlContentHandler handler = new KvtUserXmlContentHandler(saxDriver);
            saxDriver.setContentHandler(handler);
            saxDriver.setErrorHandler(handler);
        }
        return saxDriver;
    }

    protected Permission getPermission()
    {
        return new Permission(true,true);
    }

    /**
     * mask management method. Removes a maskdefinition from the mask definition hashtable
     */
    public static void unloadMask(MaskDef mask)
    {
        // Removes only the mask definition. Strip definitions remain registered.
        m_maskDefinitions.remove(mask.xmlDef.maskKey);
    }

    /**
     * mask management method. Returns the strip definition for a given key 
     */
    public static MaskItem getStripDefinition(String stripKey)
    {
        // Returns null for an unknown strip key.
        return (m_stripDefinitions != null) ? (MaskItem)m_stripDefinitions.get(stripKey) : null;
    }

    /**
     * Rules pairing item types with the numeric variable type codes reported by the info
     * interface. VARSYMBOL follows the NUMFIELD rules.
     */
    private static boolean checkVariableValid(String itemType, int varType)
    {
        boolean valid = false;
        if (itemType.equals("COMBOBOX") || itemType.equals("LIST") || itemType.equals("BUTTONMENU"))
        {
            valid = true;
        }
        else if (itemType.equals("NUMFIELD") || itemType.equals("SLIDER") || itemType.equals("ANALOGBAR") || 
                itemType.equals("SEGMENT") || itemType.equals("GAUGE") || itemType.equals("TEMPBAR"))
        {
            valid = varType != 1 && varType != 7 &&
                    varType != 10 && varType != 11 &&
                    varType != 12 && varType != 13 &&
                    varType != 14;
        }
        else if (itemType.equals("TEXTFIELD"))
        { 
            valid = varType == 7;
        }
        else if (itemType.equals("LABEL") || itemType.equals("SEPARATOR"))
        {
            valid = varType == 7 ||
                    varType == 2 ||
                    varType == 3 ||
                    varType == 4 ||
                    varType == 6 ||
                    varType == 1 ||
                    varType == 22;
        }
        else if (itemType.equals("GROUP"))
        { 
            valid = varType == 7;
        }
        else if (itemType.equals("TEXTAREA"))
        { 
            valid = varType == 7;
        }
        else if (itemType.equals("VARSYMBOL"))
        {
            return checkVariableValid("NUMFIELD", varType);
        }
        else if (itemType.equals("CHECKBOX") || itemType.equals("RADIOBUTTON"))
        {
            valid = varType == 1;
        }
        else if (itemType.equals("TABLE"))
        {
            valid = varType == 4; 
        }
        else if (itemType.equals("BUTTON"))
        {
            valid = varType == 1;
        }

        // Type checking is off by default, so this returns true for every item type and code
        // unless disableTypeCheck(false) was called. Unknown item types are valid only through
        // this flag.
        return valid || disableTypeCheck;
    }

    /**
     * Unlike checkVariableValid, this is not relaxed by disableTypeCheck. It also has no TABLE
     * case, so a TABLE bound to a system variable is always invalid.
     */
    private static boolean checkSystemVariableValid(String type, Object vartype)
    {
        boolean valid = false;
        if (type.equals("COMBOBOX") || type.equals("LIST") || type.equals("BUTTONMENU"))
        {
            valid = true;
        }
        else if (type.equals("NUMFIELD") || type.equals("TEMPBAR") || type.equals("SLIDER") ||
                type.equals("ANALOGBAR") || type.equals("SEGMENT") || type.equals("GAUGE"))
        {
            valid = vartype instanceof KNumber;
        }
        else if (type.equals("TEXTFIELD"))
        { 
            valid = vartype instanceof KString;
        }
        else if (type.equals("LABEL") || type.equals("SEPARATOR"))
        {
            valid = vartype instanceof KString ||
            vartype instanceof KNumber ||
            vartype instanceof KBoolean;
        }
        else if (type.equals("GROUP"))
        { 
            valid = vartype instanceof KString;
        }
        else if (type.equals("TEXTAREA"))
        { 
            valid = vartype instanceof KString;
        }
        else if (type.equals("VARSYMBOL"))
        {
            return checkSystemVariableValid("NUMFIELD", vartype);
        }
        else if (type.equals("CHECKBOX") || type.equals("RADIOBUTTON"))
        {
            valid = vartype instanceof KBoolean;
        }
        else if (type.equals("BUTTON"))
        {
            valid = vartype instanceof KBoolean;
        }
        return valid;
    }
    

    /**
     * Any exception from the catalog service, including a missing service, counts as invalid. A
     * null lookup result fails every instanceof test. COMBOBOX is always rejected here, and only
     * signed 32 and 64 bit integers pass as numeric.
     */
    private static boolean checkCatalogVariableExists(String type, String varName)
    {
       try
       {
          KCatBaseObj obj = HmiIOService.getService().getIOItem(0, varName);
          boolean valid = false;
          if(type.equals("COMBOBOX"))
             return valid;
          else if (type.equals("NUMFIELD") || type.equals("SLIDER") || type.equals("ANALOGBAR") || type.equals("GAUGE")|| type.equals("TEMPBAR") || type.equals("SEGMENT"))
          {
             valid = obj instanceof KCatSInt32Obj || obj instanceof KCatSInt64Obj;
             return valid;
          }
          else if (type.equals("TEXTFIELD"))
          {
             valid = obj instanceof KCatStringObj;
             return valid;
          }
          else if (type.equals("LABEL") || type.equals("SEPARATOR"))
          {
             valid = obj instanceof KCatStringObj;
             return valid;
          }
          else if (type.equals("GROUP"))
          {
             valid = obj instanceof KCatStringObj;
             return valid;
          }
          else if (type.equals("TEXTAREA"))
          {
             valid = obj instanceof KCatStringObj;
             return valid;
          }
          else if (type.equals("VARSYMBOL"))
          {
             return checkCatalogVariableExists("NUMFIELD", varName);
          }
          else if (type.equals("CHECKBOX") || type.equals("RADIOBUTTON"))
          {
             valid = obj instanceof KCatBoolObj;
             return valid;
          }
          else if (type.equals("BUTTON"))
          {
             valid = obj instanceof KCatBoolObj;
          }
          return valid;
       }
       catch (Exception e) 
       {
          return false;
       }
    }
    
    /**
     * Create a {@link com.garravan.kemro.kvs.teach.framework.model.KvtVisModel KvtVisModel} for a 
     * known mask definition.
     * 
     * @param maskKey The key of the usermask definition.
     * @param controller The {@link com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface KvtControllerInterface} 
     * where the variables are taken from.
     * @param info XML information interface.
     * @return Visual model of the mask or null if the model canot be built.
     */
    public static KvtVisModel createUserVisModel(String maskKey, 
                                                              KvtControllerInterface controller,
                                                              KvtXmlInfoInterface info)
    {
        MaskDef m = getMaskDef(maskKey);
        if (m != null)
        {
            try
            {
                // The vis model is built from m.clone() rather than from the stored definition,
                // because building rewrites items (invalid ones become labels, strips get keys). A
                // clone failure is logged, and null is then returned as if no definition existed.
                return new KvtUserXmlMaskFactory().buildVisModel((MaskDef) m.clone(),controller, info);
            }
            catch (CloneNotSupportedException e)
            {
                KvtLogger.error(KvtUserXmlMaskFactory.class,"error in build Vismodel: ",e);
            }
        }
        KvtLogger.error(KvtUserXmlMaskFactory.class,"no maskdef found for " + maskKey);
        return null;
    }

    /**
     * Item types that must be bound to a variable. Without one they are turned into disabled
     * labels.
     */
    private static boolean isVarRequired(MaskItem m)
    {
        return m.xmlItem.type.equals("COMBOBOX") || 
        m.xmlItem.type.equals("NUMFIELD") ||
        m.xmlItem.type.equals("LIST") ||
        m.xmlItem.type.equals("BUTTONMENU") ||
        m.xmlItem.type.equals("TEXTFIELD") ||
        m.xmlItem.type.equals("ANALOGBAR") ||
        m.xmlItem.type.equals("SLIDER") ||
        m.xmlItem.type.equals("GAUGE") ||
        m.xmlItem.type.equals("TEMPBAR") ||
        m.xmlItem.type.equals("SEGMENT") ||
        m.xmlItem.type.equals("CHECKBOX") ||
        m.xmlItem.type.equals("VARSYMBOL") ||
        m.xmlItem.type.equals("RADIOBUTTON");
    }

    // Empty index brackets "[]" get a "0" inserted
    private String replaceIndexes(String text){
        StringBuffer buf = new StringBuffer();
        String txt = text;
        int index = txt.indexOf('[');
        while(index >= 0){
            buf.append(txt.substring(0,index+1));
            txt = txt.substring(index+1);
            int closeIndex = txt.indexOf(']');
            if(closeIndex == 0){
                buf.append("0");
                }
            index = txt.indexOf('[');
            }
        buf.append(txt);
        return buf.toString();
    }
    
    protected KvtVisItem addMaskItemToVisModel(KvtControllerInterface controller, KvtLayoutType layouter,
            MaskItem elem, String keyPrefix, KvtXmlInfoInterface info, KvtLayoutVisModel visModel)
    {
        // A blank or whitespace-only var counts as no variable. The item is then invalid only if
        // its type needs a variable.
        if (elem.xmlItem.var != null && elem.xmlItem.vartype != null && !elem.xmlItem.var.trim().equals(""))
        {
            String varName=elem.xmlItem.var;
            if(elem.xmlItem.indexvar != null && elem.xmlItem.indexvartype != null)
                varName=replaceIndexes(varName);
    
            // A vartype of TT checks the numeric type from getVariableType, where 0 means not
            // found. SV checks the runtime value class, and CAT looks the name up in the IO
            // catalog. Any other vartype marks the item invalid.
            if (elem.xmlItem.vartype.equalsIgnoreCase("TT"))
            {
                int type = info.getVariableType(varName);
                boolean valid = false;
                if (type != 0)
                {
                    valid = checkVariableValid(elem.xmlItem.type,type);
                }
                if (type == 0 || !valid)
                {
                    elem.key = "invalidItem";
                }
            }
            else if (elem.xmlItem.vartype.equalsIgnoreCase("SV"))
            {
                Object temp =  info.getSystemVariableType(varName);
                if (temp == null || !checkSystemVariableValid(elem.xmlItem.type,temp))
                {
                    elem.key = "invalidItem";
                }
            }
            else if (elem.xmlItem.vartype.equalsIgnoreCase("CAT"))
            {
                if (!checkCatalogVariableExists(elem.xmlItem.type,varName))
                {
                   elem.key = "invalidItem";
                }
            }
            else
            {
               elem.key = "invalidItem";
            }
            if ("LABEL".equals(elem.xmlItem.type) || "SEPARATOR".equals(elem.xmlItem.type))
            {
                elem.xmlItem.enabled = false;
            }
        }
        else if (isVarRequired(elem))
        {
            elem.key = "invalidItem";
        }
        // An item that failed validation is turned into a disabled LABEL. All of its variable
        // bindings are cleared and its children are dropped. The superclass then builds a plain
        // label instead of binding to a missing or mismatched variable. This changes elem in
        // place.
        if ("invalidItem".equals(elem.key))
        {
            if (elem != null && elem.xmlItem != null)
                KvtLogger.warn(this,"XMLElement not found: var=\"" +elem.xmlItem.var +"\" vartype=\""+elem.xmlItem.vartype+"\" ("+elem.xmlItem.type+")");
            elem.xmlItem.type = "LABEL";
            elem.xmlItem.var = null;
            elem.xmlItem.vartype = null;
            elem.xmlItem.enablevar = null;
            elem.xmlItem.enablevartype = null;
            elem.xmlItem.visiblevar = null;
            elem.xmlItem.changedvar = null;
            elem.xmlItem.changedvartype = null;
            elem.xmlItem.visiblevartype = null;
            elem.xmlItem.maskchangevar = null;
            elem.xmlItem.maskchangetype = null;
            elem.xmlItem.isTempMask = false;
            elem.xmlItem.fullscreen = false;
            elem.xmlItem.modelmaskvar = null;
            elem.xmlItem.modelmaskvartype = null;
            elem.xmlItem.modelvar = null;
            elem.xmlItem.modelvartype = null;
            elem.xmlItem.modelscopevar = null;
            elem.xmlItem.modelscopevartype = null;
            elem.xmlItem.lowervar = null;
            elem.xmlItem.lowervartype = null;
            elem.xmlItem.uppervar = null;
            elem.xmlItem.uppervartype = null;
            elem.xmlItem.enabled = false;
            elem.children = null;
        }
        
        KvtVisItem v = super.addMaskItemToVisModel(controller, layouter, elem, keyPrefix, info, visModel);

        if (elem.xmlItem.type.equals("STRIP"))
        {
            MaskItem stripElem = (MaskItem) m_stripDefinitions.get(elem.key);
            if (stripElem != null)
            {
                // the layout properties of the strip instance are copied into the strip definition
                stripElem.xmlItem.col = elem.xmlItem.col;
                stripElem.xmlItem.row = elem.xmlItem.row;
                stripElem.xmlItem.cspan = elem.xmlItem.cspan;
                stripElem.xmlItem.rowheight = elem.xmlItem.rowheight;
                stripElem.xmlItem.enabled = elem.xmlItem.enabled;
                stripElem.xmlItem.halign = elem.xmlItem.halign;
                stripElem.xmlItem.rspan = elem.xmlItem.rspan;
                stripElem.xmlItem.valign = elem.xmlItem.valign;
                stripElem.xmlItem.position = elem.xmlItem.position;

                // Each strip instance gets a unique key prefix from the running count. For
                // example, keyPrefix "m_" with count 2 gives "m_strip2", and its children get keys
                // starting with "m_strip2_". This lets the same strip appear several times without
                // key clashes.
                String prefix = keyPrefix + "strip" + count;
                count++;
                v.setKey(prefix);
                // set xml key
                elem.xmlItem.text = prefix;
                addChildrenToLayout(stripElem, layouter, v,controller,prefix+"_",info,visModel);
            }
            else
            {
                KvtLogger.warn(this,"strip definition for " + elem.key + " not found. Ignoring this strip.");
            }
        }
        
        if (elem.xmlItem.type.equals("TABLE"))
        {
            if (v instanceof KvtTableVisItem)
            {
                // Element 0 of a table's objects is the last COLUMN parsed if there is one,
                // because columns are inserted at the front. Otherwise it is the first ROW. Its
                // children give one header per entry, named "0", "1", ..., with widths taken from
                // the items. A table with no ROW or COLUMN has no element 0.
                Vector headers = (elem.objects != null && !elem.objects.isEmpty())
                        ? ((MaskItem)elem.objects.elementAt(0)).objects : null;
                int size = (headers != null) ? headers.size() : 0;
                String[] header = new String[size];
                int[] sizes = new int[size];
                MaskItem maskItem;
                for(int i=0;i<size;i++)
                {
                    header[i] = ""+i;
                    maskItem = (MaskItem)headers.elementAt(i);
                    sizes[i] = maskItem.xmlItem.width;
                }
                ((KvtTableVisItem)v).setHeader(header);
                ((KvtTableVisItem)v).setColumnSizes(sizes);
            }
        }

        return v;
    }
    
    
    /**
     * This is called from the parser callback if a 'STRIPDEF' element has been found. 
     * Nested STRIPDEF elements are not supported.
     * 
     * @param item The parsed MaskItem
     * 
     * @return MaskItem object for the strip definition, or null for a nested STRIPDEF.
     * 
     * @throws KvtXmlException If a modelviolation occurs during mask parsing.
     */
    public Object createStripDefinition(KvtXmlMaskItem item, int column, int line) throws KvtXmlException 
    {
        // Only one STRIPDEF can be open at a time. A nested one is skipped by returning null,
        // which finishStripDefinition ignores, so the outer definition stays current.
        if (m_currentStripDef != null)
        {
            KvtLogger.warn(this,"nested STRIPDEF tags not supported");
            return null;
        }
        
        m_currentStripDef = new StripMaskItem();
        m_currentStripDef.xmlItem = new KvtXmlMaskItem();
        m_currentStripDef.key=item.text;
        m_currentStripDef.xmlItem.type = item.type;
        
        m_currentStripDef.xmlItem.contentColumns = item.contentColumns;
        m_currentStripDef.xmlItem.contentRows = item.contentRows;
        // Alignment words are case-insensitive: left/top=1, center=2, right/bottom=3, stretch=4.
        // Without an attribute, halign defaults to stretch (4) and valign to center (2). Any other
        // word raises a KvtXmlException.
        if (item.halign != null)
        {
            if (item.halign.equalsIgnoreCase("left"))
            {
                m_currentStripDef.halign = 1;
            }
            else if (item.halign.equalsIgnoreCase("right"))
            {
                m_currentStripDef.halign = 3;
            }
            else if (item.halign.equalsIgnoreCase("stretch"))
            {
                m_currentStripDef.halign = 4;
            }
            else if (item.halign.equalsIgnoreCase("center"))
            {
                m_currentStripDef.halign = 2;
            }
            else
            {
                throw new KvtXmlException(
                        item.text,
                        KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHalign",
                                item.halign),
                        line);
            }
        }
        else
        {
            m_currentStripDef.halign = 4;
        }

        if (item.valign != null)
        {
            if (item.valign.equalsIgnoreCase("top"))
            {
                m_currentStripDef.valign = 1;
            }
            else if (item.valign.equalsIgnoreCase("bottom"))
            {
                m_currentStripDef.valign = 3;
            }
            else if (item.valign.equalsIgnoreCase("stretch"))
            {
                m_currentStripDef.valign = 4;
            }
            else if (item.valign.equalsIgnoreCase("center"))
            {
                m_currentStripDef.valign = 2;
            }
            else
            {
                throw new KvtXmlException(
                        item.text,
                        KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidValign",
                                item.valign),
                        line);
            }
        }
        else
        {
            m_currentStripDef.valign = 2;
        }
        return m_currentStripDef;
    }
    

    /**
     * This is called when the 'STRIPDEF' end tag is found in the current context.
     * The STRIPDEF XML item is saved into the Hashtable for later retrieval
     * by using the key.
     * 
     * @param stripDef The MaskItem for the STRIPDEF element.
     */
    public void finishStripDefinition(Object stripDef)
    {
        if(stripDef != null)
        {
            if(((MaskItem)stripDef).key == null)
            {
                KvtLogger.error(this,"Project: "+m_maskProjectName+" key not defined.");
            }
            // The table is static, so strip definitions outlive the parse and the factory
            // instance. A later STRIPDEF with the same key replaces the earlier one, and
            // unloadMask does not remove strips.
            if(((MaskItem)stripDef).key != null)
                m_stripDefinitions.put(((MaskItem)stripDef).key,stripDef);
            m_currentStripDef = null;
        }
    }
    
    
    /**
     * Remember variable information in order to build a variable tree.
     * 
     * @param isTextElem <code>true</code> if a 'TEXT' element has been found.
     * The TEXT element is a tree node without a variable binding.
     * @param key The key of the tree node.
     * @param var The variable name.
     * @param vartype The variable type. 
     * 
     * @throws KvtXmlException If a modelviolation occurs during mask parsing.
     */
    public void addVarTreeElement(boolean isTextElem, String key, String var, String vartype) throws KvtXmlException
    {
        // Calls outside an open VARTREE are ignored.
        if (m_currentVarTree != null)
        {
            // All three arguments null marks a closing tag. The tree cursor moves up one level,
            // which relies on correctly nested TEXT and VARTREE tags.
            if (key == null && var == null && vartype == null)
            {
                // treat as close tag
                // the close tag does not provide any information about the current context,
                // so we depend on the right </TREE> <TEXT> or </TEXT> placement
                m_currentVarTree = m_currentVarTree.parent;
            }
            else
            {
                // TEXT elements open a subtree node without a variable. Other elements become
                // leaves whose names go through the same rewriting as item variables.
                if (isTextElem)
                {
                    // new sub tree
                    MaskItem item = new MaskItem();
                    if (m_currentVarTree.objects == null)
                    {
                        m_currentVarTree.objects = new Vector();
                    }
                    item.parent = m_currentVarTree;
                    item.key = key;

                    m_currentVarTree.objects.addElement(item);
                    m_currentVarTree = item;
                }
                else {
                    
                    if (m_currentVarTree.objects == null)
                    {
                        m_currentVarTree.objects = new Vector();
                    }

                    var = checkVarName(var, vartype);
                    m_currentVarTree.objects.addElement(new VariableTreeElement(key, var, vartype));
                }
            }
        }
    }
    
    
    /**
     * Remember variable symbol information.
     * 
     * @param value The value of the symbol to display.
     * @param fileName The name of the graphic image file containing the
     * graphical symbol.
     */
    public void addVarSymbolElement(String value, String fileName){
        if(m_currentVarSymbol != null){
            if(m_currentVarSymbol.objects == null)
                m_currentVarSymbol.objects = new Vector();
            VariableSymbolElement vse = null;
            try {
                // Symbol values that parse as an integer are stored as Integer, so "5" and "05"
                // are the same value. Anything else, such as "abc", is kept as a String.
                Integer intVal = new Integer(value);
                vse = new VariableSymbolElement(intVal,fileName);
                }
            catch(NumberFormatException ne){
                vse = new VariableSymbolElement(value,fileName);
                }
            m_currentVarSymbol.objects.addElement(vse);
            }
        }
    
    
    /**
     * Parse an mask definition tag and adapt the name of its control variable.
     * 
     * @param def MaskDef information.
     * @return MaskDef MaskDef object which is saved under the maskKey.
     * 
     * @throws KvtXmlException If a modelviolation occurs during mask parsing.
     */
    public MaskDef createMaskDef(KvtXmlMaskDef def, int line) throws KvtXmlException 
    {
        // The control variable is rewritten like item variables, using its own control var type.
        MaskDef m = super.createMaskDef(def,line);
        m.xmlDef.controlvar = checkVarName(def.controlvar, def.controlvartype);
        return m;
    }
    
    
    /**
     * Parse an mask item tag. Items inside a STRIPDEF block are added to the strip definition,
     * items inside a table row or column are added to that row or column.
     * 
     * @param item MaskItem information.
     * @return MaskItem MaskItem build from information from <code>item</code>.
     * 
     * @throws KvtXmlException If a modelviolation occurs during mask parsing.
     */
    public MaskItem createMaskItem(KvtXmlMaskItem item, int line) throws KvtXmlException
    {
        // A variable without a vartype is rejected before the superclass sees the item, because
        // the type decides how the name is rewritten and validated.
        if(item.var != null && item.vartype == null)
            throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVarType",
                                                                              m_currentMaskDef.xmlDef.maskKey,
                                                                              (item.text != null)?item.text:item.var),line);
        
        MaskItem m = super.createMaskItem(item,line);
        
        if(item.type.equals("VARSYMBOL")){
            m_currentVarSymbol = m;
            }
        else if(item.type.equals("VARTREE")){
            m_currentVarTree = m;
            }
        else if(item.type.equals("TABLE")){
            // A TABLE starts an empty row list. ROWs are appended and COLUMNs are inserted at the
            // front. Both require an open TABLE, since they write into m_currentTable.objects.
            m_currentTable = m;
            m_currentTable.objects = new Vector();
            }
        else if(item.type.equals("ROW")){
            m_currentRow = m;
            m.parent = m_currentTable;
            m_currentTable.objects.addElement(m_currentRow);
            }
        else if(item.type.equals("COLUMN")){
            m_currentRow = m;
            m.parent = m_currentTable;
            m_currentTable.objects.insertElementAt(m_currentRow,0);
            }
        
        m.xmlItem.var = checkVarName(item.var, item.vartype);
        // The inversion flag must be read from the raw attribute before checkVarName strips the
        // leading "!", otherwise it would always be false.
        m.xmlItem.enablevarinverted = item.enablevar != null && item.enablevar.startsWith("!");
        m.xmlItem.enablevar = checkVarName(item.enablevar, item.enablevartype);
        m.xmlItem.visiblevarinverted = item.visiblevar != null && item.visiblevar.startsWith("!");
        m.xmlItem.visiblevar = checkVarName(item.visiblevar, item.visiblevartype);
        m.xmlItem.changedvar = checkVarName(item.changedvar, item.changedvartype);
        m.xmlItem.maskchangevar = checkVarName(item.maskchangevar, item.maskchangetype);
        m.xmlItem.modelvar = checkVarName(item.modelvar, item.modelvartype);
        m.xmlItem.modelscopevar = checkVarName(item.modelscopevar, item.modelscopevartype);
        m.xmlItem.lowervar = checkVarName(item.lowervar, item.lowervartype);
        m.xmlItem.uppervar = checkVarName(item.uppervar, item.uppervartype);
        m.xmlItem.modelmaskvar = checkVarName(item.modelmaskvar, item.modelmaskvartype);
        
        // Items directly inside a STRIPDEF, outside any mask or item, become children of the strip
        // definition instead of a mask.
        if (m_currentItem == null && m_currentMaskDef == null && m_currentStripDef != null)
        {
            // add the new MaskItem to a strip's child vector; as in a mask, labels, separators,
            // tables, entries, groups and strips may repeat a key
            if (m_currentStripDef.keys.containsKey(m.key) && !mayRepeatKey(item.type))
            {
                throw new KvtXmlException(
                        item.text,
                        KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey", m.key),
                        line);
            }
            else
            {
                if (m_currentStripDef.children == null)
                {
                    m_currentStripDef.children = new Vector();
                }
                m_currentStripDef.children.addElement(m);
                m_currentStripDef.keys.put(m.key, m);
            }
        }
        else if(m_currentRow != null && !m_currentRow.equals(m)){
            if(m_currentRow.objects == null)
                m_currentRow.objects = new Vector();
            m_currentRow.objects.addElement(m);
            m.parent = m_currentRow;
            }
        
        return m;
    }

    /**
     * This is called when the mask item end tag is found in the current context. It ends
     * the current variable symbol, variable tree, table, row or column context.
     * 
     * @param m The MaskItem for the mask item definition.
     * 
     *  @throws KvtXmlException If an modelviolation occurs during mask parsing.
     */
    public void finishMaskItem(MaskItem m) throws KvtXmlException
    {
        // Each context has a single slot, so ending any VARSYMBOL, VARTREE, TABLE, ROW or COLUMN
        // clears that slot even if an outer one of the same kind is still open.
        super.finishMaskItem(m);
        if(m.xmlItem.type.equals("VARSYMBOL")){
            m_currentVarSymbol = null;
            }
        else if(m.xmlItem.type.equals("VARTREE")){
            m_currentVarTree = null;
            }
        else if(m.xmlItem.type.equals("TABLE")){
            m_currentTable = null;
            }
        else if(m.xmlItem.type.equals("ROW") || m.xmlItem.type.equals("COLUMN")){
            m_currentRow = null;
            }
    }

    /**
     * Overriden superclass method.
     * This version only checks the layout in MASK and ITEM definition contexts,
     * not for VAR and TABLE elements or inside a table.
     * 
     * @param item The parsed item.
     * @param line Current XML line.
     * @throws KvtXmlException
     */
    protected void checkLayout(KvtXmlMaskItem item, int line) throws KvtXmlException
    {
        // Layout is only checked inside a mask or item definition, and never for VAR, TABLE or
        // anything inside an open table.
        if((m_currentMaskDef != null || m_currentItem != null) &&
                !"VAR".equalsIgnoreCase(item.type) && 
                !"TABLE".equalsIgnoreCase(item.type) && 
                m_currentTable == null)
        {
            super.checkLayout(item, line);
        }
    }
    
    /**
     * Name rewriting for variables. A leading "!" (user-level protection) is stripped first. TT or
     * untyped names are then rewritten. "_global.x" with replacement "R" becomes "R.x", because
     * substring(7) keeps the dot. A plain "x" with project "P" and replacement "R" becomes
     * "R.P.x", or "P.x" when there is no replacement. "_system." names, other var types and
     * "_global." names without a replacement come back unchanged apart from the "!".
     */
    private String checkVarName(String name, String type)
    {
        // check for userlevel protection
        if (name != null && name.startsWith("!"))
        {
            name = name.substring(1).trim();
        }
        
        // alter var name if no global or system var
        if (name != null && (type == null || (type != null && type.equalsIgnoreCase("TT"))))
        {
            String vn = name.toLowerCase();
            if (vn.startsWith("_global."))
            {
                if (m_globalReplacement != null)
                {
                    return m_globalReplacement + name.substring(7);
                }
            }
            else if (!vn.startsWith("_system."))
            {
                if (m_maskProjectName != null)
                {
                    name = m_maskProjectName + "." + name;
                }
                
                if (m_globalReplacement != null)
                {
                    return m_globalReplacement + "." + name; // mask (project)
                }
            }
        }
        return name;
    }

    
    
    protected ResourceBundle getResourceBundle(String name) 
    {
        ResourceBundle b = null;
        try
        {
            // The cache holds either the bundle or, after a failed search, the name string itself.
            // A cached miss skips the search and returns null on every later call.
            Object obj = m_userLevelResourceBundleCache.get(name);
            if (obj instanceof ResourceBundle)
            {
                return (ResourceBundle) obj;
            }
        
            if (obj == null)
            {
                // try local search first! Then try the resource manager's way.
                if (m_currentFile != null)
                {
                    String xmlFile = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile,false);
                    int index = xmlFile.toLowerCase().indexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false) +
                            KvtSystem.MASK_DIRECTORY + KvtFileAccessFactory.getImplementation().getFileSeparator(false));
                    
                    if (index >= 0)
                    {
                        String prj = xmlFile.substring(0, index + 5);
                        
                        b = readResourceBundle(prj,name);
                    }
                }

                if (b == null)
                {
                    b = KResourceManager.getResourceBundle(name, Locale.getDefault());
                }
            
                if (b != null)
                {
                    m_userLevelResourceBundleCache.put(name,b);
                }
                else
                {
                    m_userLevelResourceBundleCache.put(name,name);
                }
            }
        }
        catch(Exception e) { }
        return b; // may be null!
    }
    
    private KPropertyResourceBundle readResourceBundle(String prjPath, String file)
    {
        try
        {
            String filePath = prjPath + File.separator + file + PROPERTIES_EXTENSION;
            KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
            // A file that cannot be opened yields null, so the caller falls back to the resource
            // manager. Read errors are only logged at debug level.
            KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath,1,false);
            if (handle == null)
            {
                return null;
            }
            byte[] data = handle.read();
            access.fileClose(handle);
            return new KvtPropertyResourceBundle(filePath,data);
        }
        catch(Exception e)
        {
            KvtLogger.debug(this,e);
        }
        return null;
    }

    /**
     * A VariableTreeElement instance represents information parsed from an VAR XML element.
     */
    public static class VariableTreeElement extends MaskItemObject
    {
        String m_key;
        String m_var;
        String m_vartype;
        VariableTreeElement m_parent;
        Vector m_children;
    
        /**
         * @param key
         * @param var
         * @param vartype
         */
        public VariableTreeElement(String key, String var, String vartype) 
        {
            super();
            m_key = key;
            m_var = var;
            m_vartype = vartype;
        }
        
        /**
         * 
         * @see java.lang.Object#clone()
         */
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }
    
    /**
     * A VariableSymbolElement instance represents information parsed from an VARSYMBOL XML element.
     */
    public static class VariableSymbolElement extends MaskItemObject{
        Object value;
        String fileName;
        Image img;
        
        /**
         * @param value
         * @param fileName
         */
        public VariableSymbolElement(Object value, String fileName) {
            this.value = value;
            this.fileName = fileName;
            }

        public Object clone() throws CloneNotSupportedException{
            return super.clone();
            }
        }
    
    
    /**
     * MaskItem for a STRIPDEF element, which also holds the keys of its children.
     */
    public class StripMaskItem extends MaskItem
    {
        /**
         * Hashtable with the keys of all children of this ITEM element.
         */
        protected Hashtable keys = new Hashtable();
    
        public StripMaskItem()
        {
            super();
        }
    
        /**
         * 
         * @see java.lang.Object#clone()
         */
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    
    }

}
