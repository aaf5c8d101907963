package com.garravan.kemro.kv.util;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Kemro language manager class
 * handles the local language selection
 */
public class KvLanguageSelector extends Vector {
  protected final static Category CAT = Category.getInstance(
          KvLanguageSelector.class.getName());

  /**
   * Read once at class load, defaulting to the JVM user language, so later config changes are not
   * seen.
   */
  private static String languages = Config.getStringProperty("Language",
          System.getProperty("user.language"));

  /**
   * Null when the key is absent. getAvailableDateLanguages then returns null as well.
   */
  private static String dateLanguages = Config.getStringProperty(
          "DateLanguage", null);

  private KvComboListBox comboBox;
  private KvComboListBox dateLanguageBox;

  private boolean init;
  private KvDefaultListModel model = new KvDefaultListModel();

  private boolean m_dateLocales;

  /**
   * creates the language selection object
   * @param comboBox combo box for selection item
   */
  public KvLanguageSelector(KvComboListBox comboBox) {
    this(comboBox, false);
  }

  /**
   * creates the language or date language selection object
   */
  public KvLanguageSelector(KvComboListBox comboBox, boolean m_dateLocales) {
    this.m_dateLocales = m_dateLocales;

    this.comboBox = comboBox;
    // Date mode requires a DateLanguage entry, because the tokenizer is null without one.
    StringTokenizer st = m_dateLocales ?
                         getAvailableDateLanguages() :
                         getAvailableLanguages();

    while (st.hasMoreTokens()) {
      // Vector positions match combo rows one to one, and getSelectedLocale relies on this.
      addElement(createLocale(st.nextToken()));
    }
    initComboBox();
  }

  /**
   * init combo box (needed, if the languages change)
   */
  public void initComboBox() {
    // Stays true while the model is rebuilt, so listeners can ignore the selection set below via
    // isInit.
    init = true;
    comboBox.setModel(model);
    model.writeBegin();

    try {
      KvTextItem litem;
      model.removeAll();
      String s;
      Locale locale;
      Enumeration locales = elements();
      int pos = 0;
      while (locales.hasMoreElements()) {
        locale = (Locale) locales.nextElement();
        // The label is the language name in that language, plus "/country" and "/variant" when
        // present, e.g. de_AT gives "Deutsch/AT".
        s = locale.getDisplayLanguage(locale);
        if (locale.getCountry().length() > 0) {
          s += "/" + locale.getCountry();
        }
        if (locale.getVariant().length() > 0) {
          s += "/" + locale.getVariant();
        }
        litem = new KvTextItem(s);
        litem.setFixHeight(true);
        model.addData(litem);

        if (locale.equals(getCurrentLocale())) {
          comboBox.setSelectedIndex(pos);
        }
        pos++;
      }
    } finally {
      model.writeFinish();
    }
    init = false;

  }

  private Object getCurrentLocale() {
    if (m_dateLocales) {
      return LanguageManager.sharedInstance().getDateLanguage().getLocale();
    } else {
      return Locale.getDefault();
    }
  }

  /**
   * return if this is in init mode. Dont react on selection changes in this
   * case.
   * @return init mode
   */
  public boolean isInit() {
    return init;
  }

  /**
   * return the current selected Locale
   * @return selected Locale
   */
  public Locale getSelectedLocale() {
    try {
      // With no selection the index is -1, elementAt throws, and the JVM default locale is
      // returned.
      return (Locale) elementAt(comboBox.getSelectedIndex());
    } catch (Exception e) {
      CAT.debug(null, e);
      return Locale.getDefault();
    }
  }

  /**
   * Get the list of available languages as tokens
   * The available languages are read from the configuration key "Language", separated by spaces or commas
   */
  public static StringTokenizer getAvailableLanguages() {
    // Spaces and commas both separate entries: "de,en_US fr" gives three tokens.
    return new StringTokenizer(languages, " ,");
  }

  /**
   * Get the list of available date languages as tokens
   * The available date languages are read from the configuration key "DateLanguage", separated by spaces or commas
   */
  public static StringTokenizer getAvailableDateLanguages() {
    if (dateLanguages != null) {
      return new StringTokenizer(dateLanguages, " ,");
    } else {
      return null;
    }
  }

  public static boolean isDateLanguageAvailable() {
    return (dateLanguages != null);
  }

  /**
   * set the default language locale to the first of the list from getAvailableLanguages
   */
  public static void setDefaultLocale() {
    Locale loc = null;
    StringTokenizer st = getAvailableLanguages();
    if (st.hasMoreTokens()) {
      // The JVM default must be set first, because the date fallback below copies it.
      Locale.setDefault(createLocale(st.nextToken()));
    }

    if (isDateLanguageAvailable()) {
      StringTokenizer stDate = getAvailableDateLanguages();
      if (stDate != null && stDate.hasMoreTokens()) {
        loc = createLocale(stDate.nextToken());
        LanguageManager.sharedInstance().setDefaultDateLocale(loc);
      }
    } else {
      LanguageManager.sharedInstance().setDefaultDateLocale(
              Locale.getDefault());
    }

  }

  /**
   * Create Locale from a token.
   * A token is built of language-country-variant separated by "_", 
   * sample: German_de_tg
   **/
  public static Locale createLocale(String t) {
    String l = new String();
    String c = new String();
    String v = new String();

    // Parts are split on "_". Missing parts remain empty and extra parts are ignored: "en" gives
    // language en only, and "de_AT_x_y" drops "y".
    StringTokenizer locstk = new StringTokenizer(t, "_");
    try {
      l = locstk.nextToken();
      c = locstk.nextToken();
      v = locstk.nextToken();
    } catch (NoSuchElementException ne) {
    }

    return new Locale(l, c, v);

  }

}
