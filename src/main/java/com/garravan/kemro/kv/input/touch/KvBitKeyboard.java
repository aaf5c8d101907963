/*
 * Edits an int as 32 checkboxes, one per bit, spread over two tabs of sixteen. setModel registers
 * this keyboard as the model's listener, fills the labels from the model's bit descriptions and
 * copies the model's enable mask and value into the boxes. dataChanged repeats that copy when the
 * model reports a change. ok_pressed folds the selected boxes back into an Integer, writes it to
 * the widget and then runs the superclass handling; close removes the listener again.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvBitKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;

/**
 * The class <code>KvBitKeyboard</code> is used to set/clear the bits of an
 * Integer value of a KemroVisu client.
 *
 */
public class KvBitKeyboard
        extends KvVirtualKeyboard
        implements KvKeyboardModelChangeListener
{
   private KvTabPanel m_tabPane;
   
   /**
    * Index i of this array and of labels belongs to bit i; the loops in initContent and
    * updateCheckboxText rely on both holding 32 entries.
    */
   private KvCheckBox[] boxes = new KvCheckBox[32];

   private KvLabel[] labels = new KvLabel[32];

   private KvLabel m_descriptionLabel = new KvLabel();

   /**
    * Constructs a new KvBitKeyboard instance
    */
   public KvBitKeyboard(KvKeybDialog parent)
   {
      super(parent);
      createUI();
      parent.setFocusingEnabled(true);
   }

   protected void createUI()
   {
      BorderLayout layout = new BorderLayout();
      layout.setHgap(2);
      layout.setVgap(2);
      this.setLayout(layout);
      m_descriptionLabel.setJustification(0);
      this.add(m_descriptionLabel, BorderLayout.NORTH);

      m_tabPane = new KvTabPanel();
      Container column1 = new KvPanel();
      Container column2 = new KvPanel();  
      
      // The first tab carries bits 0 to 15 and the second bits 16 to 31; the titles are entries 76
      // and 77 of the shared label table.
      m_tabPane.add(column1, KvKeybButtonText.specialButtonLabels[76]);
      m_tabPane.add(column2, KvKeybButtonText.specialButtonLabels[77]);

      // Eight rows of two cells, filled row by row, so each loop pass puts bit i next to bit 8 +
      // i: bits 0-7 left and 8-15 right on the first tab, 16-23 and 24-31 on the second.
      GridLayout gl = new GridLayout(8, 2, 5, 2);
      column1.setLayout(gl);
      column2.setLayout(gl);

      for (int i = 0; i < 8; i++ )
      {
         boxes[i     ] = new KvCheckBox();

         labels[i     ] = new KvLabel();
         Container panel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
         panel.add(boxes[i]);
         panel.add(labels[i]);
         column1.add(panel);

         boxes[8 + i ] = new KvCheckBox();

         labels[8 + i] = new KvLabel();
         panel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
         panel.add(boxes[8 + i]);
         panel.add(labels[8 + i]);
         column1.add(panel);

         boxes[16 + i] = new KvCheckBox();

         labels[16 + i] = new KvLabel();
         panel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
         panel.add(boxes[16 + i ]);
         panel.add(labels[16 + i]);
         column2.add(panel);

         boxes[24 + i] = new KvCheckBox();

         labels[24 + i] = new KvLabel();
         panel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
         panel.add(boxes[24 + i]);
         panel.add(labels[24 + i]);
         column2.add(panel);
      }

      // Button row at the bottom, and the tabs take the remaining centre space.
      buttonCanvas = new KvBitKeybButtonPanel(this);
      add(buttonCanvas, BorderLayout.SOUTH);
      add(m_tabPane, BorderLayout.CENTER);
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvVirtualKeyboard#help_pressed()
    */
   void help_pressed()
   {
      KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvVirtualKeyboard#ok_pressed()
    */
   protected void ok_pressed()
   {
      if (m_widget != null)
      {
         int on = 0;

         // Bit 0 is set directly and the loop starts at 1; (1 << i) & ~0 equals 1 << i because
         // shift binds tighter than &. With boxes 0 and 3 checked, on = 1 | 8 = 9; a checked box
         // 31 sets the sign bit, so the value turns negative.
         if (boxes[0].isSelected())
            on =  1;

         for (int i = 1; i < boxes.length; i++)
            if (boxes[i].isSelected())
               on |= 1 << i & ~0;

         // Boxed as Integer, the same type initContent casts to when reading the value back.
         m_widget.setModelValue(new Integer(on));
      }

      // Runs whether or not a widget is attached.
      super.ok_pressed();
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvVirtualKeyboard#initOffscreenImages(java.awt.Image)
    */
   public void initOffscreenImages(Image img)
   {
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvVirtualKeyboard#setModel(com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface)
    */
   public void setModel(KvAbstractKeyboardModelInterface model)
   {
      super.setModel(model);

      if (model instanceof KvBitKeyboardModelInterface)
      {
         KvBitKeyboardModelInterface bitModel = (KvBitKeyboardModelInterface)model;

         // Registered so dataChanged is called on model changes; close unregisters it.
         bitModel.setModelListener(this);
         m_descriptionLabel.setText(bitModel.getVarInfo());
         updateCheckboxText(bitModel.getBitDescription());
         initContent(bitModel);
      }
   }

   private void initContent(KvBitKeyboardModelInterface bitModel)
   {
      // Bit i of the state mask enables box i, so a mask of 0x0F leaves only boxes 0 to 3 usable;
      // disabled boxes still get their checked state below.
      int bitState = bitModel.getBitState();
      for (int i = 0; i < boxes.length; i++)
         boxes[i].setEnabled(((bitState >> i) & 1) > 0);

      // The model value must be an Integer here; bit i of it checks box i, so a value of 9 checks
      // boxes 0 and 3.
      int value = ((Integer)bitModel.getModelValue()).intValue();
      for (int i = 0; i < boxes.length; i++)
         boxes[i].setState(((value >> i) & 1) > 0);
   }

   protected void updateCheckboxText(String[] newText)
   {
      // Without descriptions every label falls back to table entries 44 to 75, one per bit.
      if (newText == null)
      {
         for (int i = 0; i < labels.length; i++)
            labels[i].setText(KvKeybButtonText.specialButtonLabels[44 + i]);
         return;
      }

      // Only the first newText.length labels are touched, and labels past its end keep their
      // current text; null, blank or "?" entries fall back to the table entry for that bit.
      for (int i = 0; i < newText.length; i++)
      {
         if (newText[i] != null && !newText[i].trim().equals("") && !newText[i].trim().equals("?"))
            labels[i].setText(newText[i]);
         else
            labels[i].setText(KvKeybButtonText.specialButtonLabels[44 + i]);
      }
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.KvKeyboardModelChangeListener#dataChanged()
    */
   public void dataChanged()
   {
      // Reads through m_widget, and only when it implements the bit model interface; repaint shows
      // the refreshed boxes.
      if ( m_widget instanceof KvBitKeyboardModelInterface)
      {
         initContent((KvBitKeyboardModelInterface)m_widget);
         repaint();
      }
   }

   /* (non-Javadoc)
    * @see com.garravan.kemro.kv.input.touch.KvVirtualKeyboard#close()
    */
   public void close()
   {
      // Drops the listener registered in setModel before the superclass closes, so the model no
      // longer calls back into this keyboard.
      if (m_widget != null && m_widget instanceof KvBitKeyboardModelInterface)
      {
         ((KvBitKeyboardModelInterface)m_widget).setModelListener(null);
      }

      super.close();
   }
}
