/*
 * A message dialog showing an icon chosen by message type next to a message component. The static
 * helpers funnel into showMessage. At design time it writes into one shared plain frame; otherwise
 * showModal shortens the title, builds the dialog, applies the info interface and shows it.
 * showErrorMessageFrame always uses the frame.
 */
package com.garravan.kemro.kv.dialog;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.util.ImageLoader;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.MissingResourceException;

public class KvMessageDialog extends KvDialog {

    /**
     * loadIcon maps ERROR through QUESTION to icons; PLAIN_MESSAGE and any other value give no
     * icon.
     */
    public final static int PLAIN_MESSAGE = -1;
    public final static int ERROR_MESSAGE = 0;
    public final static int INFORMATION_MESSAGE = 1;
    public final static int WARNING_MESSAGE = 2; 
    public final static int QUESTION_MESSAGE = 3;

    /**
     * Justification applied to the icon label and to created or KvLabel messages.
     */
    private static final int DEF_MSG_ALIGNMENT = 32;
    
    protected Image icon;
    protected Object message;
    protected int messageType;
    /**
     * Logger used by showException.
     */
    protected static Category CAT = Category.getInstance("");

    /**
    * Builds the dialog with an optional icon on the left and the message in the center.
    */
    public KvMessageDialog(
            Object msg
          , int messageType
          , Image icon
          , int dlgType
          , String title
          , boolean immediate) {

        super(dlgType, title, immediate);

        // A null message becomes "", so the type dispatch and toString below never see null.
        message = (msg != null) ? msg : "";

        this.messageType = messageType;
        this.icon = icon;

        // An icon from the caller wins; otherwise one is looked up by type, which may still be
        // null.
        if(this.icon == null)
            this.icon = KvMessageDialog.loadIcon( this.messageType, this.icon );

        Container cmp = getContent();
        // The horizontal gap of 20 separates the west icon from the centred message.
        cmp.setLayout(new BorderLayout(20, 0));
        setContentInsets(10, 20, 10, 10);

        if(this.icon != null) {
            LabelDef iconLabel = new KvLabel(this.icon);
            iconLabel.setJustification( DEF_MSG_ALIGNMENT );
            cmp.add(iconLabel, BorderLayout.WEST);
        }

        // Strings and unrecognised objects are wrapped in a KvMultiLabel. A KvLabel is
        // re-justified. KvMultiLabel and KvPanel messages are added unchanged and keep their own
        // alignment.
        if(message instanceof String) {
            KvMultiLabel msgLabel = new KvMultiLabel((String)message);
            msgLabel.setJustification( DEF_MSG_ALIGNMENT );
            cmp.add(msgLabel, BorderLayout.CENTER);
        } else if(message instanceof KvLabel) {
            ((KvLabel)message).setJustification( DEF_MSG_ALIGNMENT );
            cmp.add((KvLabel) message, BorderLayout.CENTER);            
        } else if(message instanceof KvMultiLabel) {
            cmp.add((KvMultiLabel) message, BorderLayout.CENTER);
        } else if(message instanceof KvPanel) {
            cmp.add(((KvPanel) message), BorderLayout.CENTER);
        } else {
            KvMultiLabel msgLabel = new KvMultiLabel(message.toString());
            msgLabel.setJustification( DEF_MSG_ALIGNMENT );
            cmp.add(msgLabel, BorderLayout.CENTER);
        }
    }

    /**
    * Creates a modal message dialog; the title is reduced to the part after its last '.'.
    */
    public static void showModal(
          Object msg
        , int messageType
        , int dlgType
        , String title
        , boolean immediate
        , KvDialogInfoInterface diag ) {

        // Loaded once here and passed in, so the constructor does not look it up again.
        Image icon = loadIcon(messageType, null);
        KvDialog dlg;
        String caller;

        caller = title;
        // Keeps the text after the last '.', so "java.lang.IllegalStateException" becomes
        // "IllegalStateException". Without a dot, lastIndexOf gives -1 and the whole title stays.
        // A null title throws here.
        caller = caller.substring( caller.lastIndexOf('.') + 1 );

        // Question dialogs always use dialog type 10
        if(messageType == QUESTION_MESSAGE)
            dlg = new KvMessageDialog(msg, messageType, icon, 10, caller, true);
        else
            dlg = new KvMessageDialog(msg, messageType, icon, dlgType, caller, true);

        if(diag != null)
            dlg.setDialogInfoInterface(diag);
        // The constructor always receives true; the caller's immediate flag only reaches
        // startInterrupted.
        dlg.startInterrupted(immediate);
        // The dialog is packed only when DEF_DIAG_PACK is set.
        if(KvConstants.DEF_DIAG_PACK) {
            dlg.pack();
        }
        dlg.showDialog();
    }

    protected static Image loadIcon(int messageType, Image def) {

        Image ret;

        switch(messageType) {
        case KvMessageDialog.ERROR_MESSAGE:        ret = ImageLoader.loadStdIcon("error32.gif");
                                                   break;
        case KvMessageDialog.INFORMATION_MESSAGE:  ret = ImageLoader.loadStdIcon("inform32.gif");
                                                   break;
        case KvMessageDialog.WARNING_MESSAGE:      ret = ImageLoader.loadStdIcon("warn32.gif");
                                                   break;
        case KvMessageDialog.QUESTION_MESSAGE:     ret = ImageLoader.loadStdIcon("question32.gif");
                                                   break;
        default:                    
            ret = null;
        }

        return ret;
    }

