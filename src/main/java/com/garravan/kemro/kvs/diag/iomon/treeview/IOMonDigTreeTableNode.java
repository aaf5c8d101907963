/*
 * Shows a digital endpoint as a row whose value cell is an on, off or error icon rather than text.
 * updateValue picks the icon from the error, force and value state. createDelegator prepares the
 * digital delegator, including the model's force-enable flag, and showKeyboard configures it
 * before the base class opens the editor.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.DigDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.util.ImageLoader;

import rentaria.image.ImageBundle;

import java.awt.Rectangle;

public class IOMonDigTreeTableNode extends IOMonTreeTableNode
{
  /**
   * These icons are loaded once when the class is initialised and are shared by every digital
   * node.
   */
  private static ImageBundle on = KvToolkit.createImageBundle(ImageLoader.loadStdIcon("dioset1.gif"));
  private static ImageBundle off = KvToolkit.createImageBundle(ImageLoader.loadStdIcon("dioset0.gif"));
  private static ImageBundle error = KvToolkit.createImageBundle(ImageLoader.loadStdIcon("dioerror.gif"));

  public IOMonDigTreeTableNode(IOMonTreeTableModel treeModel, KCatDigData dataObj, boolean showLongDesc)
  {
    super(treeModel, dataObj, showLongDesc);
  }
  
  public void onFirstShow()
  {
    super.onFirstShow();
  }
  
  protected void updateValue(KCatEndpoint dataObj)
  {
    // The row stays untouched until the model has cleared m_firstShow.
    if(m_firstShow)
      return;

    ImageBundle stsImg = off;
    
    // With an error and no force, the error icon is shown. Otherwise the force state (when forced)
    // or the live value picks on or off. For example, error state 0, not forced, value true gives
    // on, while error state 1 and forced with force state false gives off.
    if( ( (KCatDigData)dataObj).getErrorState() == 0 || dataObj.isForceActive() )
    {
      if ( ( (KCatDigData)dataObj).isForceActive() )
      {
        if ( ( (KCatDigData)dataObj).getForceState() ) stsImg = on;
      }
      else
      {
        if ( ( (KCatDigData)dataObj).getValue() ) stsImg = on;
      }
    }
    else stsImg = error;
    
    ( (KvIconicItem)ioRowData[3] ).setJustification(34);
    
    if(m_showLongDesc)
    {
      ((KvTextItem)ioRowData[1]).setName(IOMonUtil.createFactory().createLvDetailDescription(m_dataObj));
    }
    else
    {
      ((KvTextItem)ioRowData[1]).setName(IOMonUtil.createFactory().createLvShortDescription(m_dataObj));
    }
    
    ((KvTextItem)ioRowData[0]).setName(m_dataObj.getName());
    ((ValueItem)ioRowData[2]).setImageBundle(stsImg);
    ( (ValueItem)ioRowData[2] ).setJustification( 34 );
    ( (ValueItem)ioRowData[2] ).setName(null);
    ( (ValueItem)ioRowData[2] ).setForced( dataObj.isForceActive() );
    
    ( (KvIconicItem)ioRowData[3] ).setImageBundle(IOMonUtil.getStatusImage(dataObj.getState()));
    // The unit cell is cleared because a digital value has no unit.
    if(IOMonUtil.DISPLAY_UNIT)
      ( (KvTextItem)ioRowData[4] ).setName(null);
  }
  
  
  protected KvAbstractDelegator createDelegator()
  {
    // Unlike the analog delegator, this one also receives the model's force-enable flag, together
    // with the endpoint and write access.
    IODelegator dd = DigDelegator.getInstance();
    dd.setData((KCatDigData)m_dataObj);
    dd.setForcedEnabled(treeModel.isForceEnabled());
    dd.setWriteAccess(isWriteAccess());
    
    return dd;
  }
  
  public void showKeyboard(Rectangle tablePos)
  {
    DigDelegator deff = (DigDelegator)createDelegator();
    deff.setItemBounds(tablePos);
    
    super.showKeyboard(tablePos);
  }

}
