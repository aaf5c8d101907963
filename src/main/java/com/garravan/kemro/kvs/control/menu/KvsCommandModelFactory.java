package com.garravan.kemro.kvs.control.menu;

import com.ibm.log4j.Category;
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class creates a command model (KvsCommandModel) for a menu controller (KvsMenuController).
 * The menu structure (the command menus and items, and the levels for them) is read from a
 * resource bundle.
 */

public class KvsCommandModelFactory
{
	// constants
	private static String COMMAND_VALUE_SEPARATOR = String.valueOf('|');   // separates the command properties
	
	// used by addMenu
	private static Hashtable m_commandLevels    = new Hashtable();
	private static Vector    m_commandKeys      = new Vector();
	
	// constants for parameter of the resourcebundle
	private static String    READ_ONLY_MODE     = "R"; // a command can be readonly or not
	private static String    LEVEL              = "U"; // prefix of the level
	private	static String    DISABLED           = "DISABLED"; // the commandmenu can be disabled
	
	private static Category m_logger;
	private static final Category CAT = Category.getInstance(KvsCommandModelFactory.class.getName());
		
	public KvsCommandModelFactory() { }// constructor
	
	/**
	 * Synchronized because addMenus fills and clears the static m_commandKeys and m_commandLevels;
	 * two parallel calls would mix their entries into each other's model.
	 */
	public static synchronized KvsCommandModel createCommandModel(KvsMenuController controller, String resourceBundleName, String name)
	{
		KvsCommandModel commandModel = new KvsCommandModel(controller, name);
		addMenus(commandModel, resourceBundleName);
		return commandModel;
	} // createCommandModel
	
	private static void addMenus (KvsCommandModel kCMM, String resourceBundleName)
	{
		ResourceBundle bundle = null;
		Enumeration enumExaminerMenues = null;

		// Clears anything left from an earlier call before this bundle is read.
		m_commandKeys.setSize(0);
		m_commandLevels.clear();
		
		try
		{
			// If the bundle cannot be loaded, the stack trace is printed and the model is returned
			// with no menus.
			bundle = KResourceManager.getResourceBundle(resourceBundleName, Locale.getDefault());
			enumExaminerMenues = bundle.getKeys();
		}
		catch (Exception Main)
		{
			Main.printStackTrace();
			return;
		}

		String key;
		String menuItemValue;
		while(enumExaminerMenues.hasMoreElements())
		{
			key = (String)enumExaminerMenues.nextElement();
			
			// add this "MenuItem" to temporary storage
			m_commandKeys.addElement(key);
			
			// read out the properties of this "MenuItem"
			menuItemValue = bundle.getString(key);
			
			m_commandLevels.put(key, menuItemValue );
		} // from resource
		// Sorting is required: a menu key such as "a_File" then sorts before its items such as
		// "a_File.b_Open". splitCommandEntryAndAdd only attaches an entry to the most recently
		// added menu or item, so unsorted keys would drop entries.
		sortAndTrim();// sort the keys, null elements are moved to the end

		// create menuItems and add to menu
		for (int i = 0; i < m_commandKeys.size(); i++)
			splitCommandEntryAndAdd(kCMM, i);
		
		// Releases the keys and values once the model is built; the next call starts empty anyway.
		m_commandKeys.setSize(0);
		m_commandLevels.clear();
	} // addMenus
	
	/**
	 * This method sorts the vector m_commandKeys. This is used to make the hierarchy from menus and items
	 * easy. Null elements are moved to the end.
	 */
	private static void sortAndTrim()
	{
		boolean compare;
		int size = m_commandKeys.size(),
			k    = size / 2;

		while (k > 0)
		{
			for (int i = k; i < size; i++)
				for (int j = i - k; 0 <= j; j -= k)
				{
					// A null on the left always counts as greater, so it is swapped rightwards and
					// nulls end up after all strings.
					if (m_commandKeys.elementAt(j)==null)
						compare = true;
					else if (m_commandKeys.elementAt(j+k)==null)
						compare = false;
					else
						compare = ((String)m_commandKeys.elementAt(j)).compareTo((String)m_commandKeys.elementAt(j+k)) > 0;
					if (compare)
					{
						String help = (String)m_commandKeys.elementAt(j);

						m_commandKeys.setElementAt((String)m_commandKeys.elementAt(j + k), j);
						m_commandKeys.setElementAt(help, j + k);
					}
					else
						j = -1;
				}
			k = k / 2;
		}
	} // sortAndTrim
	
