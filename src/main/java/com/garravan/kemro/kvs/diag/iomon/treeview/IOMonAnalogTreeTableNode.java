/*
 * Builds and refreshes one tree-table row for a numeric catalog endpoint, such as an analog,
 * integer, 64-bit, double, counter or velocity value. The model clears m_firstShow and then calls
 * onFirstShow, which runs updateValue for the first time. updateValue caches a display unit and
 * fills the name and description cells. It then dispatches on the endpoint's type code to a
 * per-kind helper. Most helpers format the forced or live value through that unit and hand the
 * text to updateNumerical, which writes the value, forced flag, status icon and optional unit
 * cells. showKeyboard configures the delegator before the base class opens the editor.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.AOIDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatCounterObj;
import com.garravan.kemro.plc.catalog.KCatDoubleDataObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatInt64DataObj;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.catalog.KCatVelocityObj;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.Rectangle;

public class IOMonAnalogTreeTableNode extends IOMonTreeTableNode
{
  public IOMonAnalogTreeTableNode(IOMonTreeTableModel treeModel, KCatBaseObj dataObj, boolean showLongDesc)
  {
    super(treeModel, dataObj, showLongDesc);
  }
  
  public void onFirstShow()
  {
    super.onFirstShow();
    // The model sets m_firstShow to false before calling this method, so the early return in
    // updateValue does not block this first fill of the row.
    updateValue((KCatEndpoint)m_dataObj);
  }
  
  protected KvAbstractDelegator createDelegator()
  {
    // The instance from AOIDelegator.getInstance() is reconfigured with this node's endpoint and
    // write access on every call. The node that called last sets its state. Unlike the digital
    // node, no force-enable flag is passed.
    IODelegator aoi_instance = AOIDelegator.getInstance();
    aoi_instance.setData((KCatEndpoint)m_dataObj);
    aoi_instance.setWriteAccess(isWriteAccess());
    return aoi_instance;
  }
  
  protected void updateAin(KCatAnalogData ain)
  {
    // A forced endpoint shows its force value, otherwise its live value, and both are formatted by
    // the cached unit, so m_unit must already be set by updateValue.
    String val_text = (ain.isForceActive()) ? (m_unit.formatValue(ain.getForceValue())) : (m_unit.formatValue(ain.getValue()));
    updateNumerical(ain, val_text);
  }
  
  protected void updateAout(KCatAnalogData aout)
  {
    String val_text = (aout.isForceActive()) ? (m_unit.formatValue(aout.getForceValue())) : (m_unit.formatValue(aout.getValue()));
    updateNumerical(aout, val_text);
  }
  
  protected void updateValue(KCatEndpoint dataObj)
  {
    // Nothing is written to the row while the node is still waiting for its first show.
    if(m_firstShow)
      return;
    
    // The unit is looked up once and cached. If the endpoint has no data yet it is read first, and
    // a failed read is ignored so the unit lookup still runs.
    if(m_unit == null)
    {
      if(!dataObj.isDataRead())
        try
        {
          HmiIOService.getService().readIOItem(dataObj);
        }
        catch(Exception exc) {}
      
      m_unit = IOMonUnit.getUnit(dataObj);
    }
    
    ((KvTextItem)ioRowData[0]).setName(m_dataObj.getName());
    // The description cell holds either the detailed or the short text, depending on the flag the
    // node was built with.
    if(m_showLongDesc)
    {
      ((KvTextItem)ioRowData[1]).setName(IOMonUtil.createFactory().createLvDetailDescription(m_dataObj));
    }
    else
    {
      ((KvTextItem)ioRowData[1]).setName(IOMonUtil.createFactory().createLvShortDescription(m_dataObj));
    }
    ((ValueItem)ioRowData[2]).setImageBundle(null);
    ((ValueItem)ioRowData[2]).setJustification(33);
    ((KvIconicItem)ioRowData[3]).setJustification(34);
    
    // dispatch on the catalog endpoint type code
    switch(dataObj.getType())
    {
      // Codes 0 and 47 both go to updateAin, and 1 and 48 to updateAout. An unlisted code reaches
      // default and leaves the value, status and unit cells as they were, although the name and
      // description cells were already refreshed above.
      case 0:
        updateAin((KCatAnalogData)dataObj);
        break;
        
      case 1:
        updateAout((KCatAnalogData)dataObj);
        break;
      
      case 18:
        updateCounter((KCatCounterObj)dataObj);
        break;
        
      case 24:
        updateDoubleIn((KCatDoubleDataObj)dataObj);
        break;
        
      case 25:
        updateDoubleOut((KCatDoubleDataObj)dataObj);
        break;
        
      case 30:
      case 31:
      case 32:
      case 34:
      case 35:
      case 36:
        updateIntIn((KCatIntDataObj)dataObj);
        break;
        
      case 33:
      case 37:
        updateInt64In((KCatInt64DataObj)dataObj);
        break;
        
      case 38:
      case 39:
      case 40:
      case 42:
      case 43:
      case 44:
        updateIntOut((KCatIntDataObj)dataObj);
        break;
        
      case 41:
      case 45:
        updateInt64Out((KCatInt64DataObj)dataObj);
        break;
        
      case 47:
        updateAin((KCatAnalogData)dataObj);
        break;
        
      case 48:
        updateAout((KCatAnalogData)dataObj);
        break;
        
      case 53:
        updateVelocity((KCatVelocityObj)dataObj);
        break;
        
      default:
        break;
    }
  }
  
  private void updateNumerical(KCatNumericalDataObj obj, String val_text)
  {
    // The placeholder hides an error only while no force is active. For example, error state 2
    // with force off shows "-----", but the same error with force on still shows the formatted
    // force value.
    if (obj.getErrorState() != 0 && !obj.isForceActive())
    {
      val_text = "-----";
    }
    
    ((ValueItem) ioRowData[2]).setName(val_text);
    ((ValueItem) ioRowData[2]).setForced(obj.isForceActive());
    ((KvIconicItem) ioRowData[3]).setImageBundle(IOMonUtil.getStatusImage(obj.getState()));
    // The unit cell is written only when IOMonUtil.DISPLAY_UNIT is set, and the unit text comes
    // from the cached m_unit.
    if (IOMonUtil.DISPLAY_UNIT)
    {
      ((KvTextItem) ioRowData[4]).setName(m_unit.getUnitTxt());
    }
  }
  
  private void updateDoubleOut(KCatDoubleDataObj aout)
  {
    String val_text = (aout.isForceActive()) ? 
       (m_unit.formatValue(aout.getForceValue())) : 
       (m_unit.formatValue(aout.getValue()));
    updateNumerical(aout, val_text);
  }
  
  private void updateInt64Out(KCatInt64DataObj aout)
  {
    String val_text = (aout.isForceActive()) ? 
      (m_unit.formatValue(aout.getForceValue())) : 
      (m_unit.formatValue(aout.getValue()));
    updateNumerical(aout, val_text);
  }
  
  private void updateIntOut(KCatIntDataObj aout)
  {
    String val_text = (aout.isForceActive()) ? 
      (m_unit.formatValue(aout.getForceValue())) : 
      (m_unit.formatValue(aout.getValue()));
    updateNumerical(aout, val_text);
  }
  
  private void updateDoubleIn(KCatDoubleDataObj ain)
  {
    String val_text = (ain.isForceActive()) ? 
      (m_unit.formatValue(ain.getForceValue())) : 
      (m_unit.formatValue(ain.getValue()));
    updateNumerical(ain, val_text);
  }
  
  private void updateInt64In(KCatInt64DataObj ain)
  {
    String val_text = (ain.isForceActive()) ? 
      (m_unit.formatValue(ain.getForceValue())) : 
      (m_unit.formatValue(ain.getValue()));
    updateNumerical(ain, val_text);
  }
  
  private void updateIntIn(KCatIntDataObj ain)
  {
    String val_text = (ain.isForceActive()) ? 
      (m_unit.formatValue(ain.getForceValue())) : 
      (m_unit.formatValue(ain.getValue()));
    updateNumerical(ain, val_text);
  }
  
  private void updateCounter(KCatCounterObj counter)
  {
    // The live counter value is shown as plain String.valueOf, and only the force value goes
    // through the unit. The error-state placeholder of updateNumerical is not applied here.
    String cnt_txt = (counter.isForceActive()) ? 
      (m_unit.formatValue(counter.getForceValue())) : 
      (String.valueOf(counter.getActValue()));
    
    ((ValueItem)ioRowData[2]).setName(cnt_txt);
    ((ValueItem)ioRowData[2]).setForced(counter.isForceActive());
    ((KvIconicItem)ioRowData[3]).setImageBundle(IOMonUtil.getStatusImage(counter.getState()));
    if(IOMonUtil.DISPLAY_UNIT)
      ((KvTextItem)ioRowData[4]).setName(m_unit.getUnitTxt());
  }
  
  private void updateVelocity(KCatVelocityObj velIn)
  {
    // As with the counter, only the force value is unit-formatted, and no error-state placeholder
    // is applied.
    String cnt_txt = (velIn.isForceActive()) ? 
      (m_unit.formatValue(velIn.getForceValue())) : 
      (String.valueOf(velIn.getValue()));
    
    ((ValueItem)ioRowData[2]).setName(cnt_txt);
    ((ValueItem)ioRowData[2]).setForced(velIn.isForceActive());
    ((KvIconicItem)ioRowData[3]).setImageBundle(IOMonUtil.getStatusImage(velIn.getState()));
    if(IOMonUtil.DISPLAY_UNIT)
    {
      ((KvTextItem)ioRowData[4]).setName(m_unit.getUnitTxt());
    }
  }
  
  public void showKeyboard(Rectangle tablePos)
  {
    // createDelegator is called again so the delegator carries this node's endpoint, and it gets
    // the screen bounds before the base class opens the keyboard.
    AOIDelegator deff = (AOIDelegator)createDelegator();
    deff.setItemBounds(tablePos);
    
    super.showKeyboard(tablePos);
  }
}
