/*
 * Drives the alarm line, a one-row strip that shows the latest alarm message, an icon for its
 * class, and a button that either acknowledges the message or opens the alarm mask. Text and icon
 * come from KvtAlarmUpdater.getLastMessage() each time the view asks through getData. When the
 * updater pushes a message to messageUpdated, the line is recoloured by message type, the button
 * is enabled or disabled, and change events make the view re-read the items. Clicks come back
 * through setData. The static LINE_MODE is shared by every instance and rewritten by each
 * constructor, so the most recently created controller's config value applies to all of them.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.control.KvsUserManager;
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
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * This controller manages the alarm line.
 * 
 */
public class KvtAlarmLineController extends KvtAbstractXmlController implements KvtAlarmUpdater.KvtAlarmUpdaterListener, UserChangedListener {
  // VisItem-Keys
  public static final String        VIS_ITEM_ALARM          = "Alarm";

  public static final String        VIS_ITEM_BUTTON         = "Button";

  public static final String        VIS_ITEM_ICON           = "Icon";

  /** application mask for alarms */
  public static final String        ALARM_MASK              = "Main.menu.alarm";

  /**
   * Looks up the newer property key first, then the older one, and only then uses the fixed
   * default, so an alarm background always exists.
   */
  public static final Color         ALARM_COLOR             = KvTouchUI.getColorProperty("col.alarmline.alarm.bg",
      KvTouchUI.getColorProperty("alarmline.alarm", Color.decode("#CE3131")));

  /**
   * Without either key this is null, and setColor then uses COL_BG_FEEDBACK for warnings;
   * INFO_COLOR below behaves the same way.
   */
  public static final Color         WARNING_COLOR           = KvTouchUI.getColorProperty("col.alarmline.warn.bg",
      KvTouchUI.getColorProperty("alarmline.warning", null));

  public static final Color         INFO_COLOR              = KvTouchUI.getColorProperty("col.alarmline.info.bg",
      KvTouchUI.getColorProperty("alarmline.info", null));

  /**
   * A null foreground colour makes setColor fall back to COL_FG_FEEDBACK for that message type.
   */
  public static final Color         ALARM_COLOR_FG          = KvTouchUI.getColorProperty("col.alarmline.alarm.fg", null);

  public static final Color         WARNING_COLOR_FG        = KvTouchUI.getColorProperty("col.alarmline.warn.fg", null);

  public static final Color         INFO_COLOR_FG           = KvTouchUI.getColorProperty("col.alarmline.info.fg", null);

  /**
   * These neutral colours are used before the first message, for message type 0, and for any type
   * whose own colour is unset.
   */
  public static final Color         COL_BG_FEEDBACK         = KvTouchUI.getColorProperty("col.bg.stateline",
      KvConstants.COL_BG_FEEDBACK);

  public static final Color         COL_FG_FEEDBACK         = KvTouchUI.getColorProperty("col.fg.stateline",
      KvConstants.COL_FONT_FEEDBACK);

  /*
   * Defines the way the AlarmLine handles user input 0 = default: shows acknowledge button
   * that acknowledges the last message when clicked 1 = opens the alarm
   * application mask on click
   */
  private static int                LINE_MODE               = 0;

  private static final int          MODE_DEFAULT            = 0;

  private static final int          MODE_CHANGE_BUTTON      = 1;

  // private fields
  private KvtCommandItem            confirmItem;

  // stores the received message
  private Object                    lastMessageObject;

