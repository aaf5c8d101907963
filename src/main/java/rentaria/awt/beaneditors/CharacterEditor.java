/*
 * A property editor for a single Character, edited as text and written out as a Java char literal.
 */
package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;

public class CharacterEditor extends PropertyEditorSupport
{
  Character value;
  public void setValue (Object o) { value = (Character)o; }
  public Object getValue () { return value; }

  public String getJavaInitializationString ()
  {
    try {
      // Escapes backslash and quote, so a quote character yields '\''; a null value throws and
      // gives '*'.
      return "'" + value.toString().replace("\\", "\\\\").replace("'", "\\'") + "'"; 
    }
    catch (Exception e) { return "'*'"; }
  }

  public void setAsText (String s)
  {
    // Only the first character is kept, and empty text sets char 0.
    value = (s.length () == 0) ? new Character ((char)0) : new Character (s.charAt (0));
    firePropertyChange ();
  }

  public String getAsText ()
  {
    if (value == null) return ""; 
    return value.toString ();
  }
  
}
