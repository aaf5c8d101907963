/*
 * An AWT panel that shows an ImageBundle in a label, with buttons below it to pick an image file
 * or clear it. m_currentImage is the value, and setValue mirrors it into the label. After either
 * button changes the value, doFirePropertyChange reports it to the owner the constructor stored,
 * either a PropertyEditorSupport or a PropertyChangePanel. The panel also builds Java source that
 * recreates the bundle from its file path.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.EButton;
import rentaria.awt.ELabel;
import rentaria.awt.EPanel;
import rentaria.awt.borders.BaseBorder;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

/**************************************************************************/
/**                  Image Bundle Editor Component                      **/

public class ImageBundleEditorComponent extends EPanel 
  implements ActionListener
{
  /**************************************************************************/
  /**                               Variables                              **/

  EButton m_findImage, m_clearImage;
  /**
   * Shows the current bundle; ImageBundleEditor.paintValue reads its image from here.
   */
  ELabel m_image;
  /**
   * Each constructor sets one of these two fields from its argument and the other to null;
   * doFirePropertyChange uses m_owner when it is set.
   */
  PropertyEditorSupport m_owner;
  PropertyChangePanel m_otherListener;
  ImageBundle m_currentImage;

  public void setValue (ImageBundle edit)
  {
    m_currentImage = edit;
    m_image.setImageBundle (m_currentImage);
  }

  public ImageBundle getValue ()
  {
    return m_currentImage;
  }
  
  /**************************************************************************/
  /**                        Construction & Destruction                    **/

  public ImageBundleEditorComponent (ImageBundle edit, PropertyChangePanel otherListener)
  {
    m_otherListener = otherListener;
    m_owner = null;
    buildUI ();
    // buildUI has to run first, because setValue writes into the label it creates.
    setValue (edit);
  }

  public ImageBundleEditorComponent (ImageBundle edit, PropertyEditorSupport owner)
  {
    m_owner = owner;
    m_otherListener = null;
    buildUI ();
    setValue (edit);
  }

  /**************************************************************************/
  /**                            Public Functions                          **/
  
  public void actionPerformed (ActionEvent e)
  {
    Object src = e.getSource ();
    String ac = e.getActionCommand ();
    if (src == m_clearImage) 
    {
      setValue ((ImageBundle)null);
      m_image.repaint ();
      // Clearing always fires a change, even when no image was set.
      doFirePropertyChange ();
    }
    if (src == m_findImage) 
    {
      // With no Frame among the ancestors, no dialog is shown and the click does nothing.
      Frame f = getParentFrame ();
      if (f != null)
      {
        FileDialog fd = new FileDialog (f, "Select Image", FileDialog.LOAD);
        fd.pack ();
        fd.setLocation (getLocationOnScreen ());
        // A FileDialog is modal, so show blocks until the user picks a file or cancels.
        fd.show ();
        String file = fd.getFile ();
        // getFile is null after a cancel, and then the value stays unchanged.
        if (file != null)
        {
          String p = fd.getDirectory () + fd.getFile ();
          Toolkit tk = Toolkit.getDefaultToolkit ();
          // Toolkit.getImage does not read the file here; the image loads later, when it is drawn.
          Image img = tk.getImage (p);
          if (img != null)
          {
            setValue (new ImageBundle (img, p));
            m_image.repaint ();
            // The full path is kept as the bundle name, which getJavaInitString uses to rebuild
            // the image.
            m_currentImage.setName (p);
            doFirePropertyChange ();
          }
        }
        fd.dispose ();
      }
    }
  }

  /**************************************************************************/
  /**                             Private Functions                        **/
  
  void buildUI ()
  {
    setLayout (new BorderLayout ());
    BaseBorder border = new BaseBorder ();
    border.setInnerInsets (5, 5, 5, 5);
    border.setOuterInsets (0, 0, 0, 0);
    setBorder (border);

    // This second layout replaces the first and adds 4-pixel gaps between the image and the
    // buttons.
    BorderLayout layout = new BorderLayout (4, 4);
    setLayout (layout);

    EPanel buttonPanel = new EPanel ();
    buttonPanel.setLayout (new FlowLayout (FlowLayout.RIGHT));
    m_findImage = new EButton ("Find Image ...");
    m_findImage.setImagePosition (1);
    m_findImage.addActionListener (this);
    buttonPanel.add (m_findImage);
    m_clearImage = new EButton ("  Clear Image  ");
    m_clearImage.setImagePosition (1);
    m_clearImage.addActionListener (this);
    buttonPanel.add (m_clearImage);
    add (buttonPanel, BorderLayout.SOUTH);

    // Starts empty; the constructor's setValue call fills it.
    m_image = new ELabel ((ImageBundle)null);
    m_image.setJustification (34);
    add (m_image, BorderLayout.CENTER);
  }

  /**************************************************************************/
  /**                          Overridden Functions                        **/

  public java.awt.Dimension getPreferredSize () { return new Dimension (320, 230); }

  Frame getParentFrame ()
  {
    // Walks up the containers and returns the nearest Frame, or null if there is none.
    for (Container p = getParent (); p != null; p = p.getParent ())
    {
      if (p instanceof Frame) return (Frame)p;
    }
    return null; // no frame found
  }

  void doFirePropertyChange ()
  {
    if (m_owner != null) m_owner.firePropertyChange ();
    else m_otherListener.firePropertyChange ();
  }

  public String getJavaInitString ()
  {
    try {
      // A null m_currentImage throws here, and the method returns null.
      String name = m_currentImage.getName ();
      StringBuffer img = new StringBuffer ((name != null) ? name : "");
      // Doubles each backslash the same way as BorderFillerEditorComponent; the quoted path is
      // used both to load the image and as the bundle name.
      for (int ix = img.toString ().indexOf ("\\", 0); ix >= 0; ix = img.toString ().indexOf ("\\", ix+2)) img.insert (ix+1, "\\");
      name = img.toString ();
      if (!name.equals ("")) name = "\"" + name + "\"";
      return "new rentaria.image.ImageBundle(java.awt.Toolkit.getDefaultToolkit().getImage(" + name + "), " + name + ")";
    } catch (Exception e) { return null; }
  }

}
// class ImageBundleEditorComponent
