/*
 * An AWT panel that paints an ImageBundleEditor's value as a small preview. When clicked while
 * enabled, it opens a modal dialog holding that editor's custom component and a Done button. Done
 * repaints the preview, sends an "Image updated" ActionEvent to every registered listener and
 * closes the dialog; BorderFillerEditorComponent reads the new bundle on that event. The enabled
 * flag is passed on to the editor, which paints a grey frame when disabled.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.EButton;
import rentaria.awt.EPanel;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**************************************************************************/
/**                          Image Bundle Panel                           **/

public class ImageBundlePanel extends EPanel 
  implements MouseListener, ActionListener
{
  /**************************************************************************/
  /**                               Variables                              **/

  ImageBundleEditor ibe;
  Frame f;

  boolean enabled = true;
  /**
   * A new dialog is built on each click; actionPerformed closes the current one.
   */
  Dialog m_imageBundleEditorDialog;
  EButton m_imageBundleEditorDialogDoneButton;
  /**
   * Listeners are kept in registration order, and one added twice is called twice.
   */
  Vector m_actionListeners = new Vector ();

  /**************************************************************************/
  /**                        Construction & Destruction                    **/

  public ImageBundlePanel (ImageBundleEditor ibe)
  {
    f = f;
    // The panel listens to its own clicks to open the dialog.
    this.addMouseListener (this);
    setImageBundleEditor (ibe);
  }

  /**************************************************************************/
  /**                            Public Functions                          **/
  
  public void mouseClicked(MouseEvent e)
  {
    if (!enabled) return;
    // The dialog is modal, so show below blocks until Done hides it.
    m_imageBundleEditorDialog = new Dialog (getParentFrame (), true);
    m_imageBundleEditorDialog.setLayout (new BorderLayout ());
    // Adding the editor's component moves it out of its previous container, such as a dialog from
    // an earlier click.
    m_imageBundleEditorDialog.add (getImageBundleEditor ().getCustomEditor (), BorderLayout.CENTER);
    EPanel donePanel = new EPanel ();
    donePanel.setLayout (new FlowLayout (FlowLayout.RIGHT));
    m_imageBundleEditorDialogDoneButton = new EButton ("Done");
    m_imageBundleEditorDialogDoneButton.setFont (new Font ("SansSerif", Font.BOLD, 12));
    m_imageBundleEditorDialogDoneButton.addActionListener (this);
    donePanel.add (m_imageBundleEditorDialogDoneButton);
    m_imageBundleEditorDialog.add (donePanel, BorderLayout.SOUTH);
    m_imageBundleEditorDialog.pack ();
    m_imageBundleEditorDialog.show ();
  }
  public void mousePressed(MouseEvent e) { }
  public void mouseReleased(MouseEvent e) { }

  /**************************************************************************/
  /**                         Paint & Graphics Functions                   **/
  
  public void paint (Graphics g)
  {
    Dimension d = getSize ();
    Rectangle r = new Rectangle (0, 0, d.width, d.height);
    // The whole panel area is passed, so the editor frames the panel's edge.
    ibe.paintValue (g, r);
  }

  public void setImageBundle (ImageBundle ib)
  {
    ibe.setValue (ib);
  }

  public void removeActionListener (ActionListener regObj)
  {
    // Removes only the first occurrence of the listener.
    m_actionListeners.removeElement (regObj);
  }

  public void fireActionEvent ()
  {
    // The panel itself is the source, which is how BorderFillerEditorComponent recognises the
    // event.
    ActionEvent ae = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, "Image updated");
    int n = m_actionListeners.size ();
    for (int i=0; i<n; i++) ((ActionListener)m_actionListeners.elementAt (i)).actionPerformed (ae);
  }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }

  public void actionPerformed (ActionEvent e)
  {
	Object src = e.getSource ();
	if ((src == m_imageBundleEditorDialogDoneButton) && (m_imageBundleEditorDialog != null)) 
	{
	  // Listeners are told before the dialog closes, when the editor already holds the chosen
	  // bundle.
	  repaint ();
	  fireActionEvent ();
	  m_imageBundleEditorDialog.setVisible (false);
	  m_imageBundleEditorDialog.dispose ();
	}
  }

  public void setImageBundleEditor (ImageBundleEditor ibe)
  {
    this.ibe = ibe;
  }

  public ImageBundleEditor getImageBundleEditor ()
  {
    return ibe;
  }

  /**************************************************************************/
  /**                           Property Functions                         **/

  public void addActionListener (ActionListener regObj)
  {
    m_actionListeners.addElement (regObj);
  }

  /**************************************************************************/
  /**                          Overridden Functions                        **/

  public java.awt.Dimension getPreferredSize () { return new Dimension (150, 50); }

  public Image getImage ()
  {
    ImageBundle ib = (ImageBundle)ibe.getValue ();
    // Returns null when the editor holds no bundle.
    return (ib == null) ? null : ib.getImage ();
  }

  Frame getParentFrame ()
  {
    for (Container p = getParent (); p != null; p = p.getParent ())
    {
      if (p instanceof Frame) return (Frame)p;
    }
    return null; // no frame found
  }

  public void setEnabled (boolean enabled)
  {
    // Does not call the AWT setEnabled, so only mouseClicked and the editor's painting see this
    // flag.
    this.enabled = enabled;
    ibe.setEnabled (enabled);
  }

}
// class ImageBundlePanel
