/*
 * Main KVS frame, built on KvFrame. It adds printing that depends on the platform, a mask history
 * wired to the back button, and header and user labels that are updated when the mask, user or
 * language changes. The constructor decides whether printing is available, builds the printer
 * panel and reads configuration; later, initFrame registers the visibility listeners found in the
 * component tree. Scroll buttons and action scroll panes may be set up in either order: panes
 * created first are queued per direction and get the button when its setter runs. valueChanged
 * triggers fireVisibilityChanged only when the reported value differs from the last one seen.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvTouchInputFocusManager;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.widgets.KvsActionScrollPanel;
import com.garravan.kemro.kvs.widgets.KvsHeader;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;

import rentaria.awt.FocusManager;
import rentaria.awt.borders.BevelBorder;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import com.garravan.kemro.hmi.print.PrinterSpooler;

/**
 * <p>
 * Die KvsFrame bildet die zentrale Komponente der KVS.
 * Über sie werden auf oberster Ebene zentrale Funktionen,
 * wie Maskensteuerung, Sprach-/Benutzer-Einstellungen, diverse Eingaben 
 * durchgeführt.
 * </p>
 */
public class KvsFrame extends KvFrame implements ValueChangedListener, KvsConstants {
    /**
     * Last value seen by valueChanged. It starts null, so the first value reported always counts
     * as a change.
     */
    private Object varVisCheckValue;

    /** Der GlobalMaskTitel */
    private String title = ""; //$NON-NLS-1$

    /** Vordefinierte Komponente für Maskenheader */
    private KvsHeader maskHeaderLabel;

    /** Vordefinierte Komponente für UserNamen */
    private KvsLabel userNameLabel;

    /** Vordefinierte Komponente für UserLevel */
    private KvsLabel userLevelLabel;

    /** Vordefinierte Komponente als ScrollButtons */
    private KvScrollButton scrollDownButton;

    /**
     * Scroll-up button given to action scroll panes; null until setScrollUpButton runs.
     */
    private KvScrollButton scrollUpButton;

    /**
     * Scroll-left button, shared with panes the same way as scrollUpButton.
     */
    private KvScrollButton scrollLeftButton;

    /**
     * Scroll-right button, shared with panes the same way as scrollUpButton.
     */
    private KvScrollButton scrollRightButton;

    /** Historie für Masken */
    private KvsMaskHistory history;

    /** Backbutton zum vorhergehenden Masken */
    private KvButton m_backButton = null;

    /** SMTP server name */
    private String smtpServer;

    /**
     * Stays null when printing is unavailable, which makes printCurrentMask do nothing.
     */
    private PrintAction printAction;

    /**
     * Created only when printing is available; otherwise getPrinterPanel returns null.
     */
    private KvPanel printerPanel;

    /**
     * Action scroll panes created before setScrollLeftButton ran, waiting for that button. It is
     * set to null once the button is set, and after that no more panes are queued.
     */
    private Vector tmpScrollLeftPanes = new Vector();

    /**
     * Pending panes waiting for the right scroll button, handled like tmpScrollLeftPanes.
     */
    private Vector tmpScrollRightPanes = new Vector();

    /**
     * Pending panes waiting for the up scroll button, handled like tmpScrollLeftPanes.
     */
    private Vector tmpScrollUpPanes = new Vector();

    /**
     * Pending panes waiting for the down scroll button, handled like tmpScrollLeftPanes.
     */
    private Vector tmpScrollDownPanes = new Vector();

    /** indicates that instead of a default ButtonPanel a KvsActionScrollPane is to be created
     */
    private boolean createActionPane = false;

    /** alternative Button für Editieren */
    private KvButton startEditButton;

    /** if printing is available */
    private boolean m_printAvaileable;

    /** instantiates an KvsFrame
     */
    public KvsFrame() {
        // On OS_VX_WORKS, printing needs the native methods of PrinterSpooler; on every other OS
        // type it is assumed available.
        if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
            m_printAvaileable = SystemInfo.nativeNativeMethodsAvailable(PrinterSpooler.class);
        } else {
            m_printAvaileable = true;
        }

        setBorder(new BevelBorder(KvConstants.APP_BG, false));

        if (m_printAvaileable) {
            printerPanel = new KvPanel();
            printerPanel.setLayout(new FlowLayout());
            // The panel is added to the mask pane with its class name as the key.
            getMaskPane().add(printerPanel, printerPanel.getClass().getName());
        }

