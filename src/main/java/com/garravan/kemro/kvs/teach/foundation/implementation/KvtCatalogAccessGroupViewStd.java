/*
 * Wraps a catalog group registered with the HMI IO service and tracks whether the service is
 * refreshing it. Add and remove stop a running refresh before the change and start it again
 * afterwards. Each refresh event is passed on to the listeners of the group's elements. After free
 * this object must not be used again.
 */
package com.garravan.kemro.kvs.teach.foundation.implementation;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;

public class KvtCatalogAccessGroupViewStd implements KvtCatalogAccessGroup {

  private KCatGroup m_group;

  /**
   * Service id of the group; it is -1 before registration and after free.
   */
  private int m_groupId;

  /**
   * True between startUpdate and stopUpdate; add and remove use it to decide whether to start the
   * service again after their change.
   */
  private boolean updateRunning;

  public KvtCatalogAccessGroupViewStd() {
    m_groupId = -1;
    updateRunning = false;
    m_group = new KCatGroup();
    m_group.addListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        // the service's refresh tells the group: each of its objects tells its listeners
        ((KCatGroup) e.getSource()).fireElementsChanged();
      }
    });
    m_groupId = HmiIOService.getService().addGroup(m_group);
  }

  public void addObject(KCatReadable object) {
    if (updateRunning) {
      HmiIOService.getService().stopGroup(m_groupId);
    }
    if ((object instanceof KCatBaseObj))
    {
      // An object that has not been read yet gets one read now, so it holds a value before it
      // joins the group; a failed read is logged and the object is still added.
      if (!((KCatBaseObj)object).isDataRead()) {
        try {
          HmiIOService.getService().readIOItem((KCatBaseObj)object);
        }
        catch (Exception ex) {
          KvtLogger.error(getClass(), ex);
          ex.printStackTrace();
        }
      }
    }
    m_group.add(object);
    if (updateRunning) {
      HmiIOService.getService().startGroup(m_groupId);
    }
  }

  public void free() {
    m_group.removeAll();
    HmiIOService.getService().removeGroup(m_groupId);
    m_group = null;
    m_groupId = -1;
  }

  public void removeAll() {
    if (updateRunning) {
      HmiIOService.getService().stopGroup(m_groupId);
    }
    m_group.removeAll();
  }

  public void removeObject(KCatReadable object) {
    if (updateRunning) {
      HmiIOService.getService().stopGroup(m_groupId);
    }
    if ((object instanceof KCatBaseObj))
      m_group.remove((KCatBaseObj)object);
    if (updateRunning) {
      HmiIOService.getService().startGroup(m_groupId);
    }
  }

  public void setRefreshTime(long l) {
    m_group.setRefreshTime(l);
  }

  public void startUpdate() {
    if (!updateRunning) {
      HmiIOService.getService().startGroup(m_groupId);
      updateRunning = true;
    }
  }

  public void stopUpdate() {
    if (updateRunning) {
      HmiIOService.getService().stopGroup(m_groupId);
      updateRunning = false;
    }
  }
}
