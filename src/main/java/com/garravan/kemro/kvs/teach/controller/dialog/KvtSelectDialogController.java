package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;

import java.io.File;

/**
 * Dialog to show available data for transfer and let the user select an item for import.
 * 
 */
public class KvtSelectDialogController extends KvtAbstractXmlDialogController {
	private static final String MENU_CANCEL = "General.menu.cancel";

	private static final String MENU_OK = "General.menu.ok";

	private static final String ITEM_PROJECT_TREE = "SelectDialogProjectTree";

	/**
	 * Selected tree node as delivered by setData. It is null until the user picks something and is
	 * reset on every first show.
	 */
	private Object m_selProjectTreeModelElem;
	private KvtDefaultTreeModel m_projectTreeModel;
	private String m_path;
	private KvtTransferAssistant caller;
	private boolean local;

	/**
	 * 
	 * @param caller the assistant calling for import of data.
	 * @param path either the usb path or the path to the hd drive with teach tip data.
	 * @param local true if a local drive (e.g. usb stick) should be used, false if the GUI runs on another PC.
	 */
	public KvtSelectDialogController(KvtTransferAssistant caller, String path, boolean local) {
		this.caller = caller;
		this.m_path = path;
		this.local = local;
	}


	/*
	 * (non-Javadoc)
	 * @see
	 * com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#beforeFirstShow()
	 */
	public void beforeFirstShow() {
		// The tree is rebuilt from the drive here, so it reflects the files present when the
		// dialog opens.
		m_projectTreeModel = initProjectTree();

		m_selProjectTreeModelElem = null;
		// OK stays disabled until setData receives a selection other than the root.
		getCommandModel().setCommandEnabled(MENU_OK, false);
	}

	/**
	 * Creates the tree model of available projects/programs for import.
	 * 
	 * @return a KvtDefaultTreeModel which is hierarchical: first level are all available projects, second level are corresponding available programs.
	 */
	private KvtDefaultTreeModel initProjectTree() {

		KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("SelectDialog.label.treeRoot")); // the root of the tree, parent of all projects;
		// projects are added as first level and programs as second level to this one.

		// get list of all projects on the drive m_path:
		KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(m_path, local);
		if (info != null) {
			for (int i = 0; i < info.getFileInfoCount(); i++) {
				KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
				if (fileInfo != null) {
					String projName = fileInfo.getName();
					// The match ignores case, so "Proj1.TT" and "proj1.tt" both qualify. Either is
					// shown without its extension, e.g. "Proj1".
					if (projName != null && projName.toLowerCase().endsWith((".TT").toLowerCase())) {
						int pos = projName.lastIndexOf(".");
						if (pos != -1)
							projName = projName.substring(0, pos);
						// cut off the extension, so that only the projectVers. will be displayed (easier to read for the user).

						KvtDefaultTreeNode r = new KvtDefaultTreeNode(projName);

						// get list of all programs in the current project:
						KvtFileAccessFactory.KvtDirInfo programs = KvtFileAccessFactory.getImplementation().getDirInfo(m_path + File.separator + fileInfo.getName(),
									local);
						// The project directory is listed under its full file name including the
						// extension, not the trimmed display name.
						if (programs != null) {
							for (int j = 0; j < programs.getFileInfoCount(); j++) {
								KvtFileAccessFactory.KvtFileInfo programFileInfo = programs.getFileInfoAt(j);

								if (programFileInfo != null) {
									// take program and mapping files, skip those beginning with "_global"
									String name = programFileInfo.getName().toLowerCase();
									// Only .ttp and .tip files are listed. Because the name is
									// lowercased, names starting with "_GLOBAL" in any case are
									// skipped too.
									if ((name.endsWith((".TTP").toLowerCase()) || name
												.endsWith((".TIP").toLowerCase())) && !name.startsWith("_global")) {
										// add the program as child of the project:
										String progName = programFileInfo.getName();
										pos = progName.lastIndexOf(".");
										if (pos != -1)
											progName = progName.substring(0, pos);
										// cut off the extension, so that only the progName will be displayed (easier to read for the user).

										KvtDefaultTreeNode prog = new KvtDefaultTreeNode(progName);
										prog.setAllowsChildren(false);	// makes it a leaf
										r.addChild(prog);
									}
								}
							}
						}
						// The project is added even when it has no matching programs, so it
						// appears as an empty, selectable node.
						root.addChild(r);
					}
				}
			}
		}

		return new KvtDefaultTreeModel(root);
	}


	public void setData(KvtVisItem item, Object data) {
		if (item.getKey().equals(ITEM_PROJECT_TREE) && (data != null)) {
			// Any non-null node except the root enables OK, so both projects and programs can be
			// confirmed.
			getCommandModel().setCommandEnabled(MENU_OK, !data.equals(m_projectTreeModel.getRoot()));
			m_selProjectTreeModelElem = data;
		}
	}

	public Object getDataModel(KvtVisItem item) {
		if (item.getKey().equals(ITEM_PROJECT_TREE)) {
			return m_projectTreeModel;
		} else {
			return null;
		}
	}

	public void executeCommand(String commandKey) {

		boolean wantCloseDialog = false;
		if (commandKey.equals(MENU_OK)) {
			// With no selection, OK does nothing and the dialog stays open.
			if (m_selProjectTreeModelElem != null) {
				// it is not clear whether the user selected a project or a program to import; check it:
				boolean isProject = (((KvtDefaultTreeNode)m_selProjectTreeModelElem).getParent() != null) && (((KvtDefaultTreeNode)m_selProjectTreeModelElem).getParent()
							.getParent() == null);
				// A first-level node (its parent is the root) or any node with children counts as
				// a project. Only leaves below a project are programs.
				if (isProject || (((KvtDefaultTreeNode)m_selProjectTreeModelElem).getChildCount() > 0)) {
					// user selected a project
					caller.elementSelectedForImport(this, (String) ((KvtDefaultTreeNode)m_selProjectTreeModelElem).getElement(), null, true);
				} else {
					// user selected a program
					KvtDefaultTreeNode elem = (KvtDefaultTreeNode)m_selProjectTreeModelElem;
					String progName = (String) elem.getElement();
					KvtDefaultTreeNode parent = (KvtDefaultTreeNode) elem.getParent();
					// For a program, the parent node is its project. Both names are passed on
					// without file extensions.
					String projName = (String) parent.getElement();
					caller.elementSelectedForImport(this, projName, progName, false);
				}
				wantCloseDialog = true;
				// data is sent via the caller to the transfer assistant.
			}
		} else if (commandKey.equals(MENU_CANCEL)) {
			wantCloseDialog = true;
			// Cancel notifies the assistant before the dialog is closed.
			caller.abortImport();
		}

		if (wantCloseDialog) {
			super.fireCloseController(this);
		}
	}
}