	/**
	 * Handles one sorted key of the form "prefix_Name" for a top-level menu, or
	 * "prefix_Name.prefix_Item..." for an entry below it. The value is a '|'-separated list of
	 * options. For example, "U3|R" gives level 3 in read-only mode.
	 */
	private static void splitCommandEntryAndAdd(KvsCommandModel model, int i)
	{
		KvsCommandMenu commandMenu = null;// the (sub)menu, where elements should be added
		
		// the "three" values out of resource
		int level                  = -1;
		boolean readOnlyMode       = false;
		boolean disabled           = false;
		Image icon                 = null;
		
		// temporary variables
		String key = null;            // current entry
		String value = null;          // set of keywords for key
		String comp = null;           // name of menu, if at end
		int ofs1 = -1;                // position of "_"
		int ofs2 = -1;                // current "." rel. beginning
		
		key = (String)m_commandKeys.elementAt(i);
		
		ofs1 = key.indexOf('_');
		// Keys with no '_' or nothing after it create no entry.
		if((ofs1 < 0) || (key.length() <= ofs1 + 1)) return;// this entry is only used to group

		value = ((String)m_commandLevels.get(key)).trim();
		ofs2 = ofs1 + 1;    // position after "_"
		ofs2 = key.indexOf('.', ofs2);// pos if sub occurs
		
		if(ofs2 < 0) ofs2 = key.length();
		comp = key.substring(ofs1+1, ofs2);
		
		if(ofs2 == key.length()) // end
		{
			StringTokenizer token = new StringTokenizer(value, COMMAND_VALUE_SEPARATOR);
			while(token.hasMoreElements())
			{
				// Options are upper-cased before matching, so "r" and "disabled" also work. They
				// are tested in order: anything starting with "R" means read-only, then
				// "DISABLED", then "U<n>" or a bare number sets the level. A level that does not
				// parse is logged and leaves the level unchanged.
				String nextToken = ((String)token.nextElement()).toUpperCase();
				if( nextToken.startsWith(READ_ONLY_MODE) )
					readOnlyMode = true;
				else if( nextToken.startsWith(DISABLED) )
					disabled = true;
				else if( nextToken.startsWith(LEVEL) )
				{
					// substring(1) drops the "U" prefix, so "U12" gives 12.
					try { level = Integer.parseInt(nextToken.substring(1)); }
					catch (NumberFormatException nfe) { CAT.kebaDebug("", nfe); }
				}
				else try { level = Integer.parseInt(nextToken); }
				    catch (NumberFormatException nfe) { CAT.kebaDebug("", nfe); }
			} // while token
			
			icon = getIcon(comp);
			commandMenu = new KvsCommandMenu(model, comp, icon, level);
			commandMenu.m_bIsReadOnlyMode = readOnlyMode;
			if(disabled) commandMenu.setEnabled(false);
			model.addMenu(commandMenu);
		} // end
		else // notend
		{
			// Deeper keys go only into the last menu added, and only when its name equals comp;
			// otherwise the key is ignored.
			commandMenu = model.getCommandMenuAt(model.getCommandMenuCount()-1);
			if(commandMenu!=null)
			{
				if(commandMenu.getName().equals(comp) && (ofs2 + 1 < key.length()))
					addKCommandItem(model, commandMenu, i, ofs2 + 1);
			}
		}
	} // splitCommandEntryAndAdd
	
