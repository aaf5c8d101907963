package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *	This class is for configuring a new panel.
 *
 * @see com.garravan.kemro.kvs.teach.framework.configurator.KvtGenericPanel
 */
public class KvtPanelVisItem extends KvtVisItem{

	/**
	 * Off unless setScrollable(true) is called.
	 */
	private boolean m_enableScroll = false; // default never scroll

    /**
     *	The constructor.
     *
     * @param controller the kemro controller
     *
     */
    public KvtPanelVisItem(KvtControllerInterface controller) {
        super(controller);
    }

    /**
     *	Gets if the panel is scrollable.
	 *	@return   	true ->scrollable
     */
    public boolean isScrollable(){
		return m_enableScroll;
    }

    /**
     *	Sets true if the panel has to scroll.
     *	@param scroll The enableScroll to set
     */
    public void setScrollable(boolean scroll){
		// Stored only. The panel reads it through isScrollable.
		m_enableScroll = scroll;
    }

}
