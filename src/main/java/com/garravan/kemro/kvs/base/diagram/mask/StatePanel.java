/*
 * Status bar showing the recording interval and duration, each as a caption, a formatted value and
 * a time unit, with all texts taken from the mask resource. Values passed to setValues are kept so
 * that languageChanged can re-read the captions and reformat the numbers.
 */
package com.garravan.kemro.kvs.base.diagram.mask;

import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.diagram.util.MaskResource;
import com.garravan.kemro.kvs.base.diagram.view.IStateDisplay;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.FlowLayout;
import java.text.DecimalFormat;

public class StatePanel extends KvPanel implements IStateDisplay,
    LanguageChangedListener
{
  private KvsLabel m_lblInterval;
  private KvsLabel m_lblDuration;
  private KvsLabel m_lblIntervalUnit;
  private KvsLabel m_lblDurationUnit;
  private KvsLabel m_fldInterval;
  private KvsLabel m_fldDuration;
  private MaskResource m_resource;
  private KvsLabel m_actValueLabel;
  private double m_interval;
  private double m_duration;
  protected DecimalFormat m_format;

  public StatePanel(MaskResource resource)
  {
    super();
    // The same createFormat(3, 3) call is repeated in languageChanged; if the two differ, values
    // change format after a language switch.
    m_format = DecimalFormat2.createFormat(3, 3);
    m_resource = resource;

    buildGUI();
  }

  private void buildGUI()
  {
    setBorder(new KvEtchedBorder());
    setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

    m_lblInterval = new KvsLabel(m_resource.getText("lblInterval")); //$NON-NLS-1$
    m_lblDuration = new KvsLabel(m_resource.getText("lblDuration")); //$NON-NLS-1$

    // Value fields start with a single space and keep it until setValues or languageChanged writes
    // a number.
    m_fldInterval = new KvsLabel(" "); //$NON-NLS-1$
    m_fldDuration = new KvsLabel(" "); //$NON-NLS-1$

    m_lblIntervalUnit = new KvsLabel(m_resource.getText("timeUnit")); //$NON-NLS-1$
    m_lblDurationUnit = new KvsLabel(m_resource.getText("timeUnit")); //$NON-NLS-1$

    m_lblInterval.setJustification(32);
    m_lblDuration.setJustification(32);
    m_fldInterval.setJustification(33);
    m_fldDuration.setJustification(33);
    m_lblIntervalUnit.setJustification(32);
    m_lblDurationUnit.setJustification(32);

    m_actValueLabel = new KvsLabel();

    add(m_lblInterval);
    add(m_fldInterval);
    add(m_lblIntervalUnit);
    add(m_lblDuration);
    add(m_fldDuration);
    add(m_lblDurationUnit);
    add(m_actValueLabel);
  }

  /**
   * Keeps interval and duration for later reformatting. The fields are invalidated and the panel
   * revalidated so that a change in text width is laid out again.
   */
  public void setValues(double interval, double duration, double actValue)
  {
    m_interval = interval;
    m_duration = duration;

    m_fldInterval.setText(m_format.format(interval));
    m_fldDuration.setText(m_format.format(duration));

    m_fldInterval.invalidate();
    m_fldDuration.invalidate();
    repaint();
    validate();
  }

  public void languageChanged(LanguageChangedEvent e)
  {
    m_format = DecimalFormat2.createFormat(3, 3);
    m_lblInterval.setText(m_resource.getText("lblInterval")); //$NON-NLS-1$
    m_lblDuration.setText(m_resource.getText("lblDuration")); //$NON-NLS-1$

    m_lblIntervalUnit.setText(m_resource.getText("timeUnit")); //$NON-NLS-1$
    m_lblDurationUnit.setText(m_resource.getText("timeUnit")); //$NON-NLS-1$

    // If setValues has not run yet, the stored values are 0.0, so the blank fields now show zero
    // in the current format.
    m_fldInterval.setText(m_format.format(m_interval));
    m_fldDuration.setText(m_format.format(m_duration));

    // Captions may change length in the new language, so the layout is recomputed.
    invalidate();
    validate();

  }

}
