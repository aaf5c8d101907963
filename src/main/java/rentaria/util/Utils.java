package rentaria.util;

import java.awt.FontMetrics;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 Static utility functions.
*/
public abstract class Utils {

	/** Debug flag */
	public static final boolean DEBUG = false;
	/** enables cropping of strings appears in the trees and tables */
	public static boolean CROP_STRINGS = true;

	/** Validity test for the given boolean. Throws when the condition is false */
	public static void assertTrue(boolean condition) {
		if (!condition) throw new RuntimeException("Assertion failed");
	}

	/** Validity test for the given boolean. This will throw error message when the 
		condition is false */
	public static void assertTrue(boolean condition, String message) {
		if (!condition) throw new RuntimeException(message);
	}

	/** Converts the given string value into an integer */
	public final static int atoi(String text) {
		try {
			return Integer.parseInt(text);
		} catch(Exception ex) {
			// Null, non-numeric and out-of-range input all give 0, the same as the text "0".
			return 0;
		}
	}

	/** Converts the given string value into a long value */
	public final static long atol(String text) {
		try {
			return Long.parseLong(text);
		} catch(Exception ex) {
			return 0;
		}
	}


	/**
	 Returns the text according to the font size given. This returns the fitted
	 string when the string exceeds the bound values.
	 @param text the text to fit
	 @param fm the FontMetrics instance that gives font size and other info on the
		current display
	 @param width the bounded width value. The text is normally expected to be fit
		    into this width.
	*/
	public final static String fittedString(String text,FontMetrics fm,int width) {
		if(!CROP_STRINGS) {
			return text;
		} else {
			int w = fm.stringWidth(text); int dsize = fm.charWidth('.'); int xw = 3*dsize;
			// Text is cut only when it is wider than width plus one dot. With width 100 and a dot
			// 3 wide, text up to 103 is returned whole.
			if(w > width + dsize) {
				StringBuffer sbuf = new StringBuffer();
				int len = text.length();int ww = 0;
				int i = 0;
				for(i= 0;i < len;i++) {
					char ch = text.charAt(i);
					w = fm.charWidth(ch);
					// Characters are kept while their summed widths stay strictly below width.
					if(ww + w < width) {
						ww = ww + w;
						sbuf.append(ch);
					} else
						break;
				}
				// When not all characters fit, trailing ones are dropped until the prefix plus
				// three dots fits in width. This may empty the buffer.
				if(i < len) {
					int lx = sbuf.length();
					ww = ww + xw;
					for(int j=lx-1;j>=0;j--) {
						char ch = sbuf.charAt(j);
						int d = fm.charWidth(ch);
						sbuf.setLength(j);
						ww = ww - d;
						if(ww <= width) break;
					}
				}
				// The dots are added even when every character fitted one by one.
				sbuf.append("...");
				return sbuf.toString();
			} else {
				return text;
			}
		}
	}

	/** Replaces the character of the string */
	public final static String replace(String text, char ch0, String str) {
		StringBuffer sbuf = new StringBuffer();
		int len = text.length();
		for(int i=0;i < len;i++) {
			char ch = text.charAt(i);
			if(ch == ch0) {
				sbuf.append(str);
			} else {
				sbuf.append(ch);
			}
		}
		return sbuf.toString();
	}

	/** Counts the occurrence of the specified character at the string given */
	public final static int charCount(String text, int ch0) {
		int i = 0;int count = 0;int len = text.length();
		// The loop ends once indexOf finds no more matches or the index passes the end.
		while((i >= 0)&&(i < len)) {
			i = text.indexOf(ch0,i);
			if(i >= 0) {
				count++;
				i++;
			}
		}
		return count;
	}

	/** Returns true when all bits of flags are set in bvalue */
	public final static boolean testFlags(long bvalue, long flags) {
		// Flags of 0 always gives true.
		return((bvalue&flags)==flags);
	}

	/**
	 Obtain an RentaRia customizable class. Normally the user can override the
	 behaviour of the RentaRia classes by assigning his own implementations to
	 specific interfaces. For this reason these names are available as system
	 properties. This function lets the user to load and create instances of
	 the class specified.
	 @param propName name of the system property holding the custom class name
	 @param type class type expected out of this object
	*/
	public final static Object getConfigClass(String propName, Class type) {
		Object instance = null;String clsName = null;
		try {
			clsName = System.getProperty(propName);
			if(clsName != null) {
				Class cls = Class.forName(clsName);
				// A class of the wrong type gives null with no message. A load or construction
				// failure prints a message and also gives null.
				if(type.isAssignableFrom(cls))
					instance = cls.newInstance();
			}
		} catch (Throwable ex) {
			System.err.println("Failed loading dynamically  custom class : "+ 
								clsName + "; " + ex);
			instance = null;
		}
		return instance;
	}


	/**
	 returns a Locale representation for the locale string given.
	 @param localeStr string for locale component
	*/
	public final static Locale getLocale(String localeStr) {
		// "en" gives language only, "en_US" adds the country, and "en_US_X" puts everything after
		// the second underscore into the variant.
		int pos = localeStr.indexOf('_');
		if(pos < 0)
			return new Locale(localeStr,"");
		// The post-increment moves pos past the underscore.
		String lang = localeStr.substring(0,pos++);
		int pos1 = localeStr.indexOf('_',pos);
		if(pos1 < 0) {
			return new Locale(lang,localeStr.substring(pos));
		} else {
			String country = localeStr.substring(pos,pos1++);
			return new Locale(lang,country,localeStr.substring(pos1));
		}
	}

	/** 
	 Returns the locale sensitive resource string.
	 @param resbunName Name of the resource bundle
	 @param locale locale instance specifying information about the locale and 
	 		other location related attributes. This Locale is used here
			to load the resource bundle.
	 @param resName name of the resource item for which this function returns
	 		the locale sensitive value associated with it
	*/
	public final static String getResourceString(String resbunName,Locale locale,
						 String resName) {
		try {
			if(locale == null)	locale = Locale.getDefault();
			ResourceBundle rbun = ResourceBundle.getBundle(resbunName,locale);
			return getResourceString(rbun,resName);
		} catch (Throwable e) {
			// Any failure, including a missing bundle, gives the key name itself.
			return resName;
		}
	}

	/** 
	 Returns the locale sensitive resource string. This function obtains the
	 resource string from the bundle given.
	 @param resbun Resource bundle instance from which a resource name can be
	 	queried.
	 @param resName The string name for which the look-up is to be done in the
	 	Resource bundle
	*/
	public final static String getResourceString(ResourceBundle resbun,String resName) 
	{
		String str = null;
		try {
			if(resbun != null)
				str = resbun.getString(resName);
		} catch (MissingResourceException ex) {}
		// A null bundle or a missing key also falls back to the key name.
		if(str == null) str = resName;
		return str;
	}
}
