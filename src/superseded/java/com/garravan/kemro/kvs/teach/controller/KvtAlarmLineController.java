/*
 * Drives the one-line alarm bar: it shows the text and class icon of the latest message held by
 * KvtAlarmUpdater and colors both by message type. It also handles a button that either
 * acknowledges that message or opens the alarm mask, depending on MessageLineMode. beforeFirstShow
 * sets the button image and the item colors, then registers as updater listener. Each
 * messageUpdated call recolors the items and sets the button's enabled state. It then fires change
 * events so the view reads the new values through getData. The line mode is static, so all
 * instances share it.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class KvtAlarmLineController extends KvtAbstractXmlController implements KvtAlarmUpdater.KvtAlarmUpdaterListener {

  private static final String VIS_ITEM_ALARM = "Alarm";
  private static final String VIS_ITEM_BUTTON = "Button";
  private static final String VIS_ITEM_ICON = "Icon";

  private static final String ALARM_MASK = "Main.menu.alarm";

  /**
   * Only alarms have a built-in default color; warning and info colors stay null unless
   * configured, and setColor then uses the feedback background.
   */
  private static final Color ALARM_COLOR = KvTouchUI.getColorProperty("alarmline.alarm", Color.decode("#CE3131"));
  private static final Color WARNING_COLOR = KvTouchUI.getColorProperty("alarmline.warning", null);
  private static final Color INFO_COLOR = KvTouchUI.getColorProperty("alarmline.info", null);

  /**
   * Set in every constructor, so the most recently built instance decides the mode for all.
   */
  private static int LINE_MODE;
  private static final int MODE_DEFAULT = 0; // Default
  private static final int MODE_CHANGE_BUTTON = 1; // Button wechselt von Confirm zu Alarm

  private KvtCommandItem confirmItem;

  public KvtAlarmLineController() {
    super();
    LINE_MODE = Config.getIntProperty("MessageLineMode", 0); //$NON-NLS-1$
    // Values outside 0..1 fall back to the default mode 0.
    if ((LINE_MODE > 1) || (LINE_MODE < 0)) {
      LINE_MODE = 0;
    }

    // The confirm command from the alarm controller's menu only gates the button's enabled state.
    // When no model is created, confirmItem stays null and in mode 0 the button remains disabled.
    KvtCommandModel alarmModel = KvtXmlCommandModelFactory
        .createCommandModel(this, "KvtAlarmController", KvtXmlCommandModelFactory.DEFAULT_MENU_FILE, "default");

    if (alarmModel != null) {
      confirmItem = alarmModel.getKvtCommandItem("AlarmMask.menu.confirm");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
   */
  public Object getData(KvtVisItem item) {

    Object key = item.getKey();
    if (key == null) {
      // A null key returns null before any key comparison.
      return null;
    }

    if (VIS_ITEM_BUTTON.equals(item.getKey())) {
      // The button shows no text; its image is set in beforeFirstShow.
      return ""; //$NON-NLS-1$
    }

    if (key.equals(VIS_ITEM_ICON)) {
      Object message = KvtAlarmUpdater.getLastMessage();
      if (message instanceof KMessage) {
        // An icon is returned only when getClassIcon yields an Image; otherwise null, so no icon
        // is drawn.
        Object img = KvtAlarmController.getClassIcon((((KMessage) message)));
        if (img instanceof Image) {
          return img;
        }
      }
      return null;
    }

    if (key.equals(VIS_ITEM_ALARM)) {
      Object message = KvtAlarmUpdater.getLastMessage();
      if (message instanceof KMessage) {
        // Two leading spaces pad the text off the label edge; without a message the label is
        // empty.
        return "  " + ((KMessage) message).getMessageText(); //$NON-NLS-1$
      }
      return ""; //$NON-NLS-1$
    }

    return super.getData(item);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#setData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem, java.lang.Object)
   */
  public void setData(KvtVisItem item, Object value) {

    // Only the button reacts; values set on other items are ignored.
    if (VIS_ITEM_BUTTON.equals(item.getKey())) {

      // Alarmmaske aufrufen
      if (LINE_MODE == 1) {
        fireOpenMask(ALARM_MASK);

        // Quittieren
      }
      else {
        Object message = KvtAlarmUpdater.getLastMessage();
        if (message instanceof KMessage) {
          try {
            // Because of short-circuiting, quitMessage is only called when confirmation is
            // allowed; either check failing logs "not acknowledged". Exceptions are logged, not
            // rethrown.
            if (((KMessage) message).confirmAllowed() && ((KMessage) message).quitMessage()) {
              KvtLogger.info(this, "Alarm " + ((KMessage) message).getPropertyKey() + " successfully acknowledged");
            }
            else {
              KvtLogger.info(this, "Alarm " + ((KMessage) message).getPropertyKey() + " not acknowledged");
            }
          }
          catch (Exception e) {
            KvtLogger.error(this, "Error confirm Alarm " + e.toString());
          }
        }
      }
    }
  }

  public void beforeFirstShow() {
    KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);
    // The image matches the button's action: the confirm image in mode 0, the alarm image in mode
    // 1.
    if (LINE_MODE == 0) {
      if (item instanceof KvtButtonVisItem) {
        ((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/confirm_m.gif"));
      }
    }
    else {
      if (item instanceof KvtButtonVisItem) {
        ((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif"));
      }
    }
    // Label and icon start with feedback colors until the first message recolors them; the button
    // uses control colors.
    setVisItemProperties("Alarm", KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
    setVisItemProperties(VIS_ITEM_ICON, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
    setVisItemProperties(VIS_ITEM_BUTTON, KvConstants.COL_BG_CONTROL, KvConstants.COL_FONT, null);
    // Registering last means the first update finds the items already styled.
    KvtAlarmUpdater.addListener(this);
  }

  /**
   * Does nothing when the model or item is missing; a null font keeps the item's current font.
   */
  private void setVisItemProperties(String itemKey, Color bgColor, Color fgColor, Font font) {
    KvtVisModel model = super.getVisModel();
    if (model != null) {
      KvtVisItem visItem = model.getVisItem(itemKey);
      if (visItem != null) {
        visItem.setBackgroundColor(bgColor);
        visItem.setForegroundColor(fgColor);
        if (font != null) {
          visItem.setFont(font);
        }
      }
    }
  }

  public void messageUpdated(int lastMessageType, Object message) {

    setColor(getVisItem("Alarm"), lastMessageType);
    setColor(getVisItem(VIS_ITEM_ICON), lastMessageType);
    KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);

    if (item != null) {
      boolean enable = true;
      // In mode 0 the button is enabled only for a non-zero type whose KMessage allows
      // confirmation, and only while the confirm command exists and is enabled. In mode 1 it
      // always stays enabled to open the mask.
      if (LINE_MODE == 0) {
        enable = lastMessageType != 0
            && (message instanceof KMessage)
            && ((KMessage) message).confirmAllowed()
            && (confirmItem != null) && confirmItem.isEnabled();
      }
      item.setEnabled(enable);
    }

    // The change events are fired even when the button item is missing.
    fireVisItemChanged(VIS_ITEM_BUTTON, KvtChangedEvent.ALL);
    fireVisItemChanged(VIS_ITEM_ALARM, KvtChangedEvent.ALL);
    fireVisItemChanged(VIS_ITEM_ICON, KvtChangedEvent.ALL);

  }

  private void setColor(KvtVisItem visItem, int actualMessageId) {

    // Only icon and label items are recolored, so the button keeps its control color.
    if ((visItem instanceof KvtIconVisItem) || (visItem instanceof KvtLabelVisItem)) {
      // Type 1 uses the alarm color, 2 warning and 3 info. For example, type 2 with no configured
      // warning color, or type 0, gets the feedback background.
      if (actualMessageId == 1 && ALARM_COLOR != null) {
        visItem.setBackgroundColor(ALARM_COLOR);
      }
      else if (actualMessageId == 2 && WARNING_COLOR != null) {
        visItem.setBackgroundColor(WARNING_COLOR);
      }
      else if (actualMessageId == 3 && INFO_COLOR != null) {
        visItem.setBackgroundColor(INFO_COLOR);
      }
      else {
        visItem.setBackgroundColor(KvConstants.COL_BG_FEEDBACK);
      }
    }
  }
}
