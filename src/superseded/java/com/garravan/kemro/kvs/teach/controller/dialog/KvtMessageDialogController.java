package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class KvtMessageDialogController extends KvtAbstractXmlDialogController {
  private static Image m_alarmImage = ImageLoader.loadIcon(
      "com/garravan/kemro/kvs/teach/image/alarm/alarm_l.gif");

  private static Image m_infoImage = ImageLoader.loadIcon(
      "com/garravan/kemro/kvs/teach/image/alarm/information_l.gif");

  private static Image m_warnImage = ImageLoader.loadIcon(
      "com/garravan/kemro/kvs/teach/image/alarm/warning_l.gif");

  protected KvtControllerResponseListener m_listener;

  private int m_kind;

  private String m_message;

  private Vector m_details;

  /**
   * Values for messageType. Any value without an icon, including MESSAGE_NOICON, makes
   * getMessageTypeIcon return null.
   */
  public static final int MESSAGE_NOICON = 0;

  public static final int MESSAGE_INFO = 1;

  public static final int MESSAGE_ALERT = 2;

  public static final int MESSAGE_WARN = 3;

  /**
   * Values for buttons. Anything other than OK gets the "OkCancel" menu.
   */
  public static final int OK = 1;

  public static final int OK_CANCEL = 2;

  private String m_title;

  protected static final String MENU_OK = "General.menu.ok";

  protected static final String MENU_CANCEL = "General.menu.cancel";

  private static final String ITEM_MSG = "MessageDialogMsg";

  private static final String ITEM_ICON = "MessageDialogImage";

  private static final String ITEM_DETAILS = "MessageDialogDetails";

  private static final String ITEM_DETAILS_GROUP = "MessageDialogDetailsGroup";

  private static final String ITEM_TYPE = "MessageDialog.label.type";

  /**
   * Creates a dialog showing a message, information, a possible alert or warning-icon
   * plus OK and/or CANCEL button.
   * @param owner the instance that opened the dialog. Can be NULL if not used.
   * @param title the dialog title text
   * @param message the text that is displayed next to the icon
   * @param details a vector of strings representing a list of details
   * @param messageType one of [MESSAGE_NOICON/MESSAGE_INFO/MESSAGE_ALERT/MESSAGE_WARN]
   * @param buttons which buttons shall be shown [OK/OK_CANCEL]
   */
  public KvtMessageDialogController(
      KvtControllerResponseListener owner,
      String title,
      String message,
      Vector details,
      int messageType,
      int buttons) {
    // Any non-null details, even an empty Vector, selects the details layout.
    setVisModelKey(details != null
        ? "KvtMessageDialogControllerDetails" : "KvtMessageDialogController");
    setCurrentMenuKey((buttons == OK) ? "Ok" : "OkCancel");
    m_listener = owner;
    m_kind = messageType;
    m_message = message;
    m_details = details;
    m_title = title;
  }

  /**
   * Creates a dialog showing a message, information, a possible alert or warning-icon
   * plus OK and/or CANCEL button.
   * @param owner the instance that opened the dialog. Can be NULL if not used.
   * @param title the dialog title text
   * @param message the text that is displayed next to the icon
   * @param messageType one of [MESSAGE_NOICON/MESSAGE_INFO/MESSAGE_ALERT/MESSAGE_WARN]
   * @param buttons which buttons shall be shown [OK/OK_CANCEL]
   */
  public KvtMessageDialogController(KvtControllerResponseListener owner,
                                    String title, String message,
                                    int messageType, int buttons) {
    this(owner, title, message, null, messageType, buttons);
  }

  /**
   * Creates a dialog showing a message plus an OK and/or CANCEL button.
   * @param owner the instance that opened the dialog. Can be NULL if not used.
   * @param title the dialog title text
   * @param message the text that is displayed next to the icon
   * @param buttons which buttons shall be shown [OK/OK_CANCEL]
   */
  public KvtMessageDialogController(KvtControllerResponseListener owner,
                                    String title, String message, int buttons) {
    this(owner, title, message, null, MESSAGE_NOICON, buttons);
  }

  public String getDialogTitle() {
    return m_title;
  }

  protected KvtVisModel createVisModel() {
    KvtVisModel m = super.createVisModel();
    // The preferred width is set only when not running TeachView Basic.
    if (!KvtSystem.isTeachViewBasic()) {
      m.getVisItem(ITEM_MSG).setPreferredWidth(270);
    }
    // The details group is visible only when details were passed to the constructor.
    m.getVisItem(ITEM_DETAILS_GROUP).setVisible(m_details != null);
    return m;
  }

  public static Image getMessageTypeIcon(int kind) {
    switch (kind) {
      case MESSAGE_ALERT:
        return m_alarmImage;
      case MESSAGE_INFO:
        return m_infoImage;
      case MESSAGE_WARN:
        return m_warnImage;
      default:
        return null;
    }
  }

  public Object getDataModel(KvtVisItem item) {
    if (item.getKey().equals(ITEM_DETAILS)) {
      KvtDefaultListModel model = new KvtDefaultListModel();
      if (m_details != null) {
        Enumeration e = m_details.elements();
        while (e.hasMoreElements()) {
          ((KvDefaultListModel) model).addData(e.nextElement().toString());
        }
      }
      return model;
    }
    return null;
  }

  public Object getData(KvtVisItem item) {
    if (item.getKey().equals(ITEM_MSG)) {
      return m_message;
    } else if (item.getKey().equals(ITEM_ICON)) {
      return getMessageTypeIcon(m_kind);
    } else if (item.getKey().equals(ITEM_DETAILS)) {
      if (item instanceof KvtListVisItem) {
        return null;   // list items get their content from the data model
      }
      // Text items get every detail followed by a newline, e.g. ["a","b"] gives "a\nb\n".
      String res = "";
      if (m_details != null) {
        Enumeration e = m_details.elements();
        while (e.hasMoreElements()) {
          String elem = e.nextElement().toString();
          res += elem + "\n";
        }
      }
      return res;
    } else if (item.getKey().equals(ITEM_TYPE)) {
      // For example, MESSAGE_WARN looks up "MessageDialog.label.type_Warning". MESSAGE_NOICON
      // returns "" without any lookup.
      String key = "MessageDialog.label.type_";
      switch (m_kind) {
        case MESSAGE_ALERT:
          key += "Error";
          break;
        case MESSAGE_INFO:
          key += "Info";
          break;
        case MESSAGE_WARN:
          key += "Warning";
          break;
        default:
          return "";
      }
      return getTranslationText(key);
    } else {
      return super.getData(item);
    }
  }

  public void executeCommand(String commandKey) {
    if (commandKey.equals(MENU_OK)) {
      // OK closes only when there is no listener or the listener returns true, so a listener can
      // keep the dialog open. Cancel always closes and ignores the listener's result.
      if (m_listener == null || m_listener.respond(this, "OK")) {
        fireCloseController(this);
      }
    }
    else if (commandKey.equals(MENU_CANCEL)){
      if (m_listener != null) {
        m_listener.respond(this, "CANCEL");
      }
      fireCloseController(this);
    }
    // Base handling runs for every command, including OK and CANCEL.
    super.executeCommand(commandKey);
  }
}
