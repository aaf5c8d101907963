/*
 * Edits an analog I/O value in a virtual keyboard dialog. It shows the variable's name and text, a
 * read-only actual value, an editable force value with unit and plausibility ranges, a
 * force-active check box and an optional one-time force button. setModel loads every field from a
 * KvAnalogIOKeyboardModelInterface and registers this keyboard as its listener, after which
 * dataChanged refreshes only the actual value. OK writes the model value, force value and force
 * flag back in that order, stopping at the first refusal. Both OK and cancel unregister the
 * listener before the superclass handling runs.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public
class KvAnalogIOKeyboard extends KvVirtualKeyboard implements KvKeyboardModelChangeListener {

  /**
   * actVal is read-only and mirrors the model value; forceVal holds what OK and the set button
   * send.
   */
  KvNumFieldStd actVal, forceVal;
  KvCheckBox forceActivatedCheckBox = new KvCheckBox();
  /**
   * Both start as "%" and are replaced with the model's unit in setModel.
   */
  KvLabel unitLabel1 = new KvLabel("%");
  KvLabel unitLabel2 = new KvLabel("%");

  protected KvLabel headerLabel1, headerLabel2,
  actValLabel = new KvLabel(),
  forceValLabel = new KvLabel(),
  forceActivatedLabel = new KvLabel();

  protected KvTitledBorder forceBorder = new KvTitledBorder();

  /**
   * Sends a one-time force without touching the force-active flag.
   */
  protected KvButton setButton = new KvButton();

  /** Creates a new instance of KvAnalogIOKeyboard */
  public KvAnalogIOKeyboard(KvKeybDialog keybDialog) {
    super(keybDialog);
    setLayout(new BorderLayout());

    // The button panel keeps this keyboard and calls back its ok, cancel and help methods.
    buttonCanvas = new KvAnalogIOKeybButtonPanel(this);
    add(buttonCanvas, BorderLayout.SOUTH);

    headerLabel1 = new KvLabel(" ");
    headerLabel2 = new KvLabel(" ");

    Container headerPanel = new KvPanel();
    headerPanel.setLayout(new VFlowLayout());
    headerPanel.add(headerLabel1);
    headerPanel.add(headerLabel2);

    actValLabel.setJustification(32);
    actValLabel.setFont(font);
    forceValLabel.setJustification(32);
    forceValLabel.setFont(font);
    forceActivatedLabel.setJustification(32);
    forceActivatedLabel.setFont(font);
    // Labels get localized text here, and again on locale change or offscreen image setup.
    initText();

    actVal = new KvNumFieldStd();
    actVal.setEditable(false);
    forceVal = new KvNumFieldStd();

    unitLabel1.setJustification(32);
    unitLabel2.setJustification(32);

    KvPanel actValLabelPanel = new KvPanel();
    actValLabelPanel.setLayout(new GridLayout(2, 1, 0, 5));

    actValLabelPanel.add(actValLabel);
    actValLabelPanel.add(forceValLabel);

    KvPanel valuesColumn = new KvPanel();
    valuesColumn.setLayout(new GridLayout(2, 1, 0, 5));

    KvPanel actValFieldPanel = new KvPanel(new KRatioLayout());
    actValFieldPanel.add("0,0,40,100", actVal);
    actValFieldPanel.add("50,0,20,100", unitLabel1);
    valuesColumn.add(actValFieldPanel);

    KvPanel forceFieldPanel = new KvPanel(new KRatioLayout());
    forceFieldPanel.add("0,0,40,100", forceVal);
    forceFieldPanel.add("50,0,20,100", unitLabel2);

    // The set button is laid out only when IOMonitorForceOnce is true; otherwise the visibility
    // and enable changes in setModel have no effect on screen.
    if (Config.getBooleanProperty("IOMonitorForceOnce", false)) {
      forceFieldPanel.add("70,0,30,100", setButton);
    }
    valuesColumn.add(forceFieldPanel);

    KvPanel forceActivatedPanel = new KvPanel();
    KvPanel checkBoxPanel = new KvPanel();
    forceActivatedPanel.setLayout(new KRatioLayout());
    forceActivatedPanel.add("0,0,45,100", forceActivatedLabel);
    forceActivatedPanel.add("45,0,55,100", checkBoxPanel);

    checkBoxPanel.setLayout(new GridLayout(1, 2, 0, 0));
    forceActivatedCheckBox.setCentered(true);
    checkBoxPanel.add(forceActivatedCheckBox);

    forceBorder.setInnerInsets(10, 10, 10, 10);

    KvPanel valuesPanel = new KvPanel();
    valuesPanel.setLayout(new KRatioLayout());
    valuesPanel.add("0,0,45,100", actValLabelPanel);
    valuesPanel.add("45,0,55,100", valuesColumn);


    KvPanel inputPanel = new KvPanel();
    inputPanel.setLayout(new KvVerticalFlowLayout(true, false));
    inputPanel.add(valuesPanel);

    KvPanel forcePanel = new KvPanel();
    forcePanel.setBorder(forceBorder);
    forcePanel.add(forceActivatedPanel);

    inputPanel.add(forcePanel);


    add(headerPanel, BorderLayout.NORTH);
    add(inputPanel, BorderLayout.CENTER);

    keybDialog.setFocusingEnabled(true);

    // Forces the current field value as a Float without closing the dialog; m_widget is cast
    // unchecked, so a model of another type would throw here.
    setButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ((KvAnalogIOKeyboardModelInterface)m_widget).forceTmp(new Float(forceVal.getDoubleValue()));
      }
    }
    );

    // Keeps the set button enabled only while forcing is not active, updating on every check box
    // change.
    forceActivatedCheckBox.addItemListener(
    new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        setButton.setEnabled(! forceActivatedCheckBox.getState());
        setButton.repaint();
      }
    }
    );

  }

  /**
   * A false return leaves the dialog open and the listener registered. Earlier writes stay in
   * effect: if the force value is refused, the model value has already been set.
   */
  protected void ok_pressed() {
    KvAnalogIOKeyboardModelInterface ioWidget = (KvAnalogIOKeyboardModelInterface) m_widget;
    // actVal cannot be edited, but its current value, possibly refreshed by dataChanged, is
    // written back.
    if (!ioWidget.setModelValue(new Float(actVal.getDoubleValue()))) {
      return;
    }
    if (!ioWidget.setForceValue(new Float(forceVal.getDoubleValue()))) {
      return;
    }
    if(!ioWidget.setForceActive(new Boolean(forceActivatedCheckBox.getState()))) {
      return;
    }

    // Unregisters before closing so dataChanged no longer updates this dialog.
    ioWidget.setModelListener(null);
    super.ok_pressed();
  }

  void help_pressed() {
    KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
  }

  protected void cancel_pressed() {
    // The instanceof check lets cancel run with no model or with another model type, unlike
    // ok_pressed, which casts unconditionally.
    if(m_widget instanceof KvAnalogIOKeyboardModelInterface) {
      ((KvAnalogIOKeyboardModelInterface) m_widget).setModelListener(null);
    }
    super.cancel_pressed();
  }

  public void setModel(KvAbstractKeyboardModelInterface kakmi) {
    super.setModel(kakmi);

    if(kakmi instanceof KvAnalogIOKeyboardModelInterface) {
      KvAnalogIOKeyboardModelInterface ioWidget = (KvAnalogIOKeyboardModelInterface) kakmi;

      // Both fields get the model's digit counts before their values are set.
      int pre = ioWidget.getPreComma();
      int post = ioWidget.getPostComma();

      headerLabel1.setText(ioWidget.getVarName());
      headerLabel2.setText(ioWidget.getVarText());
      // A null name or text hides its header line.
      headerLabel1.setVisible(ioWidget.getVarName() != null);
      headerLabel2.setVisible(ioWidget.getVarText() != null);

      forceVal.setPreComma(pre);
      forceVal.setPostComma(post);

      actVal.setPreComma(pre);
      actVal.setPostComma(post);

      // toString is called directly, so the model and force values must not be null.
      actVal.setValue(ioWidget.getModelValue().toString());
      forceVal.setValue(ioWidget.getForceValue().toString());
      forceActivatedCheckBox.setState(ioWidget.getForceActive());
      // When forcing is not allowed, the check box and force field are disabled, but OK still
      // writes their values back.
      forceActivatedCheckBox.setEnabled(ioWidget.isForceAllowed());
      forceVal.setEnabled(ioWidget.isForceAllowed());

      String unit = ioWidget.getUnit();
      unitLabel1.setText(unit);
      unitLabel2.setText(unit);

      // A null string clears ranges left over from a previous model, because the same field is
      // reused for every model.
      String plaus =  ioWidget.getPlaus();
      if (plaus != null) {
        forceVal.setPlausibilityRangesString(plaus);
      } else {
        forceVal.setPlausibilityRanges(null);
      }
      forceVal.setHelpID(ioWidget.getHelpID());

      setButton.setEnabled(! forceActivatedCheckBox.getState());
      // Same enable rule as the item listener; the button is visible only if the model allows
      // temporary forcing.
      setButton.setVisible(ioWidget.isTmpForceAllowed());
      setButton.repaint();

      // Registered last, so dataChanged only ever sees fully initialized fields.
      ioWidget.setModelListener(this);
      repaint();
    }
  }

  /**
   * The images are ignored; only the texts are reloaded.
   */
  public
  void initOffscreenImages(Image[] offImgs) {
    initText();
  }

  /**
   * All five texts come from one bundle. An exception skips the texts not yet set, and is printed
   * and logged under the KvDigIOKeyboard category name.
   */
  private void initText() {
    try {
      actValLabel.setText     (MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx", "ACTUAL_VALUE"));
      forceValLabel.setText   (MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SET_VALUE"));
      forceActivatedLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_ENABLED"));
      forceBorder.setTitleString (MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_BORDER"));
      setButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_TMP"));
    } catch(Exception e) {
      System.err.println("Error in resource file "+"com.garravan.kemro.kv.input.touch.text.inputPanelTx: "+e.toString());
      Category log = Category.getInstance( KvDigIOKeyboard.class.getName() );
      log.error( "Error in resource file", e);
    }
  }

  @Override
  public
  void changeLocale() {
    super.changeLocale();
    initText();
  }

  /**
   * Only the actual value is refreshed, so pending edits to the force value and check box are
   * kept.
   */
  public void dataChanged() {
    if(m_widget instanceof KvAnalogIOKeyboardModelInterface) {
      KvAnalogIOKeyboardModelInterface ioWidget = (KvAnalogIOKeyboardModelInterface) m_widget;
      actVal.setValue(ioWidget.getModelValue().toString());
      actVal.repaint();
    }
  }

}
