package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.EComponent;
import rentaria.awt.ETextField;
import rentaria.awt.FocusManager;
import rentaria.awt.editor.TextEditorDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Text field that acts as its own alphanumeric keyboard model. The preferred size is fixed per
 * axis or computed from the current text.
 */
public class KvtTextFieldStd extends KvTextField implements KvAlfanumKeyboardModelInterface
{
   protected String helpId;
   protected Dimension m_preferredSize;
   
   /**
    * Justification saved while in input mode.
    * On assignFocusManagement the justification is set to 0, on
    * release it is set back to the saved one.
    */
   private int m_tmpAlignment;
   
   /**
    * Read once, when the class loads.
    */
   private static boolean isNewRenderer = KvtSystem.isNewRendererToolkit();

   public KvtTextFieldStd()
   {
      super();
      setPreferredColumns(0);
      setPreferredRows(0);
      setPreferredSize(null);
      // This seeds the saved value so an early release keeps the current justification.
      m_tmpAlignment = getJustification();
   }
   
   public Color getBackground() {
   	if (isNewRenderer && !isEnabled()) {
   		return KvConstants.TEXT_FIELD_NOT_EDITABLE_BG;
   	}			
   	return super.getBackground();
   }

   protected void processMouseEvent(MouseEvent e)
   {
      // Only presses are handled here and never reach the superclass. All other mouse events pass
      // through.
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
      {
         if (isEnabled())
         {
            if (isEditable())
            {
               // input mode 1: focus the field instead of showing the on-screen keyboard
               if (KvConstants.USER_INPUT_MODE == 1)
               {
                  if (!hasFocus())
                  {
                     // Items that manage their own focus are not routed through the focus manager.
                     if (!(this instanceof KvFocusManagedItemInterface))
                     {
                        KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
                        // try to assign FocusManagement by calling "assignFocusManagement()"
                        focusManager.requestFocusOnComponent(this);
                     }
                     setSelected(false);
                  }
               }
               else
               {
                  setSelected(true);
                  showKeyBoard();
               }
            }
         }
      }
      else
         super.processMouseEvent(e);
   }

   /*****************************************************
    *   Methods that subclasses may override
    *****************************************************/
   protected void showKeyBoard()
   {
      // show keyboard
      KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
   }
   
   /**
    * Set the model value as String to the widget
    */
   public boolean setModelValue(Object value)
   {
      setText((String)value);
      // This fires on every call, even when the text is unchanged.
      fireActionEvent("NewText");
      return true;
   }

   /**
    * Get the model value as String from the widget
    */
   public Object getModelValue()
   {
      return getText();
   }

   /**
    * Can return a text which describes the meaning of the Textfield
    * e.g: Speed, x-Axis, Software Options, etc.
    */
   public String getTitle() {return null;}

   /**
    * A help id that is associated with the widget
    */
   public String getHelpID() {return null;}

   /**
    * Information about the variable that is not in the scope of the model
    * e.g: maximum length of the Programm name, Regular expression for valid Programm names
    */
   public String getVarInfo() {return null;}

   public Rectangle getComponentBounds()
   {
      return new Rectangle(getLocationOnScreen(), getSize());
   }

   /**
    * Always center the keyboard
    */
   public boolean showKeyboardCentered()
   {
      return true;
   }
   
   public void deselectWidget()
   {
      setSelected(false);
   }
   
   /**
    * Size in pixel
    */
   public Dimension getPreferredSize()
   {      
      // A null size means both axes are computed. A negative width or height means only that axis
      // is computed. For example, (120, -1) gives width 120 and height DEF_FIELD_H.
      if (m_preferredSize == null)  return calcPreferredSize();
      if (0 <= m_preferredSize.width 
            && 0 <= m_preferredSize.height)
         return m_preferredSize;
      // if at least one of the preferred sizes is not set (< 0), calculate the size dynamically
      Dimension d = calcPreferredSize();
      if (0 <= m_preferredSize.width)
         d.width = m_preferredSize.width;
      if (0 <= m_preferredSize.height)
         d.height = m_preferredSize.height;
      return d;
   }

   /**
    * Calculator for preferredSize
    * @return the size needed to show the current text
    */
   private Dimension calcPreferredSize()
   {
      Dimension dimension = new Dimension(0,KvConstants.DEF_FIELD_H);
      Font font = getFont();
      if (font != null)
      {
         FontMetrics fontmetrics = getFontMetrics(font);
         if (fontmetrics != null)
            dimension.width = fontmetrics.stringWidth(getText()) + 2 * KvConstants.H_TEXT_OFFSET;
      }
      return dimension;
   }   

   public void setPreferredSize(Dimension dim) {
      m_preferredSize = dim;
   }

   public void setPreferredSize(int width, int height) {
      // reset the preferred size if both width and height are negative
      if (0 > width && 0 > height) {
         m_preferredSize = null;
      } else {
         m_preferredSize = new Dimension(width, height);
      }
   }
   
   public boolean assignFocusManagement() {
      setInputModeAlignment();
      setSelected(true);
      return super.assignFocusManagement();
   }
   
   public boolean releaseFocusManagement() {
      restoreInputModeAlignment();
      setSelected(false);
      return super.releaseFocusManagement();
   }

   protected void keyInputFinished() {
      // Routing through setModelValue fires the "NewText" action before the superclass finishes
      // input.
      setModelValue(getText()); 
      super.keyInputFinished();
   }
   
   /**
    * During input mode, set the justification to 0 and set back to the former
    * value on stop!
    */
   private void setInputModeAlignment() {
      // Assign and release must alternate. A second assign without a release would save the 0 set
      // here.
      m_tmpAlignment = getJustification();
      setJustification(0);
   }
   
   private void restoreInputModeAlignment() {
      setJustification(m_tmpAlignment);
   }
   
}
