/*
 * Loads user-defined XML mask files, from the class path or from supplied bytes, into mask
 * definitions, and later turns a stored mask definition into a visual model. During a parse, the
 * SAX handler calls back into the create and finish methods below, which track the currently open
 * VARSYMBOL, VARTREE, TABLE, ROW and STRIPDEF elements in instance fields and prefix TT variable
 * names with the project name and global replacement. Strip definitions are kept in a static table
 * shared by all instances and parses, and later expanded wherever a STRIP item is placed. When a
 * visual model is built, each item's variable is checked against the unit, system or catalog
 * variables, and items that fail the check are downgraded to disabled labels.
 */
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
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class KvtUserXmlMaskFactory extends KvtXmlMaskFactory implements KvtUserXmlMaskBuilderInterface
{

	private static final String PROPERTIES_EXTENSION = ".properties";

	/**
	 * Created lazily by getSAXDriver and then reused by every later parse, together with the
	 * content handler installed on it.
	 */
	private static SAXDriver saxDriver;

	/**
	 * Strip definitions keyed by their strip key, filled by finishStripDefinition and read by
	 * getStripDefinition and addMaskItemToVisModel; being static, an entry outlives the parse that
	 * created it, and a later definition with the same key replaces it.
	 */
	protected static Hashtable m_stripDefinitions = new Hashtable();

	/**
	 * The resource bundle cache for local properties files depending on current maskfile. The cache is cleared after parse of xml maskfile.
	 */
	private Hashtable m_userLevelResourceBundleCache = new Hashtable();

	/**
	 * Both prefixes are static and are set only for the duration of one parseXmlStream call, so
	 * checkVarName sees them only during that parse.
	 */
	protected static String m_globalReplacement;
	protected static String m_maskProjectName;
	/**
	 * Open STRIPDEF element; it is non-null between createStripDefinition and
	 * finishStripDefinition, which is how nesting is detected and how createMaskItem knows to
	 * collect top-level items into it.
	 */
	private StripMaskItem m_currentStripDef;
	/**
	 * Open VARSYMBOL and VARTREE items, set by createMaskItem and cleared by finishMaskItem; the
	 * add methods ignore their input while the matching field is null.
	 */
	protected MaskItem m_currentVarSymbol;
	protected MaskItem m_currentVarTree;
	/**
	 * Open TABLE item and the ROW or COLUMN inside it; createMaskItem needs m_currentTable set
	 * before a ROW or COLUMN arrives.
	 */
	private MaskItem m_currentTable;
	private MaskItem m_currentRow;

	/**
	 * Returns null, after logging, when the resource is not on the system class path; otherwise
	 * parses with no global replacement and no project prefix.
	 */
	public static synchronized Vector parseUserMaskFile(String fileName)
	{
		InputStream is = ClassLoader.getSystemResourceAsStream(fileName);

		if (is == null)
		{
			KvtLogger.error(KvtUserXmlMaskFactory.class, "Maskfile " + '\"' + fileName + '\"' + " not found");
			return null;
		}
		return new KvtUserXmlMaskFactory().parseXmlStream(fileName, null, null, is);

	}

	public static synchronized Vector parseMaskData(byte[] data, String fileName, String globalReplacement, String maskProjectName)
	{
		KvtXmlByteInputStream is = new KvtXmlByteInputStream(fileName, data);
		Vector masks = new KvtUserXmlMaskFactory().parseXmlStream(fileName, globalReplacement, maskProjectName, is);
		return masks;
	}

	/**
	 * Sets the static prefixes, parses, then resets them and the strip state so nothing leaks into
	 * the next parse; the resource bundle cache is cleared on both sides so bundles are looked up
	 * afresh for each mask file.
	 */
	protected Vector parseXmlStream(String file, String globalReplacement, String project, InputStream is)
	{
		m_globalReplacement = globalReplacement;
		m_maskProjectName = project;
		m_userLevelResourceBundleCache.clear();
		Vector masks = parseXmlStream(file, is);
		m_userLevelResourceBundleCache.clear();
		m_globalReplacement = null;
		m_maskProjectName = null;
		m_currentStripDef = null;
		return masks;
	}

	/**
	 * The handler is given the driver and registered both as content and error handler, so parse
	 * callbacks and parse errors go to the same object.
	 */
	protected SAXDriver getSAXDriver()
	{
		if (saxDriver == null)
		{
			saxDriver = new SAXDriver();
			KvtUserXmlContentHandler handler = new KvtUserXmlContentHandler(saxDriver);
			saxDriver.setContentHandler(handler);
			saxDriver.setErrorHandler(handler);
		}
		return saxDriver;
	}

	public static void unloadMask(MaskDef mask)
	{
		m_maskDefinitions.remove(mask.xmlDef.maskKey);
	}

	public static MaskItem getStripDefinition(String stripKey)
	{
		return m_stripDefinitions != null ? (MaskItem) m_stripDefinitions.get(stripKey) : null;
	}

	/**
	 * Checks whether a target variable type fits the item type.
	 * 
	 * @param itemType
	 * @param varType
	 * @return boolean
	 */
	private static boolean checkVariableValid(String itemType, int varType)
	{
		boolean valid = false;
		if (itemType.equals("COMBOBOX") || itemType.equals("LIST"))
		{
			valid = true;
		}
		else if (itemType.equals("NUMFIELD"))
		{
			valid = varType != 1 && varType != 7 && varType != 10
			        && varType != 11 && varType != 12
			        && varType != 13 && varType != 14;
		}
		else if (itemType.equals("TEXTFIELD"))
		{
			valid = varType == 7;
		}
		else if (itemType.equals("LABEL"))
		{
			valid = varType == 7 || varType == 2 || varType == 3
			        || varType == 4 || varType == 6 || varType == 1
			        || varType == 22;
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
			valid = checkVariableValid("NUMFIELD", varType);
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
		return valid;
	}

	/**
	 * Checks whether a system variable fits the item type.
	 * 
	 * @param type
	 * @param vartype
	 * @return boolean
	 */
	private static boolean checkSystemVariableValid(String type, Object vartype)
	{
		boolean valid = false;
		if (type.equals("COMBOBOX"))
		{
			valid = true;
		}
		else if (type.equals("NUMFIELD"))
		{
			valid = vartype instanceof KNumber;
		}
		else if (type.equals("TEXTFIELD"))
		{
			valid = vartype instanceof KString;
		}
		else if (type.equals("LABEL"))
		{
			valid = vartype instanceof KString || vartype instanceof KNumber || vartype instanceof KBoolean;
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
			valid = checkSystemVariableValid("NUMFIELD", vartype);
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
	 * Checks whether a catalog variable exists and fits the item type.
	 * 
	 * @param type
	 * @param varName
	 * @return boolean
	 */
	private static boolean checkCatalogVariableExists(String type, String varName)
	{
		try
		{
			KCatBaseObj obj = HmiIOService.getService().getIOItem(0, varName);
			boolean valid = false;
			if (type.equals("COMBOBOX"))
			{
				valid = false;
			}
			else if (type.equals("NUMFIELD"))
			{
				valid = obj instanceof KCatSInt32Obj || obj instanceof KCatSInt64Obj;
			}
			else if (type.equals("TEXTFIELD"))
			{
				valid = obj instanceof KCatStringObj;
			}
			else if (type.equals("LABEL"))
			{
				valid = obj instanceof KCatStringObj;
			}
			else if (type.equals("GROUP"))
			{
				valid = obj instanceof KCatStringObj;
			}
			else if (type.equals("TEXTAREA"))
			{
				valid = obj instanceof KCatStringObj;
			}
			else if (type.equals("VARSYMBOL"))
			{
				valid = checkCatalogVariableExists("NUMFIELD", varName);
			}
			else if (type.equals("CHECKBOX") || type.equals("RADIOBUTTON"))
			{
				valid = obj instanceof KCatBoolObj;
			}
			else if (type.equals("BUTTON"))
			{
				valid = obj instanceof KCatBoolObj;
			}
			return valid;
		}
		catch (Exception e)
		{ //if reading variable fails return false
			return false;
		}
	}

	/**
	 * Method createUserVisModel.
	 * 
	 * @param maskKey
	 * @param controller
	 * @param info
	 * @return KvtVisModel
	 */
	public static KvtVisModel createUserVisModel(String maskKey, KvtControllerInterface controller, KvtXmlInfoInterface info)
	{
		MaskDef m = getMaskDef(maskKey);
		if (m != null)
		{
			try
			{
				return new KvtUserXmlMaskFactory().buildVisModel((MaskDef) m.clone(), controller, info);
			}
			catch (CloneNotSupportedException e)
			{
				KvtLogger.error(KvtUserXmlMaskFactory.class, "error in build Vismodel: ", e);
			}
		}
		KvtLogger.error(KvtUserXmlMaskFactory.class, "no maskdef found for " + maskKey);

		return null;
	}

	/**
	 * Method isVarRequired.
	 * 
	 * @param m
	 * @return boolean
	 */
	private static boolean isVarRequired(MaskItem m)
	{
		return m.xmlItem.type.equals("COMBOBOX") || m.xmlItem.type.equals("NUMFIELD")
		        || m.xmlItem.type.equals("TEXTFIELD") || m.xmlItem.type.equals("CHECKBOX")
		        || m.xmlItem.type.equals("RADIOBUTTON") || m.xmlItem.type.equals("VARSYMBOL");
	}

	/**
	 * Method replaceIndexes. Inserts the index 0 into every empty bracket pair, e.g. DATA[][1] becomes DATA[0][1].
	 * 
	 * @param text
	 * @return
	 */
	private String replaceIndexes(String text)
	{
		StringBuffer buf = new StringBuffer();
		String txt = text;
		int index = txt.indexOf('[');
		while (index >= 0)
		{
			buf.append(txt.substring(0, index + 1));
			txt = txt.substring(index + 1);

			int closeIndex = txt.indexOf(']');
			if (closeIndex == 0)
			{
				buf.append("0");
			}
			index = txt.indexOf('[');
		}
		buf.append(txt);
		return buf.toString();
	}

	/**
	 * method addMaskItemToVisModel. Counter-check for existing catalog- and systemvariable-names/types
	 */
	protected KvtVisItem addMaskItemToVisModel(KvtControllerInterface controller, KvtLayoutType layouter, MaskItem elem, String keyPrefix,
	        KvtXmlInfoInterface info, KvtLayoutVisModel visModel)
	{
		if (elem.xmlItem.var != null && elem.xmlItem.vartype != null && !elem.xmlItem.var.trim().equals(""))
		{
			String varName = elem.xmlItem.var;
			// Empty index brackets would not name a real variable, so they are filled with 0 just
			// for this lookup; the stored var keeps its brackets.
			if (elem.xmlItem.indexvar != null && elem.xmlItem.indexvartype != null)
			{ //in case of dynamic one-dimensional (array) or two-dimensional (table) datatypes
				varName = replaceIndexes(varName);
			}

			if (elem.xmlItem.vartype.equalsIgnoreCase("TT"))
			{
				int type = info.getVariableType(varName);
				boolean valid = false;
				// A type of 0 from the info interface is treated as the variable not existing on
				// the unit.
				if (type != 0)
				{
					valid = checkVariableValid(elem.xmlItem.type, type);
				}

				//check that the maskitem is really existing on unit and type is OK
				if (type == 0 || !valid)
				{
					elem.key = "invalidItem";
				}
			}
			else if (elem.xmlItem.vartype.equalsIgnoreCase("SV"))
			{
				Object temp = info.getSystemVariableType(varName);
				if (temp == null || !checkSystemVariableValid(elem.xmlItem.type, temp))
				{
					elem.key = "invalidItem";
				}
			}
			else if (elem.xmlItem.vartype.equalsIgnoreCase("CAT"))
			{
				if (!checkCatalogVariableExists(elem.xmlItem.type, varName))
				{
					elem.key = "invalidItem";
				}
			}
			else
			{
				elem.key = "invalidItem";
			}
			// A LABEL bound to a variable only shows its value, so it is never editable.
			if ("LABEL".equals(elem.xmlItem.type))
			{
				elem.xmlItem.enabled = false;
			}
		}
		else if (isVarRequired(elem))
		{
			elem.key = "invalidItem";
		}

		if ("invalidItem".equals(elem.key))
		{
			if (elem != null && elem.xmlItem != null)
			{
				KvtLogger.warn(this, "XMLElement not found: var=\"" + elem.xmlItem.var + "\"" + " vartype=\"" + elem.xmlItem.vartype + "\""
				        + " (" + elem.xmlItem.type + ")");
			}
			// Every variable binding and the children are dropped so that the label built by the
			// superclass has nothing left to read or write.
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
			elem.xmlItem.modelmaskvar = null;
			elem.xmlItem.modelmaskvartype = null;
			elem.xmlItem.modelvar = null;
			elem.xmlItem.modelvartype = null;
			elem.xmlItem.enabled = false;
			elem.children = null;
		}

		KvtVisItem v = super.addMaskItemToVisModel(controller, layouter, elem, keyPrefix, info, visModel);
		if (elem.xmlItem.type.equals("STRIP"))
		{
			// The shared strip definition takes the placement attributes of this STRIP item; since
			// the definition is shared, these values are overwritten each time the strip is
			// placed.
			MaskItem stripElem = (MaskItem) m_stripDefinitions.get(elem.key);
			if (stripElem != null)
			{
				stripElem.xmlItem.col = elem.xmlItem.col;
				stripElem.xmlItem.row = elem.xmlItem.row;
				stripElem.xmlItem.cspan = elem.xmlItem.cspan;
				stripElem.xmlItem.rowheight = elem.xmlItem.rowheight;
				stripElem.xmlItem.enabled = elem.xmlItem.enabled;
				stripElem.xmlItem.halign = elem.xmlItem.halign;
				stripElem.xmlItem.rspan = elem.xmlItem.rspan;
				stripElem.xmlItem.valign = elem.xmlItem.valign;
				stripElem.xmlItem.position = elem.xmlItem.position;
				// The running counter gives each placed strip its own prefix, for example strip0
				// and then strip1, so child keys from two copies of one strip do not collide.
				String prefix = keyPrefix + "strip" + count;
				count++;
				v.setKey(prefix);
				elem.xmlItem.text = prefix; // for xml model elements

				addChildrenToLayout(stripElem, layouter, v, controller, prefix + "_", info, visModel);
			}
			else
			{
				KvtLogger.warn(this, "strip definition for " + elem.key + " not found. Ignoring this strip.");
			}
		}

		if (elem.xmlItem.type.equals("TABLE") && v instanceof KvtTableVisItem)
		{ // get all columns and their width
			// createMaskItem inserts COLUMN items at position 0, so the first row holds the column
			// definitions; with three columns the headers become 0, 1 and 2 and the sizes are the
			// widths of those columns.
			Vector headers = ((MaskItem) elem.objects.elementAt(0)).objects; //headers are in the first row
			int size = headers.size();
			String[] header = new String[size];
			int[] sizes = new int[size];
			for (int i = 0; i < size; i++)
			{
				header[i] = "" + i;
				MaskItem maskItem = (MaskItem) headers.elementAt(i);
				sizes[i] = maskItem.xmlItem.width;
			}
			((KvtTableVisItem) v).setHeader(header);
			((KvtTableVisItem) v).setColumnSizes(sizes);
		}

		return v;
	}

	/**
	 * Starts collecting a STRIPDEF; a second STRIPDEF while one is open is ignored with a warning
	 * and null is returned, and an unknown alignment name throws.
	 */
	public Object createStripDefinition(KvtXmlMaskItem item, int column, int line) throws KvtXmlException
	{
		if (m_currentStripDef != null)
		{
			KvtLogger.warn(this, "nested STRIPDEF tags not supported");
			return null;
		}
		m_currentStripDef = new StripMaskItem();
		m_currentStripDef.xmlItem = new KvtXmlMaskItem();
		m_currentStripDef.key = item.text;
		m_currentStripDef.xmlItem.type = item.type;
		m_currentStripDef.xmlItem.contentColumns = item.contentColumns;
		m_currentStripDef.xmlItem.contentRows = item.contentRows;

		// left maps to 1, center to 2, right to 3 and stretch to 4; a missing halign defaults to 4
		// and a missing valign to 2.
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
				throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHalign",
				        item.halign), line);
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
				throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidValign",
				        item.valign), line);
			}
		}
		else
		{
			m_currentStripDef.valign = 2;
		}
		return m_currentStripDef;
	}

	/**
	 * A definition without a key is logged and dropped; clearing m_currentStripDef in both cases
	 * lets the next STRIPDEF start.
	 */
	public void finishStripDefinition(Object stripDef)
	{
		if (stripDef != null)
		{
			if (((MaskItem) stripDef).key == null)
			{
				KvtLogger.error(this, "Project: " + m_maskProjectName + " key not defined.");
			}
			if (((MaskItem) stripDef).key != null)
				m_stripDefinitions.put(((MaskItem) stripDef).key, stripDef);
			m_currentStripDef = null;
		}
	}

	/**
	 * Called for VARTREE content: three nulls mean a closing tag and move one level up, a text
	 * element opens a new interior node and descends into it, and anything else adds a leaf whose
	 * variable name is prefixed like any other TT variable.
	 */
	public void addVarTreeElement(boolean isTextElem, String key, String var, String vartype) throws KvtXmlException
	{
		if (m_currentVarTree != null)
		{
			if (key == null && var == null && vartype == null)
			{ // closing tag: go back to the parent node
				m_currentVarTree = m_currentVarTree.parent;
			}
			else
			{ // create a new tree element
				if (isTextElem)
				{ // interior node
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
				else
				{ // leaf-nodes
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
	 * A value that parses fully as an integer, such as 12, is stored as an Integer; anything else,
	 * including text with spaces around the number, is stored as the original string.
	 */
	public void addVarSymbolElement(String value, String fileName)
	{
		if (m_currentVarSymbol != null)
		{
			if (m_currentVarSymbol.objects == null)
			{
				m_currentVarSymbol.objects = new Vector();
			}
			VariableSymbolElement vse = null;
			// if the text-string contains only an integer, save the integer
			try
			{
				Integer intVal = new Integer(value);
				vse = new VariableSymbolElement(intVal, fileName);
			}
			catch (NumberFormatException ne)
			{
				vse = new VariableSymbolElement(value, fileName);
			}

			m_currentVarSymbol.objects.addElement(vse);
		}
	}

	public MaskDef createMaskDef(KvtXmlMaskDef def, int line) throws KvtXmlException
	{
		MaskDef m = super.createMaskDef(def, line);
		m.xmlDef.controlvar = checkVarName(def.controlvar, def.controlvartype);
		return m;
	}

	/**
	 * A var without a vartype is rejected before the superclass sees the item, because the vartype
	 * decides how the name is prefixed and later checked.
	 */
	public MaskItem createMaskItem(KvtXmlMaskItem item, int line) throws KvtXmlException
	{
		if (item.var != null && item.vartype == null)
		{
			throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVarType", m_currentMaskDef.xmlDef.maskKey,
			        (item.text != null ? item.text : item.var)), line);
		}
		MaskItem m = super.createMaskItem(item, line);
		if (item.type.equals("VARSYMBOL"))
		{
			m_currentVarSymbol = m;
		}
		else if (item.type.equals("VARTREE"))
		{
			m_currentVarTree = m;
		}
		else if (item.type.equals("TABLE"))
		{
			m_currentTable = m;
			m_currentTable.objects = new Vector();
		}
		else if (item.type.equals("ROW"))
		{
			m_currentRow = m;
			m.parent = m_currentTable;
			m_currentTable.objects.addElement(m_currentRow);
		}
		else if (item.type.equals("COLUMN"))
		{
			// Inserting at 0 keeps the column row ahead of all ROW entries however the XML orders
			// them; the header code in addMaskItemToVisModel relies on this.
			m_currentRow = m; //columns are added as first row!
			m.parent = m_currentTable;
			m_currentTable.objects.insertElementAt(m_currentRow, 0);
		}
		m.xmlItem.var = checkVarName(item.var, item.vartype);
		// a leading ! inverts the enable and visible variables
		m.xmlItem.enablevarinverted = (item.enablevar != null) ? item.enablevar.startsWith("!") : false;
		m.xmlItem.enablevar = checkVarName(item.enablevar, item.enablevartype);

		m.xmlItem.visiblevarinverted = (item.visiblevar != null) ? item.visiblevar.startsWith("!") : false;
		m.xmlItem.visiblevar = checkVarName(item.visiblevar, item.visiblevartype);

		m.xmlItem.changedvar = checkVarName(item.changedvar, item.changedvartype);
		m.xmlItem.maskchangevar = checkVarName(item.maskchangevar, item.maskchangetype);
		m.xmlItem.modelvar = checkVarName(item.modelvar, item.modelvartype);
		m.xmlItem.modelmaskvar = checkVarName(item.modelmaskvar, item.modelmaskvartype);

		// Only top-level items inside an open STRIPDEF, with no mask definition or parent item
		// open, become strip children; a duplicate key is an error unless the item is a LABEL,
		// TABLE, ENTRY, GROUP or STRIP.
		if (m_currentItem == null && m_currentMaskDef == null && m_currentStripDef != null)
		{
			if (m_currentStripDef.keys.containsKey(m.key) && !"LABEL".equals(item.type) && !"TABLE".equals(item.type)
			        && !"ENTRY".equals(item.type) && !"GROUP".equals(item.type) && !"STRIP".equals(item.type))
			{
				throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidDuplicateKey", m.key),
				        line);
			}
			if (m_currentStripDef.children == null)
			{
				m_currentStripDef.children = new Vector();
			}
			m_currentStripDef.children.addElement(m);
			m_currentStripDef.keys.put(m.key, m);
		}
		else if (m_currentRow != null && !m_currentRow.equals(m))
		{
			// a variable is defined inside a row block
			if (m_currentRow.objects == null)
			{
				m_currentRow.objects = new Vector();
			}
			m_currentRow.objects.addElement(m);
			m.parent = m_currentRow;
		}
		return m;
	}

	/**
	 * Clears the matching tracker when its element closes, so later items are no longer attached
	 * to a finished table, row, tree or symbol.
	 */
	public void finishMaskItem(MaskItem m) throws KvtXmlException
	{
		super.finishMaskItem(m);
		if (m.xmlItem.type.equals("VARSYMBOL"))
		{
			m_currentVarSymbol = null;
		}
		else if (m.xmlItem.type.equals("VARTREE"))
		{
			m_currentVarTree = null;
		}
		else if (m.xmlItem.type.equals("TABLE"))
		{
			m_currentTable = null;
		}
		else if (m.xmlItem.type.equals("ROW") || m.xmlItem.type.equals("COLUMN"))
		{
			m_currentRow = null;
		}
	}

	/**
	 * The superclass layout check runs only inside a mask definition or item, and is skipped for
	 * VAR and TABLE items and for anything inside a table, whose cells are placed by rows and
	 * columns.
	 */
	protected void checkLayout(KvtXmlMaskItem item, int line) throws KvtXmlException
	{
		if ((m_currentMaskDef != null || m_currentItem != null) && !"VAR".equalsIgnoreCase(item.type)
		        && !"TABLE".equalsIgnoreCase(item.type) && m_currentTable == null)
		{
			super.checkLayout(item, line);
		}
	}

	/**
	 * Method checkVarName.
	 * 
	 * @param name
	 * @param type
	 * @return String
	 */
	private String checkVarName(String name, String type)
	{
		// strip a leading !
		if (name != null && name.startsWith("!"))
		{
			name = name.substring(1).trim();
		}
		if (name != null && type != null && type.equalsIgnoreCase("TT"))
		{
			String vn = name.toLowerCase();
			if (vn.startsWith("_global."))
			{
				// replace the global prefix with global replacement
				if (m_globalReplacement != null)
				{
					return m_globalReplacement + name.substring(7);
				}
			}
			else if (!vn.startsWith("_system."))
			{
				// mask project name is prefix
				if (m_maskProjectName != null)
				{
					name = m_maskProjectName + "." + name;
				}
				// prefix with global replacement if set
				if (m_globalReplacement != null)
				{
					return m_globalReplacement + '.' + name;
				}
			}
		}
		return name;
	}

	/**
	 * 
	 * @param name
	 * @return ResourceBundle
	 */
	protected ResourceBundle getResourceBundle(String name)
	{
		ResourceBundle b = null;
		try
		{
			Object obj = m_userLevelResourceBundleCache.get(name);
			if (obj instanceof ResourceBundle)
			{
				return (ResourceBundle) obj;
			}

			// try to find the properties file in the mask project directory
			if (obj == null)
			{
				if (m_currentFile != null)
				{
					// When the current mask file path contains the mask directory between
					// separators, the part of the path before that point is taken as the project
					// and searched first; only if that yields nothing is the global resource
					// manager asked for the default locale.
					String xmlFile = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile, false);
					int index = xmlFile.toLowerCase().indexOf(
					                KvtFileAccessFactory.getImplementation().getFileSeparator(false)
					                        + KvtSystem.MASK_DIRECTORY
					                        + KvtFileAccessFactory.getImplementation().getFileSeparator(false));
					if (index >= 0)
					{
						String prj = xmlFile.substring(0, index + 5);
						b = readResourceBundle(prj, name);
					}
				}
				if (b == null)
				{
					// search for properties files globally
					b = KResourceManager.getResourceBundle(name, Locale.getDefault());
				}
				if (b != null)
				{
					m_userLevelResourceBundleCache.put(name, b);
				}
				else
				{
					m_userLevelResourceBundleCache.put(name, name);
				}
			}
		}
		catch (Exception e)
		{
		}
		return b;
	}

	/**
	 * readResourceBundle. Read ressource file from a given project
	 * 
	 * @param prjPath
	 * @param file
	 * @return
	 */
	private PropertyResourceBundle readResourceBundle(String prjPath, String file)
	{
		try
		{
			String filePath = prjPath + File.separator + file + PROPERTIES_EXTENSION;
			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);
			if (handle == null)
				return null;
			
			byte[] data = handle.read();
			access.fileClose(handle);
			BufferedInputStream input = new BufferedInputStream(new KvtXmlByteInputStream(filePath, data));
			return new PropertyResourceBundle(input);
		}
		catch (Exception e)
		{
			KvtLogger.debug(this, e);
		}
		return null;
	}

	/**
	 * Leaf of a VARTREE, holding the key, the already prefixed variable name and its vartype.
	 */
	public static class VariableTreeElement extends MaskItemObject
	{

		String m_key;
		String m_var;
		String m_vartype;
		VariableTreeElement m_parent;
		Vector m_children;

		public VariableTreeElement(String key, String var, String vartype)
		{
			super();
			m_key = key;
			m_var = var;
			m_vartype = vartype;
		}

		/**
		 * @see java.lang.Object#clone()
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	/**
	 * One entry of a VARSYMBOL, holding an Integer or String value together with the file name
	 * given with it.
	 */
	public static class VariableSymbolElement extends MaskItemObject
	{

		Object value;
		String fileName;
		Image img;

		public VariableSymbolElement(Object value, String fileName)
		{
			super();
			this.value = value;
			this.fileName = fileName;
		}

		/**
		 * @see java.lang.Object#clone()
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	/**
	 * A strip definition that also records its children by key, so createMaskItem can detect
	 * duplicate keys within one strip.
	 */
	public class StripMaskItem extends MaskItem
	{

		protected Hashtable keys = new Hashtable();

		/**
		 * @see java.lang.Object#clone()
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}
}
