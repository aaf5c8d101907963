/*
 * Edits a value that is null, a Color or an ImageBundle. The controls are three grouped
 * checkboxes, three 0 to 255 text fields with a colour swatch, and an image panel that opens an
 * image editor dialog. m_value is the single state: setValue and the constructor push it into the
 * controls through updateEditItems, while checkbox, text and image-panel events write the user's
 * choice back into it. m_inUpdate is raised while updateEditItems sets the controls, so the item
 * and action handlers ignore the events those changes cause. The owning property editor reads
 * m_value back and calls paintValue and getJavaInitString to show and serialise it.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.EBooleanGroup;
import rentaria.awt.ECheckbox;
import rentaria.awt.ELabel;
import rentaria.awt.EPanel;
import rentaria.awt.ETextField;
import rentaria.awt.EWrapPanel;
import rentaria.awt.StringKeyFilter;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.layout.TableauLayout;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyEditorSupport;

/**************************************************************************/
/**                     Border Filler Editor Component                  **/

public class BorderFillerEditorComponent extends PropertyChangePanel
  implements ActionListener, ItemListener, TextListener
{
  /**************************************************************************/
  /**                               Constants                              **/

  static final Font m_font = new Font ("SansSerif", Font.PLAIN, 10);

  /**************************************************************************/
  /**                               Variables                              **/
  
  PropertyEditorSupport m_owner;
  /**
   * Its editor is built with this component as listener, so clearing or finding an image calls
   * this class's firePropertyChange.
   */
  ImageBundlePanel m_imageBundlePanel;
  EPanel m_colourPanel;
  /**
   * The swatch: textValueChanged shows the chosen colour by giving it a border of that colour.
   */
  EPanel m_colourView;
  /**
   * Null stands for None; otherwise a Color or an ImageBundle, because updateEditItems wraps a
   * plain Image in an ImageBundle.
   */
  Object m_value = null;
  boolean m_inUpdate = false;
  /**
   * These are four-column fields that accept only digits, so a typed value can never be negative.
   */
  ETextField m_Rval = new ETextField (4);
  ETextField m_Gval = new ETextField (4);
  ETextField m_Bval = new ETextField (4);
  ECheckbox m_none;
  ECheckbox m_colour;
  ECheckbox m_image;

  public void setValue (Object v)
  {
    m_value = v;
    // The value is stored first so updateEditItems syncs the controls to it; no property change is
    // fired here.
    updateEditItems ();
  }

  public Object getValue ()
  {
    return m_value;
  }

  /**************************************************************************/
  /**                        Construction & Destruction                    **/

  public BorderFillerEditorComponent (PropertyEditorSupport ed)
  {
    m_owner = ed;
    m_value = null;
    // buildUI must run first, because updateEditItems touches every control it creates; with a
    // null value the None box ends up checked.
    buildUI ();
    updateEditItems ();
  }

  /**************************************************************************/
  /**                            Public Functions                          **/

  public void itemStateChanged (ItemEvent e)
  {
    Object src = e.getSource ();
    // Deselection events are skipped, and so are those caused by updateEditItems setting the box
    // states.
    if ((e.getStateChange () == ItemEvent.SELECTED) && (!m_inUpdate))
    {
      if (src instanceof ECheckbox)
      {
        // The mode is chosen by label text, so these strings must match the labels given in
        // buildUI.
        String label = ((ECheckbox)src).getLabel ();
        boolean isColour = label.equals ("Color:");
        m_colourPanel.setEnabled (isColour);
        m_Rval.setEnabled (isColour);
        m_Gval.setEnabled (isColour);
        m_Bval.setEnabled (isColour);
        m_imageBundlePanel.setEnabled (label.equals ("Image:"));
        // Choosing Image: leaves m_value as it is; it becomes an ImageBundle only when the image
        // panel reports through actionPerformed.
        if (label.equals ("None")) m_value = null;
        else if (isColour)
        {
          // A new Color choice starts at black, so updateEditItems writes 0, 0 and 0 into the R, G
          // and B fields.
          m_value = Color.black;
          updateEditItems ();
        }
        repaint ();
      }
    }
  }

  /**************************************************************************/
  /**                         Paint & Graphics Functions                   **/
  
  public void paintValue (Graphics g, java.awt.Rectangle r)
  {
    if (m_value instanceof Color)
    {
      // capCol is the text colour set by the caller; it is restored after the swatch is filled.
      Color capCol = g.getColor ();
      g.setColor ((Color)m_value);
      // The swatch is a fixed 30 pixels wide, and the text starts one pixel to its right.
      g.fillRect (r.x, r.y, 30, r.height);
      g.setColor (capCol);
      g.setFont (m_font);
      String col = m_value.toString ();
      // Keeps only what follows the last dot, so "java.awt.Color[r=255,g=0,b=0]" is drawn as
      // "Color[r=255,g=0,b=0]".
      int ix = col.lastIndexOf (".");
      if (ix > 0) col = col.substring (ix+1, col.length ());
      g.drawString (col, r.x + 31, r.y + m_font.getSize ());
    }
    else if (m_value instanceof ImageBundle) 
    {
      // The image is drawn unscaled at the corner and the caller's clip cuts off the rest; any
      // failure, such as a null image, draws nothing.
      try { g.drawImage (((ImageBundle)m_value).getImage (), r.x, r.y, null); }
      catch (Exception e) { }
    }
    else 
    {
      g.setFont (m_font);
      g.drawString ("(none)", r.x + 1, r.y + m_font.getSize ());
    }
  }

  public void firePropertyChange ()
  {
    m_owner.firePropertyChange ();
  }

  /**************************************************************************/
  /**                             Private Functions                        **/
  
  public void actionPerformed (ActionEvent e)
  {
    Object src = e.getSource ();
    String ac = e.getActionCommand ();
    // Only the image panel's event changes the value; the panel fires it when its dialog's Done
    // button is pressed.
    if ((src == m_imageBundlePanel) && (!m_inUpdate))
    {
      // Takes the bundle from the nested editor, then resyncs the controls so the Image: box shows
      // checked.
      m_value = m_imageBundlePanel.getImageBundleEditor ().getValue ();
      updateEditItems ();
    }
  }

  private void buildUI ()
  {
    // Children are placed by the Point passed to add: the checkboxes at x 0, and the colour and
    // image panels at x 1 on the same y as their checkbox.
    setLayout (new TableauLayout (5, 5, 0, 2));
    BaseBorder bdr = new BaseBorder ();
    bdr.setOuterInsets (3, 3, 3, 3);
    bdr.setInnerInsets (3, 3, 3, 3);
    setBorder (bdr);

    // colour panel
    m_colourPanel = new EPanel ();
    add (m_colourPanel, new Point (1, 1));
    m_colourPanel.setLayout (new FlowLayout (5));
      m_colourView = new EPanel ()
      {
        public Dimension getPreferredSize () { return new Dimension (20, 20); }
      };
      m_colourView.setBorder (new LineBorder (Color.black));
      m_colourPanel.add (m_colourView);
      String vals[] = { "R:", "G:", "B:" };
      ETextField flds[] = { m_Rval, m_Gval, m_Bval };
      for (int i=0; i<vals.length; i++)
      { 
        m_colourPanel.add (new ELabel (vals[i]));
        flds[i].addTextListener (this);
        // Each field starts at "0", so all three parse until the user empties one.
        flds[i].setText ("0");
        flds[i].setKeyFilter (StringKeyFilter.buildFilter ("0-9"));
        flds[i].setEnabled (false);
        m_colourPanel.add (new EWrapPanel (flds[i]));
      }

    // left column of borders type
    EBooleanGroup grp = new EBooleanGroup ();
    // The three boxes share one EBooleanGroup; None starts checked to match the null value set in
    // the constructor.
    m_none = new ECheckbox ("None", true, grp);
    m_none.addItemListener (this);
    add (m_none, new Point (0, 0));
    m_colour = new ECheckbox ("Color:", false, grp);
    m_colour.addItemListener (this);
    add (m_colour, new Point (0, 1));
    m_image = new ECheckbox ("Image:", false, grp);
    m_image.addItemListener (this);
    add (m_image, new Point (0, 2));

    // image bundle panel
    ImageBundleEditor ibe = new ImageBundleEditor (new ImageBundleEditorComponent (null, this));
    m_imageBundlePanel = new ImageBundlePanel (ibe);
    m_imageBundlePanel.addActionListener (this);
    add (m_imageBundlePanel, new Point (1, 2));
    
    // Both panels start disabled because the first mode is None.
    m_colourPanel.setEnabled (false);
    m_imageBundlePanel.setEnabled (false);
  }

  /**************************************************************************/
  /**                          Overridden Functions                        **/

  public java.awt.Dimension getPreferredSize () { return new Dimension (310, 150); }

  public void textValueChanged (TextEvent e)
  {
    // Text that does not parse, such as an empty field, counts as 0 for the range check.
    int val = 0;
    try 
    { 
      String v = ((ETextField)e.getSource ()).getText ();
      val = Integer.parseInt (v); 
    }
    catch (Exception ex) { }
    try {
      // Out-of-range entries are written back clamped, so typing 300 leaves 255 in the field.
      if ((val < 0) || (val > 255))
      {
        if (val < 0) val = 0;
        if (val > 255) val = 255;
        ((ETextField)e.getSource ()).setText ("" + val);
      }
      // All three fields are reparsed; if one is empty, the exception is swallowed and m_value
      // keeps its previous colour.
      int r = Integer.parseInt (m_Rval.getText ());
      int g = Integer.parseInt (m_Gval.getText ());
      int b = Integer.parseInt (m_Bval.getText ());
      Color col = new Color (r, g, b);
      m_value = col;
      m_colourView.setBorder (new LineBorder (col));
      repaint ();
    }
    catch (Exception ex) { }
  }

  public String getJavaInitString ()
  {
    // Returns Java source: null gives "null", and red gives "new Color (255, 0, 0)".
    if (m_value == null) return "null";
    if (m_value instanceof Color) 
    {
      Color c = (Color)m_value;
      return "new Color (" + c.getRed () + ", " + c.getGreen () + ", " + c.getBlue () + ")";
    }
    if (m_value instanceof ImageBundle)
    {
      String name = ((ImageBundle)m_value).getName ();
      StringBuffer img = new StringBuffer ((name != null) ? name : "");
      // Doubles each backslash. After inserting at ix+1 the search resumes at ix+2, past both, so
      // C:\img\a.gif becomes C:\\img\\a.gif.
      for (int ix = img.toString ().indexOf ("\\", 0); ix >= 0; ix = img.toString ().indexOf ("\\", ix+2)) img.insert (ix+1, "\\");
      name = img.toString ();
      // An empty or null name stays unquoted, which gives getImage() with no argument.
      if (!name.equals ("")) name = "\"" + name + "\"";
      return "java.awt.Toolkit.getDefaultToolkit().getImage(" + name + ")";
    }
    return ""; // unknown value data
  }

  /**************************************************************************/
  /**                               Updates                                **/

  private void updateEditItems ()
  {
    m_inUpdate = true;
    // Wrapping a bare Image means the rest of the class only has to handle Color and ImageBundle.
    if (m_value instanceof Image) m_value = new ImageBundle ((Image)m_value);
    // Exactly one box is checked for null, Color or ImageBundle; a value of any other type leaves
    // all three unchecked.
    m_none.setState (m_value == null);
    boolean isColour = (m_value instanceof Color);
    boolean isImage = (m_value instanceof ImageBundle);
    m_colour.setState (isColour);
    m_image.setState (isImage);
    m_colourPanel.setEnabled (isColour);
    m_Rval.setEnabled (isColour);
    m_Gval.setEnabled (isColour);
    m_Bval.setEnabled (isColour);
    m_imageBundlePanel.setEnabled (isImage);
    if (isColour)
    {
      Color c = (Color)m_value;
      m_Rval.setText ("" + c.getRed ());
      m_Gval.setText ("" + c.getGreen ());
      m_Bval.setText ("" + c.getBlue ());
    }
    else if (isImage) m_imageBundlePanel.getImageBundleEditor ().setValue ((ImageBundle)m_value);
    m_inUpdate = false;
  }
  // updateEditItems

}
// class BorderFillerEditorComponent
