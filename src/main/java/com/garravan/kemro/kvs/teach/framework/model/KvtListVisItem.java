package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *	The special dynamic visual item of a list.
 *
 *@see com.garravan.kemro.kvs.teach.framework.view.KvtListView
 */
public class KvtListVisItem extends KvtModelVisItem {
	private boolean m_MultipleSelection;
	private boolean m_isModelModAllowed;

    /**
     *	The constructor.
     *
     *	@param controller the controller to handle the items
     *  @param PisMultipleSel true - list is multiple selection
     *  @param isModelModAllowed if true the user is allowed to modify the model entries.
     *		This only is possible if the data property of the view is a DefaultListModel.
     */
    public KvtListVisItem(KvtControllerInterface controller,boolean PisMultipleSel,boolean isModelModAllowed){
        // The controller must be passed to the base class before the fields and the font are set.
        super(controller);
		m_isModelModAllowed = isModelModAllowed;
    	m_MultipleSelection = PisMultipleSel;
		// Lists start with their own default font instead of the base item font. A later setFont
		// replaces it.
		super.setFont (KvConstants.DEF_LIST_FONT);
    }

    /**
     *	Set the list to multiple selection.
     *	@param PisMultipleSel true - list is multible selection

     */
    public void setMultipleSelection(boolean PisMultipleSel){
        // Stored only. It takes effect wherever the view reads isMultipleSelection.
        m_MultipleSelection = PisMultipleSel;
    }
	   /**
     *	Gives back if the user is allowed to modify the model entries.
     *	only if view Data is a DefaultListModel.
	 * @return boolean   true  -   user overwrites list values
     */
	public boolean isModelModAllowed(){
		return m_isModelModAllowed;
	}
	/**
     *	Sets, if the user is allowed to modify the model entries.
     *	@param isModelModAllowed only if true, user is allowed to modify the model entries..
     */
	public void setModelModAllowed(boolean isModelModAllowed){
		m_isModelModAllowed = isModelModAllowed;
	}

	/**
	 *  gets if the list can handle multiple selection.
	 *
	 *@return boolean   true  -   list is multible selection
	 */
    public boolean isMultipleSelection(){
		return m_MultipleSelection;
    }
}
