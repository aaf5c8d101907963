package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * object that represents a date/time field (Day, Month, Year, Hour, Minute, Second) in the KvDateTimeKeyboard
 *
 *
 */
public class KvDateTimeKeybButton extends KvKeybButton
{
  Calendar calendar;
  int fieldId;

  /**
   * instantiates a new KvDateTimeKeybButton
   * @param label idx of the label of the button, from 28
   * @param fieldId fieldId of the date field, e.g. Calendar.Date
   * @param calendar calendar object where the fields should be updated
   */
  public KvDateTimeKeybButton(int label, int fieldId, Calendar calendar, KvDateTimeKeybButtonPanel panel)
  {

    super(label, panel);
    this.calendar = calendar;
    this.fieldId = fieldId;

  }

  /**
   * @return fieldId of date field
   */
  public int getFieldId()
  {
    return fieldId;
  }

  /**
   * Selecting is ignored while the button is disabled, so a hidden field button cannot
   * become the highlighted one; deselecting always applies.
   */
  public void setSelected(boolean s)
  {
    if (enabled || !s)
    {
      selected = s;
    }
  }


  public void setVisible(boolean v)
  {
    visible = v;
  }

  public boolean isVisible()
  {
    return visible;

  }

  /**
   * draws the KvDateTimeKeybButton with width and height, sets background and foreground colors
   * and the label with the current field value
   * @param g graphics object to be drawn on
   */
  public void draw(Graphics g)
  {

    if (visible)
    {

      if (enabled)
      {
        if (selected)
        {
          g.setColor(KvConstants.COL_DATE_BUTTON_SELECTED);
        }
        else
        {
          g.setColor(KvConstants.COL_BG_WIDGET);

        }
      }
      else
      {
        g.setColor(KvConstants.COL_BG_FEEDBACK);
      }
      // The fill is inset by 1 and shrunk by 3 so that it sits inside the border drawn below at
      // posx/posy with width-2/height-2.
      g.fillRoundRect(posx + 1, posy + 1, width - 3, height - 3, 5, 5);

      if (!enabled)
      {
        g.setColor(KvConstants.COL_WIDGET_BORDER_DISABLED);
      }
      else if (selected)
      {
        g.setColor(KvConstants.COL_WIDGET_BORDER_SELECTED);
      }
      else
      {
        g.setColor(KvConstants.COL_WIDGET_BORDER);
      }

      g.drawRoundRect(posx, posy, width - 2, height - 2, 5, 5);

      int calVal = calendar.get(fieldId);
      // Calendar months are zero based
      if (fieldId == Calendar.MONTH) calVal++;
      FontMetrics fm = buttonCanvas.getFontMetrics();
      int textHeight = fm.getHeight();
      int textAscent = fm.getAscent();
      Object buttonText = null;
      // Label text comes from the shared label table by index, followed by the field value, e.g.
      // label + ": 3" for March.
      String buttonTextString = KvKeybButtonText.specialButtonLabels[getIdx()] + ": " + calVal;
      int textWidth = fm.stringWidth(buttonTextString);
      // Baseline for vertical centering: with height 36, text height 16 and ascent 12, the text
      // starts at posy + 10 + 12 = posy + 22.
      int startY = posy + (height - textHeight) / 2 + textAscent;
      int startX = posx + (width - textWidth) / 2;

      if (enabled)
      {
        if (selected)
        {
          buttonText = KvConstants.COL_DATE_BTN_FONT_FEEDBACK;

        }
        else
        {
          buttonText = KvConstants.COL_FONT;
        }
      }
      else
      {
        buttonText = KvConstants.COL_FONT_FEEDBACK;
      }

      g.setColor((Color) buttonText);
      g.drawString(buttonTextString, startX, startY);

    }
    else
    {
      // A hidden button is overpainted with the control background so that an earlier drawing of
      // it disappears.
      g.setColor(KvConstants.COL_BG_CONTROL);

      g.fillRect(posx, posy, width - 1, height - 1);
    }

  }

}