	/**
	 * startIndex is the position just after a '.', so each recursion level parses the next
	 * "prefix_Name" segment of the same key.
	 */
	private static void addKCommandItem(KvsCommandModel model, KvsCommandMenu commandMenu, int i, int startIndex)
	{
		KvsCommandItem commandItem = null;
		
		int ofs1                   = -1;    // position of "_"
		int ofs2                   = -1;    // current "." rel. beginning
		String comp                = null;  // name of item, if at end
		boolean notMenu            = false; // item has no subitems
		
		String key = (String) m_commandKeys.elementAt(i);
		
		ofs1 = key.indexOf('_', startIndex);
		if((ofs1 < 0) || (key.length() <= ofs1 + 1)) return;// this entry is only used to group
		
		// the "three" values out of resource
		int level                  = -1;
		boolean readOnlyMode       = false;
		boolean disabled           = false;
		Image icon                 = null;
		
		ofs2 = ofs1 + 1;    // position after "_"
		ofs2 = key.indexOf('.', ofs2);// pos if sub occurs
		
		if(ofs2 < 0) ofs2 = key.length();
		comp = key.substring(ofs1+1, ofs2);
		
		if(ofs2 == key.length()) // end
		{
			String value = ((String)m_commandLevels.get(key)).trim();
			
			String nextToken;
			StringTokenizer token = new StringTokenizer(value, COMMAND_VALUE_SEPARATOR);
			while(token.hasMoreElements())
			{
				nextToken = ((String)token.nextElement()).toUpperCase();
				if( nextToken.startsWith(READ_ONLY_MODE) )
					readOnlyMode = true;
				else if( nextToken.startsWith(DISABLED) )
					disabled = true;
				else if( nextToken.startsWith(LEVEL) )
				{
					try { level = Integer.parseInt(nextToken.substring(1)); }
					catch (NumberFormatException nfe) { CAT.kebaDebug("", nfe); }
				}
				else try { level = Integer.parseInt(nextToken); }
				catch (NumberFormatException nfe) { CAT.kebaDebug("", nfe); }
			} // while token
			
			// if the next key continues this one, this entry becomes a submenu
			if((i+1 < m_commandKeys.size()) && (m_commandKeys.elementAt(i+1) != null))
			{
				String tmpString = (String) m_commandKeys.elementAt(i+1);
				// The entry becomes a submenu only when the next sorted key is this key plus '.'
				// and at least two more characters. For example, "a_File" followed by
				// "a_File.b_Open" gives 6 + 2 < 13, so File becomes a KvsCommandMenu.
				notMenu = !( (key.length() + 2 < tmpString.length()) &&
				tmpString.startsWith(key) &&
				(tmpString.charAt(key.length())=='.') );
			}
			else  notMenu = true;
			
			icon = getIcon(comp);
			
			KvsCommandItem kCommandItem = null;
			if(notMenu)  kCommandItem = new KvsCommandItem(model, comp, icon, level);
			else
			{
				kCommandItem = new KvsCommandMenu(model, comp, icon, level);
			}
			
			kCommandItem.m_bIsReadOnlyMode = readOnlyMode;
			if(disabled) kCommandItem.setEnabled(false);
			commandMenu.addItem(kCommandItem);
		} // end
		else // notend
		{
			// A longer key descends into the last item of this menu, only if that item is a
			// submenu with the same name.
			commandItem = commandMenu.getCommandItemAt(commandMenu.getCommandItemCount()-1);
			if(commandItem!=null)
			{
				if(commandItem instanceof KvsCommandMenu)
				{
					if(commandItem.getName().equals(comp) && (ofs2 + 1 < key.length()))
						addKCommandItem(model, (KvsCommandMenu) commandItem, i, ofs2 + 1);
				} // instanceofend
			} // commandItemend
		} // notend
	} // addKCommandItem

	private static Image getIcon(String key)
	{
		Image icon = null;
		
		return icon;
	} // getIcon

	private static Category getLogger()
	{
		if(m_logger == null)
		{
			m_logger = Category.getInstance("KvsCommandModelFactory");
		}

		return m_logger;
	} // getLogger
}
