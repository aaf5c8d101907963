package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsTextDisplay extends KvsAbstractVarLabel {

  /**
   * called when the variable changes its value.
   * calls a repaint to update the graphic.
   * overwrites the event valueChanged() of the super class KvsAbstractVarLabel
   * 
   * @param evt the event
   * @see com.garravan.kemro.plc.event.ValueChangedListener
   * @see com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel
   */
  
  public void valueChanged(ValueChangedEvent evt) {
    KVariable var = (KVariable)evt.getSource();
    // Events without a source are ignored. Otherwise the tooltip repeats the displayed text.
    if (var != null) {
      String text = var.getStringValue();
      setText(text);
      setToolTipText(text);
      repaint();
    }
  }

  /**
   * Routed to revalidate2 instead of the inherited revalidate.
   */
  public void revalidate() {
    revalidate2();
  }
}
