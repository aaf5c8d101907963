package rentaria.awt.beaneditors;

import rentaria.datasource.list.ListDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/*
    <p>
    This class implements a PropertyEditorSupport class for the
    <em>ListDataSource</em> used in other objects like the
    {@link rentaria.awt.EListBox EListBox} class.
*/

public class
ListDataSourceEditor
    extends
	PropertyEditorSupport
{
    static
    {
	// The widgets of the panel take the focus manager that KvToolkit installs when it is
	// loaded; a GUI builder may make this editor before any widget has loaded KvToolkit.
	try {
	    Class.forName( "com.garravan.kemro.kv.util.KvToolkit" );
	} catch( ClassNotFoundException e ) {
	}
    }

    /**
     * One panel per editor. It holds the edited list and gets this editor as owner so it can fire
     * property changes.
     */
    ListDataSourceEditorComponent
	m_editor = new ListDataSourceEditorComponent(
	    null, this );

    public void
    setValue(
	Object	o
	)
    {
	// Values of any other type, including null, are ignored.
	if( o instanceof ListDataSource )
	    m_editor.setValue( (ListDataSource)o );
    }

    public Object
    getValue()
    {
	return m_editor.getValue();
    }

    public Component
    getCustomEditor()
    {
	return m_editor;
    }

    public String
    getJavaInitializationString()
    {
	return m_editor.getJavaInitString();
    }

    public void
    paintValue(
	Graphics	g,
	Rectangle	r
	)
    {
	g.setColor( Color.black );
	g.drawRect( r.x, r.y, r.width - 1, r.height - 1 );
	// Narrows the clip to the inside of the frame, so later drawing with g stays within it. For
	// example, a 100-wide box clips to 98 starting at x + 1. The clip is not restored.
	g.setClip( r.x + 1, r.y + 1, r.width - 2, r.height - 2 );
    }

    public boolean
    supportsCustomEditor()
    {
	return true;
    }

    public boolean
    isPaintable()
    {
	return true;
    }
}
