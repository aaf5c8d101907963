package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Button panel of the date/time chooser
 * 
 *
 */
public class KvDateTimeKeybButtonPanel extends KvKeybButtonPanel
{

  /**
   * The base size 300x150 is scaled by KEYB_SIZE_FACTOR, and the int cast drops any fraction.
   */
  public static final Dimension DATE_TIME_SIZE = new Dimension((int) (300.0 * KvConstants.KEYB_SIZE_FACTOR),
                                                               (int) (150.0 * KvConstants.KEYB_SIZE_FACTOR));

  // mode: 0 = date only, 1 = time only, 2 = date and time
  protected int m_mode = 2;

  KvDateTimeKeybButton selectedUnitButton;
  KvDateTimeChooser chooser;

  /**
   * instantiates a new KvDateTimeKeybButtonPanel
   * @param chooser date/time chooser the panel belongs to
   * @param cal calendar object that provides the date fields
   */
  public KvDateTimeKeybButtonPanel(KvDateTimeChooser chooser, Calendar cal)
  {
    super();
    this.chooser = chooser;

    // Index order is fixed: 0-3 are the step buttons, 4 is cancel, 5 is help, 6 is OK.
    // calculateLayout and do_mouseReleased address them by these positions.
    specialButtons = new KvKeybSpecialButton[7];
    buttons = new KvKeybButton[6];
    // Buttons 0-2 are date fields and 3-5 are time fields. setMode and setSelectedButton rely on
    // this split at index 3.
    buttons[0] = new KvDateTimeKeybButton(28, Calendar.DATE, cal, this);
    buttons[1] = new KvDateTimeKeybButton(29, Calendar.MONTH, cal, this);
    buttons[2] = new KvDateTimeKeybButton(30, Calendar.YEAR, cal, this);
    buttons[3] = new KvDateTimeKeybButton(31, Calendar.HOUR_OF_DAY, cal, this);
    buttons[4] = new KvDateTimeKeybButton(32, Calendar.MINUTE, cal, this);
    buttons[5] = new KvDateTimeKeybButton(33, Calendar.SECOND, cal, this);
    
    //1. Line
    specialButtons[0] = new KvKeybSpecialButton(27, this, true); // NumPad '--'
    specialButtons[1] = new KvKeybSpecialButton(25, this, true); // NumPad '-'
    specialButtons[2] = new KvKeybSpecialButton(24, this, true); // NumPad '+'
    specialButtons[3] = new KvKeybSpecialButton(26, this, true); // NumPad '++'
    
    //2. line
    specialButtons[4] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL");
    // Help is enabled only when a help map is set.
    specialButtons[5] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
    specialButtons[6] = new KvKeybSpecialButton(8, this, true, "ICON_OK");

    calculateLayout(DATE_TIME_SIZE.width, DATE_TIME_SIZE.height);
  }

  /**
   * Fields outside the mode are both disabled and hidden. A mode other than 0, 1 or 2 is stored
   * but leaves the buttons unchanged.
   */
  public void setMode(int mode)
  {
    m_mode = mode;

    if (m_mode == 2)
    {
      for (int i = 0; i < buttons.length; i++)
      {
        buttons[i].setEnabled(true);
        ((KvDateTimeKeybButton) buttons[i]).setVisible(true);
      }
    }
    else if (m_mode == 1)
    {
      for (int i = 0; i < 3; i++)
      {
        buttons[i].setEnabled(false);
        ((KvDateTimeKeybButton) buttons[i]).setVisible(false);
      }
      for (int i = 3; i < buttons.length; i++)
      {
        buttons[i].setEnabled(true);
        ((KvDateTimeKeybButton) buttons[i]).setVisible(true);
      }
    }
    else if (m_mode == 0)
    {
      for (int i = 0; i < 3; i++)
      {
        buttons[i].setEnabled(true);
        ((KvDateTimeKeybButton) buttons[i]).setVisible(true);
      }
      for (int i = 3; i < buttons.length; i++)
      {
        buttons[i].setEnabled(false);
        ((KvDateTimeKeybButton) buttons[i]).setVisible(false);
      }
    }
  }

  public int getMode()
  {
    return m_mode;
  }

  /**
   * selects "Hours" button (time mode) or otherwise the "Day" button
   */
  public void setSelectedButton()
  {
    if (selectedUnitButton != null)
      selectedUnitButton.setSelected(false);

    // Time-only mode starts on hours, and every other mode starts on the day.
    if (m_mode == 1)
    {
      buttons[3].setSelected(true);
      selectedUnitButton = (KvDateTimeKeybButton) buttons[3];
    }
    else
    {
      buttons[0].setSelected(true);
      selectedUnitButton = (KvDateTimeKeybButton) buttons[0];
    }
  }

