package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.PropertyEditorSupport;

public class KvsImageHandleEditor extends PropertyEditorSupport {

  private static String KEY_PREFIX = "ImageHandleEditor";
  private static final String CENTER = KvBeanEditorTexts.
    getStringResource(KEY_PREFIX + "center");
  private static final String ULC = KvBeanEditorTexts.
    getStringResource(KEY_PREFIX + "ulc");
  private static final String LLC = KvBeanEditorTexts.
    getStringResource(KEY_PREFIX + "llc");
  private static final String URC = KvBeanEditorTexts.
    getStringResource(KEY_PREFIX + "urc");
  private static final String LRC = KvBeanEditorTexts.
    getStringResource(KEY_PREFIX + "lrc");
  /**
   * The tag order differs from the numeric values: CENTER comes first in the list but maps to 4.
   */
  private static final String[] TAGS = new String[]{CENTER, ULC, LLC, URC, LRC};

  /**
   * The stored values are ULC 0, LLC 1, URC 2, LRC 3 and CENTER 4.
   */
  private static final Integer CENTER_VAL = new Integer(4);
  private static final Integer ULC_VAL = new Integer(0);
  private static final Integer LLC_VAL = new Integer(1);
  private static final Integer URC_VAL = new Integer(2);
  private static final Integer LRC_VAL = new Integer(3);


  /**
   * Erwartet einen Integer als Value ( 0 - 4 )
   * @param value ein Objekt der Klasse Integer
   */
  public void setValue(Object value) {
    super.setValue(value);
  }

  /**
   * Akzeptiert einen der Tags, die mit getTags() geliefert werden
   * @throws IllegalArgumentException wenn text keiner der Tags ist
   */
  public void setAsText(String text) throws IllegalArgumentException {
    // Compares against the resource texts, so the text must match one exactly. A null text throws
    // NullPointerException.
    if (text.equals(CENTER))
      super.setValue(CENTER_VAL);
    else if (text.equals(LLC))
      super.setValue(LLC_VAL);
    else if (text.equals(ULC))
      super.setValue(ULC_VAL);
    else if (text.equals(LRC))
      super.setValue(LRC_VAL);
    else if (text.equals(URC))
      super.setValue(URC_VAL);
    else
      throw new IllegalArgumentException("Illegal Handle-Position");
  }

  /**
   * Liefert den aktuellen Value
   */
  public Object getValue() {
    return super.getValue();
  }
  /**
   * Liefert den Text des Values
   */
  public String getAsText() {
    Object value = getValue();
    if (value == null)
      return "";
    // The value must be an Integer. Values outside 0 to 4 give "ERROR" instead of an exception.
    switch (((Integer)value).intValue()) {
      case 0 :
        return ULC;
      case 1 :
        return LLC;
      case 2 :
        return URC;
      case 3 :
        return LRC;
      case 4 :
        return CENTER;
    }
    return "ERROR";
  }
  /**
   * Liefert alle Handle-Positionen als Tags, um getAsText, setAsText nutzen
   * zu können und im Editor als Festauswahlliste zur Verfügung zu stellen
   */
  public String[] getTags() {
    return TAGS;
  }
}
