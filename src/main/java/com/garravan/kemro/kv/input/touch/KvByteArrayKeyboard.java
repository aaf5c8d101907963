/*
 * Shows a byte array as a scrollable grid of hex or binary cells above a cancel/help/toggle button
 * row. setModel and dataChanged copy the model value into data and dataLength, and the inner
 * canvas reads both directly when it sizes and paints. binary_hex_pressed flips isBinaryActive and
 * re-validates so the canvas recomputes its grid. The keyboard listens to the model from setModel
 * until OK or cancel clears the listener.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvByteArrayKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import rentaria.awt.layout.VFlowLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The class <code>KvByteArrayKeyboard</code> is used to set/edit a byte-array
 * value of a KemroVisu client.
 *
 */
public class KvByteArrayKeyboard
        extends KvVirtualKeyboard
        implements KvKeyboardModelChangeListener
{
   /** scrollpanel for ByteArrayIO-Canvas */
   KvScrollPanel scrollPanel;

   protected BaIOCanvas canvas;

   /** the array of bytes which is edited */
   protected byte[] data;

   /**
    * Binary mode shows four 8-digit cells per line and hex mode eight 2-digit cells; each setModel
    * resets to hex.
    */
   protected boolean isBinaryActive = false;

   /**
    * Set to 0 when the model value is null; the canvas checks this count rather than data itself,
    * so a null array is never indexed.
    */
   protected int dataLength;

   /**
    * Constructs a new KvByteArrayKeyboard instance
    * 
    * @param parent
    */
   public KvByteArrayKeyboard(KvKeybDialog parent)
   {
      super(parent);

      setLayout(new VFlowLayout());

      buttonCanvas = new KvByteArrayKeybButtonPanel(this);

      canvas = new BaIOCanvas(this, getFont());
      // Add ScrollPanel
      scrollPanel = new KvScrollPanel(canvas, "East");
      scrollPanel.setPreferredSize(440, 290);
      scrollPanel.setSize(440, 250);
      scrollPanel.setView(canvas);
      add(scrollPanel);
      add(buttonCanvas);

      parent.setFocusingEnabled(true);
   }

   private void addLabel(KvPanel panel, String text)
   {
      KvLabel label = new KvLabel(text);
      label.setJustification(32);
      label.setFont(font);
      panel.add(label);
   }

   /**
    * Drops the listener registered in setModel before handing on to the superclass; cancel_pressed
    * does the same.
    */
   protected void ok_pressed()
   {
      ((KvByteArrayKeyboardModelInterface)m_widget).setModelListener(null);
      super.ok_pressed();
   }

   protected void cancel_pressed()
   {
      ((KvByteArrayKeyboardModelInterface)m_widget).setModelListener(null);
      super.cancel_pressed();
   }

   /**
    * invalidate and validate make the layout ask the canvas for getPreferredSize again, which
    * resets rowCount, rowWidth and lineCount for the new mode before the repaint.
    */
   void binary_hex_pressed()
   {
      isBinaryActive = !isBinaryActive;
      super.invalidate();
      scrollPanel.validate();
      this.getParent().validate();
      this.validate();
      scrollPanel.repaint();
      repaint();
   }

   void help_pressed()
   {
      KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
   }

   public void setModel(KvAbstractKeyboardModelInterface model)
   {
      super.setModel(model);

      isBinaryActive = false;

      if (model instanceof KvByteArrayKeyboardModelInterface)
      {
         KvByteArrayKeyboardModelInterface baModel = (KvByteArrayKeyboardModelInterface)model;
         // From here on, dataChanged is called for value changes.
         baModel.setModelListener(this);
         // clear the editor if no model value
         // set contents else

         data = (byte[])baModel.getModelValue();

         // A null value empties the grid and leaves only the header row.
         if (data != null)
            dataLength = data.length;
         else
            dataLength = 0;

         repaint();
      }
   }

   public void initOffscreenImages(Image[] img)
   {
   }

   /**
    * Custom IO-Canvas displaying the edited byte array
    */
   private static class BaIOCanvas
           extends KvPanel
   {

      // reference to parent
      private final KvByteArrayKeyboard keyboard;

      // helper label for the font metrics
      private KvLabel label;

      // height of a line in the canvas
      private int lineHeight;

      private Font fontCanvas;

      private FontMetrics metrics;

      // dyn. number of lines
      private int lineCount;

      // dyn. number of rows per line
      private int rowCount;

      // size of the canvas
      private Dimension canvasSize;

      // dyn. width of a data-row
      private int rowWidth;

      /**
       * X position where the data cells start; the 320 pixels split between cells in
       * getPreferredSize end exactly at the canvas width of 380.
       */
      private static final int POS_DATA = 60;

      BaIOCanvas(KvByteArrayKeyboard keyboard, Font font)
      {
         this.keyboard = keyboard;

         // Used only for its font metrics and foreground colour.
         label = new KvLabel("00000000");
         canvasSize = new Dimension(380, 200);
         fontCanvas = font;
         metrics = label.getFontMetrics(fontCanvas);
         // Adds four pixels of spacing to the font height on each line.
         lineHeight = metrics.getHeight() + 4;
      }

      /*
       * (non-Javadoc)
       * 
       * @see java.awt.Component#paint(java.awt.Graphics)
       */
      public void paint(Graphics g)
      {
         // rowCount, rowWidth and lineCount come from getPreferredSize, so paint draws the grid
         // from the last layout pass; before that pass they are 0 and only the two rule lines
         // appear.
         invalidate();
         g.setFont(fontCanvas);
         g.setColor(label.getForeground());

         // y-position of the actual line
         int actPos = 0;

         // the data-index
         int idx = 0;

         // for data-position
         for (int i = 0; i < rowCount; i++)
         {
            // Header row: the offsets 0 to rowCount - 1, each centred over its cell.
            drawTextCentered(g, String.valueOf(i), POS_DATA + (i * rowWidth), 0, rowWidth);
         }
         // for the data-layout --> --------
         actPos = lineHeight;
         g.drawLine(0, actPos, canvasSize.width, actPos);
         // for the data-layout | --------
         g.drawLine(POS_DATA, 0, POS_DATA, canvasSize.height);
         // |--------
         // |--------

         for (int i = 0; i < lineCount; i++)
         {
            // Each line is labelled with the index of its first byte, e.g. 16 for the third line
            // in hex mode.
            drawTextRightAligned(g, String.valueOf((i * rowCount)), 1, actPos, POS_DATA);

            for (int j = 0; j < rowCount; j++)
            {
               String number;
               if (idx < keyboard.dataLength)
               {
                  if (keyboard.isBinaryActive)
                  {
                     // Padding and then keeping the last digits also handles negative bytes, whose
                     // binary or hex string is 32 bits long: -1 gives "ff" in hex, while 10 gives
                     // "00a", which is cut to "0a".
                     number = "00000000" + Integer.toBinaryString(keyboard.data[idx]);
                     number = number.substring(number.length() - 8);
                  }
                  else
                  {
                     number = "00" + Integer.toHexString(keyboard.data[idx]);
                     number = number.substring(number.length() - 2);
                  }
               }
               else
                  number = "";
               // idx advances for blank cells too, so it stays equal to line * rowCount + column.
               idx++;
               drawTextCentered(g, number, POS_DATA + (j * rowWidth), actPos, rowWidth);
            }
            actPos += lineHeight;
         }
      }

      private void drawTextCentered(Graphics g, String text, int startX, int startY, int width)
      {
         int tw = metrics.stringWidth(text);
         // The baseline sits at startY + (lineHeight + fontHeight) / 2, two pixels below the font
         // height; for a font height of 16, lineHeight is 20 and text is drawn at startY + 18.
         g.drawString(text, startX + ((width - tw) / 2), startY + ((lineHeight + metrics.getHeight()) / 2));
      }

      private void drawTextRightAligned(Graphics g, String text, int startX, int startY, int width)
      {
         int tw = metrics.stringWidth(text);
         // The right edge of the text sits 5 pixels inside startX + width, which is x 56 for the
         // line labels.
         g.drawString(text, startX + ((width - tw) - 5), startY + ((lineHeight + metrics.getHeight()) / 2));
      }

      /**
       * Also recomputes the grid fields that paint reads. For 20 bytes in hex: rowCount 8,
       * rowWidth 40, lineCount (19 / 8) + 1 = 3, so the canvas is 4 lines high; in binary:
       * rowCount 4, rowWidth 80, lineCount 5.
       */
      public Dimension getPreferredSize()
      {
         if (keyboard.isBinaryActive)
         {
            rowCount = 4;
         }
         else
         {
            rowCount = 8;
         }
         rowWidth = (320 / rowCount);
         lineCount = 0;

         if (keyboard.dataLength > 0)
            lineCount = ((keyboard.dataLength - 1) / rowCount) + 1;

         // One extra line for the header row; the width stays at 380.
         canvasSize.height = lineHeight * (1 + lineCount);

         return canvasSize;
      }
   }

   public void dataChanged()
   {
      // Read through m_widget, and it may be null, as in setModel.
      data = (byte[])m_widget.getModelValue();

      if (data != null)
         dataLength = data.length;
      else
         dataLength = 0;

      // Re-validation lets the scroll panel pick up the canvas's new height.
      invalidate();
      validate();
      repaint();
   }
}