  /**
   * Creates a new <code>KvtAlarmLineController</code> object.
   */
  public KvtAlarmLineController() {
    super();
    // Only 0 and 1 are accepted; any other configured value, for example 5 or -1, is reset to
    // MODE_DEFAULT.
    LINE_MODE = Config.getIntProperty("MessageLineMode", MODE_DEFAULT);
    if ((LINE_MODE > MODE_CHANGE_BUTTON) || (LINE_MODE < MODE_DEFAULT)) {
      LINE_MODE = MODE_DEFAULT;
    }

    // get confirm command item to check if it is enabled
    KvtCommandModel alarmModel = KvtXmlCommandModelFactory.createCommandModel(this, "KvtAlarmController",
        KvtXmlCommandModelFactory.DEFAULT_MENU_FILE,
        "default");
    // If the command model cannot be built, confirmItem stays null, and in default mode the button
    // then stays disabled for every message.
    if (alarmModel != null) {
      confirmItem = alarmModel.getKvtCommandItem("AlarmMask.menu.confirm");
    }
    // Registering here lets userChanged re-evaluate the button's enabled state whenever the user
    // changes.
    KvsUserManager.getSharedInstance().addUserChangedListener(this);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#getData(KvtVisItem)
   */
  @Override
  public Object getData(final KvtVisItem _item) {
    // A null key yields null before any key comparison is attempted.
    Object key = _item.getKey();
    if (key == null) {
      return null;
    }
    // alarm button
    if ((VIS_ITEM_BUTTON).equals(_item.getKey())) {
      // The button shows no text; beforeFirstShow gives it only an image.
      return "";
    }
    // icon
    if (key.equals(VIS_ITEM_ICON)) {
      // Reads the updater's current message rather than lastMessageObject. A missing message, a
      // non-KMessage, or a class icon that is not an Image all give null.
      Object message = KvtAlarmUpdater.getLastMessage();
      if (message instanceof KMessage) {
        Object img = KvtAlarmController.getClassIcon((KMessage) message);
        if (img instanceof Image) {
          return img;
        }
      }
      return null;
    }
    if (key.equals(VIS_ITEM_ALARM)) {
      Object message = KvtAlarmUpdater.getLastMessage();
      if (message instanceof KMessage) {
        // The text is padded with two leading spaces; with no KMessage the label shows an empty
        // string.
        return new StringBuffer().append("  ").append(((KMessage) message).getMessageText()).toString();
      }
      return "";
    } else {
      return super.getData(_item);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#isVisible()
   */
  @Override
  public boolean isVisible() {
    // als Component kann diese Komponente in jedem Mask verwendet werden
    return true;
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#setData(KvtVisItem,
   *      java.lang.Object)
   */
  @Override
  public void setData(final KvtVisItem _item, final Object _value) {
    // confirm alarm
    if ((VIS_ITEM_BUTTON).equals(_item.getKey())) {
      // In change-button mode a click opens the alarm mask and closes the popup, and nothing is
      // acknowledged.
      if (LINE_MODE == MODE_CHANGE_BUTTON) {
        fireOpenMask(ALARM_MASK);
        closePopup();
      } else {
        Object message = KvtAlarmUpdater.getLastMessage();
        if (message instanceof KMessage) {
          try {
            // Because of short-circuit evaluation, quitMessage runs only when confirmAllowed is
            // true. Both a refusal and a failed quit are logged as "not acknowledged", and
            // exceptions are logged without being rethrown.
            if (((KMessage) message).confirmAllowed() && ((KMessage) message).quitMessage()) {
              KvtLogger.info(this,
                  new StringBuffer().append("Alarm ").append(
                      ((KMessage) message).getPropertyKey()).append(
                      " successfully acknowledged").toString());
            } else {
              KvtLogger.info(this,
                  new StringBuffer().append("Alarm ").append(
                      ((KMessage) message).getPropertyKey()).append(" not acknowledged").toString());
            }
          } catch (Exception e) {
            KvtLogger.error(this, new StringBuffer().append("Error confirm Alarm ").append(e.toString()).toString());
          }
        }
      }
    }
    // open alarm mask
    if ((VIS_ITEM_ICON).equals(_item.getKey()) || (VIS_ITEM_ALARM).equals(_item.getKey())) {
      // Clicking the icon or the message text opens the alarm mask in both modes.
      fireOpenMask(ALARM_MASK);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#beforeFirstShow()
   */
  @Override
  public void beforeFirstShow() {
    KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);
    // The button image tells the two modes apart: a confirm image in default mode and an alarm
    // image in change-button mode.
    if (LINE_MODE == MODE_DEFAULT) { // normal MessageLineMode --> set image
      if (item instanceof KvtButtonVisItem) {
        ((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/confirm_m.gif"));
      }
    } else { // MessageLineMode that opens the alarm mask --> set image
      if (item instanceof KvtButtonVisItem) {
        ((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif"));
      }
    }

    // The icon and the label are flagged as action items, and clicks on them arrive in setData.
    item = getVisItem(VIS_ITEM_ICON);
    if (item instanceof KvtIconVisItem) {
      ((KvtIconVisItem) item).setActionIcon(true);
    }
    item = getVisItem(VIS_ITEM_ALARM);
    if (item instanceof KvtLabelVisItem) {
      ((KvtLabelVisItem) item).setActionLabel(true);
    }

    // Neutral start colours are applied to all three items. The button keeps the control colours
    // permanently, because setColor changes only icon and label items.
    setVisItemProperties(VIS_ITEM_ALARM, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    setVisItemProperties(VIS_ITEM_ICON, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    setVisItemProperties(VIS_ITEM_BUTTON, KvConstants.COL_BG_CONTROL, KvConstants.COL_FONT, null);

    // Registration comes after the items are configured, so any update from the updater lands on
    // prepared items.
    KvtAlarmUpdater.addListener(this);
  }

  /**
   * Sets the visualization properties of the Visitem with the name itemKey
   * 
   * @param itemKey the name of the Visitem
   * @param bgColor the background color of VisItem
   * @param fgColor the foreground color of VisItem
   * @param font the font of the VisItem
   */
  private void setVisItemProperties(final String itemKey, final Color bgColor, final Color fgColor, final Font font) {
    // A missing model or item is silently skipped, and a null font leaves the current font
    // unchanged.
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

  /**
   * @see com.garravan.kemro.kvs.teach.controller.KvtAlarmUpdater.KvtAlarmUpdaterListener#messageUpdated(int,
   *      java.lang.Object)
   */
  public void messageUpdated(final int _lastMessageType, final Object _message) {
    // change color
    setColor(getVisItem(VIS_ITEM_ALARM), _lastMessageType);
    // Message type 0 means there is no message, and both items return to the feedback colours.
    setColor(getVisItem(VIS_ITEM_ICON), _lastMessageType);
    KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);
    // button on only if message and message.confirm and confirmItem
    if (item != null) {
      // MESSAGE_LINE_MODE_BUTTON
      boolean enable = true;
      // In default mode the button is enabled only if the type is not 0, the message is a KMessage
      // that allows confirmation, and confirmItem exists and is enabled. For example, a warning
      // whose confirmAllowed is false disables the button. In change-button mode the button is
      // always enabled.
      if (LINE_MODE == MODE_DEFAULT) {
        // message type 0: no message
        enable = ((_lastMessageType != 0)
            && _message instanceof KMessage
            && ((KMessage) _message).confirmAllowed() && (confirmItem != null) && confirmItem.isEnabled());
      }
      item.setEnabled(enable);
    }
    // The check is by reference, so pushing the same object again refreshes only colours and the
    // enabled state, without popup changes or events. A new null closes the popup and a new type-1
    // alarm opens it; types 2 and 3 leave the popup as it is.
    if (lastMessageObject != _message) {
      if (_message == null) {
        closePopup();
      } else if (_lastMessageType == 1) { // alarm
        showPopup();
      }
      // Events of type ALL make the view re-read the button, text and icon through getData.
      fireVisItemChanged(VIS_ITEM_BUTTON, KvtChangedEvent.ALL);
      fireVisItemChanged(VIS_ITEM_ALARM, KvtChangedEvent.ALL);
      fireVisItemChanged(VIS_ITEM_ICON, KvtChangedEvent.ALL);
    }
    // The message is kept so that userChanged can recompute the button state without receiving a
    // message of its own.
    lastMessageObject = _message;
  }

  // /////////////////////////////////////////////////////////////////
  // UserChangedListener
  // /////////////////////////////////////////////////////////////////
  /**
   * @see com.garravan.kemro.plc.event.UserChangedListener#userChanged(com.garravan.kemro.plc.event.UserChangedEvent)
   */
  public void userChanged(final UserChangedEvent _e) {
    KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);
    if (item != null) {
      // MESSAGE_LINE_MODE_BUTTON
      boolean enable = true;
      if (LINE_MODE == MODE_DEFAULT) {
        // Unlike messageUpdated, this check has no message-type test and relies only on
        // lastMessageObject being a KMessage. It fires just a STATE event.
        enable = ((lastMessageObject instanceof KMessage)
            && ((KMessage) lastMessageObject).confirmAllowed() && (confirmItem != null) && confirmItem.isEnabled());
      }
      item.setEnabled(enable);
      fireVisItemChanged(VIS_ITEM_BUTTON, KvtChangedEvent.STATE);
    }
  }

  /**
   * Sets the colors for the messages
   * 
   * @param _visItem the VisItem to change the colors
   * @param _actualMessageId message type (1 = alarm, 2 = warning, 3 = info)
   */
  private void setColor(final KvtVisItem _visItem, final int _actualMessageId) {
    // Null items and button items fail both instanceof tests and are left unchanged.
    if ((_visItem instanceof KvtIconVisItem) || (_visItem instanceof KvtLabelVisItem)) {
      // Background and foreground are chosen independently. For example, type 2 with WARNING_COLOR
      // set but WARNING_COLOR_FG null gives a warning background with the feedback foreground.
      if ((_actualMessageId == 1) && (ALARM_COLOR != null)) {
        _visItem.setBackgroundColor(ALARM_COLOR);
      } else if ((_actualMessageId == 2) && (WARNING_COLOR != null)) {
        _visItem.setBackgroundColor(WARNING_COLOR);
      } else if ((_actualMessageId == 3) && (INFO_COLOR != null)) {
        _visItem.setBackgroundColor(INFO_COLOR);
      } else {
        _visItem.setBackgroundColor(COL_BG_FEEDBACK);
      }

      if ((_actualMessageId == 1) && (ALARM_COLOR_FG != null)) {
        _visItem.setForegroundColor(ALARM_COLOR_FG);
      } else if ((_actualMessageId == 2) && (WARNING_COLOR_FG != null)) {
        _visItem.setForegroundColor(WARNING_COLOR_FG);
      } else if ((_actualMessageId == 3) && (INFO_COLOR_FG != null)) {
        _visItem.setForegroundColor(INFO_COLOR_FG);
      } else {
        _visItem.setForegroundColor(COL_FG_FEEDBACK);
      }
    }
  }
}
