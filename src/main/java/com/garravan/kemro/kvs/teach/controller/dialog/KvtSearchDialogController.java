/*
 * Search dialog controller that holds one search string and passes it to a SearchListener when the
 * search command runs. The text lives in a static field, so every instance shares it and a later
 * dialog shows the last value entered. In the basic teach view the dialog closes after a search;
 * otherwise it stays open and its search command gets an icon.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;

/**
 * Dialog Controller der Suchbox
 *
 */
public class KvtSearchDialogController extends KvtAbstractXmlDialogController {

	SearchListener m_listener;

	/**
	 * Static: it keeps its value across dialog instances and is null until text is first set.
	 */
	private static String m_text;

	private static final String ITEM_TEXT = "SearchDialogText";

	private static final String MENU_OK = "SearchDialog.menu.search";

	private static final String MENU_CANCEL = "General.menu.cancel";

	public KvtSearchDialogController(SearchListener pListener) {
		m_listener = pListener;
	}
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractDialogController#getCommandModel()
	 */
	public KvtCommandModel getCommandModel() {
		KvtCommandModel cm = super.getCommandModel();
		if (!KvtSystem.isTeachViewBasic()) {
			// The icon is set each time the command model is requested, and never in the basic
			// view.
			cm.getKvtCommandItem(MENU_OK).setIcon(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/dialog/detail_m.gif"));
		}

		return cm;
	}
	public Object getData(KvtVisItem pItem) {
		if (pItem.getKey().equals(ITEM_TEXT)) {
			return m_text;
		}
		return super.getData(pItem);
	}
	public void setData(KvtVisItem pItem, Object pValue) {
		if (pItem.getKey().equals(ITEM_TEXT)) {
			m_text = (String)pValue;
		}
		super.setData(pItem, pValue);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.garravan.kemro.kvs.teach.dialog.KvtAbstractDialogController#executeCommand(java.lang.String)
	 */
	public void executeCommand(String pCommand) {

		if (pCommand.equals(MENU_OK)) {
			// The current text is passed unchanged, including null if nothing was entered.
			m_listener.search(m_text);
			if (KvtSystem.isTeachViewBasic()) {
				fireCloseController(this);
			}
		} else if (pCommand.equals(MENU_CANCEL)) {
			fireCloseController(this);
		}
		// Every command, including OK and cancel, is also passed on to the superclass.
		super.executeCommand(pCommand);
	}
	public interface SearchListener {

		public void search(String pText);

	}

}
