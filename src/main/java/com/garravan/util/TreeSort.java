package com.garravan.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sorts by the text of the elements (toString), ignoring case.
 */
public class TreeSort extends AbstractTreeSort
{
  protected boolean compare( Object obj1, Object obj2 )
  {
    return String.valueOf( obj1 ).compareToIgnoreCase( String.valueOf( obj2 ) ) < 0;
  }

  /**
   * Returns the elements sorted by their text.
   */
  public static Vector sortEnumeration( Enumeration e )
  {
    Vector v = new Vector();
    while( e.hasMoreElements() )
      v.addElement( e.nextElement() );
    new TreeSort().sort( v );
    return v;
  }
}
