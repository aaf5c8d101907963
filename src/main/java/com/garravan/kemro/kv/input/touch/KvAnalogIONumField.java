/*
 * A text field that serves as the model for the number keyboard. A press opens the keyboard
 * through KvKeyboardManager, and the keyboard hands the result back through setModelValue. There
 * the value is converted to the type of the first stored number and shown formatted for the
 * default locale. The limits are fixed at 0 to 100 with a step of 1, plausibility checking is off,
 * and the digit counts default from KvConstants.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

public
class KvAnalogIONumField extends KvTextField implements KvNumKeyboardModelInterface  {

  private Number number;

  /**
   * Range reported to the keyboard through getMinValue and getMaxValue; it is never changed.
   */
  private int min = 0, max = 100;

  String title;
  private String helpID;
  private int m_preComma;
  private int m_postComma;
  /**
   * True only while setVisible runs, so show can tell a visibility change from a user press.
   */
  private boolean settingVisible;

  /** Creates a new instance of KvAnalogIONumField */
  public KvAnalogIONumField(String s) {
    super();
    setName("%");
    title = s;
    setPreComma(KvConstants.DEFAULT_INTEGER_DIGITS);
    setPostComma(KvConstants.DEFAULT_FRACTION_DIGITS);

    addMouseListener(new MouseAdapter() {
                        @Override
                        public
                        void mousePressed(MouseEvent me) {
                          show();
                        }
                      }
                    );

    setPreferredSize(30,0);
  }

  @Override
  public void setVisible(boolean b) {
    // AWT setVisible goes through show(), so without this flag, making the field visible would
    // open the keyboard; finally resets the flag even if an exception is thrown.
    settingVisible = true;
    try {
      super.setVisible(b);
    } finally {
      settingVisible = false;
    }
  }

  public void show() {
    if(settingVisible) {
      super.show();
      return;
    }
    KvKeyboardManager.showNumKeyboard(this);
  }

  public String getTitle() {
    return title;
  }

  /**
   * The first number fixes the stored type. For example, if an Integer came first, a later Float
   * 12.7 is stored as Integer 12, because intValue truncates. Non-numbers are ignored, and the
   * method returns true in every case.
   */
  public boolean setModelValue(Object o) {
    if(o instanceof Number) {
      Number n = (Number) o;

      if(number == null)
        number = n;
      else {
        if(number instanceof Integer)
          number = new Integer(n.intValue());
        else if(number instanceof Long)
          number = new Long(n.longValue());
        else if(number instanceof Float)
          number = new Float(n.floatValue());
        else if(number instanceof Double)
          number = new Double(n.doubleValue());
      }

      // Uses the default locale, so 1234.5 appears as "1,234.5" under an English locale.
      setText(NumberFormat.getInstance().format(number));
    }
    return true;
  }

  public Object getModelValue() {
    return number;
  }

  public Number getMinValue() {
    return new Integer(min);
  }

  public Number getMaxValue() {
    return new Integer(max);
  }

  /**
   * Fixed at -1, in line with isPlausChecked returning false and no ranges being given.
   */
  public int getPlausState() {
    return -1;
  }

  public Number[] getMultipleRanges() {
    return null;
  }

  public String getMultipleRangesString() {
    return null;
  }

  public boolean isPlausChecked() {
    return false;
  }

  public Number getIncrementValue() {
    return new Integer(1);
  }

  public Number getDecrementValue() {
    return new Integer(-1);
  }

  public int getPreComma() {
    return m_preComma;
  }

  public int getPostComma() {
    return m_postComma;
  }

  public void setPreComma(int preComma) {
    m_preComma = preComma;
  }

  public void setPostComma(int postComma) {
    m_postComma = postComma;
  }

  public String getHelpID() {
    return helpID;
  }

  public void setHelpID(String h) {
    helpID = h;
  }

  /**
   * getLocationOnScreen throws IllegalComponentStateException if the field is not showing.
   */
  public Rectangle getComponentBounds() {
    return new Rectangle(getLocationOnScreen(), getSize());
  }

  public boolean showKeyboardCentered() {
    return false;
  }

  public void deselectWidget() {
    setSelected(false);
  }

  public String getVarInfo() {
    return null;
  }

  public boolean isSecurityRelatedValue() {
    return false;
  }

}
