/*
 * Edits an int orientation property whose value is an index into orientationNames, so 0 is
 * HORIZONTAL and 1 is VERTICAL. It generates code that names the matching java.awt.Adjustable
 * constant.
 */
package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;

public
class
OrientationEditor
    extends
	PropertyEditorSupport
{
    static final String[]
		    orientationNames = { "HORIZONTAL", "VERTICAL" };
    int
	    	    value;

    public void
    setValue(
	Object	o
	)
    {
	value = ((Integer)o).intValue();
    }

    public Object
    getValue()
    {
	return new Integer( value );
    }

    public String
    getJavaInitializationString()
    {
	try
	{
	    // A value outside 0 and 1 makes getAsText throw, and the catch falls back to HORIZONTAL.
	    String  s = "java.awt.Adjustable." + getAsText();

	    return s;
	} catch( Exception e ) {
	    return "java.awt.Adjustable.HORIZONTAL";
	}
    }

    public void
    setAsText(
	String	s
	)
    {
	int n = orientationNames.length;

	// Matching ignores case; an unknown text leaves value unchanged and fires nothing.
	for( int i = 0 ; i < n ; i++ )
	    if( s.equalsIgnoreCase( orientationNames[ i ] ) )
	    {
		value = i;
		firePropertyChange();
		break;
	    }
    }

    public String
    getAsText()
    {
	return orientationNames[ value ];
    }

    public String[]
    getTags()
    {
	return orientationNames;
    }
}
