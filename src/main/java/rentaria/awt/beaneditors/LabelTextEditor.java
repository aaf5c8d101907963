package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;

/*
    <p>
    This class implements a PropertyEditorSupport class for the property type of
    <em>String</em> used as label text. A null value is stored as "", and an
    empty text is reported by getValue as null; in that case
    getJavaInitializationString returns null as well.
*/

public class
LabelTextEditor
    extends
	PropertyEditorSupport
{
    String	value;

    public void
    setValue(
	Object	o
	)
    {
	// Null is stored as "" so that getValue can call equals without a null check.
	value = ( o == null ) ? "" : (String) o;
    }

    public Object
    getValue()
    {
	// An empty label is reported as null, so no initializer is written for it.
	return value.equals("") ? null : value;
    }

    public String
    getJavaInitializationString()
    {
	return
	    ( getValue() != null )
	    ? ( "\"" + getValue().toString().replace( "\\", "\\\\" ).replace( "\"", "\\\"" )
		.replace( "\n", "\\n" ).replace( "\r", "\\r" ) + "\"" )
	    : null;
    }

    public void
    setAsText(
	String	s
	)
    {
	value = s;
	firePropertyChange();
    }

    public String
    getAsText()
    {
	return value;
    }
}
