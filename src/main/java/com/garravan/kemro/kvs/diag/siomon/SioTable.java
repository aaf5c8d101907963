package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kv.widgets.table.KvTable;

import rentaria.awt.ETipSource;

import java.awt.Point;

public class SioTable
       extends KvTable
       implements ETipSource
{
  /**
   * getTipID reuses this point on every call.
   */
  private Point m_point = new Point(0,0);
  private int   m_tipRow = 0;


  /**
   * Only tip id 0 has data: the first-column value of the row last stored by getTipID.
   */
  public Object getTipDataFor(int tipID)
  {
    if (tipID==0)
      return getModel().getValueAt(m_tipRow,0);
    else
      return null;
  }



  public Object getTipGroup()
  {
    return null;
  }

  /**
   * Remembers the row at the given point and returns its column as tip id.
   */
  public int getTipID(int x,int y)
  {
    m_point.x = x;
    m_point.y = y;
    m_tipRow = rowAtPoint(m_point);
    return columnAtPoint(m_point);
  }

}
