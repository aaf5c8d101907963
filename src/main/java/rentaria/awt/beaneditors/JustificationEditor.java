package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;
import java.util.Hashtable;

/**
   <p>
   This class implements a PropertyEditorSupport class for the property type of
   <em>imageJusitification</em> used in the
   {@link rentaria.awt.ELabel ELable} class. It gets and sets integers that map onto
   the vertical and horizontal justification constants, and writes its Java
   initialization string using the ELabel V[TOP,MIDDLE,BOTTOM] and
   H[LEFT,CENTER,RIGHT] tags.

   @see rentaria.awt.ELabel
   @see rentaria.awt.EComponent
*/

public class JustificationEditor
    extends PropertyEditorSupport {
    /**
     * Tags in the order shown by a property sheet: three vertical rows of three horizontal choices
     * each. Every tag needs an entry in justifications, or getAsText and setAsText fail on the
     * cast.
     */
    static final String []	justificationNames =
	    { "TOP/LEFT",    "TOP/CENTER",    "TOP/RIGHT",
	      "MIDDLE/LEFT", "MIDDLE/CENTER", "MIDDLE/RIGHT",
	      "BOTTOM/LEFT", "BOTTOM/CENTER", "BOTTOM/RIGHT" };

    /**
     * Shared by all instances and filled by each constructor, which rewrites the same nine
     * entries.
     */
    static Hashtable		justifications =
	    new Hashtable( 9 );

    int				value = 0;

    public void setValue(Object o) {
	// A non-Integer argument throws ClassCastException. Unlike setAsText, this fires no property
	// change.
	value = ( (Integer) o ).intValue();
    }

    public Object getValue() {
	return new Integer( value );
    }

    public JustificationEditor() {
	// Codes add a vertical part (TOP 0, BOTTOM 16, MIDDLE 32) to a horizontal part (LEFT 0, RIGHT
	// 1, CENTER 2). For example, MIDDLE/RIGHT is 32 + 1 = 33.
	justifications.put( "TOP/LEFT",      new Integer( 0 ) );
	justifications.put( "TOP/CENTER",    new Integer( 2 ) );
	justifications.put( "TOP/RIGHT",     new Integer( 1 ) );
	justifications.put( "MIDDLE/LEFT",   new Integer( 32 ) );
	justifications.put( "MIDDLE/CENTER", new Integer( 34 ) );
	justifications.put( "MIDDLE/RIGHT",  new Integer( 33 ) );
	justifications.put( "BOTTOM/LEFT",   new Integer( 16 ) );
	justifications.put( "BOTTOM/CENTER", new Integer( 18 ) );
	justifications.put( "BOTTOM/RIGHT",  new Integer( 17 ) );
    }

    public String getJavaInitializationString() {
	try {
	    // A code with no tag gives null here, so indexOf throws and the catch returns the plain
	    // number.
	    String	s = getAsText();
	    int		ix = s.indexOf( "/" );

	    // For example, "MIDDLE/RIGHT" becomes "rentaria.awt.ELabel.VMIDDLE |
	    // rentaria.awt.ELabel.HRIGHT".
	    return
		"rentaria.awt.ELabel.V" + s.substring( 0, ix ) +
		" | rentaria.awt.ELabel.H" + s.substring( ix + 1, s.length() );
	} catch( Exception e ) {
	    return getValue().toString();
	}
    }

    public void setAsText( String s )
    {
	int n = justificationNames.length;

	for( int i = 0; i < n; i++ ) {
	    // Case is ignored. Unmatched text leaves value as it was and fires nothing.
	    if( s.equalsIgnoreCase( justificationNames[i] ) ) {
		value =
		    ( (Integer)
		      justifications.get( justificationNames[i] ) ).intValue();
		firePropertyChange();
		break;
	    }
	}
    }

    public String getAsText() {
	int n = justificationNames.length;

	for( int i = 0; i < n; i++ ) {
	    int tmpValue =
		( (Integer)
		  justifications.get( justificationNames[i] ) ).intValue();

	    if( value == tmpValue ) {
		return justificationNames[i];
	    }
	}

	// The value matches none of the nine codes.
	return null;
    }

    public String[] getTags() {
	return justificationNames;
    }
}
