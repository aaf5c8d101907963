/*
 * Adapts the standard mask to the basic teach view with its own border, scroll panel, layout
 * renderer and button menu, and a title taken from the controller. getPreferredSize rounds the
 * base size down to whole 8 by 16 pixel character cells, so the mask lines up with the text grid.
 */
package com.garravan.kemro.kvs.teach.basic.framework.mask;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenuBar;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbMaskBorder;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;

import java.awt.Component;
import java.awt.Dimension;

public class KvtbMask extends KvtMask 
{

  
  public KvtbMask(KvtControllerInterface controller) 
  {
    super(controller);
    setBorder( new KvtbMaskBorder() );
  }
  
  
  
  protected KvtLayoutVisModelRenderer getDefaultRenderer() {
    return new KvtbLayoutVisModelRenderer();
  }
  
  
  
  public void onFirstShow() throws Exception {
    super.onFirstShow();
  }
  
  
  
  protected KvScrollPanel createScrollPanel( Component view )
  {
    return new KvtbScrollPanel( view );
  }

  
  /**
   * Asks the controller for the mask title; falls back to the translation
   * of the mask ID.
   */
  public String getTitle()
  {
    // An XML user controller's own mask title wins. A null title falls through to a translation of
    // the mask ID, looked up through the controller when it is a KvtAbstractController and through
    // the global KvtTranslation otherwise.
    if ( m_controller instanceof KvtUserXmlController )
    {
      String title = ( (KvtUserXmlController)m_controller ).getMaskTitle();
      if ( title != null ) {
        return title;
      }
    }
      
    if ( m_controller instanceof KvtAbstractController ) {
      return ((KvtAbstractController)m_controller).getTranslationText( getID() );
    }
    
    return KvtTranslation.getTranslationText( getID() );
  }
  
  
  
  protected KvtMenuBar createButtonMenu()
  {
    return new KvtbMenuBar( 6, 2, 40 );
  }
  
  
  
  /**
   * Snap size to the character grid.
   *
   * @return {@link Dimension#width} divisible by 8 and {@link Dimension#height} divisible by 16.
   */
  public Dimension getPreferredSize()
  {
    final int width = 8;
    final int height = 16;
    
    Dimension dim = super.getPreferredSize();
    
    // Integer division rounds down, so a base size of 100 by 37 becomes 96 by 32, while a size
    // already on the grid is kept.
    dim.width = (dim.width / width) * width;
    
    dim.height = (dim.height / height) * height;
    
    return dim;
  }
  
}
