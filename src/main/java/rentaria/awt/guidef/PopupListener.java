/*
 * One listener object attached to a ComboBoxDef's popup handles mouse releases, closing of the
 * popup window, key releases and item selection. A mouse release over the combo's focusing
 * control, or one of three mapped keys, hides the popup. When the window closes, focus goes back
 * to the combo and the combo is told that the popup has closed. A SELECTED item event from the
 * focusing control reads the single selected object between the data source's readBegin and
 * readFinish, then sets it as the combo's value and repaints.
 */
package rentaria.awt.guidef;

import rentaria.awt.InternalWindow;
import rentaria.awt.InternalWindowListener;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.datasource.ReadWriteAccess;
import rentaria.datasource.selection.SelectionState;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  {@link InternalWindowListener}, {@link
 *  ItemListener}  KeyListener for
 *  managing a {@link ComboBoxDef} instance.
 */

final class PopupListener
   extends MouseAdapter
   implements InternalWindowListener, KeyListener, ItemListener {

   /**
    * The only link back to the combo; it is assigned once, in the constructor.
    */
   ComboBoxDef m_comboSource;

   PopupListener( ComboBoxDef comboSource ) {
/*---------------------------------------------------------------------------*/
      super();

      m_comboSource = comboSource; // Ref to embedding ComboBox.
   }

/*---------------------------------------------------------------------------
 |    Hide the popup on release over the focusing control
 +--------------------------------------------------------------------------*/
   public void mouseReleased( MouseEvent evt ) {

      // The event source is compared by identity, so releases from any other component leave the
      // popup open.
      if( evt.getSource() == m_comboSource.getFocusingControl() ) {

         m_comboSource.hidePopup();
      }
   }

/*---------------------------------------------------------------------------*/
   public final void windowClosed( InternalWindow window ) {

      // Focus is requested before popupClosed is called, so the combo already holds focus while it
      // handles the close.
      m_comboSource.requestFocus();

      m_comboSource.popupClosed();

   }
/*---------------------------------------------------------------------------*/
   public final void windowClosing( InternalWindow window ) {

      // Empty bodies here and below exist only to satisfy the listener interfaces.
      ;
   }
/*---------------------------------------------------------------------------*/
   public final void windowDeiconified( InternalWindow window ) {

      ;
   }
/*---------------------------------------------------------------------------*/
   public final void windowIconified( InternalWindow window ) {

      ;
   }
/*---------------------------------------------------------------------------*/
   public final void windowOpened( InternalWindow window ) {

      ;
   }
/*---------------------------------------------------------------------------*/
   public void keyPressed( KeyEvent keysoft ) {
/*---------------------------------------------------------------------------*/
      ;
   }

/*---------------------------------------------------------------------------*/
   public void keyReleased( KeyEvent keysoft ) {

      // Key codes are translated through the configured input map using the component mask, so
      // which keys close the popup depends on that map.
      int evtcode = KEConfig.getInputMap().getKeyMapping( keysoft, InputMap.MASK_COMPONENT );

      switch( evtcode ) { // Keyboard-mapped events.

         case InputMap.M_COMP_BUTTON_PRESS:

         case InputMap.M_COMP_CANCEL:

         // The three mapped codes fall through to the same close action.
         case InputMap.M_COMP_OPEN_POPUP:                           // Mapped keys that close the popup.

            m_comboSource.hidePopup();

            // Marking the event as consumed lets later AWT handling that checks isConsumed skip
            // it.
            keysoft.consume();
            
            break;
         
         default:

            break;

      }  // End of switch(evtcode);
   }

/*---------------------------------------------------------------------------*/
   public void keyTyped( KeyEvent keysoft ) {
/*---------------------------------------------------------------------------*/
      ;
   }

/*---------------------------------------------------------------------------*/
   public void itemStateChanged( ItemEvent ievt ) {

      // DESELECTED events are ignored, so the deselect half of a selection change does not
      // overwrite the value.
      if( ievt.getSource() == m_comboSource.getFocusingControl() &&
          ievt.getStateChange() == ItemEvent.SELECTED ) {

         ComboBoxDef recipient = m_comboSource;

         ReadWriteAccess datasource = recipient.getDataSource();

         // Without a data source the value is left unchanged and nothing is repainted.
         if( datasource == null ) {

            return;
         }

         // Read source for selection details.
         SelectionState    invisibleSelections      = recipient.getSelectionState();
         Object            singleSelection          = null;

         if( datasource != null ) {

             // The selection is read inside the data source's readBegin and readFinish bracket.
             datasource.readBegin();
                                                        // Single selected only required.
            singleSelection = invisibleSelections.getSelectedObject();

            datasource.readFinish();

         }

         // If nothing is selected, the value set here can be null.
         recipient.setValue( singleSelection );

         recipient.repaint();
      }
   }
/*---------------------------------------------------------------------------*/
}
