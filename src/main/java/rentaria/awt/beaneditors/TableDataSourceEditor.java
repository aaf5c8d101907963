/*
 * Bean property editor for TableDataSource values. It hands every value, the custom editor and the
 * generated initialization code to one TableDataSourceEditorComponent, and draws a black frame as
 * its painted value.
 */
package rentaria.awt.beaneditors;

import rentaria.datasource.table.TableDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/*
    <p>
    This class implements a PropertyEditorSupport class for the
    <em>TableDataSource</em> property type.
*/

public class
TableDataSourceEditor
    extends
	PropertyEditorSupport
{
    /**
     * Each editor has its own component, built with no source and this editor as its owner.
     */
    TableDataSourceEditorComponent
	m_editor = new TableDataSourceEditorComponent(
	    null, this );

    public void
    setValue(
	Object	o
	)
    {
	// A value that is not a TableDataSource, null included, is ignored.
	if( o instanceof TableDataSource )
	    m_editor.setValue( (TableDataSource) o );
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
	// Draws a one-pixel black frame inside r and narrows the clip to the area within the frame.
	g.drawRect( r.x, r.y, r.width - 1, r.height - 1 );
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
