/*
 * Lets the user pick an entry from a tree model shown in the list item "ProgramChooserDialogList",
 * and tracks the current selection. OK is enabled only when the selected tree node lies below a
 * child of the root. OK sends the listener the prefix, a space, the selection and then the
 * postfix. Cancel sends "CANCEL". Either command then closes the dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;

public class KvtProgramChooserDialogController extends KvtAbstractXmlDialogController {

	private KvtControllerResponseListener m_listener;
	private String m_prefix;
	private String m_postfix;
	KvtTreeModelInterface m_model;
	Object m_selectedElement;
	
	private static final String ITEM_LIST = "ProgramChooserDialogList";
	private static final String MENU_OK = "General.menu.ok";
	private static final String MENU_CANCEL = "General.menu.cancel";

	
	public KvtProgramChooserDialogController(KvtControllerResponseListener listener, KvtTreeModelInterface model, String prefix, String postfix) {
		m_listener = listener;
		m_prefix = prefix;
		m_postfix = postfix;
		m_model = model;
	}
	
	/**
	 * Reading the list value also recomputes whether OK is enabled, so the menu matches the
	 * selection before the view shows it.
	 */
	public Object getData(KvtVisItem item) {
		if(item.getKey().equals(ITEM_LIST)) {
			checkMenu();
			return m_selectedElement;
		}
		return super.getData(item);
	}
	
	public void setData(KvtVisItem item, Object value) {
		if(item.getKey().equals(ITEM_LIST)) {
			m_selectedElement = value;
			checkMenu();
		}
	}
	
	
	
	public void executeCommand(String commandKey) {
		if(commandKey.equals(MENU_OK)) {
			// The postfix is appended with no separator. For example, prefix "LOAD", a node
			// printing as "Main" and postfix "" give "LOAD Main".
			m_listener.respond(this, m_prefix + " " + m_selectedElement + m_postfix);
			fireCloseController(this);
		} else if(commandKey.equals(MENU_CANCEL)) {
			m_listener.respond(this, "CANCEL");
			fireCloseController(this);
		}
	}
	
	
	/**
	 * OK is disabled for null or non-node selections, for nodes without a parent, and for nodes
	 * whose parent is the model root. Only nodes two or more levels below the root enable it.
	 */
	private void checkMenu() {
		boolean isProgramNode = m_selectedElement != null;
		isProgramNode = isProgramNode && m_selectedElement instanceof KvtTreeNodeInterface;
		isProgramNode = isProgramNode && ((KvtTreeNodeInterface)m_selectedElement).getParent() != null;
		isProgramNode = isProgramNode && !((KvtTreeNodeInterface)m_selectedElement).getParent().equals(m_model.getRoot());
		
		getCommandModel().setCommandEnabled(MENU_OK, isProgramNode);
	}
	
	
	/**
	 * The list item is backed by the tree model passed to the constructor. Other items fall back
	 * to the superclass.
	 */
	public Object getDataModel(KvtVisItem item) {
		if(item.getKey().equals(ITEM_LIST))
			return m_model;
		return super.getDataModel(item);
	}
}
