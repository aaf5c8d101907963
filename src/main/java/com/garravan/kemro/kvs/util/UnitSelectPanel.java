/*
 * Lets the user pick a unit mode from two pairs of mutually exclusive check boxes: ISO or
 * imperial, and absolute or relative. The mode is a single int, 0 for ISO absolute, 1 for imperial
 * absolute, 2 for ISO relative and 3 for imperial relative. User clicks go through
 * itemStateChanged, which works out the mode and notifies the registered KChangeListeners only
 * when it differs. setUnitMode, also reached through stateChanged, pushes a mode into the boxes
 * without notifying listeners. changeLocale refills all texts and preferred sizes, and the
 * constructor calls it once.
 */
package com.garravan.kemro.kvs.util;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class UnitSelectPanel extends KvPanel implements ItemListener, UnitChangedListener {

  /**
   * Two columns, laid out side by side further down: the unit label, ISO and absolute on the left;
   * a blank spacer, imperial and relative on the right.
   */
  private KvPanel leftBoxPan = new KvPanel(new VFlowLayout(1, 0, 0, 8));
  private KvPanel rightBoxPan = new KvPanel(new VFlowLayout(1, 0, 0, 8));

  private KvTitledBorder unitBorder = new KvTitledBorder();
  private KvAbstractCheckBox isoCheckBox;
  private KvAbstractCheckBox imperCheckBox;
  private KvAbstractCheckBox absCheckBox;
  private KvAbstractCheckBox relCheckBox;
  KvPanel isoPanel;
  KvPanel imperPanel;
  KvPanel absPanel;
  KvPanel relPanel;
  KvLabel unitLabel;
  KvPanel unitLabelPanel;
  /**
   * Encoded as (imperial ? 1 : 0) + (relative ? 2 : 0); it is compared before listeners are fired
   * so repeated selections do not notify twice.
   */
  private int unitMode;
  /**
   * Set only for the duration of setUnitMode so that the item events caused by programmatic
   * selection are ignored and do not fire listeners.
   */
  private boolean disabled;
  private LanguageManager lm = LanguageManager.sharedInstance();
  private Vector m_changeListener = new Vector(2);
  /**
   * One-way flag for callers: setInitialized sets it and nothing in this class resets it or reads
   * it except isInitialized.
   */
  private boolean m_initialized = false;

  public UnitSelectPanel() {
    this(false);
  }

  /**
   * vis picks the check box class: KvDialogCheckBox when true, otherwise KvCheckBoxStd, for all
   * four boxes.
   */
  public UnitSelectPanel(boolean vis) {
    super(new BorderLayout());

    if (vis) {
      isoCheckBox = new KvDialogCheckBox();
      imperCheckBox = new KvDialogCheckBox();
      absCheckBox = new KvDialogCheckBox();
      relCheckBox = new KvDialogCheckBox();
    }
    else {
      isoCheckBox = new KvCheckBoxStd();
      imperCheckBox = new KvCheckBoxStd();
      absCheckBox = new KvCheckBoxStd();
      relCheckBox = new KvCheckBoxStd();
    }

    isoCheckBox. setRenderAsCheckbox(true);
    imperCheckBox. setRenderAsCheckbox(true);
    absCheckBox. setRenderAsCheckbox(true);
    relCheckBox. setRenderAsCheckbox(true);

    isoCheckBox.setName("iso");
    imperCheckBox.setName("imperial");
    absCheckBox.setName("absolut");
    relCheckBox.setName("relative");

    if (isoCheckBox instanceof KvCheckBoxStd) {
      ((KvCheckBoxStd)isoCheckBox). setDescription(isoCheckBox.getText());
      ((KvCheckBoxStd)imperCheckBox). setDescription(imperCheckBox.getText());
    }

    isoCheckBox.addItemListener(this);
    imperCheckBox.addItemListener(this);
    absCheckBox.addItemListener(this);
    relCheckBox.addItemListener(this);

    // Each group keeps one box selected at a time, so ISO/imperial and absolute/relative are two
    // independent choices.
    KvBooleanGroup bg = new KvBooleanGroup();
    isoCheckBox.setBooleanGroup(bg);
    imperCheckBox.setBooleanGroup(bg);

    KvBooleanGroup bg2 = new KvBooleanGroup();
    absCheckBox.setBooleanGroup(bg2);
    relCheckBox.setBooleanGroup(bg2);
// create a label for the unit text; its text is set in changeLocale

    unitLabel = new KvLabel();
    unitLabelPanel = new KvPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    unitLabelPanel.add(unitLabel);

    // The spacer gets the same DEF_FIELD_H height as the unit label so the right column's boxes
    // line up with the left column's.
    KvLabel emptyUnitLabel = new KvLabel(" ");
    emptyUnitLabel.setPreferredSize(emptyUnitLabel.getPreferredSize().width, KvConstants.DEF_FIELD_H );

    KvVerticalFlowLayout vfl = new KvVerticalFlowLayout(1, 0, 0, false, false);

    isoPanel = new KvPanel(vfl);
    imperPanel = new KvPanel(vfl);
    absPanel = new KvPanel(vfl);
    relPanel = new KvPanel(vfl);

    isoPanel.add(isoCheckBox);
    imperPanel.add(imperCheckBox);
    absPanel.add(absCheckBox);
    relPanel.add(relCheckBox);

    leftBoxPan.add(unitLabelPanel);
    leftBoxPan.add(isoPanel);
    leftBoxPan.add(absPanel);

    rightBoxPan.add(emptyUnitLabel);
    rightBoxPan.add(imperPanel);
    rightBoxPan.add(relPanel);

    KvPanel dummy = new KvPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    dummy.add(leftBoxPan);

    KvPanel ratioPanel = new KvPanel(new KRatioLayout());
    ratioPanel.add("0, 0, 50, 100", dummy);

    dummy = new KvPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    dummy.add(rightBoxPan);
    ratioPanel.add("50, 0, 50, 100", dummy);

    add(ratioPanel, BorderLayout.CENTER);

    // Sets the first texts and sizes; without this call the boxes would have no labels.
    changeLocale(Locale.getDefault());
}

  /**
   * Only SELECTED events are handled. When a box in a group takes over, its partner's deselection
   * is skipped, so the mode is computed once, from the box that was newly selected.
   */
  public void itemStateChanged(ItemEvent e) {
    if (disabled) {
      return;
    }

    if (e.getStateChange() != ItemEvent.SELECTED) {
      return;
    }

    int mode;

    // Worked case: imperial and relative selected gives 1 + 2 = 3.
    if (isoCheckBox.isSelected()) {
      mode = 0;
    }
    else {
      mode = 1;
    }

    if (relCheckBox.isSelected()) {
      mode += 2;
    }

    if (unitMode != mode) {
      unitMode = mode;
      fireChanged(new KChangeEvent(new Integer(unitMode)));
    }

  }

  /**
   * Expects the event source to be an Integer mode; any other source type fails the cast.
   */
  public void stateChanged(KChangeEvent e) {
    setUnitMode(((Integer)e.getSource()).intValue());
  }

  public void hideAbsRelCheckbox() {
    absCheckBox.setVisible(false);
    relCheckBox.setVisible(false);
  }

  /**
   * Passes the enabled state on to each box, since disabling the panel alone is not applied to its
   * children here.
   */
  public void setEnabled(boolean en) {
    super.setEnabled(en);
    isoCheckBox.setEnabled(en);
    imperCheckBox.setEnabled(en);
    absCheckBox.setEnabled(en);
    relCheckBox.setEnabled(en);
  }

  /**
   * Texts come from the LanguageManager and a resource bundle, not from loc. The panel sizes are
   * recomputed afterwards so each row fits the new text at the fixed DEF_FIELD_H height.
   */
  public void changeLocale(Locale loc) {

  absCheckBox.setText(lm.getStringResource("lblAbsolut"));
  relCheckBox.setText(lm.getStringResource("lblRelativ"));

  unitLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx","lblUnit") + ":"); 
  unitLabelPanel.setPreferredSize(unitLabel.getPreferredSize().width, KvConstants.DEF_FIELD_H);

  // unit type names preconfigured
  isoCheckBox.setText(unitType2String(0));
  imperCheckBox.setText(unitType2String(1));
  isoPanel.setPreferredSize(isoCheckBox.getPreferredSize().width, KvConstants.DEF_FIELD_H);
  imperPanel.setPreferredSize(imperCheckBox.getPreferredSize().width, KvConstants.DEF_FIELD_H);
  absPanel.setPreferredSize(absCheckBox.getPreferredSize().width, KvConstants.DEF_FIELD_H);
  relPanel.setPreferredSize(relCheckBox.getPreferredSize().width, KvConstants.DEF_FIELD_H);

  unitBorder.setTitleString(lm.getStringResource("lblSys"));
  // All four boxes are made from the same class in the constructor, so testing one box covers the
  // casts of all four.
  if (absCheckBox instanceof KvCheckBoxStd) {
    ((KvCheckBoxStd)isoCheckBox). setDescription(isoCheckBox.getText());
    ((KvCheckBoxStd)imperCheckBox). setDescription(imperCheckBox.getText());
    ((KvCheckBoxStd)absCheckBox). setDescription(absCheckBox.getText());
    ((KvCheckBoxStd)relCheckBox). setDescription(relCheckBox.getText());
  }

  // Marks the resized components for a new layout pass.
  absCheckBox.invalidate();
  relCheckBox.invalidate();
  unitLabel.invalidate();
  }

  /**
   * Builds the key by appending the number, e.g. 1 gives "unitTypeName1".
   */
  private String unitType2String(int ut) {
  return lm.getString(new StringBuffer().append("unitTypeName").append(ut).toString());
  }

  public int getUnitMode() {
    return unitMode;
  }

  /**
   * Does not fire change listeners; only user selections through itemStateChanged do.
   */
  public void setUnitMode(int m) {
    disabled = true;
    unitMode = m;

    switch (unitMode) {
      case 0:
        isoCheckBox.getBooleanGroup().setSelectedBooleanButton(isoCheckBox);
        absCheckBox.getBooleanGroup().setSelectedBooleanButton(absCheckBox);
        break;

      case 1:
        imperCheckBox.getBooleanGroup().setSelectedBooleanButton(imperCheckBox);
        absCheckBox.getBooleanGroup().setSelectedBooleanButton(absCheckBox);
        break;

      case 2:
        isoCheckBox.getBooleanGroup().setSelectedBooleanButton(isoCheckBox);
        relCheckBox.getBooleanGroup().setSelectedBooleanButton(relCheckBox);
        break;

      // Any value other than 0, 1 or 2, not only 3, selects imperial and relative, while unitMode
      // keeps the given value.
      default:
        imperCheckBox.getBooleanGroup().setSelectedBooleanButton(imperCheckBox);
        relCheckBox.getBooleanGroup().setSelectedBooleanButton(relCheckBox);
        break;
    }

    disabled = false;
  }

  public void addChangeListener(KChangeListener changeListener) {
    m_changeListener.addElement(changeListener);
  }

  public void removeChangeListener(KChangeListener changeListener) {
    m_changeListener.removeElement(changeListener);
  }

  /**
   * Each listener is called in its own try block, so one that throws is logged at debug level and
   * the remaining listeners are still notified.
   */
  public void fireChanged(final KChangeEvent changeEvent) {
    KChangeListener currentChangeListener;

    for (Enumeration e = m_changeListener.elements(); e.hasMoreElements(); ) {
      try {
        currentChangeListener = (KChangeListener)e.nextElement();
        currentChangeListener.stateChanged(changeEvent);
      } catch (Exception exc) {
        Category logger = Category.getInstance(UnitSelectPanel.class.getName());
        logger.debug(null, exc);
      }
    }

  }

  public KvAbstractCheckBox getAbsCheckBox() {
    return absCheckBox;
  }

  public KvAbstractCheckBox getImperCheckBox() {
    return imperCheckBox;
  }

  public KvAbstractCheckBox getIsoCheckBox() {
    return isoCheckBox;
  }

  public KvAbstractCheckBox getRelCheckBox() {
    return relCheckBox;
  }

  public boolean isInitialized() {
    return m_initialized;
  }

  public void setInitialized() {
    m_initialized = true;
  }
}
