package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *	Model specific dynamic visual item. The Data have to be a Model.<br><br>
 *
 */
 public class KvtModelVisItem extends KvtVisItem {

    /**
     *	The constructor.
     *
     * @param controller the kemro controller to handle the item
     *
     */
    public KvtModelVisItem(KvtControllerInterface controller) {
        // Adds no state; the data is always fetched through the controller.
        super(controller);
    }

	/**
	 *	Gets the model (Data) from the controller that is received from the server.
	 *	To keep data synchronised getModel always has to be called from the method getData of
	 *	the connected GUI component.
	 *
     *	@return the model object (should have the type Data)
     *
	 * @see KvtVisItem#getData
     */
    public Object getModel() {
		// The model is fetched from the controller on every call and never cached here, which
		// keeps the view in step with the server data.
		return m_controller.getDataModel(this);
	}

    /**
     *	Returns true to synchronise a selection menu (if one exist in the vis item).
     *	This mean the menu will be updated with the available item of this selection in the
	 *  item vector list. After this is done	openMenu() is called.
     *
	 *
	 */
	protected boolean openMenuOnAction() {
		// open menu always
		return true;
	}

}