        // In a GUI builder's design mode, sys info and configuration are skipped, which leaves
        // smtpServer null and createActionPane false.
        if (!java.beans.Beans.isDesignTime()) {
            createSysInfo();
            smtpServer = Config.getStringProperty("SmtpServer", ""); //$NON-NLS-1$ //$NON-NLS-1$

            // Read once here; it decides for the whole frame whether createScrollPane builds
            // KvsActionScrollPanel instances.
            createActionPane = Config.getBooleanProperty("UseActionScrollPane", false); //$NON-NLS-1$

        }

        if (m_printAvaileable) {
            printAction = PrintAction.getInstance();
        }
        // The history is created last. setBackButton adds it as a listener, and removeMask reports
        // removed masks to it.
        history = new KvsMaskHistory(this);
    }

    /**
     * Appends to the sys info document, in this order: start time, HMI version, config file
     * location, all system properties, then the HMS version.
     */
    protected void createSysInfo() {
        Date now = new Date();
        addToSysInfoDocument("System started "); //$NON-NLS-1$
        addToSysInfoDocument(now);

        addToSysInfoDocument(
                "\nHMI: " + Config.getVersionInfo("kemro.kvs")); //$NON-NLS-1$ //$NON-NLS-1$

        String configResourceName = "hmiCfg.properties"; //$NON-NLS-1$
        // The leading slash makes Class.getResource look the name up from the classpath root
        // instead of relative to this class's package.
        if (!configResourceName.startsWith("/")) { //$NON-NLS-1$
            configResourceName = "/" + configResourceName; //$NON-NLS-1$
        }

        // If the resource cannot be found or its URL read, the failure is only logged at debug
        // level and the remaining entries are still written.
        try {
            URL url = this.getClass().getResource(configResourceName);
            addToSysInfoDocument("\nConfiguration: " + url.getFile()); //$NON-NLS-1$
        } catch (Exception e) {
            CAT.debug(null, e);
        }

        addToSysInfoDocument("\n\nSystem Properties\n"); //$NON-NLS-1$
        // System.getProperties returns a Properties object, which is a Hashtable, so its keys can
        // be enumerated here; they come in table order, not sorted.
        Hashtable props = System.getProperties();
        java.util.Enumeration enut = props.keys();
        while (enut.hasMoreElements()) {
            String propName = enut.nextElement().toString();
            // Values of class-path properties are split on File.pathSeparator and printed one
            // entry per indented line. For example, "a.jar:b.jar" with ':' as separator gives "
            // a.jar" and "    b.jar".
            if (propName.endsWith("class.path")) { //$NON-NLS-1$
                addToSysInfoDocument(propName + " = " + '\n'); //$NON-NLS-1$
                StringTokenizer st = new StringTokenizer(props.get(propName).toString(),
                        File.pathSeparator);
                while (st.hasMoreTokens()) {
                    addToSysInfoDocument("    " + st.nextToken() + '\n'); //$NON-NLS-1$
                }
            } else {
                addToSysInfoDocument(
                        propName + " = " + props.get(propName) + '\n'); //$NON-NLS-1$
            }
        }

        addToSysInfoDocument("\n"); //$NON-NLS-1$

        addToSysInfoDocument("\n"); //$NON-NLS-1$
        addToSysInfoDocument("HmsVersion: " + HmiSystemService.getService().getHmsVersionString() + '\n'); //$NON-NLS-1$
    }

    /** Setzt den Hilfeutton in erster Instanz und ergänzt diesen
     * um das Hilfe Icon
     */
    public void setHelpButton(KvButton hlp) {
        // The icon is set before the button is handed to the superclass.
        hlp.setIconName("com.garravan.images.help32.gif"); //$NON-NLS-1$
        super.setHelpButton(hlp);
    }

    /** Setzt den Backbutton und ergänzt diesen
     * um das Back Icon
     */
    public void setBackButton(final KvButton btn) {
        btn.setIconName("com.garravan.images.back32.gif"); //$NON-NLS-1$
        // Detaching the history from the old button keeps a replaced button from still driving the
        // mask history. btn must not be null.
        if (m_backButton != null) {
            m_backButton.removeActionListener(history);
        }

        m_backButton = btn;
        // A KvsMaskChangeButton used as the back button is set to open the menu.
        if (m_backButton instanceof KvsMaskChangeButton) {
            ((KvsMaskChangeButton) m_backButton).setOpenMenu(true);
        }

        m_backButton.addActionListener(history); // mask history
    }

    /** Liefert den Backbutton
     */
    public KvButton getBackButton() {
        return m_backButton;
    }

    /**
     * Aktualisiert bei einem Benutzerwechsel die Benutzer-Labels
     */
    public void userChanged(UserChangedEvent evt) {
        super.userChanged(evt);
        // After the superclass handles the event, the labels are refreshed from getCurrentUser,
        // not from the event.
        updateUserInfoLabels(getCurrentUser());
    }

    /**
     * Runs the wait-cursor phase of setup: it starts the card service on OS_VX_WORKS, then
     * registers each VisiChangedListener that getVisiChangedListeners gathers, starting at this
     * frame.
     */
    void initFrame() {
        this.title = Config.getVersionInfo("kemro.kvs"); //$NON-NLS-1$
        setCursor(Cursor.WAIT_CURSOR);

        try {
            // The card service is started only on OS_VX_WORKS. A failure is logged and does not stop
            // frame setup.
            if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
                CardService.getCardService();
            }
        } catch (Exception e) {
            CAT.kebaDebug("init CardService", e); //$NON-NLS-1$
        }

        Vector tmpVisiComps = new Vector();
        // Listeners are first collected into a temporary vector and registered afterwards.
        getVisiChangedListeners(this, tmpVisiComps);
        for (int i = 0; i < tmpVisiComps.size(); i++) {
            addVisiChangedListener((VisiChangedListener) tmpVisiComps.elementAt(i));
        }
        setCursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * Springt in der Historie zur vorherigen Maske zurück
     */
    public void showPrevMask() {
        // KvsMaskChangeButton.update runs before the superclass switches back to the previous
        // mask.
        KvsMaskChangeButton.update();
        super.showPrevMask();
    }

    /**
     * The title is the kemro.kvs version string set in initFrame; it is empty before that.
     */
    public String getTitle() {
        return title;
    }

    /**
     * With UseActionScrollPane, this builds a KvsActionScrollPanel wired to the current scroll
     * buttons and queues it for each direction whose button is not set yet. Otherwise it delegates
     * to createScrollPane(Object) with "South".
     */
    public KvScrollPanel createScrollPane() {
        KvScrollPanel p = null;
        if (createActionPane) {
            p = new KvsActionScrollPanel();
            ((KvsActionScrollPanel) p).setScrollUpButton(scrollUpButton);
            ((KvsActionScrollPanel) p).setScrollDownButton(scrollDownButton);
            ((KvsActionScrollPanel) p).setScrollLeftButton(scrollLeftButton);
            ((KvsActionScrollPanel) p).setScrollRightButton(scrollRightButton);

            // A null queue means that direction's button was already set and assigned above, so
            // the pane need not wait.
            if (tmpScrollLeftPanes != null) {
                tmpScrollLeftPanes.addElement(p);
            }

            if (tmpScrollRightPanes != null) {
                tmpScrollRightPanes.addElement(p);
            }

            if (tmpScrollUpPanes != null) {
                tmpScrollUpPanes.addElement(p);
            }
            if (tmpScrollDownPanes != null) {
                tmpScrollDownPanes.addElement(p);
            }
        } else {
            p = createScrollPane("South"); //$NON-NLS-1$
        }
        return p;
    }

    public KvScrollPanel createScrollPane(final Object obj) {
        KvScrollPanel p = null;
        if (createActionPane) {
            // In action mode obj is ignored. There is no recursion, because each variant calls the
            // other only in the opposite mode.
            p = createScrollPane();
        } else {
            p = new KvScrollPanel(null, obj);
        }
        return p;
    }

    /** Setzt den Button, mit dessen Hilfe nach links im Frame geblättert werden kann
     */
    public void setScrollLeftButton(KvScrollButton scrollLeftButton) {
        // Example: if two action panes were created earlier, both get this button here, and the
        // queue is dropped so later panes take the button straight from the field.
        this.scrollLeftButton = scrollLeftButton;
        // Each scroll button starts out disabled when it is set.
        this.scrollLeftButton.setEnabled(false);

        if (tmpScrollLeftPanes != null) {
            java.util.Enumeration enut = tmpScrollLeftPanes.elements();
            while (enut.hasMoreElements()) {
                ((KvsActionScrollPanel) enut.nextElement())
                        .setScrollLeftButton(this.scrollLeftButton);
            }
            // Null marks the queue as done. A second call to this setter only updates the field
            // and leaves earlier panes with the old button.
            tmpScrollLeftPanes = null;
        }
    }

    /** Liefert den Button, mit dessen Hilfe nach links im Frame geblättert werden kann
     */
    public KvButton getScrollLeftButton() {
        return scrollLeftButton;
    }

    /** setzst den Button, mit dessen Hilfe nach rechts im Frame geblättert werden kann
    */
    public void setScrollRightButton(KvScrollButton scrollRightButton) {
        // Queue handling is the same as in setScrollLeftButton, for the right direction.
        this.scrollRightButton = scrollRightButton;
        this.scrollRightButton.setEnabled(false);

        if (tmpScrollRightPanes != null) {
            java.util.Enumeration enut = tmpScrollRightPanes.elements();
            while (enut.hasMoreElements()) {
                ((KvsActionScrollPanel) enut.nextElement())
                        .setScrollRightButton(this.scrollRightButton);
            }
            tmpScrollRightPanes = null;
        }
    }

    /** liefert den Button, mit dessen Hilfe nach rechts im Frame geblättert werden kann
     */
    public KvButton getScrollRightButton() {
        return scrollRightButton;

    }

    /** setzt den Button, mit dessen Hilfe nach unten im Frame geblättert werden kann
     */
    public void setScrollDownButton(KvScrollButton scrollDownButton) {
        // Queue handling is the same as in setScrollLeftButton, for the down direction.
        this.scrollDownButton = scrollDownButton;
        this.scrollDownButton.setEnabled(false);

        if (tmpScrollDownPanes != null) {
            java.util.Enumeration enut = tmpScrollDownPanes.elements();
            while (enut.hasMoreElements()) {
                ((KvsActionScrollPanel) enut.nextElement())
                        .setScrollDownButton(this.scrollDownButton);
            }
            tmpScrollDownPanes = null;
        }
    }

    /** liefert den Button, mit dessen Hilfe nach unten im Frame geblättert werden kann
     */
    public KvButton getScrollDownButton() {
        return scrollDownButton;
    }

    public void setScrollUpButton(KvScrollButton scrollUpButton) {
        // Queue handling is the same as in setScrollLeftButton, for the up direction.
        this.scrollUpButton = scrollUpButton;
        this.scrollUpButton.setEnabled(false);

        if (tmpScrollUpPanes != null) {
            java.util.Enumeration enut = tmpScrollUpPanes.elements();
            while (enut.hasMoreElements()) {
                ((KvsActionScrollPanel) enut.nextElement())
                        .setScrollUpButton(this.scrollUpButton);
            }
            tmpScrollUpPanes = null;
        }
    }

    public KvButton getScrollUpButton() {
        return scrollUpButton;
    }

    public KvButton getStartEditButton() {
        return this.startEditButton;
    }

    public void setStartEditButton(KvButton startEditButton) {
        // The button goes to the focus manager only if it is a KvTouchInputFocusManager; the field
        // is stored in every case.
        FocusManager fm = FocusManager.getManager();
        if (fm != null && fm instanceof KvTouchInputFocusManager) {
            ((KvTouchInputFocusManager) fm).setStartEditButton(startEditButton);
        }
        this.startEditButton = startEditButton;
    }

    public void setCursorDownButton(KvButton b) {
        // Cursor buttons are passed only to a KvTouchInputFocusManager and are not kept in this
        // frame; with any other focus manager the call has no effect.
        FocusManager fm = FocusManager.getManager();
        if (fm != null && fm instanceof KvTouchInputFocusManager) {
            ((KvTouchInputFocusManager) fm).setDownButton(b);
        }
    }

    public void setCursorUpButton(KvButton b) {
        FocusManager fm = FocusManager.getManager();
        if (fm != null && fm instanceof KvTouchInputFocusManager) {
            ((KvTouchInputFocusManager) fm).setUpButton(b);
        }
    }

    public void setCursorLeftButton(KvButton b) {
        FocusManager fm = FocusManager.getManager();
        if (fm != null && fm instanceof KvTouchInputFocusManager) {
            ((KvTouchInputFocusManager) fm).setLeftButton(b);
        }
    }

    public void setCursorRightButton(KvButton b) {
        FocusManager fm = FocusManager.getManager();
        if (fm != null && fm instanceof KvTouchInputFocusManager) {
            ((KvTouchInputFocusManager) fm).setRightButton(b);
        }
    }

    /** setzt das Label für die Angaben des aktiven UserLevels
     */
    public void setUserLevelLabel(KvsLabel userLevelLabel) {
        this.userLevelLabel = userLevelLabel;
        // The label is refreshed at once, so it shows the current user without waiting for a user
        // change.
        updateUserInfoLabels(getCurrentUser());
    }

    /** liefert das Label für die Angaben des aktiven UserLevels
     */
    public KvsLabel getUserLevelLabel() {
        return userLevelLabel;
    }

    /** setzt das Label für die Angaben des aktiven UserNames
     */
    public void setUserNameLabel(KvsLabel l) {
        this.userNameLabel = l;
        updateUserInfoLabels(getCurrentUser());
    }

    /** liefert das Label für die Angaben des aktiven UserNames
     */
    public KvsLabel getUserNameLabel() {
        return userNameLabel;
    }

    /** setzt das Label für den Maskenheader
     */
    public void setMaskHeaderLabel(KvsHeader l) {
        // The header's text and icon are filled in later by updateHeader when the mask changes.
        this.maskHeaderLabel = l;
    }

    /**
     * liefert das Label für den Maskenheader
     */
    public KvsHeader getMaskHeaderLabel() {
        return maskHeaderLabel;
    }

    public void updateHeader(KvMask src) {
        super.updateHeader(src);
        KvsHeader hLabel = getMaskHeaderLabel();
        // Only a KvsMask supplies header text and icon; for other masks the header label is left
        // as it was after the superclass update.
        if (hLabel != null && src instanceof KvsMask) {
            hLabel.setText(((KvsMask) src).getHeaderText());
            hLabel.setIcon(((KvsMask) src).getIcon());
            hLabel.repaint();
        }
    }

    public void valueChanged(ValueChangedEvent evt) {
        // The source must be a KVariable. The event fires only when the value differs by equals
        // from the last one, so a run of equal values gives one notification.
        Object value = ((KVariable) evt.getSource()).getValue();
        if (!value.equals(varVisCheckValue)) {
            varVisCheckValue = value;
            fireVisibilityChanged();
        }
    }

    /**
     * druckt die aktuelle Maske, falls Drucken verfügbar ist
     */
    public void printCurrentMask() {
        // Does nothing when printing is unavailable, since printAction is then null.
        if (printAction != null) {
            printAction.actionPerformed(null);
        }
    }

    public void languageChanged(final LanguageChangedEvent evt) {
        super.languageChanged(evt);
        // The user labels are rewritten after the superclass has handled the language change.
        updateUserInfoLabels(getCurrentUser());
    }

    private void updateUserInfoLabels(final AbstractUser user) {
        // With no user, both labels keep their current text; each label that is not set is skipped
        // on its own.
        if (user == null) {
            return;
        }
        if (userLevelLabel != null) {
            // The user level is shown as a decimal number; level 5, for example, gives "5".
            userLevelLabel.setText(Integer.toString(user.getUserLevel()));
            userLevelLabel.repaint();
        }

        if (userNameLabel != null) {
            userNameLabel.setText(user.toString());
            userNameLabel.repaint();
        }
    }

    protected void dispose() {
        super.dispose();
    }

    protected void shutDown() {
    }

    public String getSmtpServerName() {
        return smtpServer;
    }

    public void setSmtpServerName(String server) {
        // An empty name is ignored and keeps the current server and stored property; a non-empty
        // name is also written to configuration under SmtpServer.
        if (server.length() > 0) {
            smtpServer = server;
            Config.writeProperty("SmtpServer", server); //$NON-NLS-1$
        }
    }

    public KvPanel getPrinterPanel() {
        return printerPanel;
    }

    public void removeMask(KvMask kvMask) {
        super.removeMask(kvMask);
        // remove in mask history
        history.maskRemoved(kvMask);
    }

    /**
     * Nothing runs until the caller runs the returned Runnable; it then creates the MenuBuilder
     * instance and initializes the keyboards.
     */
    public Runnable getLatelyBuild() {
        return new Runnable() {
            public void run() {
                MenuBuilder.getInstance();
                KvKeyboardManager.initKeyboards();
            }
        };
    }

}
