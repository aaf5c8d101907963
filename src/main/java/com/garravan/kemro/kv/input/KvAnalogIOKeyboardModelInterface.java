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
public interface KvAnalogIOKeyboardModelInterface extends KvAbstractKeyboardModelInterface {

  /**
   * returns a human readable description of the variable
   * @return returns the name of the variable
   */
  public String getVarName();

  /**
   * returns the varText of the variable
   * @return returns the varText of the variable
   */
  public String getVarText();

  /**
   * force value
   * @return force value
   */
  public Number getForceValue();

  /**
   * set the force value
   * @param value new force value
   * @return true if setting force was successfull<br>
   *            false otherwise
   */
  public boolean setForceValue(Number value);

  /**
   * the state of the force to be shown in the checkbox
   * @return the state of the force
   */
  public Boolean getForceActive();

  /**
   * The new state of the Force to be set
   * @param value the new force state
   * @return true if the force state could be set<br>
   *         false otherwise
   */
  public boolean setForceActive(Boolean value);

  /**
   * the unit of the variable
   * @return the unit of the variable
   */
  public String getUnit();

  /**
   * Anzahl der Stellen vor dem Komma
   * Nur für Analog und Temperatur-Variable
   * @return Anzahl der Stellen vor dem Komma
   */
  public int getPreComma();

  /**
   * Anzahl der Stellen nach dem Komma
   * Nur für Analog und Temperatur-Variable
   * @return Anzahl der Stellen nach dem Komma
   */
  public int getPostComma();

  /**
   * Minimumwert der Variable
   * @return Minimumwert der Variablen
   */
  public Number getMin();

  /**
   * Maximumwert der Variablen
   * @return Maximumwert der Variablen
   */
  public Number getMax();

  /**
   * Plausibilitätstext
   * @return Plausibilitätstext
   */
  public String getPlaus();

  /**
   * is force allowed for this variable
   * @return true => force allowed <br>
   *         false otherwise
   */
  public boolean isForceAllowed();

  /**
   * set temporary force value
   * @param value temporary force value
   */
  public void forceTmp(Number value);

  /**
   * tells if "tmp" force is allowed
   * @return true if tmp setting is allowed, false otherwise
   */
  public boolean isTmpForceAllowed();

  /**
   * Sets the listener at this model which reacts on changes
   * of values. The cook for scrolling lists etc.
   * @param listener to listen to changes of values
   */
  public void setModelListener(KvKeyboardModelChangeListener listener);

}
