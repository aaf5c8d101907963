/*
 * Shows a digital IO and lets the user force its state. setModel copies the value, short-circuit
 * state, header texts and force flags from a KvDigIOKeyboardModelInterface into the widgets and
 * registers this object as the model's listener, so dataChanged can refresh the on/off icon while
 * the dialog is open. OK writes force-enable, then force-value, to the model and detaches the
 * listener only if both writes succeed; Cancel always detaches it. The button panel routes OK,
 * Cancel and Help back into this class.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvDigIOKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.ImageObserver;

/**
 * Dialog to change and force the state of a digital IO.
 *
 */
public class KvDigIOKeyboard extends KvVirtualKeyboard implements ImageObserver, KvKeyboardModelChangeListener
{

  protected KvMultiLabel headerLabel1;
  protected KvMultiLabel headerLabel2;

  protected KvLabel txtActValue = new KvLabel();
  protected KvLabel txtSetValue = new KvLabel();
  protected KvLabel txtForceActive = new KvLabel();
  protected KvCheckBox cbForceValue = new KvCheckBox();
  protected KvCheckBox cbForceEnable = new KvCheckBox();

  protected KvTitledBorder forceBorder;

  boolean setOn;
  /**
   * When true, getIOIcon shows the error image whatever setOn holds.
   */
  boolean shortCut; //short cut state of the IO
  Dimension digIOMinSize = new Dimension(32, 32);
  

  private KvButton setButton = new KvButton();

  /**
   * Shared by all instances and loaded by the first constructor; index 0 is off, 1 is on and 2 is
   * the short-circuit error, as getIOIcon picks them.
   */
  static Image[] ioImages;

  /**
   * instantiates a new KvDigIOKeyboard
   * @param parent KvKeybDialog the panel is shown in
   */
  public KvDigIOKeyboard(KvKeybDialog parent)
  {
    super(parent);

    setLayout(new KvVerticalFlowLayout(1, true, false));

    if (ioImages == null)
    {
      ioImages = new Image[3];
      ioImages[0] = ImageLoader.loadStdIcon("dioset0.gif");
      ioImages[1] = ImageLoader.loadStdIcon("dioset1.gif");
      ioImages[2] = ImageLoader.loadStdIcon("dioerror.gif");
    }

    createUI();

    parent.setFocusingEnabled(true);

  }

