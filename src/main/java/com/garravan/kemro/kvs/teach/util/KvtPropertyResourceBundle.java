package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.util.KPropertyResourceBundle;
import com.garravan.util.ResourceEvent;
import com.garravan.util.ResourceListener;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtPropertyResourceBundle extends KPropertyResourceBundle
{
  /**
   * Shared by all bundles; adding a listener again moves it to the end, so it is notified only
   * once.
   */
  private static Vector listener = new Vector();

  public static void addListener(ResourceListener l)
  {
    listener.removeElement(l);
    listener.addElement(l);
  }


  /**
   * Filename of the resource file
   */
  private String path = null;

  /**
   * Hashtable that can be set from out side to override resource values
   */
  private Hashtable myHash;


  /**
   * gets the property of the given name as a color
  */
  public Color getColorProperty(String propName, Color defaultValue)
  {
      try
      {
          // A missing value or one Color.decode cannot parse yields the default.
          return Color.decode(getStringValue(propName));
      }
      catch(Exception e)
      {
      }
      return defaultValue;
  }

  /**
   * gets the property of the given name as a boolean
  */
  public boolean getBooleanProperty(String propName, boolean defaultValue)
  {
    try
    {
      String v = getStringValue(propName);
      if(v == null) return defaultValue;
      // Only exactly "true" or "on" is true; any other value, e.g. "TRUE" or "yes", gives false,
      // not the default.
      return "true".equals(v)|| "on".equals(v);
    }
    catch(Exception e)
    {
    }
    return defaultValue;
  }

  /**
   * gets the property of the given name as a integer
  */
  public int getIntProperty(String propName, int defaultValue)
  {
    try
    {
      // A missing or non-numeric value yields the default.
      return Integer.parseInt(getStringValue(propName));
    }
    catch(Exception e)
    {
    }
    return defaultValue;
  }

  /**
   * gets the property of the given name as a string
  */
  public String getStringProperty(String propName, String defaultValue)
  {
    String v = getStringValue(propName);
    if(v != null)
      return v;

    return defaultValue;
  }


  public KvtPropertyResourceBundle(String fileName, byte[] buffer) throws IOException
    {
    this(fileName, new BufferedInputStream(new KvtXmlByteInputStream(fileName,buffer)));
    }

  public KvtPropertyResourceBundle(String file, InputStream is) throws IOException
  {
    super(is);
    setFileName(file);
    // Runs after the parent has read the stream, so the keys it flagged are already known.
    check(file);
  }

  /**
   * Method gets a String value from the property file or the hashtable if one is set.
   * If the hashtable contains the key, it overrides properties with the same key in
   * the property file.
   * @param key String which specifies the key that is mapped with the string
   * @return String mapped with the key or null if the key is not present
   */
  public String getStringValue(String key){
    // Values set through setStringValue override the file.
    if(myHash != null){
      Object value = myHash.get(key);
      if(value != null){
        return value.toString();
      }
    }
    
    try{
      // A missing key yields null instead of an exception.
      return super.getString(key);
    }catch(Exception e){
      return null;
    }
  }

  public boolean containsStringValue(String key){
    return getStringValue(key) != null;
  }
  
  /**
   * Method puts a string value into the hashtable. Contains the hashtable a key, its value
   * overrides objects and strings with the same key in the property file.
   * @param key String which specifies the key that is mapped with the string
   * @param value String mapped with the key, or null to remove the key from the hashtable
   */
  public void setStringValue(String key, String value){
    if(myHash == null)
      myHash = new Hashtable();

    if(value == null)
      myHash.remove(key);
    else
      myHash.put(key, value);
  }

  /**
   * Sets the filename of the resource
   */
  public void setFileName(String fileName)
  {
    path = fileName;
  }

  /**
   * Returns the filename of the resource
   */
  public String getFileName()
  {
    return path;
  }

  /**
   * Returns a byte array of the resource
   */
  public byte[] getBytes()
  {
        Enumeration enm = getKeys();
        StringBuffer ret = new StringBuffer();
    while(enm.hasMoreElements())
    {
                String key = (String)enm.nextElement();
      String val = getStringValue(key);
      // Blank values are left out, e.g. "a= " is not written; override values are included. The
      // bytes use the platform default charset.
      if(val.trim().length() > 0 )
      {
        ret.append(key);
        ret.append("=");
        ret.append(val);
        ret.append("\n");
      }
    }

    return ret.toString().getBytes();
  }


  public Enumeration getKeys(){
    Enumeration ret = null;

    if(myHash != null){
      final Enumeration myKeys = myHash.keys();
      final Enumeration parentKeys = super.getKeys();

      // Yields override keys first, then file keys not overridden. temp holds the next key ahead,
      // so hasMoreElements must be called before each nextElement.
      ret = new Enumeration() {
        private Object temp = null;

        public boolean hasMoreElements() {
          if (temp == null) {
            // Only fills the lookahead; the null it returns is discarded.
            nextElement();
          }
          return temp != null;
        }

        public Object nextElement() {
          Object returnVal = temp;

          if (myKeys.hasMoreElements()) {
            temp = myKeys.nextElement();
          }
          else {
            //skip all parent keys that are in myKeys too
            temp = null;
            while (temp == null && parentKeys.hasMoreElements()) {
              temp = parentKeys.nextElement();
              if (myHash.containsKey(temp)) {
                temp = null;
              }
            }
          }

          return returnVal;
        }
      };
    }else
      ret = super.getKeys();

    return ret;
  }


  public boolean containsElements()
  {
      // Counts file keys only; override values are not considered.
      Enumeration enm = super.getKeys();
      return enm != null && enm.hasMoreElements();
  }


    private void check(final String name)
    {
            Vector elems = super.getErrorKeys();
        if(elems != null && elems.size() > 0)
      {
        // Copied because resetErrorKeys below clears the source before the deferred listeners run.
        final Vector inv = new Vector();
        for(int i = 0; i < elems.size(); i++)
        {
         inv.addElement(elems.elementAt(i));
        }

        // Listeners are notified later, not while the bundle is still being constructed.
        Utilities.invokeLater(new Runnable()
             {
                 public void run()
                 {
                    for(int i = 0; i < listener.size(); i++)
                    {
                        ((ResourceListener)listener.elementAt(i)).resourceError(new ResourceEvent(name,inv));
                    }
                 }
             });
      }
      super.resetErrorKeys();
    }
}
