/*
 * Implements a JavaBeans property editor for TreeDataSource values by delegating to a
 * TreeDataSourceEditorComponent, which is created once with this editor as its owner. The
 * component supplies the value, the custom editor and the initialization string. paintValue draws
 * only a frame.
 */
package rentaria.awt.beaneditors;

import rentaria.datasource.tree.TreeDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class TreeDataSourceEditor extends PropertyEditorSupport
{
    TreeDataSourceEditorComponent m_editor;
    
    public TreeDataSourceEditor()
    {
        m_editor = new TreeDataSourceEditorComponent(null, this);
    }
    
    public void setValue(Object value)
    {
        // Values that are not a TreeDataSource, including null, are ignored, and the component
        // keeps its current value.
        if (value instanceof TreeDataSource) {
            m_editor.setValue((TreeDataSource)value);
        }
    }
    
    public Object getValue()
    {
        return m_editor.getValue();
    }

    public Component getCustomEditor()
    {
        return m_editor;
    }

    public String getJavaInitializationString()
    {
        return m_editor.getJavaInitString();
    }

    public void paintValue(Graphics g, Rectangle r)
    {
        g.setColor(Color.black);
        // For a 100 by 20 rectangle, this draws a 99 by 19 outline so it stays inside r, then
        // clips to the 98 by 18 interior.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        g.setClip(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
    }
    
    public boolean supportsCustomEditor()
    {
        return true;
    }
    
    public boolean isPaintable()
    {
        return true;
    }
}