  public void do_buttonPressed()
  {
    // Pressing a field button only chooses which field the step buttons act on.
    if (selectedButton instanceof KvDateTimeKeybButton)
    {
      selectedUnitButton = (KvDateTimeKeybButton) selectedButton;
    }
    else
    {
      // Step labels map 24/25/26/27 to +1/-1/+10/-10. OK, cancel and help are handled on release.
      // setSelectedButton must have set selectedUnitButton before a step button is pressed.
      switch (selectedButton.getIdx())
      {
        case 24:
          chooser.change_Date(selectedUnitButton.getFieldId(), 1);
          break;
        case 25:
          chooser.change_Date(selectedUnitButton.getFieldId(), -1);
          break;
        case 26:
          chooser.change_Date(selectedUnitButton.getFieldId(), 10);
          break;
        case 27:
          chooser.change_Date(selectedUnitButton.getFieldId(), -10);
          break;
      }
    }

  }

  /**
   * checks if an AC button (Ok, Cancel, Help) is released on the button and triggers its action,
   * then restores the selection of the date button
   */
  public void do_mouseReleased(MouseEvent e)
  {
    // An action fires only if the release point still lies inside the pressed button, so dragging
    // off it cancels the action.
    if (selectedButton != null)
    {
      if (selectedButton instanceof KvKeybSpecialButton)
      {
        Point p = e.getPoint();
        switch (selectedButton.getIdx())
        {
          case 8: // OK

            if (specialButtons[6].contains(p.x, p.y))
            {
              chooser.ok_pressed();
            }
            break;
          case 9: // Cancel

            if (specialButtons[4].contains(p.x, p.y))
            {
              chooser.cancel_pressed();
            }
            break;
          case 10: // Help

            if (specialButtons[5].contains(p.x, p.y))
            {
              chooser.help_pressed();
            }
            break;
        }
      }
    }
    // do what an abstract panel should do
    super.do_mouseReleased(e);
    //reset selected buttons
    for (int j = 0; j < buttons.length; j++)
    {
      // Clears any highlight the press left on a field button, so that afterwards only the current
      // unit button is shown selected.
      buttons[j].setSelected(false);

    }
    selectedUnitButton.setSelected(true);
    this.repaint();

  } // end mouseReleased


  /**
   * sizes and position of buttons (2 rows of date/time fields, 1 row of +/- buttons
   * and 1 row of cancel/help/ok)
   */
  public void calculateLayout(int canvasWidth, int canvasHeight)
  {
    this.setSize(canvasWidth, canvasHeight);
    //space between buttons
    int space = 1;
    //screen position of first button
    int sx = 0;
    int sy = 0;

    //size of the canvas
    int calcWidth = canvasWidth;
    int calcHeight = canvasHeight;

    //wdith/height of a button
    int bsx = (calcWidth - (3 - 1) * space) / 3;
    int bsx4 = (calcWidth - (4 - 1) * space) / 4;
    int bsy = (calcHeight - (4 - 1) * space) / 4;

    //position of first button
    int px = 0 + sx;
    int py = 0 + sy;
    //position counter
    int counter = 0;

    //first line of date/time buttons
    for (int y = 0; y < 1; y++)
    {
      for (int x = 0; x < 3; x++)
      {
        px = sx + x * (bsx + space);
        py = sy + y * (bsy + space);
        buttons[counter].setBounds(px, py, bsx, bsy);
        counter++;
      }
    }

    //second line of date/time buttons
    px = sx;
    for (int x = 0; x < 3; x++)
    {
      px = sx + x * (bsx + space);
      py = sy + 1 * (bsy + space);
      buttons[counter].setBounds(px, py, bsx, bsy);
      counter++;
    }

    int row3ButnIdx = 0;
    int row4ButnIdx = 0;

    // -- - + ++
    for (int x = 0; x < 4; x++)
    {
      px = sx + x * (bsx4 + space);
      py = sy + 2 * (bsy + space);
      specialButtons[row3ButnIdx].setBounds(px, py, bsx4, bsy);
      row3ButnIdx++;
    }

    //alignment of AC buttons
    if (KvConstants.DIAG_OK_BUT_LEFT)
    {
      row4ButnIdx = 6;
    }
    else
    {
      row4ButnIdx = 4;
    }
    for (int x = 0; x < 3; x++)
    {
      px = sx + x * (bsx + space);
      py = sy + 3 * (bsy + space);
      specialButtons[row4ButnIdx].setBounds(px, py, bsx, bsy);
      if (KvConstants.DIAG_OK_BUT_LEFT)
      {
        row4ButnIdx--;
      }
      else
      {
        row4ButnIdx++;
      }
    }

  }

  /**
   * paints all buttons
   */
  public void paint(Graphics dbG)
  {

    // The field buttons are drawn after the panel paint so they appear on top of it.
    super.paint(dbG);

    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i].draw(dbG);
    }

  }


  public Dimension getPreferredSize()
  {
    return DATE_TIME_SIZE;
  }

}