    /**
     * The exception's class name becomes the title, which showModal shortens to the simple name.
     */
    public static void showMissingResourceException( MissingResourceException x, boolean immediate, KvDialogInfoInterface diag ) {
        showErrorMessage( x.getLocalizedMessage(), x.getClass().getName(), immediate, diag );
    }

    /**
     * Beans.isDesignTime routes to the shared frame instead of a dialog; otherwise the dialog type
     * is always 0.
     */
    public static void showMessage(Object msg, String title, int messageType, boolean immediate, KvDialogInfoInterface diag) {
        if(Beans.isDesignTime()) {
            DTErrorFrame.getInstance().showErrorFrame(title, msg);
            return;
        }
        showModal(msg, messageType, 0, title, immediate, diag);
    }
    
    public static void showMessage(
          Object msg
        , String title
        , boolean immediate
        , KvDialogInfoInterface diag) {
        // PLAIN_MESSAGE means no icon.
        showMessage( msg, title, PLAIN_MESSAGE, immediate, diag );
    }

    public static void showErrorMessage(Object msg, String title, boolean immediate, KvDialogInfoInterface diag) {
        showMessage(msg, title, ERROR_MESSAGE, immediate, diag);
    }

    public static void showErrorMessageFrame(Object msg, String title) {
        DTErrorFrame.getInstance().showErrorFrame(title, msg);
    }

    public static void showInfoMessage(Object msg, String title, boolean immediate, KvDialogInfoInterface diag) {
        showMessage(msg, title, INFORMATION_MESSAGE, immediate, diag);
    }

    public static void showQuestionMessage(Object msg, String title, boolean immediate, KvDialogInfoInterface diag) {
        showMessage(msg, title, QUESTION_MESSAGE, immediate, diag);
    }
    
    public static void showWarningMessage(Object msg, String title, boolean immediate, KvDialogInfoInterface diag) {
        showMessage(msg, title, WARNING_MESSAGE, immediate, diag);
    }
    
    /**
     * Logs the throwable, then uses its class name as title. If the message is null or empty, the
     * class name moves into the message and the title becomes "", which showModal keeps as "". The
     * result is shown with the information icon.
     */
    public static void showException(Throwable e, boolean immediate, KvDialogInfoInterface diag) {

        CAT.error("", e);

        String title = e.getClass().getName();
        String message = e.getLocalizedMessage();
        if( message == null || message.length() < 1 ) {
            message = title;
            title = "";
        }
        showInfoMessage( message, title, immediate, diag);
    }

    /**
     * confirmType fills the message-type slot, so it picks the icon, and QUESTION_MESSAGE (3)
     * switches to dialog type 10.
     */
    public static void showConfirmDialog(Object msg, String title, int confirmType, boolean immediate, KvDialogInfoInterface diag) {

        showModal(msg, confirmType, 0, title, immediate, diag);

        return;
    }

    /**
     * Lazily created singleton frame; its OK button disposes it and clears instance, so the next
     * getInstance builds a new one.
     */
    private static class DTErrorFrame extends Frame {

        private static final int PREF_COLS = 60;

        KvPanel bgpan = new KvPanel();
        KvPanel panel1 = new KvPanel();
        KvButton button1 = new KvButton();
        KvTextAreaStd textArea1 = new KvTextAreaStd();

        private static DTErrorFrame instance;

        private DTErrorFrame() {
            button1.setText("OK");
            button1.setJustification( 34 );
            button1.setFont(new Font("Dialog", Font.BOLD, 14));
            button1.setPreferredSize(70, 30);
            button1.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent evt ) {
                    dispose();
                    DTErrorFrame.instance = null;
                }
            } );
            textArea1.setEditable(false);
            // The text area's preferred width is 60 columns.
            textArea1.setPreferredColumns( PREF_COLS );
            this.setLayout(new BorderLayout());
            bgpan.setLayout(new BorderLayout());
            BaseBorder inbord = new BaseBorder(KvConstants.APP_BG);
            inbord.setInnerInsets(20, 20, 20, 20);
            bgpan.setBorder(inbord);
            panel1.setLayout(new FlowLayout());
            bgpan.add(panel1, BorderLayout.SOUTH);
            panel1.add(button1, null);
            bgpan.add(textArea1, BorderLayout.CENTER);
            this.add(bgpan, BorderLayout.CENTER);
        }

        static DTErrorFrame getInstance() {
            if(instance == null)
                instance = new DTErrorFrame();
            return instance;
        }

        /**
         * msgObj must be a String because of the cast. The frame is packed to the text, raised and
         * accompanied by a beep.
         */
        void showErrorFrame( String title, Object msgObj ) {
            String errtext = (String) msgObj;
            textArea1.setText( errtext );
            this.setTitle(title);
            this.pack();
            this.show();
            this.toFront();
            getToolkit().beep();
        }

        /**
         * Blanks the title and text without closing the frame.
         */
        void clearErrorFrame() {
            this.setTitle("");
            textArea1.setText("");
        }
    }
}
