/*
 * A property editor for an int image position from 0 to 11, shown as one of twelve names such as
 * "LEFT/MIDDLE". Each name's index in the array equals the number stored for it in the shared
 * table, so text and number convert by scanning the name array. getTags offers the names as a
 * choice list, and getJavaInitializationString turns a name into an ELabel constant.
 */
package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;
import java.util.Hashtable;

public class ImagePositionEditor extends PropertyEditorSupport
{
  static final String imagePositionNames[] = {
    "ABOVE/LEFT", 	//   0
    "ABOVE/CENTER", //	 1
    "ABOVE/RIGHT", 	//	 2
    "BELOW/LEFT", 	//	 3
    "BELOW/CENTER", //	 4
    "BELOW/RIGHT", 	//	 5
    "LEFT/TOP", 	//	 6
    "LEFT/MIDDLE", 	//	 7
    "LEFT/BOTTOM", 	//	 8
    "RIGHT/TOP", 	//	 9
    "RIGHT/MIDDLE", //	10
    "RIGHT/BOTTOM" 	//	11
  };

  /**
   * Shared by all instances; each constructor puts the same twelve entries again, so the table
   * keeps one entry per name.
   */
  static Hashtable imagePositions = new Hashtable (9);

  /**
   * Defaults to 0, which is ABOVE/LEFT.
   */
  int value = 0;

  /**
   * Anything other than an Integer fails the cast, and null throws a NullPointerException.
   */
  public void setValue (Object o) { value = ((Integer)o).intValue (); }
  public Object getValue () { return new Integer (value); }

  public ImagePositionEditor ()
  {
    imagePositions.put ("ABOVE/LEFT", new Integer (0));
    imagePositions.put ("ABOVE/CENTER", new Integer (1));
    imagePositions.put ("ABOVE/RIGHT", new Integer (2));
    imagePositions.put ("BELOW/LEFT", new Integer (3));
    imagePositions.put ("BELOW/CENTER", new Integer (4));
    imagePositions.put ("BELOW/RIGHT", new Integer (5));
    imagePositions.put ("LEFT/TOP", new Integer (6));
    imagePositions.put ("LEFT/MIDDLE", new Integer (7));
    imagePositions.put ("LEFT/BOTTOM", new Integer (8));
    imagePositions.put ("RIGHT/TOP", new Integer (9));
    imagePositions.put ("RIGHT/MIDDLE", new Integer (10));
    imagePositions.put ("RIGHT/BOTTOM", new Integer (11));
  }

  public String getJavaInitializationString ()
  {
    try {
      String s = getAsText ();
      // For example, "LEFT/MIDDLE" becomes rentaria.awt.ELabel.LEFT_MIDDLE. A value outside 0 to 11
      // gives null text, which throws, and then the bare number is returned.
      return "rentaria.awt.ELabel." + s.replace ('/', '_'); 
    }
    catch (Exception e) { return getValue ().toString (); }
  }

  public void setAsText (String s)
  {
    int n = imagePositionNames.length;
    // Matching ignores case, so "left/middle" sets 7; unknown text leaves the value as it is and
    // fires no change.
    for (int i=0; i<n; i++) if (s.equalsIgnoreCase (imagePositionNames[i]))
    { 
      value = ((Integer)imagePositions.get (imagePositionNames[i])).intValue ();
      firePropertyChange ();
      break;
    }
  }

  public String getAsText ()
  {
    int n = imagePositionNames.length, tmpValue;
    // A linear scan of the names; a value outside 0 to 11 matches none of them.
    for (int i=0; i<n; i++) if (value == (tmpValue = ((Integer)imagePositions.get (imagePositionNames[i])).intValue ())) 
      return imagePositionNames[i];
    return null; // unknown value
  }

  public String[] getTags ()
  {
    // Returns the shared static array itself.
    return imagePositionNames;
  }

}
