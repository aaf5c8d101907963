/*
 * A property editor for an ImageBundle that holds no value itself. Get and set go to an
 * ImageBundleEditorComponent, which is also the custom editor and supplies the Java initialisation
 * string. The component is either passed in, or created with this editor as owner so its changes
 * fire through this editor. Painting draws a frame, black when enabled and grey when not, with the
 * image inside.
 */
package rentaria.awt.beaneditors;

import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**************************************************************************/
/**                          Image Bundle Editor                          **/

public class ImageBundleEditor extends PropertyEditorSupport 
{
  /**************************************************************************/
  /**                               Variables                              **/
  
  ImageBundleEditorComponent m_editor;
  boolean enabled = true;
  Color disabledGrey = new Color (160, 160, 160);
  
  public void setValue (Object o)
  {
    // Anything other than an ImageBundle or null fails the cast with a ClassCastException.
    m_editor.setValue ((ImageBundle)o);
  }

  public Object getValue ()
  {
    return m_editor.getValue ();
  }
  
  /**************************************************************************/
  /**                        Construction & Destruction                    **/

  public ImageBundleEditor (ImageBundleEditorComponent e)
  {
    m_editor = e;
  }

  public ImageBundleEditor ()
  {
    // Passing this as a PropertyEditorSupport picks the component constructor that reports changes
    // to this editor.
    m_editor = new ImageBundleEditorComponent (null, this);
  }

  /**************************************************************************/
  /**                            Public Functions                          **/
  
  public java.awt.Component getCustomEditor() 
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
    g.setColor (enabled ? Color.black : disabledGrey);
    g.drawRect (r.x, r.y, r.width - 1, r.height - 1);
    // Clips one pixel inside the frame, so the image cannot paint over it.
    g.setClip (r.x + 1, r.y + 1, r.width - 2, r.height - 2);
    try {
      // Reads the bundle that setValue last gave the component's label; a null bundle throws, and
      // nothing is drawn.
      g.drawImage (m_editor.m_image.getImageBundle ().getImage (), r.x, r.y, null);
    } catch (Exception e) { }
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

  public void setEnabled (boolean enabled)
  {
    // Only changes the frame colour used by paintValue.
    this.enabled = enabled;
  }

}

// class ImageBundleEditor
