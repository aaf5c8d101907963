/*
 * Wrapping panel renderer that keeps two background colours: its own combo list colour and the
 * inherited m_comboBack, exposed here as the text area background. The constructor sets the
 * inherited combo wrap colour to a constant default. getContentBorder picks a line border colour
 * from the state flags, using the combo list colour when the wrap-as-combo flag is set and white
 * otherwise. Both setters ignore null, so once a colour is set it can only be replaced, never
 * cleared.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.Border;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.rtk.EWrappingPanelRenderer;

import java.awt.Color;

//---------------------------------------------------------------------------------------------------------------------
public class KvWrapPanelRenderer extends EWrappingPanelRenderer
{
   /**
    * Stays null until setComboListBackground is called, so a combo-flagged content border built
    * before that call gets a null colour.
    */
   protected Color myComboBack = null;
//---------------------------------------------------------------------------------------------------------------------
   public KvWrapPanelRenderer()
   {
	  super.setComboWrapColor(KvConstants.DEF_COMBO_LIST_BG);
   }
//---------------------------------------------------------------------------------------------------------------------
   public void setComboListBackground( Color col )
   {
	   if( col != null )
		   myComboBack = col;
   }
//---------------------------------------------------------------------------------------------------------------------
   public Color getComboListBackground()
   {
	  return myComboBack;
   }
//---------------------------------------------------------------------------------------------------------------------
   public void setTextAreaBackground( Color col )
   {
	   // Writes the inherited field, so the text area background and the superclass's combo
	   // background are the same storage.
	   if( col != null )
		   m_comboBack = col;
   }
//---------------------------------------------------------------------------------------------------------------------
   public Color getTextAreaBackground()
   {
	  return m_comboBack;
   }
//---------------------------------------------------------------------------------------------------------------------
   public Border getContentBorder( long state )
   {
      // state bit 0x40000 selects the combo list background
      if( (WRAP_AS_COMBO & state) == WRAP_AS_COMBO )
         return new LineBorder(this.getComboListBackground());
      else
         return new LineBorder(Color.white);
   }
//---------------------------------------------------------------------------------------------------------------------
   public Border getOuterBorder( long state )
   {
      // Adds no behaviour and returns the superclass border unchanged.
      return super.getOuterBorder( state );
   }
//---------------------------------------------------------------------------------------------------------------------
}
