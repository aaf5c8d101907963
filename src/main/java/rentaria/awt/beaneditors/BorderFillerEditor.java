/*
 * A JavaBeans property editor for a value that is null, a Color or an ImageBundle. It holds no
 * value of its own: setValue, getValue, the custom editor and the Java initialisation string all
 * go to a BorderFillerEditorComponent that it creates with itself as owner. Painting frames the
 * cell in caption-border colours chosen by the enabled flag, then lets the component draw the
 * value inside the frame.
 */
package rentaria.awt.beaneditors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.beans.PropertyEditorSupport;

/**************************************************************************/
/**                            BorderFillerEditor                        **/

public class BorderFillerEditor extends PropertyEditorSupport
{
  /**************************************************************************/
  /**                               Variables                              **/
  
  Object m_value;
  boolean m_enabled = true;
  /**
   * Built with this editor as owner, so the component exists before any setValue call and its
   * changes are fired through this editor.
   */
  BorderFillerEditorComponent m_editor = new BorderFillerEditorComponent (this);
  
  public void setValue (Object o)
  {
    m_editor.setValue (o);
  }

  public Object getValue ()
  {
    return m_editor.getValue ();
  }

  /**************************************************************************/
  /**                            Public Functions                          **/
  
  public Component getCustomEditor() 
  {
    return m_editor;
  }

  public String getJavaInitializationString()
  {
    return m_editor.getJavaInitString ();
  }

  /**************************************************************************/
  /**                         Paint & Graphics Functions                   **/
  
  public void paintValue (Graphics g, java.awt.Rectangle r)
  {
    g.setColor (m_enabled ? SystemColor.activeCaptionBorder : SystemColor.inactiveCaptionBorder);
    g.drawRect (r.x, r.y, r.width - 1, r.height - 1);
    // Shrinks the caller's rectangle in place by one pixel on each side. For (0, 0, 100, 20) the
    // frame covers 0 to 99, and the value is clipped to (1, 1, 98, 18).
    r.x ++; r.y ++; r.width -= 2; r.height -= 2;
    g.setClip (r);
    // The component draws its text in this colour, because its paintValue takes the current
    // graphics colour as the text colour.
    g.setColor (m_enabled ? SystemColor.activeCaptionText : SystemColor.inactiveCaptionText);
    m_editor.paintValue (g, r);
    g.setColor (Color.black);
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  public boolean isPaintable()
  {
    return true;
  }

  public void setEnabled (boolean e)
  {
    // Only changes the colours picked in paintValue; the custom editor component is left as it is.
    m_enabled = e;
  }

}
// class BorderFillerEditor
