package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * Base class for all catalog objects which contain a state.
 */
public abstract class KCatIOBaseObj
	extends KCatBaseObj
	implements ValueChangedListener {
	protected int m_state;
    
	/** 
	 * Return current state.
	 * 
	 * @return current state
	 */
	public int getState() {
		return m_state;
	}
    
    /**
     * Sets current state and notifies listeners if it changed.
     */
    public void setState(int state) {
        // Listeners fire only on a real change; setting the same state again is silent.
        if (m_state != state) {
            m_state = state;
            fireValueChanged();
        }
    }    
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#getAddInfoReadables()
    public KCatReadable[] getAddInfoReadables(HmiIOService ioService) {
        // Unlike readAddInfo, this does not set the data-read flag. valueChanged sets it once the
        // name arrives, so calling this again before then builds another readable.
        if (isDataRead()) {
            return null;
        }
        try {

            //name
			int pos = ioService.seek(getCpuId(), getFullPath() + ".name");        
			KCatBaseObj obj = new KCatStringObj();
            obj.addListener(this);
            NodeInfo info = new NodeInfo();
            info.setTypePos(pos);
            obj.setNodeInfo(info);
			return new KCatReadable[] {obj};
        }
        catch (Exception e) {
            CAT.kebaDebug("could not read name of catalog entry: " + getFullPath());
        }
		return null;        
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#readAddInfo(HmiIOService)
    public void readAddInfo(HmiIOService ioService) {
        if(isDataRead()) {
            return;
        }
        
        readName(ioService);
        setDataRead(true);
    }    
    
    /**
     * Method gets fired if read value changed.
     * 
     *@param event event that contains source.
     */
    public void valueChanged(ValueChangedEvent event) {
      	// Requires the source to be a KCatStringObj; subclasses that register other readables
      	// override this method.
      	KCatStringObj obj = (KCatStringObj) event.getSource();
      	this.setLongName(obj.getValue());
        obj.removeListener(this);
        setDataRead(true);
    }	
}
