/*
 * Lays out and dispatches the three-button row under the byte array editor: cancel, help and a
 * binary/hex toggle. The constructor creates the buttons and sizes them once. On mouse release the
 * pressed button's index picks the keyboard callback, and then the superclass release handling
 * runs.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * The class <code>KvByteArrayKeybButtonPanel</code> is a special panel type. It is
 * used to display the keyboard mask of the 
 * <code>KvByteArrayKeyboard</code> instance.
 *
 */


public class KvByteArrayKeybButtonPanel extends KvKeybButtonPanel
{
   /** the dimensions of the 'byte array dialog'  */
   public static final Dimension BYTE_ARRAY_SIZE = new Dimension((int)(370.0 * KvConstants.KEYB_SIZE_FACTOR), (int)(45.0 * KvConstants.KEYB_SIZE_FACTOR));

   /** the chooser on which this KvKeybButtonPanel is added */
   KvByteArrayKeyboard m_byteKeyb;

   /**
    * Constructs a new KvByteArrayKeybButtonPanel instance
    *
    * @param chooser
    */
   public KvByteArrayKeybButtonPanel(KvByteArrayKeyboard chooser)
   {
      m_byteKeyb = chooser;
      // Slots are fixed as 0 cancel, 1 help and 2 toggle; calculateLayout and the release handler
      // address the buttons by these slots.
      specialButtons = new KvKeybSpecialButton[3];

      // button indices: 9 = cancel, 10 = help, 78 = binary/hex
      specialButtons[0] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL");
      // The help button is enabled only when a help map is set.
      specialButtons[1] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
      specialButtons[2] = new KvKeybSpecialButton(78, this, true );

      calculateLayout(BYTE_ARRAY_SIZE.width, BYTE_ARRAY_SIZE.height);
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvKeybButtonPanel#do_buttonPressed()
    */
   public void do_buttonPressed()
   {
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvKeybButtonPanel#do_mouseReleased(java.awt.event.MouseEvent)
    */
   public void do_mouseReleased(MouseEvent evt)
   {
      if (selectedButton != null)
      {
         if (selectedButton instanceof KvKeybSpecialButton)
         {
            Point point = evt.getPoint();
            // Dispatch goes by the button's index, not its array slot; cancel and help fire only
            // when the release point still lies inside that button.
            switch (selectedButton.getIdx())
            {
               case 9:
                  if (specialButtons[0].contains(point.x, point.y))
                     m_byteKeyb.cancel_pressed();
                  break;
               case 10:
                  if (specialButtons[1].contains(point.x, point.y))
                     m_byteKeyb.help_pressed();
                  break;
               case 78:
                  m_byteKeyb.binary_hex_pressed();
                  break;
               case 8:
                  m_byteKeyb.ok_pressed();
                  break;
               default:
                  break;
            }
         }
      }
      // Reached on every path, so the superclass always finishes its release handling.
      super.do_mouseReleased(evt);
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvKeybButtonPanel#calculateLayout(int, int)
    */
   public void calculateLayout(int width, int height)
   {
      this.setSize(width, height);

      final int m = 1;

      // calculate border gaps
      int borderTop = 10;
      int borderLeft = 0;
      int borderBottom = 0;
      int borderRight = 0;

      int specialWidth = width - borderLeft - borderRight;
      int specialHeight = height - borderTop - borderBottom;

      // Three equal widths after two 1-pixel gaps. For a width of 370, (370 - 3) / 3 = 122, giving
      // x positions 0, 123 and 246; the height loses the 10-pixel top border.
      final int eachWidth = (specialWidth - (3 * m)) / 3;
      final int eachHeight = specialHeight;

      // DIAG_OK_BUT_LEFT swaps the outer slots, putting the toggle on the left and cancel on the
      // right; help stays in the middle either way.
      if (!KvConstants.DIAG_OK_BUT_LEFT)
      {
         specialButtons[0].setBounds(borderLeft, borderTop, eachWidth, eachHeight);
         specialButtons[2].setBounds(borderLeft + (eachWidth * 2) + (m * 2), borderTop, eachWidth, eachHeight);
      }
      else
      {
         specialButtons[2].setBounds(borderLeft, borderTop, eachWidth, eachHeight);
         specialButtons[0].setBounds(borderLeft + (eachWidth * 2) + (m * 2), borderTop, eachWidth, eachHeight);
      }
      specialButtons[1].setBounds(borderLeft + eachWidth + m, borderTop, eachWidth, eachHeight);

   }

   public Dimension getPreferredSize()
   {
      // Fixed size scaled by KEYB_SIZE_FACTOR, the same size the constructor passes to
      // calculateLayout.
      return BYTE_ARRAY_SIZE;
   }

}
