package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * KvsLongVarLabel is a variable-capable label.<br>
 * When the language of its variable changes, it shows the variable's language text.<br>
 * The default columns-size for the label has already been set.
 * 
 */
public class KvsLongVarLabel extends KvsAbstractVarLabel {
   public Object actVal;
  /**
   * Sets the default columns-size to 20.
   */
  public KvsLongVarLabel() {
    super();
    setColumns(COLUMNS_LONGTEXT);
  }
  /**
   * This method is called by the observing variable when the variable
   * undergoes changes.
   */
  public void valueChanged(ValueChangedEvent evt)
  {
    // Only reason 3 is handled; every other event is ignored.
    int reason = evt.getReason();
    if (reason == 3) {      
      String tmp = ((KVariable)evt.getSource()).getLangText();
      // Null text keeps the current text. Unchanged text skips setText and repaint.
      if (tmp!=null && !tmp.equals(getText())) {
        setText(tmp);
        repaint();
      }
    }
  }

}
