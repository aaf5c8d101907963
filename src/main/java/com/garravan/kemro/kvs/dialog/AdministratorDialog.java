/*
 * Builds the user login and administration dialog on top of SimpleUserDialog. It adds a user
 * management tab and, when the current user has type 2 or is an administrator, a read-only tab
 * listing five session limits from the user service, plus an RFID key button when the card service
 * and native RFID are both available. Card saves for a user or an RFID key go through processSave.
 * If the user has no password bytes, the shared PasswordInput prompts on an encrypted keyboard and
 * saves later through Utilities.invokeLater; otherwise saveUserOnCard runs at once. A false result
 * clears the password and shows an error.
 */
package com.garravan.kemro.kvs.dialog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.jni.NativeRfid;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * The dialog for user login and user administration
 */
public class AdministratorDialog extends SimpleUserDialog
{
    /**
     * Read-only text for the session limits; it is filled and added to a tab only for type 2 or
     * administrator users.
     */
    private KvTextAreaStd jTextArea1 = new KvTextAreaStd();
    private KvsButton m_rfidKeyButton = new KvsButton();
    /**
     * Shared by every SaftyKeyDialog opened here; the option it last recorded decides whether
     * modifyRfidKey goes on to save.
     */
    private DialogHandler dialogHandler = new DialogHandler();
    /**
     * One instance is reused for every save that needs a password, so processSave overwrites its
     * card flag, callback, key and user before each keyboard is shown.
     */
    private PasswordInput pwInput = new PasswordInput();

    /**
     * Stays null unless the IO item lookup succeeds, and only then is the button wired to this
     * listener.
     */
    private KCatSInt32Obj rfidCatValue;

    private static final Category CATAdminDialog
            = Category.getInstance(AdministratorDialog.class.getName());

    private UserAdminPanel m_adminPanel = new UserAdminPanel(this);

