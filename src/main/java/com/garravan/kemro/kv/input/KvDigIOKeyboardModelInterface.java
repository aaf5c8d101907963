package com.garravan.kemro.kv.input;

/**
 * keyboard model of different keyboards<br>
 * for use by client: depending on your keyboard type
 * use specific interface for your constructor, e.g. use
 * {@link KvAlfanumKeyboardModelInterface} for all alfanum keyboards.
 * For creating the keybard and setting the keybd model
 * use {@link KvKeyboardFactory} to create visual keyboards.
 *
 */

public interface KvDigIOKeyboardModelInterface extends KvAbstractKeyboardModelInterface {

  /*
  * Zusätzliche Beschreibungen für die Panels <br>
  * Es sind dies die För den Hilfetext verewendeten
  * Parameter PLC, STATE, KEMROSTATE und VALINFO
  */
  String[] getAdditionalDescription();

  /*
  * Wert der Force (wird beim Öffnen angefordert)
  */
  Boolean getForceValue();

  /*
  * Setzt Wert der Force
  */
  boolean setForceValue(Boolean value);

  /*
  * State der checkbox von Force
  * (entspricht Force-active)
  */
  Boolean getForceActive();

  /*
  * Set value for checkbox
  */
  boolean setForceActive(Boolean value);

  /*
  * PLC, KEMRO oder IEC
  * wobei KEMRO und IEC auf eins gemappt werden !!!
  */
  boolean getScState();

  /*
  * DIGIN oder DIGOUT
  */
  boolean isDigin();

  /*
  * ist Force für diese Variable erlaubt
  */
  boolean isForceAllowed();

  /*
  * Temporäre (für die Dauer der Interpreterabarbeitung von EFPROGs)
  * Bit-Setzung
  */
  void forceTmp(boolean aValue);

  /**
   * Pairs with forceTmp above and tells whether a temporary bit setting is allowed for this
   * variable.
   */
  boolean isTmpForceAllowed();
  /**
   * Registers the listener that reacts to value changes, as in the analog and bit keyboard models.
   */
  public void setModelListener(KvKeyboardModelChangeListener listener);
}
