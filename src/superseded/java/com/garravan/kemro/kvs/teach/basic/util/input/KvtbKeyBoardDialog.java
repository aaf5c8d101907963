package com.garravan.kemro.kvs.teach.basic.util.input;

import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvExtendedKeyboardInterface;
import com.garravan.kemro.kv.input.KvExtendedKeyboardListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * This class calls the Controller, the Controller opens a dialog.
 */
public class KvtbKeyBoardDialog implements KvExtendedKeyboardInterface
{
   /**
    * external controller for class KvtbKeyBoardDialog
    */
   private KvtbKeyBoardDialogController m_controller;


   /**
    * Weak references to all created KvtbKeyBoardDialogs are stored in the Vector
    */

   private static Vector m_dialogs = new Vector();


   /**
    * Constructor of the class KvtbKeyBoardDialog
    * @param controller external controller for KvtbKeyBoardDialog
    */

   public KvtbKeyBoardDialog( KvtbKeyBoardDialogController controller )
   {
      // The controller gets a back reference to this dialog before the dialog is added to the
      // shared list.
      m_controller = controller;
      m_controller.setOwner( this );
      // Every instance is registered here so that closeActivePanels can reach it.
      synchronized (m_dialogs) {
         for (int i = m_dialogs.size() - 1; i >= 0; i--) {
            if (((WeakReference) m_dialogs.elementAt(i)).get() == null) {
               m_dialogs.removeElementAt(i);
            }
         }
         m_dialogs.addElement( new WeakReference( this ) );
      }
   }


   /**
    * Closes all KvtbKeyBoardDialogs
    */

   protected static void closeActivePanels()
   {
      // The size is read only once. close() only queues an event and does not change the list, so
      // the count stays valid for the whole loop.
      synchronized (m_dialogs) {
         int cnt = m_dialogs.size();
         for (int i=0; i<cnt; i++) {
            try {
               KvtbKeyBoardDialog dlg =
                  (KvtbKeyBoardDialog) ((WeakReference) m_dialogs.elementAt(i)).get();
               if (dlg != null) {
                  dlg.close();
               }
            } catch (Throwable t2)  {
               // A failing close is logged and the loop goes on, so the remaining dialogs still get
               // their close event.
               KvtLogger.debug(KvtbKeyBoardDialog.class, t2  );
            }
         }
      }
   }


   public void setExtendedListener( KvExtendedKeyboardListener listener )
   {
      //nothing to do here
   }


   public void addText( String text )
   {
      //nothing to do here
   }


   /**
    * Closes the Keyboard (Change Event)
    */

   public void close()
   {
      // Opening, closing and setting the model are all deferred through Utilities.invokeLater. The
      // controller is therefore never changed directly on the caller's thread.
      Utilities.invokeLater( new ChangeEvent( ChangeEvent.CLOSE_DIALOG, m_controller ) );
   }

   /**
    * Sets the keyboard model (Change Event)
    */

   public void setModel( KvAbstractKeyboardModelInterface widgetModel )
   {
      Utilities.invokeLater( new ChangeEvent( ChangeEvent.SET_MODEL, m_controller, widgetModel ) );
   }


   /**
    * Opens Keyboard (Change Event)
    */

   public void show()
   {
      Utilities.invokeLater( new ChangeEvent( ChangeEvent.OPEN_DIALOG, m_controller ) );
   }


   public void changeLocale()
   {
      //nothing to do here
   }


   /**
    * Event Class for opening and closing the Keyboard and setting its model
    */

   private static class ChangeEvent implements Runnable
   {
      /**
       * Event type open Dialog
       */

      private final static int OPEN_DIALOG = 1;


      /**
       * Event type close Dialog
       */

      private final static int CLOSE_DIALOG = 2;


      /**
       * Event type set model
       */

      private final static int SET_MODEL = 3;


      private int kind;
      private KvtbKeyBoardDialogController dialog;
      private KvAbstractKeyboardModelInterface widgetModel;


      private ChangeEvent( int kind, KvtbKeyBoardDialogController dialog )
      {
         this.kind = kind;
         this.dialog = dialog;
      }


      private ChangeEvent( int kind,
                          KvtbKeyBoardDialogController dialog,
                          KvAbstractKeyboardModelInterface widgetModel )
      {
         this.kind = kind;
         this.dialog = dialog;
         this.widgetModel = widgetModel;
      }


      /**
       * opens or closes the Keyboard or sets its model
       */
      public void run()
      {

         switch (kind) {

            case OPEN_DIALOG:
               // The open flag is checked and set before openDialog. Repeated show events open the
               // dialog only once.
               if (!dialog.isOpen()) {
                  dialog.setOpen( true );
                  KvtDialogFactory.openDialog( dialog );
               }
               break;

            case CLOSE_DIALOG:
               // This mirrors the open case: a dialog that is already closed is not closed again.
               if (dialog.isOpen()) {
                  dialog.setOpen( false );
                  KvtDialogFactory.closeDialog( dialog );
               }
               break;
            // The model is applied whether or not the dialog is open. Only this event kind carries
            // a widgetModel.
            case SET_MODEL:
               dialog.setModel( widgetModel );
               break;
         }
      }
   }

}