  protected void createUI()
  {
    headerLabel1 = new KvMultiLabel();
    headerLabel2 = new KvMultiLabel();
    headerLabel1.setJustification(34);
    headerLabel2.setJustification(34);

    //labels for actual value, set value, forced value
    add(headerLabel1);
    add(headerLabel2);

    //empty border(title is set later)
    forceBorder = new KvTitledBorder("");
    forceBorder.setInnerInsets(5, 5, 5, 5);

    // Must come after forceBorder is created, because initText sets the border title; calling it
    // earlier would hit a null border.
    initText();

    //actual Value (image)
    txtActValue.setJustification(32);
    txtSetValue.setJustification(32);
    add(new ElementPane(this, txtActValue, new KvPanel()
    {
      public void paint(Graphics g)
      {
        super.paint(g);
        // The keyboard is the image observer, so loading progress for the icon is reported to
        // imageUpdate below.
        g.drawImage(getIOIcon(), 0, 0, KvDigIOKeyboard.this);
      }

      //Dimension of the IO-Icon (set on)
      public Dimension getPreferredSize()
      {
        return digIOMinSize;
      }
    }));

    //forced values
    //combined checkbox/label for forced value
    txtForceActive.setJustification(32);
    KvPanel forceValPanel = new KvPanel(new KvVerticalFlowLayout(1, 0, 0, false, false));
    forceValPanel.add(cbForceValue);
    KvPanel twoCol = new KvPanel(new GridLayout(1, 2, 10, 0));
    twoCol.add(forceValPanel);
    // Without this property the set button is never added to the panel, though setModel still
    // toggles its enabled and visible state.
    if (Config.getBooleanProperty("IOMonitorForceOnce", false))
    {
      twoCol.add(setButton);
    }
    add(new ElementPane(this, txtSetValue, twoCol));
    // Forces the checked value once through the model without touching force-enable; the cast
    // assumes a dig IO model has been set before the button is clicked.
    setButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ((KvDigIOKeyboardModelInterface) m_widget).forceTmp(cbForceValue.getState());
      }
    });

    //combined checkbox/label for Force Enabled
    KvPanel enableFrame = new ElementPane(this, txtForceActive, cbForceEnable);
    enableFrame.setBorder(forceBorder);
    add(enableFrame);

    buttonCanvas = new KvDigIOKeybButtonPanel(this);

    add(buttonCanvas);

    // The set button is usable only while force-enable is unchecked, e.g. checking it disables the
    // button.
    cbForceEnable.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        setButton.setEnabled(!cbForceEnable.getState());
        setButton.repaint();
      }
    });
  }
  
  // leer da keine op moeglich
  private void updateState(){
  }

  void help_pressed()
  {
    KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
  }

  protected void ok_pressed()
  {
    KvDigIOKeyboardModelInterface dim = (KvDigIOKeyboardModelInterface) m_widget;
    // Force-enable is written before the value; if either call returns false the method returns,
    // the dialog stays open and the listener stays registered.
    if (!dim.setForceActive(new Boolean(cbForceEnable.getState())))
      return;
    if (!dim.setForceValue((new Boolean(cbForceValue.getState()))))
      return;
    // Detaching before closing stops dataChanged from repainting a closed dialog.
    dim.setModelListener(null);
    super.ok_pressed();
  }

  protected void cancel_pressed()
  {
    ((KvDigIOKeyboardModelInterface) m_widget).setModelListener(null);
    super.cancel_pressed();
  }

  public void setModel(KvAbstractKeyboardModelInterface om)
  {
    super.setModel(om);

    // For any other model type only the base class handles it, and the fields here keep their
    // previous values.
    if (om instanceof KvDigIOKeyboardModelInterface)
    {
      KvDigIOKeyboardModelInterface dim = (KvDigIOKeyboardModelInterface) om;
      // The model value must be a Boolean, otherwise this cast throws ClassCastException.
      setOn = ((Boolean) dim.getModelValue()).booleanValue();
      shortCut = dim.getScState();
      String[] descr = dim.getAdditionalDescription();

      // Clears both headers first so text from a previous model is not shown when descr or one of
      // its entries is null.
      headerLabel1.setText("");
      headerLabel2.setText("");
      headerLabel1.setVisible(false);
      headerLabel2.setVisible(false);

      if (descr != null)
      {
        // A non-null descr must have at least two entries, otherwise descr[1] throws.
        if (descr[0] != null)
        {
          headerLabel1.setText(descr[0]);
          headerLabel1.setVisible(descr[0] != null);
        }

        if (descr[1] != null)
        {
          headerLabel2.setText(descr[1]);
          headerLabel2.setVisible(descr[1] != null);
        }
      }


      cbForceEnable.setState(dim.getForceActive());
      cbForceValue.setState(dim.getForceValue());

      cbForceEnable.setEnabled(dim.isForceAllowed());
      cbForceValue.setEnabled(dim.isForceAllowed());

      // Applies the same rule as the force-enable item listener to the initial state.
      setButton.setEnabled(!cbForceEnable.getState());
      buttonCanvas.repaint();

      setButton.setVisible(dim.isTmpForceAllowed());
      setButton.repaint();

      dim.setModelListener(this);

      updateState();
    }
  }

  /**
   * Returns false, meaning no more updates are wanted, only when the flags equal ALLBITS exactly;
   * any other combination keeps updates coming.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
  {
    if (infoflags == ImageObserver.ALLBITS)
      return false;

    return true;
  }

  /**
   * The passed images are ignored; only the localized texts are reloaded.
   */
  public void initOffscreenImages(Image[] tmp)
  {
    initText();
  }

  
  private void initText()
  {
    // If a lookup throws, the error goes to stderr and the log, and the texts set before it
    // remain.
    try
    {
      txtActValue.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx","ACTUAL_VALUE"));
      txtSetValue.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx","SET_VALUE"));
      txtForceActive.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx","FORCE_ENABLED"));
      setButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx","FORCE_TMP"));
      forceBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx","FORCE_BORDER"));
    }
    catch (Exception e)
    {
      System.err.println("Error in resource file com.garravan.kemro.kv.input.touch.text.inputPanelTx: " + e.toString());
      Category.getInstance(KvDigIOKeyboard.class.getName()).error(
          "Error in resource file", e);
    }

  }

  /**
   * The short-circuit state takes priority over the on/off value.
   */
  final Image getIOIcon()
  {
    if (shortCut)
      return ioImages[2];
    if (setOn)
      return ioImages[1];
    return ioImages[0];
  }

  public void changeLocale()
  {
    super.changeLocale();
    initText();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.kv.input.KvKeyboardModelChangeListener#dataChanged()
   */
  public void dataChanged()
  {
    // Only the on/off value is refreshed here; short-circuit and force flags keep the values read
    // in setModel.
    if(m_widget instanceof KvDigIOKeyboardModelInterface){
      setOn =((Boolean) ((KvDigIOKeyboardModelInterface) m_widget).getModelValue()).booleanValue();
      repaint();
    }
  }
  
  /**
   * Places a label and its control side by side. Because GridLayout has one row, the column count
   * comes from the two components, so the 23 has no effect, and the 25-pixel gaps separate the two
   * cells.
   */
  static class ElementPane extends KvPanel
  {
    private final KvDigIOKeyboard keyboard;

    ElementPane(KvDigIOKeyboard keyboard, Component element, Component attribute)
    {
      this.keyboard = keyboard;
      setLayout(new GridLayout(1, 23, 25, 25));
      add(element);
      add(attribute);
    }

    public Dimension getPreferredSize() {
      return super.getPreferredSize();
    }
  }
}
