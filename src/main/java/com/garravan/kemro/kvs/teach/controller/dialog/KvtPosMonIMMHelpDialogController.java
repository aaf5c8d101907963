package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.util.ImageLoader;

import java.awt.Image;

/**
 * This class displays a help text.
 */
public class KvtPosMonIMMHelpDialogController  extends KvtAbstractXmlDialogController{
	
	/**
	 * Used for adding and fetching an Image. 
	 */ 
	private static String ICONITEM = "KvtPosMonIMMHelpDialogController.InfoIcon";
	
	/**
	 * The name of the icon
	 */ 
	private static String  ICONNAME = "start_function.gif";

	/**
	 * The cached Image.
	 */
	private static Image m_image;

	/**
	 * 
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#onShowMask()
	 */
	public void onShowMask() {
		super.onShowMask();
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#onHideMask()
	 */
	public void onHideMask() {
		super.onHideMask();
	}

	
	/**
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#executeCommand(java.lang.String)
	 */
	public void executeCommand(String _key) {
		// The OK key is compared ignoring case. The command still goes to the superclass after
		// closing.
		if (_key.equalsIgnoreCase("General.menu.ok")) {
			fireCloseController(this);
		}
		super.executeCommand(_key);
	}
	/**
	 *  @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
	 */
	public Object getData(KvtVisItem _item) {
		//Add Icon
		if(ICONITEM.equalsIgnoreCase((String) _item.getKey())) {
			return createImage(ICONNAME);
		} 
		return super.getData(_item);
	}
	/**
	 * Creates a new Image.
	 * 
	 * @param _imageName The name of the Image.
	 * @return The Image or null.
	 */
	private Image createImage(String _imageName) {
		// Loaded once and kept in a static field shared by all instances. A null result is retried
		// on the next call.
		if (m_image == null) {
			m_image = ImageLoader.loadIcon(ICONNAME);
		}
		return m_image;
	}
}
