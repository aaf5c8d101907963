/*
 * Edits a date, a time, or both as separate integer fields in a keyboard dialog and turns them
 * back into a Date when OK is pressed. setModel picks the mode from the widget's showDate/showTime
 * flags and hides the fields that mode does not use. It then lets the base class pass the model
 * value to setData, which splits a Date into six ints through the shared calendar. Each later
 * integer edit changes one field, revalidates, and enables OK only for a real date or time.
 * executeCommand rebuilds the Date into m_data before the base class writes it to the widget model
 * and closes.
 */
package com.garravan.kemro.kvs.teach.basic.util.input;

import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtDateField;

import java.util.Date;
import java.util.GregorianCalendar;

public class KvtbKeyBoardDateDialogController extends KvtbKeyBoardDialogController {

  /**
   * Shared by three steps: setData splits a Date with it, validateDate does a round-trip check
   * with it, and executeCommand builds the result with it. Each step sets the fields it reads
   * before reading them.
   */
  private GregorianCalendar myCal = new GregorianCalendar();

  private static int DATE_ONLY   = 1;
  private static int TIME_ONLY   = 2;
  private static int DATE_AND_TIME = 3;

  /**
   * One of the three mode constants above, chosen in setModel; it controls field visibility, the
   * title and which checks validateAll runs.
   */
  private int dateMode = DATE_ONLY;

  /**
   * While true, getData returns an empty message-label text; validateAll recomputes it after every
   * edit.
   */
  private boolean isValid = false;

  public KvtbKeyBoardDateDialogController() {
    super("KvtbKeyBoardDateDialogController", "KvtbKeyBoardDateDialogController");
  }

  @Override
  protected KvtVisModel createVisModel() {
    KvtVisModel visModel = super.createVisModel();
    // Day, month, hour, minute and second allow two digits before the comma and the year allows
    // four; setPrePostCommma allows none after it.
    setPrePostCommma(visModel, "DateDialogFieldDay", 2);
    setPrePostCommma(visModel, "DateDialogFieldMonth", 2);
    setPrePostCommma(visModel, "DateDialogFieldYear", 4);

    setPrePostCommma(visModel, "DateDialogFieldHour", 2);
    setPrePostCommma(visModel, "DateDialogFieldMin", 2);
    setPrePostCommma(visModel, "DateDialogFieldSec", 2);
    return visModel;
  }

  /**
   * Keys missing from the model are skipped, but an item of another type makes the cast throw
   * ClassCastException.
   */
  private void setPrePostCommma(KvtVisModel visModel, String key, int prePostCommma) {
    KvtNumVisItem visItem = (KvtNumVisItem) visModel.getVisItem(key);
    if(visItem != null) {
      visItem.setMaxPreComma(prePostCommma);
      visItem.setMaxPostComma(0);

    }
  }

  public String getDialogTitle() {
    if(dateMode == DATE_ONLY) {
      return getTranslationText("DateDialog.TitleDate");
    }
    if(dateMode == TIME_ONLY) {
      return getTranslationText("DateDialog.TitleTime");
    }

    return getTranslationText("DateDialog.TitleDateTime");
  }

  /**
   * If both showTime and showDate are set the mode is DATE_AND_TIME, time only gives TIME_ONLY,
   * and date only gives DATE_ONLY. If neither is set, dateMode keeps its previous value.
   * Visibility is applied before super.setModel so the fields already match the mode when setData
   * loads the value.
   */
  protected void setModel(KvAbstractKeyboardModelInterface widgetModel) {
    if(widgetModel instanceof KvtDateField) {
      if(((KvtDateField)widgetModel).showTime()) {
        if( ((KvtDateField)widgetModel).showDate() )
            dateMode = DATE_AND_TIME;
        else
          dateMode = TIME_ONLY;
      } else {
        if( ((KvtDateField)widgetModel).showDate() )
          dateMode = DATE_ONLY;
      }
    } else {
      dateMode = DATE_ONLY;
    }

    isValid = true;

    setCommandResources();

    super.setModel(widgetModel);
  }

  /**
   * Each of the twelve field and label items is made visible or hidden; DATE_AND_TIME shows all of
   * them.
   */
  private void setCommandResources() {
    boolean dateVis = false;
    boolean timeVis = false;
    if(dateMode == DATE_AND_TIME || dateMode == DATE_ONLY) {
      dateVis = true;
    }
    if(dateMode == DATE_AND_TIME || dateMode == TIME_ONLY) {
      timeVis = true;
    }
    getVisItem("DateDialogFieldDay").setVisible(dateVis);
    getVisItem("DateDialogFieldMonth").setVisible(dateVis);
    getVisItem("DateDialogFieldYear").setVisible(dateVis);

    getVisItem("DateDialogLabelDay").setVisible(dateVis);
    getVisItem("DateDialogLabelMonth").setVisible(dateVis);
    getVisItem("DateDialogLabelYear").setVisible(dateVis);

    getVisItem("DateDialogFieldHour").setVisible(timeVis);
    getVisItem("DateDialogFieldMin").setVisible(timeVis);
    getVisItem("DateDialogFieldSec").setVisible(timeVis);

    getVisItem("DateDialogLabelHour").setVisible(timeVis);
    getVisItem("DateDialogLabelMin").setVisible(timeVis);
    getVisItem("DateDialogLabelSec").setVisible(timeVis);

  }

  /**
   * month is 1-based, unlike Calendar.MONTH; the other fields hold the plain calendar numbers.
   */
  private int min, sec, hour, day, month, year;

