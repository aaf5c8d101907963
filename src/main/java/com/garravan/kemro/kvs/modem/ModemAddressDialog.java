/*
 * Shows a dialog with two titled text fields for an address name and number, prefilled from the
 * constructor arguments. The dialog is its own option handler: getPressedOption stores the pressed
 * option in m_value, and callers read it through getValue. They then take the entered texts as a
 * new AddressNode from getAddress.
 */
package com.garravan.kemro.kvs.modem;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

/**
 * Dialog to enter a new address or change an existing one
 */

public class ModemAddressDialog extends KvDialog implements KvDialogInfoInterface{
  public static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";

  private KvTextFieldStd nameField;
  private KvTextFieldStd numberField;
  /**
   * Stays 0 until an option is pressed. KvsModemMask treats 0 as confirmation.
   */
  private int m_value = 0;

  public ModemAddressDialog(String title,
                            String name,
                            String number) {
    super(2,title, true);
    startInterrupted(true);

    setDialogInfoInterface(this);
    setHelpID("modem.address");

    Container container = new KvPanel(new GridLayout(2, 1));

    KvPanel panel = new KvPanel(new BorderLayout());
    BaseBorder border = new KvTitledBorder(MultiResourceBundle
                         .getStringResource(BASE_NAME, "addressName"));
    border.setInnerInsets(2, 0, 0, 1);
    panel.setBorder(border);

    nameField = new KvTextFieldStd();
    nameField.setHelpID("modem.address.name");
    nameField.setText(name);
    panel.add(nameField, BorderLayout.CENTER);

    container.add(panel);

    panel = new KvPanel(new BorderLayout());
    border = new KvTitledBorder(MultiResourceBundle
                         .getStringResource(BASE_NAME, "addressNumber"));
    border.setInnerInsets(2, 0, 0, 1);
    panel.setBorder(border);

    numberField = new KvTextFieldStd();
    numberField.setHelpID("modem.address.number");
    numberField.setText(number);
    panel.add(numberField, BorderLayout.CENTER);

    container.add(panel);



    getContent().add(container);
    switchYesNoTexts();
    pack();
  }

  /**
   * Builds a fresh node from the current field texts on each call, without checking them.
   */
  public AddressNode getAddress() {
    String phoneNum = numberField.getText();
    String name = nameField.getText();
    return new AddressNode(name, phoneNum);
  }

  public int getValue() { return m_value; }

  /**
   * Every option is stored, including 2. For option 2 alone the method returns false.
   */
  public boolean getPressedOption(int option) {
    m_value = option;
    if (option == 2) {
      return false;
    }
    return true;
  }
}
