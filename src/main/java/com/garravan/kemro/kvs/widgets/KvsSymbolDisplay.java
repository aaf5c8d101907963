/*
 * Label that shows a PLC variable's symbolic value as its icon instead of text. setVariable
 * delegates to the base label and then clears the text. valueChanged sets the icon from
 * getSymbolicValue on each update and repaints.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

/**
 * Is used to display symbolic values. The format type of a given variable is used.
 */
public class KvsSymbolDisplay extends KvsAbstractVarLabel {

  protected static final Category CAT = Category
                                        .getInstance(KvsSymbolDisplay.class
                                            .getName());

  public KvsSymbolDisplay() {
    super();
    setJustification(2);
  }

  public void valueChanged(ValueChangedEvent evt) {
    KVariable var = (KVariable) evt.getSource();
    try {
      // A VartypeException from getSymbolicValue is only logged, so the previous icon stays.
      setIcon(var.getSymbolicValue());
      repaint();
    } catch (VartypeException e) {
      CAT.debug(null, e);
    }
  }

  public void setVariable(String value){
    super.setVariable(value);
    // Text is cleared only when binding produced a variable.
    if (variable != null)
      setText("");
  }

}
