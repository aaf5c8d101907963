/*
 * Supplies backgrounds and icon converters for the graphic editor from a property bundle that
 * getConfig loads lazily. getBackground turns a property into a Color when the value starts with
 * 0x, or into a KvtMultiSizeImage loaded from the named icon. It caches the result in colorTable,
 * or the name itself on failure. getIconStorage builds IconStorage objects from separated codes
 * such as img or num and caches them in table by lower-case key; getValue converts one string per
 * code in order, and reset rewinds that order.
 */
package com.garravan.kemro.kvs.teach.util;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

/** Verwaltet die Hintergruende und Icons des grafischen Editors.
*/
public class KvtGraphicEditorUtils
{
  private static String editorPath = "edit";
  
  private static String propertyPath = "editor";

  private static KvtPropertyResourceBundle config;
  
  /** Cache der Hintergruende; der Name selbst steht fuer "nicht gefunden" */
  private static Hashtable colorTable = new Hashtable();

  private static Hashtable table = new Hashtable();

  private static StringBuffer buf = new StringBuffer();


	/**
	 * Only the bundle is dropped; colorTable and table keep their entries, so cached backgrounds
	 * and converters survive a reset.
	 */
	protected static void reset()
	{
		config = null;
	}

	public static KvtPropertyResourceBundle getConfig()
  {
    if(config == null)
    	config = KvtControlConfig.getPropertiesFromControl(propertyPath, editorPath);
    
    return config;
  }
  
  /** Laedt ein Bild
  * @return bild
  */
  public static Image loadIcon(String file)
  {
    return KvtControlConfig.getIcon(file, editorPath);
  }

  /** Liefert den Default Hintergrund fuer Eingabefelder
  */
	public static Object  getDefaultBackground()
  {
    return getBackground("DefaultEntryIcon");
  }

  /** Liefert den Identifizierten Standard-Hintergrund
  * @param name Identifier 
  * @return bild oder color
  */
	public static Object getBackground(String name)
  {
  	if(name != null)
  	{
  		// A String entry is the not-found marker written below, so a missing name costs only one
  		// config lookup.
  		Object obj = colorTable.get(name);
  		if(obj instanceof String)
				return null;
			else if(obj instanceof Color)
				return obj;
			else if(obj instanceof KvtMultiSizeImage)
				return obj;

			getConfig();
	    if(config != null)
	    {
	      String  val = config.getStringProperty(name, null);
	      if(val != null)
				{
					// A value starting with 0x is read back through getColorProperty as a color;
					// any other value is taken as an icon file name and wrapped together with that
					// name.
					if(val.startsWith("0x"))
						obj = config.getColorProperty(name, null);
					else
					{
						obj = loadIcon(val);
						if(obj != null)
							obj = new KvtMultiSizeImage((Image) obj, val);
					}

					if(obj != null)
					{
						colorTable.put(name, obj);
						return obj;
					}
	      }
	    }
			colorTable.put(name, name);
  	}
    return null;
  }



  /** Liefert den (zurueckgesetzten) IconStorage zum Schluessel
  */
	public static IconStorage getIconStorage(String key)
  {
		// Keys are matched in lower case, and a cached storage is rewound before return so that
		// getValue starts at its first code; a missing property defaults to the single code img.
		IconStorage en = (IconStorage) table.get(key.toLowerCase());
		if(en == null)
		{
			KvtPropertyResourceBundle cfg = getConfig();
			if(cfg != null)
			{
				en = new IconStorage(key, convert(cfg.getStringProperty(key, "img")));
			}
			else
			{
				en = new IconStorage(key, convert("img"));
			}
		}
		en.reset();
		return en;
  }

  /**
   * Splits on brackets, dots and commas and maps each token to a code, leaving unused slots 0.
   * Example: 'img,num' gives 1, 2, 0...; '(img)' gives the tokens empty, img and empty, so 0, 1,
   * 0....
   */
  private static int[] convert(String key)
  {
  	int values[] = new int[10];
  	int field = 0;
    if(key != null)
    {
    	buf.setLength(0);
    	char ch;
    	int len = key.length();
    	for(int i=0; i<len; i++)
    	{
    		ch = key.charAt(i);
    		if(ch == '(' || ch == ')' || ch == '.' || ch == ',' )
    		{
    			values[field] = convertToInt(buf.toString().trim());
    			field++;
    			buf.setLength(0);
    		}
    		else
    			buf.append(ch);
    	}
			values[field] = convertToInt(buf.toString().trim());
			field++;

    	return values;
		}
    return values;
  }

	private static int convertToInt(String val)
  {
      if("img".equalsIgnoreCase(val))
          return  1;
      if("num".equalsIgnoreCase(val))
          return  2;
      if("false".equalsIgnoreCase(val))
          return  3;

     return  0;
  }


  public static class IconStorage
  {
		private int pos;
		private int values[];

		public IconStorage(String key, int values[])
		{
			table.put(key.toLowerCase(), this);

      this.values = values;

			pos = 0;
		}

		protected void reset()
		{
			pos = 0;
		}

		/**
		 * Each call consumes the next code: 0 returns the string, 1 the icon it names, 2 the icon
		 * named by its trailing digits, and 3 null; an icon lookup that finds nothing falls back
		 * to the string.
		 */
		public Object getValue(String value)
		{
			switch(values[pos++])
			{
				case 0:
					return value;

				case 1:
				{
					Image image = KvtControlConfig.getIcon(value, editorPath);
					if(image != null)
					{
						return image;
					}
					return value;
				}

				case 2:
				{
					int val = getNumberOfString(value);
					if(val >= 0)
					{
						Image img = KvtControlConfig.getIcon(""+val, editorPath);
						if(img != null) return img;
					}
					return value;
				}

				case 3:
					return null;
			}
			return null;
		}


		private int convertStringToInt(String val)
		{
			if(val != null && val.length() > 0)
			{
				try
				{
					return Integer.parseInt(val);
				}
				catch(Exception e)
				{
				}
			}
			return -1;
		}

		/**
		 * Collects the digits at the end of the trimmed string: 'Pos12' gives 12, while 'Pos' or a
		 * digit run too long for an int gives -1 through convertStringToInt.
		 */
		private int getNumberOfString(String string)
		{
			string = string.trim();
			int len = string.length();
			String num = "";
			char ch;
			for(int x=len-1; x>=0; x--)
			{
				ch = string.charAt(x);
				if(ch < '0' || ch > '9')
				{
					return convertStringToInt(num);
				}
				num = String.valueOf(ch)+num;
			}
			return convertStringToInt(num);
		}
  }

}