  /**
   * An Integer from a field edit needs a non-null item and is routed by key, compared without
   * case. Unknown keys change nothing but still revalidate. A Date, as passed with a null item
   * from setModel, loads all six fields.
   */
  public void setData(KvtVisItem visItem, Object data) {
    if(visItem != null) {
      if(data instanceof Integer) {
        String key = (String) visItem.getKey();
        int value = ((Integer)data).intValue();

        if(key.equalsIgnoreCase("DateDialogFieldDay")) {
          day = value;
        } else if(key.equalsIgnoreCase("DateDialogFieldMonth")) {
          month = value;
        } else if(key.equalsIgnoreCase("DateDialogFieldYear")) {
          year = value;
        } else if(key.equalsIgnoreCase("DateDialogFieldMin")) {
          min = value;
        } else if(key.equalsIgnoreCase("DateDialogFieldSec")) {
          sec = value;
        } else if(key.equalsIgnoreCase("DateDialogFieldHour")) {
          hour = value;
        }
        validateAll();
        // Refreshes the message label so getData is asked again and shows either the empty text or
        // the translated hint, depending on the new isValid.
        fireVisItemChanged("DateDialogLabelMessage",KvtChangedEvent.VALUE);
      }
    }
    if(data instanceof Date) {
      super.setData(visItem, data);
      myCal.setTime((Date)data);
      min = myCal.get(GregorianCalendar.MINUTE);
      sec = myCal.get(GregorianCalendar.SECOND);
      hour = myCal.get(GregorianCalendar.HOUR_OF_DAY);

      day = myCal.get(GregorianCalendar.DAY_OF_MONTH);
      // Calendar months count from 0, so March comes back as 2 and is stored as 3.
      month = myCal.get(GregorianCalendar.MONTH)+1;
      year = myCal.get(GregorianCalendar.YEAR);

      validateAll();


      // OK is disabled after loading, even when the loaded date is valid, so it becomes enabled
      // only once validateAll runs after a field edit.
      getCommandModel().setCommandEnabled("General.menu.ok", false);
    } else {
      // This also runs for the Integer edits above, because an Integer is not a Date. It is
      // harmless because validateDate and executeCommand set the calendar again before reading it.
      myCal.set(0, 0, 0);
    }
  }

  /**
   * Numeric fields return their int as an Integer. The message label is empty while valid;
   * otherwise it falls through to the translation for its key. Other items get their translation
   * if one exists, else the base value.
   */
  public Object getData(KvtVisItem visItem) {
    String key = (String) visItem.getKey();
    if("DateDialogFieldDay".equals(key)) {
      return new Integer(day);
    }
    if("DateDialogFieldHour".equals(key)) {
      return new Integer(hour);
    }
    if("DateDialogFieldMonth".equals(key)) {
      return new Integer(month);
    }
    if("DateDialogFieldMin".equals(key)) {
      return new Integer(min);
    }
    if("DateDialogFieldYear".equals(key)) {
      return new Integer(year);
    }
    if("DateDialogFieldSec".equals(key)) {
      return new Integer(sec);
    }
    if(isValid && key.equals("DateDialogLabelMessage")) {
      return "";
    }

    if(hasTranslationText(key)) {
              return getTranslationText(key);
    } else {

      return super.getData(visItem);
    }
  }

  /**
   * A mode outside the three constants leaves isValid unchanged; either way the OK command is
   * enabled or disabled to match the result.
   */
  private boolean validateAll() {
    if(dateMode == TIME_ONLY) {
      isValid = validateTime();
    } else if(dateMode == DATE_ONLY) {
      isValid = validateDate();
    } else if(dateMode == DATE_AND_TIME) {
      isValid = validateTime() && validateDate();
    }
    getCommandModel().setCommandEnabled("General.menu.ok", isValid);
    return isValid;
  }

  /**
   * Allowed ranges are minutes and seconds 0–59 and hours 0–23; the bounds are inclusive.
   */
  private boolean validateTime() {
    if(min >= 60 || min < 0) {
      return false;
    }
    if(sec >= 60 || sec < 0) {
      return false;
    }
    if(hour < 0 || hour >= 24) {
      return false;
    }
    return true;
  }

  /**
   * Range checks reject obvious values first. The round trip catches overflow: day 31, month 4 is
   * set as April 31, the calendar rolls it to May 1, the day read back is 1, not 31, so the date
   * is rejected.
   */
  private boolean validateDate() {
    if(month > 13 || month < 1) {
      return false;
    }
    if(year < 0) {
      return false;
    }
    if(day < 1) {
      return false;
    }
    // the calendar rolls over invalid dates, so compare the fields back
    myCal.set(year, month-1, day);
    if(day != myCal.get(GregorianCalendar.DAY_OF_MONTH)) {
      return false;
    }
    if(month != (myCal.get(GregorianCalendar.MONTH) + 1)) {
      return false;
    }
    if(year != myCal.get(GregorianCalendar.YEAR)) {
      return false;
    }
    return true;
  }

  /**
   * If the fields are invalid, OK returns before the base class runs, so the widget model is not
   * written and the dialog stays open. Other commands go straight to the base class.
   */
  public void executeCommand(String commandKey) {
    if("General.menu.ok".equalsIgnoreCase(commandKey)) {
      if(!validateAll()) {
        return;
      }
      // All six fields are set, so in TIME_ONLY mode the date part is the one loaded from the
      // original Date.
      myCal.set(year, month-1, day, hour, min, sec);
      m_data = myCal.getTime();
    }
    super.executeCommand(commandKey);
  }

}
