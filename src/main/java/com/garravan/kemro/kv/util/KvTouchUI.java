/*
 * Gives process-wide access to settings read from touchUI.properties on the classpath, with typed
 * getters built on one string lookup. The constructor loads the file into the defaults table of
 * the single instance, so getProperty falls back to those entries. Each typed getter parses the
 * result of getStringProperty(key). The overloads that take a default catch any failure, log it at
 * debug level and return the default instead.
 */
package com.garravan.kemro.kv.util;

import com.ibm.log4j.Category;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;

public class KvTouchUI extends Properties {
   protected final static Category CAT;
   private static KvTouchUI instance;

   protected KvTouchUI() {
      // The Properties passed to super becomes the defaults table that the constructor fills, so
      // entries set directly on the instance would override the file's values.
      super(new Properties());
      String name = "touchUI.properties";
      // The leading slash makes Class.getResourceAsStream resolve the name from the classpath root
      // instead of this class's package.
      if (!name.startsWith("/")) {
         name = new StringBuffer().append("/").append(name).toString();
      }

      InputStream in = null;
      try {
         in = this.getClass().getResourceAsStream(name);
         if (in == null) {
            in = this.getClass().getClassLoader().getResourceAsStream(name);
         }

         // If neither lookup finds the file, load is given null and throws. The catch only logs
         // this, so the table stays empty and every key then misses.
         this.defaults.load(in);
      } catch (Exception e) {
         CAT.debug(null, e);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (Exception e) {
               CAT.debug(null, e);
            }
         }
      }

   }

   /**
    * Throws MissingResourceException rather than returning null, so an absent key can be told
    * apart; the overloads that take a default rely on this.
    */
   public static String getStringProperty(String key) throws MissingResourceException {
      Properties p = getInstance();
      String value = p.getProperty(key);
      if (value == null) {
         throw new MissingResourceException(new StringBuffer().append("touchUI key: ").append(key).append(" not Found").toString(), p.getClass().getName(), key);
      } else {
         return value;
      }
   }

   public static String getStringProperty(String key, String defaultValue) {
      try {
         return getStringProperty(key);
      } catch (MissingResourceException e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   public static boolean getBooleanProperty(String key, boolean defaultValue) {
      try {
         // Only "true" or "on", ignoring case and surrounding spaces, gives true. Any other value
         // that is present, such as "yes", gives false, not the default.
         String value = getStringProperty(key).trim();
         return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on");
      } catch (MissingResourceException e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   public static boolean getBooleanProperty(String key) {
      return getBooleanProperty(key, false);
   }

   public static int getIntProperty(String key) throws MissingResourceException, NumberFormatException {
      String value = getStringProperty(key);
      return Integer.parseInt(value);
   }

   /**
    * Catches Exception, so a missing key and a value that is not a base-10 integer both yield the
    * default.
    */
   public static int getIntProperty(String key, int defaultValue) {
      try {
         return getIntProperty(key);
      } catch (Exception e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   public static float getFloatProperty(String key) throws MissingResourceException, NumberFormatException {
      String value = getStringProperty(key);
      return Float.valueOf(value);
   }

   public static float getFloatProperty(String key, float defaultValue) {
      try {
         return getFloatProperty(key);
      } catch (Exception e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   public static double getDoubleProperty(String key) throws MissingResourceException, NumberFormatException {
      String value = getStringProperty(key);
      return Double.valueOf(value);
   }

   public static double getDoubleProperty(String key, double defaultValue) {
      try {
         return getDoubleProperty(key);
      } catch (Exception e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   public static Color getColorProperty(String key) throws MissingResourceException, NumberFormatException {
      String value = getStringProperty(key);
      // Color.decode accepts decimal, octal and hex forms such as "#FF0000" or "0xFF0000";
      // unparseable text throws NumberFormatException.
      return Color.decode(value);
   }

   public static Color getColorProperty(String key, Color defaultValue) {
      try {
         return getColorProperty(key);
      } catch (Exception e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   // The property value has the form "name|style|size".
   public static Font getFontProperty(String key) throws MissingResourceException, NumberFormatException {
      String name = null;
      int style = 0;
      int size = KvConstants.DEFAULT_FONT_SIZE;
      String prop = getStringProperty(key);
      StringTokenizer st = new StringTokenizer(prop, "|");
      // Any other token count is reported as missing. For example, "Dialog|1|14" gives a bold
      // 14-point Dialog font, while "Dialog|14" and "Dialog||14" (empty tokens are skipped) both
      // throw.
      if (st.countTokens() != 3) {
         throw new MissingResourceException("", "", key);
      } else {
         name = st.nextToken();
         style = Integer.parseInt(st.nextToken());
         size = Integer.parseInt(st.nextToken());
         return new Font(name, style, size);
      }
   }

   public static Font getFontProperty(String key, Font defaultValue) {
      try {
         return getFontProperty(key);
      } catch (Exception e) {
         CAT.debug(null, e);
         return defaultValue;
      }
   }

   /**
    * Creates the instance on first use; every getter goes through here, so the file is read once.
    */
   public static KvTouchUI getInstance() {
      if (instance == null) {
         instance = new KvTouchUI();
      }

      return instance;
   }

   public static Properties getProperties() {
      return getInstance();
   }

   static {
      CAT = Category.getInstance(KvTouchUI.class.getName());
   }
}
