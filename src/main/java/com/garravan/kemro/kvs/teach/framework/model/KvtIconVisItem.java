package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * An image (IMAGE, VARSYMBOL): the data is the image shown, the model the image shown enlarged
 * when zooming is enabled. An action icon runs its command when touched instead of zooming.
 */
public class KvtIconVisItem extends KvtModelVisItem
{
  private boolean m_zoomEnabled = true;
  private boolean m_actionIcon  = false;

  public KvtIconVisItem(KvtControllerInterface controller)
  {
    super(controller);
  }

  public void setZoomEnabled(boolean zoomEnabled)
  {
    m_zoomEnabled = zoomEnabled;
  }

  public boolean isZoomEnabled()
  {
    return m_zoomEnabled;
  }

  public void setActionIcon(boolean actionIcon)
  {
    m_actionIcon = actionIcon;
  }

  public boolean isActionIcon()
  {
    return m_actionIcon;
  }
}
