package com.garravan.kemro.kv.input;

import com.garravan.kemro.kv.input.touch.KvKeybDialog;

/**
 * Factory for creation of different types of keybds for
 * detailed views<br>
 * All widgets will call this methods on opening a keybd<br>
 * Clients of kv library (e.g. gui) will implement this factory to make
 * available their keybds to the kv keybd clients<br>
 * e.g.: a client using kv lib has implemented touch keybds so
 * the client will implement this interface and return its own keybds<br>
 * The other possibility (for pc clients) is to use {@link KvKeyboardFactory}
 * to make available default keybds
 *
 * @see KvKeyboardFactory
 *
 *
 */
public interface KvKeyboardFactoryInterface {

  /**
   * Create/Display numeric keyboard<br>
   * The model for this keybd. Must be of type {@link KvNumPanel}
   */
  public KvKeyboardInterface createNumKeyboard();

  /**
   * Create display normal alfanumeric keybd<br>
   * The model for this keybd. Must be of type {@link KvAlfanumPanel}
   */
  public KvKeyboardInterface createSingleLineAlfanumKeyboard();

  /**
   * Create display extended alfanumeric keybd. Includes treg,gree,back
   * buttons and trace buttons.<br>
   * The model for this keybd. Must be of type {@link KvAlfanumPanel}
   * The model also needs some callback methods, not the normal ones
   * implementing {@link KvModelInterface} but a special one
   * implementing {@link KvTouchExtAlfanumKeybdModel}
   */
  public KvExtendedKeyboardInterface createSingleLineAlfanumExtKeyboard();

  /**
   * Create display encrypted alfanumeric keybd<br>
   * The model for this keybd. Must be of type {@link KvAlfanumPanel}
   */
  public KvKeyboardInterface createSingleLineAlfanumKeyboardEncrypted();

  /**
   * Create display multi line alfanumeric keybd<br>
   * The model for this keybd. Must be of type {@link KvAlfanumPanel}
   */
  public KvKeyboardInterface createMultiLineAlfanumKeyboard();

  /**
   * Create display both, time and date, chooser<br>
   * The model for this chooser. Must be of type {@link KvTouchDatePtaModel}
   */
  public KvKeyboardInterface createDateTimeChooser();

  /**
   * Create display boolean keybd<br>
   * The model for this keybd. Must be of type {@link KvBooleanPanel}
   */
  public KvKeyboardInterface createBooleanKeyboard();

  /**
   * Create display digital IO keybd<br>
   * The model for this keybd. Must be of type {@link KvDigIOKeyboardModelInterface}
   */
  public KvKeyboardInterface createDigIOKeyboard();

  /**
   * Create display analog IO keybd<br>
   * The model for this keybd. Must be of type {@link KvAnalogIOKeyboardModelInterface}
   */
  public KvKeyboardInterface createAnalogIOKeyboard();

  /**
   * Create display byte array keybd<br>
   * The model for this keybd. Must be of type {@link KvByteArrayModelInterface}
   */
  public KvKeyboardInterface createByteArrayKeyboard();

  /**
   * Closes the active keyboard panels.
   */
  public void closeActivePanels();

  /**
   * Create display bit keybd. (Bit16 and Bit32)<br>
   * The model for this keybd. Must be of type {@link KvBitKeyboardModelInterface}
   */
  public KvKeyboardInterface createBitKeyboard();

  /**
   * Register a a factory user by the factory user, which must be able to be hidden
   * @param panel a panel of the panel-set
   */
  public void addKvKeybDialog(KvKeybDialog panel);

}
