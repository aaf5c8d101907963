/*
 * Base for I/O diagnostic dialogs that show one catalog object in a three-column grid panel
 * wrapped in a scroll panel. The constructor reads the object once and, when live updates are
 * requested, registers a one-object group with the I/O service. Subclasses build their labels in
 * initDialog and fill them in updateDialog, and this constructor calls both. onShow starts the
 * group, refreshes arrive through valueChanged, and onClose stops and removes it. If the first
 * read fails, live updates stay off for the dialog's life.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

abstract public class IoBaseDialog
        extends KvDialog
        implements ValueChangedListener
{

  protected static final String INVALID_DATA = "-",
          EMPTY_DATA = "";
  protected KCatBaseObj m_obj;
  private BasicPanel m_infoPanel;
  private KCatGroup m_group;
  /**
   * -1 means no group is registered with the service; onShow and onClose check it before calling
   * the service.
   */
  private int m_groupId = -1;
  protected static final Category CAT_BASE_DIALOG = Category
          .getInstance(IoBaseDialog.class.getName());

  private boolean m_updateActive = false;
  protected String m_resource;
  protected int m_editLevel;

  protected IoBaseDialog(String title, KCatBaseObj obj, boolean updateActive,
                         String resource, Dimension dim)
  {
    // Defaults the edit level to 1.
    this(title, obj, updateActive, resource, 1, dim);
  }

  protected IoBaseDialog(String title, KCatBaseObj obj, boolean updateActive,
                         String resource, int editLevel, Dimension dim)
  {
    super(0, "", true);
    m_editLevel = editLevel;
    m_resource = resource;
    m_obj = obj;
    m_updateActive = updateActive;

    // Three columns, so every constraint's column plus span must stay within 0..2.
    m_infoPanel = new BasicPanel(3);
    setTitle(title);

    try {
      HmiIOService.getService().readIOItem(obj);
      m_groupId = -1;

      // Both the group and the object get this dialog as listener, so refreshes may come from
      // either source.
      if (m_updateActive) {
        m_group = new KCatGroup();
        m_group.add(obj);
        m_group.addListener(this);
        obj.addListener(this);

        try {
          m_groupId = HmiIOService.getService().addGroup(m_group);

          if (m_groupId != -1) {
            HmiIOService.getService().initializeGroup(m_groupId);
          }
        } catch (Exception e) {
          CAT_BASE_DIALOG.kebaDebug("", e);
        }
      }
    } catch (Exception e) {
      // A failed read turns updates off, so onShow and onClose skip the service entirely.
      m_updateActive = false;
      CAT_BASE_DIALOG.debug(null, e);
    }

    // initDialog and updateDialog run here, before subclass constructors finish; fields a subclass
    // assigns in initDialog must not have field initializers, or those would overwrite the values
    // afterwards.
    this.initDialog(obj);

    KvPanel scrPanel = new KvScrollPanel(m_infoPanel, "East");
    scrPanel.setBorder(new KvEtchedBorder(new Insets(5, 10, 5, 10)));

    updateDialog(obj);
    add(scrPanel);
    pack();

    Dimension packDim = getPreferredSize();

    // The given size takes effect only when the packed size exceeds it on some axis; then each
    // axis takes the larger value, e.g. packed 400x200 with 350x220 gives 400x220, while packed
    // 300x200 stays 300x200.
    if ((packDim.width > dim.width) || (packDim.height > dim.height)) {
      packDim.width = Math.max(packDim.width, dim.width);
      packDim.height = Math.max(packDim.height, dim.height);

      setPreferredSize(packDim);

      pack();
    }
  }

  protected void addToGroup(KCatReadable obj)
  {
    if (m_group != null) {
      m_group.add(obj);
    }
  }

  protected void onShow()
  {
    // Refreshes start only if a group was registered.
    if (m_updateActive && m_groupId != -1) {
      final HmiIOService ioService = HmiIOService.getService();
      ioService.startGroup(m_groupId);
    }
  }

  protected void onClose()
  {
    if (m_updateActive) {
      final HmiIOService ioService = HmiIOService.getService();
      if (m_groupId != -1) {
        ioService.stopGroup(m_groupId);
        ioService.removeGroup(m_groupId);
      }
      // Reset so that a second close does not stop or remove the group again.
      m_groupId = -1;
      m_obj.removeListener(this);
    }
  }

  public void valueChanged(ValueChangedEvent event)
  {
    // the service's refresh tells the group of the shown object
    KCatBaseObj tmp = event.getSource() instanceof KCatGroup ? m_obj : (KCatBaseObj) event.getSource();

    if (tmp != null) {
      updateDialog(tmp);
    }
  }

  /**
   * initialize this dialog
   *
   * @param obj Is the KCatIoObject
   */
  abstract protected void initDialog(KCatBaseObj obj);

  /**
   * Here all objects of the infoPanel will be updated
   *
   * @param obj Is the KCatIoObject
   */
  abstract protected void updateDialog(KCatBaseObj obj);

  /**
   * adds a component to the internal infopanel
   *
   * @param component Is the element to add to the infopanel
   * @param constraint Is the layoutconstraint for this element
   */
  protected void addElement(Component component, String constraint)
  {
    m_infoPanel.add(component, constraint);
  }
}
