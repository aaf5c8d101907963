/*
 * Edits an AbstractUser's name, password, local and remote user level, language, unit system and
 * admin flag in a two-column form, and writes the values back into the given user object when OK
 * passes validation. A static block builds the allowed levels from configuration. The constructor
 * fills the level lists, up to the current user's level, and preselects every field from the user.
 * jbInit lays out the form and hooks the password listeners. checkInputFields and actionPerformed
 * enable the OK button and accept a press only when the passwords match and the local level is not
 * below the remote level.
 */
package com.garravan.kemro.kvs.dialog;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvPassFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import com.garravan.kemro.kvs.util.KvsConstants;

/**
 * This class can be used to display a dialog where the user can change profile settings.<br>
 */
public class EditUserDialog
	extends KvDialog
{

  // Static members
  //================

  /** A list with the valid user levels */
  protected static Integer[] validUserLevel;

  static {
    // Any exception thrown while reading or parsing the property is swallowed here, leaving
    // validUserLevel null so the default below applies.
    try {
      String val =
        Config.getStringProperty("ValidUserLevel");
      Vector vec = new Vector();
      // Tokens may be split by space, semicolon, pipe or comma; for example "3;5,x,20" yields [3,
      // 5], because "x" fails to parse and 20 is outside 1..16.
      StringTokenizer tok = new StringTokenizer(val, " ;|,");
      while (tok.hasMoreTokens()) {
        try {
          int i = Integer.parseInt(tok.nextToken());
          if ((i >= 1) && (i <= 16)) {
            vec.addElement(new Integer(i));
          }
        }
        catch (NumberFormatException ex) {
          //ignore this value
        }
      }
      // Only a non-empty result replaces null, so a property with no usable token also falls back
      // to the default.
      if (!vec.isEmpty()) {
        validUserLevel = new Integer[vec.size()];
        vec.copyInto(validUserLevel);
      }
    }
    catch (Exception ex) {
      //ignore exception because the default
      //validUserLevel is 1-16 anyway.
    }
    if (validUserLevel == null) {
      // The default is the ascending list 1 through 16.
      validUserLevel = new Integer[16];
      for (int i = 0; i < validUserLevel.length; i++) {
        validUserLevel[i] = new Integer(i + 1);
      }
    }
  }

  // Instance members
  //=================

  /** The locale selector */
  private KvLanguageSelector locales;

  // Components
  //===========

  // Labels
  private KvLabel jLabel1 = new KvLabel();
  private KvLabel passLabel1 = new KvLabel();
  private KvLabel passLabel2 = new KvLabel();
  private KvLabel jLabel4 = new KvLabel();
  private KvLabel jLabel5 = new KvLabel();
  private KvLabel jLabel6 = new KvLabel();
  private KvLabel jLabel7 = new KvLabel();
  private KvLabel jLabel8 = new KvLabel();

  //pan
  private KvPanel pan1 = new KvPanel();
  private KvPanel pan2 = new KvPanel();
  private KvPanel pan3 = new KvPanel();
  private KvPanel pan4 = new KvPanel();
  private KvPanel pan5 = new KvPanel();
  private KvPanel pan6 = new KvPanel();
  private KvPanel pan7 = new KvPanel();
  private KvPanel pan8 = new KvPanel();

  //warning
  private String confTitle = null;
  private String confMsg = null;
  private String confErrorTitle = null;
  private String confErrorMsg = null;

  // Data
  private UserService service;
  protected KvTextFieldStd jTextField1 = new KvTextFieldStd();
  protected KvPassFieldStd passField1 = new KvPassFieldStd();
  protected KvPassFieldStd passField2 = new KvPassFieldStd();
  protected KvTextSelectListStd jComboBox2 = new KvTextSelectListStd();
  protected KvTextSelectListStd jComboBox5 = new KvTextSelectListStd();
  protected KvTextSelectListStd jComboBox3 = new KvTextSelectListStd();
  protected KvTextSelectListStd jComboBox4 = new KvTextSelectListStd();
  protected KvDialogCheckBox jCheckBox1 = new KvDialogCheckBox();
  protected KvDefaultListModel listModel1 = new KvDefaultListModel();
  protected KvDefaultListModel listModel2 = new KvDefaultListModel();
  protected KvDefaultListModel listModel3 = new KvDefaultListModel();
  protected KvDefaultListModel listModel4 = new KvDefaultListModel();
  protected KvDefaultListModel listModel5 = new KvDefaultListModel();

  /**
   * The user, which should be added
   */
  protected AbstractUser newUser;

  // Instance
  //=========

  /**
   * Creates a new instance of this dialog with the given user.
   * @param service the user service
   * @param newUser the user to edit
   */
  public EditUserDialog(UserService service, AbstractUser newUser) {
    super(2, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrChangeUser"), true);
    setHelpID(KvsConstants.HELP_ID_NEWUSER_DIAG);
    this.service = service;
    this.newUser = newUser;
    // The current user is read before the lists are filled because its level caps which levels may
    // be assigned.
    AbstractUser currentUser = service.getCurrentUser();

    jbInit();

    int currLevel = currentUser.getUserLevel();
    jComboBox2.setModel(listModel2);
    jComboBox5.setModel(listModel5);
    // writeBegin and writeFinish bracket the updates, and the finally block makes sure the finish
    // calls run even if addData throws.
    listModel2.writeBegin();
    listModel5.writeBegin();
    try {
      // The loop stops at the first level above currLevel, so it relies on ascending order: with
      // levels [2, 5, 3] and currLevel 4, only 2 is offered, because 5 ends the loop before 3 is
      // reached.
      for (int i = 0;
        (i < validUserLevel.length) && (validUserLevel[i].intValue() <= currLevel);
        i++) {
        listModel2.addData(validUserLevel[i]);
        listModel5.addData(validUserLevel[i]);
      }
    }
    finally {
      listModel2.writeFinish();
      listModel5.writeFinish();
    }

    locales = new KvLanguageSelector(jComboBox3);

    jComboBox4.setModel(listModel4);
    listModel4.writeBegin();
    try {
      listModel4.addData(KUnit.iso);
      listModel4.addData(KUnit.imperial);

      // The relative unit entries are offered only when KUnit reports at least one relative unit.
      if (KUnit.getRelUnitCnt() > 0) {
        listModel4.addData(KUnit.isorelativ);
        listModel4.addData(KUnit.imperialrelativ);
      }
    }
    finally {
      listModel4.writeFinish();
    }

    jTextField1.setText(this.newUser.toString());
    // A non-empty name from toString() makes the field read-only, so only an empty name can be
    // typed in.
    if (jTextField1.getText().length() > 0) {
      jTextField1.setEditable(false);
    }

    passField1.setText(this.newUser.getPassword());
    jComboBox2.setSelectedItem(new Integer(this.newUser.getUserLevelLocal()));
    jComboBox5.setSelectedItem(new Integer(this.newUser.getUserLevelRemote()));
    if (this.newUser.getLocale() == null) {
      jComboBox3.setSelectedItem(null);
    }
    else {
      Locale txtLocale = this.newUser.getLocale();

      // The language is shown in its own language, with "/country" and "/variant" added when
      // present; a German locale for country AT gives "Deutsch/AT". Preselection depends on the
      // list matching a KvTextItem built from this text.
      String text = txtLocale.getDisplayLanguage(txtLocale);
      if (txtLocale.getCountry().length() > 0) {
        text = text + "/" + txtLocale.getCountry();
      }
      if (txtLocale.getVariant().length() > 0) {
        text = text + "/" + txtLocale.getVariant();
      }
      jComboBox3.setSelectedItem(new KvTextItem(text));
    }
    jComboBox4.setSelectedItem(new KUnit.Type(this.newUser.getUnit()));

    // users of type 2 are always admins and the checkbox is locked
    boolean admin = (newUser.getType() == 2);
    jCheckBox1.setState(admin || newUser.isAdmin());
    jCheckBox1.setEnabled(!admin);
    jCheckBox1.repaint();

    jTextField1.requestFocus();

    // Changing either level list re-runs the level and password check, which can turn the OK
    // button on or off.
    jComboBox2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkInputFields();
      }
    });
    jComboBox5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkInputFields();
      }
    });
  }

  // Private implementation
  //=======================

  private void jbInit() {

    jLabel1.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrUser"));
    passLabel1.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrPwd"));
    passLabel2.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrPwd2"));
    jLabel4.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLevelLocal"));
    jLabel7.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLevelRemote"));
    jLabel5.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLang"));
    jLabel6.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrUnit"));
    jLabel8.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrAdmin"));

    confTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrPwdConfTitle");
    confMsg = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrPwdConfMsg");
    confErrorTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrErrorDlgTitle");
    confErrorTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrErrorDlgTitle");
    confErrorMsg = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrPwdConfErrorMsg");

    // Both password fields accept at most 20 characters.
    passField1.setMaxInput(20);
    passField2.setMaxInput(20);

    // OK starts disabled, and only checkInputFields turns it on again.
    getOkButton().setEnabled(false);

    //add listener to enable the okButton only, if both entries are the same.
    passField1.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
      // Any edit to the first password disables OK, so a new password must be confirmed in the
      // second field before OK can come back.
      public void stateChanged(KChangeEvent ce) {
        getOkButton().setEnabled(false);
        getOkButton().repaint();
      }
    });

    passField2.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
      public void stateChanged(KChangeEvent ce) {
        String pwd1 = passField1.getText();
        String pwd2 = passField2.getText();
        // A match re-runs the full check. A mismatch clears both fields and shows the error on a
        // new thread, so this listener returns at once and focus goes back to the first field
        // after the message call returns.
        if (pwd1 != null && pwd2 != null && pwd1.equals(pwd2)) {
          checkInputFields();
        }
        else {
          passField1.setText(null);
          passField2.setText(null);
          (new Thread(new Runnable() {
            public void run() {
              showWrongConfirmationDialog();
              passField1.requestFocus();
            }
          })).start();
        }
      }
    });

    Container cont = getContent();
    // Rows are filled in pairs: a label panel in the left column and its input in the right.
    cont.setLayout(new GridLayout(0, 2, 5, 5));
    pan1.add(jLabel1, BorderLayout.EAST);
    cont.add(pan1);
    cont.add(jTextField1);
    pan2.add(passLabel1, BorderLayout.EAST);
    cont.add(pan2);
    cont.add(passField1);
    pan3.add(passLabel2, BorderLayout.EAST);
    cont.add(pan3);
    cont.add(passField2);
    pan4.add(jLabel4, BorderLayout.EAST);
    cont.add(pan4);
    cont.add(jComboBox2);
    // The remote level row is added only when remote users are enabled. jComboBox5 is still filled
    // and read either way, so its hidden selection still takes part in the level check.
    if( ((com.garravan.kemro.kvs.control.KvsUserManager) com.garravan.kemro.kvs.control.KvsUserManager.getSharedInstance()).isRemoteUserEnabled() ) {
      pan5.add(jLabel7, BorderLayout.EAST);
      cont.add(pan5);
      cont.add(jComboBox5);
    }
    pan6.add(jLabel5, BorderLayout.EAST);
    cont.add(pan6);
    cont.add(jComboBox3);

    pan7.add(jLabel6, BorderLayout.EAST);
    cont.add(pan7);
    cont.add(jComboBox4);

    pan8.add(jLabel8, BorderLayout.EAST);
    cont.add(pan8);
    cont.add(jCheckBox1);
    // pack sizes the dialog to the rows actually added, which is one row fewer when remote users
    // are disabled.
    pack();
  }

  private void showWrongConfirmationDialog() {
    KvMessageDialog.showErrorMessage(confErrorMsg,
                                     confErrorTitle, true, null);
  }

  /**
   * Returns the user object, created by this dialog.
   * @return  the created user object
   */
  public AbstractUser getUser() {
    // This is the same object passed to the constructor; a successful OK changes it in place.
    return newUser;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // The checks run in a fixed order: empty first password, missing or empty confirmation,
    // mismatch, empty name, no language. Each failure focuses the offending field and returns
    // before super.actionPerformed, so the event is not passed on.
    if (source == okButton) {
      String user = jTextField1.getText();
      if(passField1.getText().length() == 0) {
        passField1.requestFocus();
        return;
      }
      else if ((passField2.getText() == null)
          || (passField2.getText() != null && passField2.getText().length() == 0) ) {
        passField2.requestFocus();
        return;
      }
      else if (!passField1.getText().equals(passField2.getText())) {
        showWrongConfirmationDialog();
        // Only the confirmation is cleared here, so the first password can be retyped into the
        // second field without starting over.
        passField2.setText(null);
        passField2.requestFocus();
        return;
      }
      //jump to first empty Textfield in newUserDialog
      else if(user.length() == 0) {
        jTextField1.requestFocus();
        return;
      }
      else if ((jComboBox3.getSelectedIndex()) < 0) {
        jComboBox3.requestFocus();
        return;
      }
      else {
        // A local level below the remote level is refused again here, because it may have been set
        // after OK was enabled; local 3 with remote 5 is rejected, while 5 with 3 is accepted.
        int ln = 0, rn = 0;
        Number number = (Number)jComboBox2.getSelectedItem();
        ln = number.intValue();
        number = (Number)jComboBox5.getSelectedItem();
        rn = number.intValue();

        // check the user level again
        if (ln < rn) {
          jComboBox2.requestFocus();
          jComboBox2.repaint();
          return;
        }

        // The user object is changed only after every check has passed, so a rejected press leaves
        // it untouched.
        newUser.setName(user);
        newUser.setPassword(passField1.getText());
        newUser.setLocale(locales.getSelectedLocale());

        // The selected list entry is a KUnit.Type, and only its type value is stored on the user.
        KUnit.Type unitType = (KUnit.Type)jComboBox4.getSelectedItem();
        newUser.setUnit(unitType.getType());

        newUser.setUserLevelLocal(ln);
        newUser.setUserLevelRemote(rn);
        newUser.setAdmin(jCheckBox1.isSelected());
      }
    }
    else if((source == jComboBox2) || (source==jComboBox5)) {
      checkInputFields();
    }

    // Events are passed to KvDialog for OK after a successful write and for every source other
    // than OK.
    super.actionPerformed(e);
  }


  /**
   * Check the user levels and set the button enable or not.
   */
  protected void checkInputFields() {
    // Both level lists are expected to hold a Number selection; the values are compared exactly as
    // in actionPerformed.
    Number number = (Number) jComboBox2.getSelectedItem();
    int ln = number.intValue();
    number = (Number) jComboBox5.getSelectedItem();
    int rn = number.intValue();
    // An invalid level pair disables OK and shows an error at once, on every level change, not
    // only when OK is pressed.
    if (ln < rn) {
      //disable OK Button
      getOkButton().setEnabled(false);
      getOkButton().repaint();
      KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(
          "com.garravan.kemro.kv.control.text.controlTx", "userLevelError"), MultiResourceBundle.getStringResource(
          "com.garravan.kemro.kv.control.text.controlTx", "userLevelErrorTitle"), false, null);
      return;
    }

    // The passwords are not compared here, only checked for being non-empty, because the
    // confirmation listener compares them first. When either one is empty, the OK state is left as
    // it was.
    if(passField1.getText().length() > 0 && passField2.getText().length() > 0) {
      getOkButton().setEnabled(true);
      getOkButton().repaint();
    }


  }

}
