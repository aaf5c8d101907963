package com.garravan.kemro.kvs.teach.basic.xmlmask;

import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenuBar;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbLineBorder;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialog;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

/**
 * Superclass for all XML masks.
 */
public class KvtbXmlDialog
       extends KvtDialog
       implements KvFocusContainerInterface
{

    /**
     * The menu found at the bottom of the dialog
     */
    private KvtbMenuBar m_buttonMenu;

    /**
     * The cached preferred dialog size
     */
    private Dimension m_preferredDialogSize;
   
    
   static
   {
      // These are static fields of KvDialog. Once this class is loaded, the factors apply to every
      // KvDialog, not only to XML masks.
      KvDialog.MAX_DIAG_SIZE_FACTOR_W = 1.0f;
      KvDialog.MAX_DIAG_SIZE_FACTOR_H = 1.0f;
   }

   
   public KvtbXmlDialog(KvtDialogControllerInterface controller)
   {
      super(controller);
      
      BaseBorder brd = new BaseBorder();
      brd.setInnerInsets(getDialogInsets());
      setBorder(brd);
      setContentInsets(0, 8, 0, 8);
      
      brd = new BaseBorder();
      brd.setInnerInsets(new Insets(0, 0, 0, 0));
      buttonPanel.setBorder(brd);
      
      // get the layout to set some inset values
      BorderLayout layout = (BorderLayout) getLayout();
      // The gap of 16 follows the 16 pixel vertical grid used in getPreferredFrameSize and
      // getInsets.
      layout.setVgap(16);
   }
   

   protected void createContent()
   {
      ((Container)getContent()).setLayout(new BorderLayout(0, 0));
      
      KvtVisModelRenderer r = createDataRenderer();
      setDataRenderer(r);
   
      // add the commands
      
      createCommandPanel();
   }
      
   private Insets getDialogInsets()
   {
   	    return new Insets(0, 0, 0, 0);
   }

   protected Insets geButtonPanelInsets()
   {
   	    return new Insets(0, 16, 0, 0);
   }

   
   /**
    * Default impl returns a KvtbLayoutVisModelRenderer.
    * <br>
    * Derivations should override this method to provide a suitable
    * renderer.
    */
   protected KvtVisModelRenderer createDataRenderer() 
   {
       return new KvtbLayoutVisModelRenderer();       
   }
   

   /**
    * The commands are rendered as buttons on the bottom of the XML dialog.
    * Derivations should override this method to provide the command panel.
    */
    protected void createCommandPanel() 
    {
       KvtCommandModel model = m_controller.getCommandModel();
       if (model != null)
       {
          // The menu bar is built only on the first call. Later calls keep it and only replace its
          // command model. No command model means no menu bar.
          if (m_buttonMenu == null)
          {
             // This clears whatever the superclass put into the button panel before the menu bar
             // takes its place.
             buttonPanel.removeAll();
             buttonPanel.setLayout(new BorderLayout());
             m_buttonMenu = new KvtbMenuBar(6, 2, 40)
             {
                protected boolean processButtonHotkey(char key)
                {
                   // the function key always fires
                   if (key >= (char)KeyEvent.VK_F1 && key <= (char)KeyEvent.VK_F12)
                      return super.processButtonHotkey(key);

                   // otherwise a child gets the hotkey first
                   if (traverseChildren(key, this))
                      return true;
              
                   return super.processButtonHotkey(key);
                }
             }; // create new menubar
   
             ((KvtbLineBorder)m_buttonMenu.getBorder()).setSides(false, false, false, false);
             buttonPanel.add(m_buttonMenu, BorderLayout.SOUTH);
          }
          m_buttonMenu.setCommandModel(model);
       }
    }

   /**
    * Opens the dialog.
    */
   public void open()
   {
      // first get the controller to initialize the data model of the command model.
      m_controller.onShowMask();
      // pack sets the mindsize of the dialog 
      pack();
      // pack must run first, because the preferred frame size depends on the packed layout.
      Dimension dim = getPreferredFrameSize();
      int ypos = KvConstants.DEFAULT_APPL_SIZE.height - dim.height;
      // The dialog sits flush with the bottom of the application area. For example, an application
      // height of 480 and a frame height of 320 give y = 160.
      super.showDialog(0, ypos);
   }
   
   public void onShow()
   {
      super.onShow();
      if (m_buttonMenu != null)
         m_buttonMenu.onShow();
   }   
   
   public void onClose()
   {
      super.onClose();
      if (m_buttonMenu != null)
         m_buttonMenu.onHide();
   }   
   
   public Dimension getPreferredFrameSize()
   {
      final int height = 16;
      Dimension dim;
      
      dim = super.getPreferredFrameSize();
      
      // The width always spans the whole application, whatever the superclass computed.
      dim.width = KvConstants.DEFAULT_APPL_SIZE.width;
      // The height is rounded down to a multiple of 16, so 250 becomes 240.
      dim.height = (dim.height / height) * height;
      
      return (dim);
   }
   
   public Dimension getPreferredSize()
   {
      // the super call is kept for its side effect, its result is not used
      
      Dimension dim = super.getPreferredSize();
      // The size is computed once and cached. It is the application height minus 80 (state line 32
      // plus title 48), so 480 gives 400.
      if (m_preferredDialogSize == null)
      {
         int stateLineHeight = 32;
         int frameTitleHeight = 48;
         int height = KvConstants.DEFAULT_APPL_SIZE.height - stateLineHeight - frameTitleHeight;
         int width = KvConstants.DEFAULT_APPL_SIZE.width;
         m_preferredDialogSize = new Dimension(width, height);
      }
      
      return (m_preferredDialogSize);
   }
   
   public Insets getInsets()
   {
      // round the insets down to multiples of the character cell size
      
      final int width = 8;
      final int height = 16;
      Insets ins;
      
      ins = super.getInsets();
        
      // Horizontal insets round down to multiples of 8 and vertical insets to multiples of 16. For
      // example, 13 becomes 8 and 20 becomes 16.
      ins.left = (ins.left / width) * width;
      ins.right = (ins.right / width) * width;
      ins.top = (ins.top / height) * height;
      ins.bottom = (ins.bottom / height) * height;
      
      return (ins);
   }
}