    public AdministratorDialog(UserService server)
    {
        super("usrLogin", server);
        tabPane.add(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrManagement"), m_adminPanel);


        // currentUser is read after the superclass constructor has run, so it reflects the user at
        // the moment the dialog is built.
        if(currentUser.getType() == 2 || currentUser.isAdmin())
        {
            try
            {
                String lineseparator = System.getProperty("line.separator", "");
                // Indexes 0 to 4 are read, so an array shorter than five entries throws, the outer
                // catch logs it, and the configuration tab is not added.
                int[] config = server.getUserConfig();
                String config1 = 	"Max. Sessions: " + config[0] + lineseparator +
                                    "Max. local Sessions: " + config[1] + lineseparator +
                                    "Max. local Sessions with write permission: " + config[2] + lineseparator +
                                    "Max. remote Sessions: " + config[3] + lineseparator +
                                    "Max. remote Sessions with write permission: " + config[4] + lineseparator;
                jTextArea1.setText(config1);
                jTextArea1.setEditable(false);
                jTextArea1.setBackground(getBackground());

                Container keyPanel = new KvPanel(new BorderLayout());
                keyPanel.add(jTextArea1, BorderLayout.CENTER);
                tabPane.add(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrConfig"), keyPanel);

                // The RFID button is built only when both checks pass; otherwise the configuration
                // tab shows just the text.
                final boolean available = m_adminPanel.isCardServiceAvailable() && NativeRfid.isRfidAvailable();
                if(available)
                {
                    try
                    {
                        // If the lookup or the cast fails, the button is still shown but is
                        // disabled and has no listener.
                        rfidCatValue = (KCatSInt32Obj)HmiIOService.getService().getIOItem(0,"AAD.rfidKey");
                        m_rfidKeyButton.addActionListener(this);
                    }
                    catch(Exception ex)
                    {
                        m_rfidKeyButton.setEnabled(false);
                    }
                    m_rfidKeyButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrRfidKey"));

                    Container rfidKeyPanel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
                    rfidKeyPanel.add(m_rfidKeyButton);
                    keyPanel.add(rfidKeyPanel, BorderLayout.SOUTH);
                }
            }
            catch(Exception ex1)
            {
                CATAdminDialog.debug(null, ex1);
            }
        }
        // Runs after all tabs exist, and updateButtons follows it so the admin panel's buttons
        // match the freshly loaded user list.
        refresh();
        m_adminPanel.updateButtons();
        // The help ID follows the selected tab; with the first tab selected it is "user.dialog.0".
        setHelpID("user.dialog." + tabPane.getSelectedIndex());
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the RFID key button is handled here; every other event goes to the superclass.
        if(e.getSource() == m_rfidKeyButton)
            modifyRfidKey();
        else
            super.actionPerformed(e);
    }

    private void modifyRfidKey()
    {
        SaftyKeyDialog dlgKey = new SaftyKeyDialog(this);
        dlgKey.setDialogInfoInterface(dialogHandler);
        dlgKey.showDialog();
        // The option is read right after showDialog returns. Only option 0 goes on to save;
        // DialogHandler keeps the dialog open on option 2, and any other option ends here with the
        // key unchanged.
        if(dialogHandler.getOption() == 0)
        {
            // The field allows whole numbers from 1 to 65535, so an entry of 4711 reads back as
            // 4711.0 and is truncated to 4711.
            final int key = dlgKey.getKey();
            // Handed to saveUserOnCard, which decides whether and when it runs. Write and save
            // errors are logged.
            Runnable onPositiveProcess = new Runnable() {
                public void run()
                {
                    try
                    {
                        rfidCatValue.setValue(key);
                        HmiIOService.getService().writeAndSaveIOItem(rfidCatValue);
                    }
                    catch(Exception e)
                    {
                        CATAdminDialog.kebaDebug("", e);
                    }
                }
            };
            try
            {
                // The key is saved for the current user with serviceCard false. If that user has
                // no password bytes, the save and the callback wait until a password is typed.
                processSave(UserManager.getSharedInstance().getCurrentUser(), false, onPositiveProcess, key);
            }
            catch(Exception e)
            {
                CATAdminDialog.kebaDebug("", e);
            }
        }
    }
    /**
     * Does nothing for a null user or one whose local level is above the current user's level;
     * with a current level of 3, a user of level 5 is skipped. Choosing option 0 in the
     * confirmation starts processSave with no callback and key 0. Any Throwable is logged, and the
     * message dialog is always allowed to close.
     */
    void safeUser(final AbstractUser user, final boolean serviceCard)
    {
        if(user != null && user.getUserLevelLocal() <= currentUser.getUserLevel())
        {
            String title = MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrSaveOnCard");
            String text = user.toString();
            KvMessageDialog.showModal(title, 3, 10, text, true, new KvDialogInfoInterface() {
                public boolean getPressedOption(int option)
                {
                    try
                    {
                        if(option == 0)
                        {
                            processSave(user, serviceCard, null, 0);
                        }
                    }catch(Throwable ex)
                    {
                        CATAdminDialog.kebaDebug("", ex);
                    }
                    return true;
                }

            });
        }
    }

    private void processSave(final AbstractUser user, final boolean serviceCard, final Runnable onPositiveProcess, final int key)
    {
        // An empty password byte array means no password is known yet, so the keyboard asks for
        // one and setModelValue performs the save.
        if(user.getPasswordBytes().length == 0)
        {
            pwInput.setServiceCard(serviceCard);
            // These two fields have no setters and are assigned directly from the enclosing class.
            pwInput.m_onPositiveProcess = onPositiveProcess;
            pwInput.m_key = key;
            pwInput.setDescription(MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrPwd"));
            pwInput.setUser(user);
            pwInput.showKeyboard();
        } else
        {
            if(!service.saveUserOnCard(user, serviceCard, onPositiveProcess, key))
            {
                // The password is cleared so that it is not kept on the user after a failed save.
                user.setPassword("");
                KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrInvalidPass"), MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrErrorDlgTitle"), true, null);
            }
        }
    }

    protected void refresh()
    {
        super.refresh();

        // The admin panel receives the list that the superclass refresh has just loaded.
        m_adminPanel.refresh(users);

        // In login-card-only mode on OS_VX_WORKS at the local station, the first user of type 3 is
        // selected and the combo box is locked. If there is no such user, the selection stays as
        // it is and the box remains enabled.
        if(UserDialog.loginCardOnly && (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) && HmiSystemService.getService().isLocalStation())
        {
            for(int i = 0; i < users.length; i++)
            {
                if(users[i].getType() == 3)
                {
                    usersComboBox.setSelectedItem(users[i]);
                    usersComboBox.setEnabled(false);
                    break;
                }
            }
        }
        else
        {
            // Outside the locked mode, the combo box shows the user who is logged in now.
            usersComboBox.setSelectedItem(UserManager.getSharedInstance().getCurrentUser());
        }
    }

    public void userChanged(UserChangedEvent event)
    {
        super.userChanged(event);
    }


    static class SaftyKeyDialog extends KvDialog
    {
        private KvNumFieldStd m_keyField;
        private KvsLabel m_txtLabel;
        private final AdministratorDialog owner;

        SaftyKeyDialog(AdministratorDialog owner){
            super(2, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrRfidKeyTitle"), true);
            this.owner = owner;
            m_keyField = new KvNumFieldStd();
            m_txtLabel = new KvsLabel();
            startInterrupted(true);
            Container cpane = getContent();
            cpane.setLayout(new KvVerticalFlowLayout(0));
            // The range allows whole numbers from 1 to 65535; five digits before the comma fit
            // 65535, and the initial value 0 lies outside the range.
            m_keyField.setPlausibilityRangesString("1;65535");
            m_keyField.setPostComma(0);
            m_keyField.setPreComma(5);
            m_keyField.setValue(0.0);
            m_txtLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrRfidKeyTxt"));
            cpane.add(m_txtLabel);
            cpane.add(m_keyField);
            getHelpButton().setVisible(false);
            pack();
        }

        public int getKey(){ return (int) m_keyField.getDoubleValue(); }
    }

    /**
     * This adapter has no on-screen widget behind it, so several of its model methods return fixed
     * values. It is an inner class so that the deferred save can reach the enclosing dialog's
     * service.
     */
    class PasswordInput extends KvAbstractDelegator implements KvAlfanumKeyboardModelInterface
    {

        private String description;
        private Object value;
        private AbstractUser user;
        private boolean m_serviceCard=false;
        private Runnable m_onPositiveProcess;
        private int m_key;

        public void setDescription(String description)
        {
            this.description = description;
        }
        public void setServiceCard(boolean serviceCard)
        {
            this.m_serviceCard = serviceCard;
        }
        public void setUser(AbstractUser user)
        {
            this.user = user;
        }

        public String getPassWord() {
            // value stays null until setModelValue has run.
            return value.toString();
        }

        public String getDescription() {
            // The prompt text is looked up again on each call, while getTitle returns the text
            // that processSave set through setDescription.
            return MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrPwd");
        }

        public String getTitle() {
            return description;
        }

        public int getMaxInput() {
            // The keyboard accepts at most 20 characters.
            return 20;
        }

        public void showKeyboard()
        {
            KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
        }

        /**
         * The typed password is stored on the user at once, but saveUserOnCard is deferred with
         * invokeLater so that it runs after this keyboard callback has returned true.
         */
        public boolean setModelValue(Object value)
        {
            this.value = value;
            user.setPassword(this.value.toString());
            Utilities.invokeLater(new Runnable(){
                public void run(){
                    // This handles a failure the same way as the direct path in processSave: the
                    // password is cleared and an error message is shown.
                    if(!service.saveUserOnCard(user, m_serviceCard, m_onPositiveProcess, m_key))
                    {
                        user.setPassword("");
                        KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrInvalidPass"), MultiResourceBundle.getStringResource(getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "usrErrorDlgTitle"), true, null);
                    }
                }
                // Gives the deferred task a readable name that shows where it was queued from.
                public String toString()
                {
                    return new StringBuffer("  invoker: ")
                            .append(this.getClass().getName())
                            .append(".setModelValue(...)  ")
                            .toString();
                }
            });
            return true;
        }

        public Object getModelValue() {
            // This always returns an empty string, so the typed password is never read back
            // through the model.
            return "";
        }

        public String getHelpID() {
            return null;
        }

        public String getVarInfo() {
            return null;
        }

        public Rectangle getComponentBounds() {
            // Empty bounds, because there is no widget to position the keyboard against.
            return new Rectangle(0,0,0,0);
        }

        public void deselectWidget() {
        }

        public boolean showKeyboardCentered() {
            return true;
        }


    }

}
