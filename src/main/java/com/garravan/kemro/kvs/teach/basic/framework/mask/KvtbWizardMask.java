/*
 * Gives the wizard mask the same basic teach look as the plain mask: its border, scroll panel,
 * button menu and layout renderer, and a preferred size rounded down to whole 8 by 16 pixel cells.
 * Each time the wizard switches to another controller's panel, keyboard focus is reset after the
 * base class has shown the new panel.
 */
package com.garravan.kemro.kvs.teach.basic.framework.mask;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenuBar;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbMaskBorder;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtWizardMask;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;

import java.awt.Component;
import java.awt.Dimension;

public class KvtbWizardMask extends KvtWizardMask {

  public KvtbWizardMask(KvtControllerInterface controller) {
    super(controller);
    setBorder( new KvtbMaskBorder() );
  }
  
  
  
  protected void showController( String controllerClassName )
  {
    // The base switch runs first, so the focus reset sees the newly shown panel rather than the
    // one it replaced.
    super.showController( controllerClassName );
    
    // reset the keyboard focus after switching the panel
    ( (KvtbFocusManager)KvtbFocusManager.getManager() ).resetFocus();
  }
  
  
  
  public void onFirstShow() throws Exception {
    super.onFirstShow();
  }
  
  
  protected KvScrollPanel createScrollPanel( Component view )
  {
    return new KvtbScrollPanel( view );
  }
  
  
  
  protected KvtMenuBar createButtonMenu()
  {
    return new KvtbMenuBar( 6, 2, 40 );
  }
  
  
  
  protected KvtLayoutVisModelRenderer getDefaultRenderer() 
  {
    return new KvtbLayoutVisModelRenderer();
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
    
    // Same rounding as the plain mask: for example, 250 by 70 becomes 248 by 64.
    dim.width = (dim.width / width) * width;
    
    dim.height = (dim.height / height) * height;
    
    return dim;
  }
  
}
