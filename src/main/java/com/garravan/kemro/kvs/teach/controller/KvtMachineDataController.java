package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;

/**
 * Controller of the machine data mask. It switches between the overview tree and the detail tree
 * of the selected overview entry, and listens to detail changes to update the menus.
 */
public class KvtMachineDataController extends KvtAbstractController implements
		KvtMachineDataDetail.KvtMachineDataListener {

	private KvtDefaultTreeTableModel model;

	// Commands
	private static final String MENU_UPDATE = "MachineDataMask.menu.update";
	private static final String MENU_DETAIL = "MachineDataMask.menu.details";
	private static final String MENU_OVERVIEW = "MachineDataMask.menu.overview";
	private static final String MENU_SAVE = "MachineDataMask.menu.save";

	// Layout
	private KvtLayoutVisModel m_visModel_overview;
	private KvtLayoutVisModel m_visModel_detail;

	private boolean m_showOverview = true;

	// VisItems
	private final KvtTreeTableVisItem DATA_TREE = new KvtTreeTableVisItem(this);
	private final KvtTreeTableVisItem DETAIL_TREE = new KvtTreeTableVisItem(this);

	// Data
	private KvtMachineData m_overview;
	private KvtMachineDataDetail m_detail;
	private KvtDefaultTreeTableModel detailModel;

	/*************************************************************************
	 * Wird aufgerufen, bevor die Maske das erste Mal angezeigt wird: -
	 * updateTableHeader()
	 */
	public void beforeFirstShow() {
		// The listener list is static and shared, and registering twice is ignored.
		KvtMachineDataDetail.addChangeListener(this);

		getCommandModel().setCommandEnabled(MENU_DETAIL, false);
		getCommandModel().setCommandEnabled(MENU_SAVE, false);

		updateTableHeader();
	}

	/*************************************************************************
	 * Erzeugen eines spezifischen <code>KvtVisModel</code>.
	 */
	protected KvtVisModel createVisModel() {
		// wird nicht verwendet -> das VisModel wird in getVisModel() erzeugt
		return null;
	}

	/*************************************************************************
	 * Setzen des Headers der beiden Tabellen:
	 * "MachineDataMask.table.headerDetail" und
	 * "MachineDataMask.table.headerOverview" MachineDataMask.table.widthDetail
	 * Setzen der Spaltenbreite der Detail-Tabelle
	 * MachineDataMask.table.widthOverview Setzen der Spaltenbreite der
	 * Overview-Tabelle
	 */
	private void updateTableHeader() {
		DETAIL_TREE.setColumnSizes(KvtConfig.getTableWidths("MachineDataMask.table.widthDetail"));
		DETAIL_TREE.setHeader(getTableHeaders("MachineDataMask.table.headerDetail"));
		DATA_TREE.setColumnSizes(KvtConfig.getTableWidths("MachineDataMask.table.widthOverview"));
		DATA_TREE.setHeader(getTableHeaders("MachineDataMask.table.headerOverview"));
	}

	/*************************************************************************
	 * Liefert das <code>KvtVisModel</code> des Controllers. Das VisModel ist
	 * vom Typ <code>KvtLayoutVisModel</code> (Uebersicht oder Detail).
	 * 
	 * @return Das <code>KvtVisModel</code> des Controllers.
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#getVisModel()
	 */
	public KvtVisModel getVisModel() {
		// Each layout is built once and reused. The returned one depends on m_showOverview, so
		// every toggle must be followed by fireVisModelChanged().
		if (m_showOverview) {
			if (m_visModel_overview == null) {
				m_visModel_overview = new KvtLayoutVisModel();
				m_visModel_overview.addItem(DATA_TREE, "Border.Center");
			}
			return m_visModel_overview;
		} else {
			if (m_visModel_detail == null) {
				m_visModel_detail = new KvtLayoutVisModel();
				m_visModel_detail.addItem(DETAIL_TREE, "Border.Center");
			}
			return m_visModel_detail;
		}
	}

	/*************************************************************************
	 * Lieferte das globale Datenobjekt des Controllers. Dies kann jedes
	 * beliebige Objekt sein.
	 * 
	 * @param dataKey
	 *            Schluessel des global zu speichernden Datenobjektes.
	 * @return Das global zu speichernde Datenobjekt.
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#getData(KvtVisItem)
	 */
	public Object getData(KvtVisItem dataKey) {
		if (DATA_TREE.equals(dataKey)) {
			return m_overview;
		} else if (DETAIL_TREE.equals(dataKey)) {
			return m_detail;
		}
		return null;
	}

	/*************************************************************************
	 * Uebernimmt das globale Datenobjekt.
	 * 
	 * @param dataKey
	 *            Schluessel des global hinterlegten Datenobjektes.
	 * @param data
	 *            Das global hinterlegte Datenobjekt.
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#setData(KvtVisItem,
	 *      Object)
	 */
	public void setData(KvtVisItem dataKey, Object data) {
		// The data is interpreted by the current view, not by dataKey.
		if (m_showOverview) {
			// When the selection moves to another entry, the previous entry's detail is dropped
			// unless it has unsaved changes.
			if (m_overview != null && !m_overview.equals(data)) {
				m_overview.clearDetailIfNotChanged();
			}
			m_overview = (KvtMachineData) data;
		} else {
			m_detail = (KvtMachineDataDetail) data;
		}
		checkMenues();
	}

	/*************************************************************************
	 * Liefert das globale Datenmodell fuer eine Tabelle.
	 * 
	 * @param key
	 *            Schluessel des Datenmodells.
	 * @return Das Datenmodell. Im Fall von KvtMachineData ein
	 *         <code>TreeTableModel</code>.
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#getDataModel(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
	 */
	public Object getDataModel(KvtVisItem key) {
		if (key.equals(DATA_TREE)) {
			if (model == null) {
				// The tree root is read lazily. Setting model to null makes the next call rebuild
				// it.
				model = new KvtDefaultTreeTableModel(KvtMachineData.getKvtMachineDataTreeRoot(), 2);
			}
			return model;
		} else if (key.equals(DETAIL_TREE)) {
			if (detailModel == null) {
				// Requires a selected overview entry. getDetail() may return null as root. The
				// existing detail model is kept and only its root is replaced.
				detailModel = new KvtDefaultTreeTableModel(m_overview.getDetail(), 3);
			} else {
				detailModel.setRoot(m_overview.getDetail());
			}
			return detailModel;
		}
		return null;
	}

	/*************************************************************************
	 * Kommandoausfuehrung. Je nach Command wird hier der spezifische Befehl
	 * ausgefuehrt.
	 * 
	 * @param commandKey
	 *            Schluessel des Kommandos, das abgearbeitet werden soll.
	 * @see #MENU_UPDATE
	 * @see #MENU_DETAIL
	 * @see #MENU_OVERVIEW
	 * @see #MENU_SAVE
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#executeCommand(java.lang.String)
	 */
	public void executeCommand(String commandKey) {
		// In the overview, the cached tree and model are discarded, so the next getDataModel call
		// reads the file again. In the detail view, only the children of the current detail are
		// discarded, and they are reloaded on demand.
		if (MENU_UPDATE.equals(commandKey)) {
			if (m_showOverview) {
				m_detail = null;
				model = null;
				KvtMachineData.reset();
				fireVisItemChanged(DATA_TREE, KvtChangedEvent.ALL);
			} else {
				// Relies on the detail view being reachable only while the selected entry has a
				// detail.
				m_overview.getDetail().reset();
				fireVisItemChanged(DETAIL_TREE, KvtChangedEvent.ALL);
			}
		} else if (MENU_DETAIL.equals(commandKey)) {
			m_showOverview = false;
			// The command registered as MENU_DETAIL is relabelled with the overview resource key.
			// The MENU_OVERVIEW branch restores it.
			getCommandModel().setCommandResourceKey(MENU_DETAIL, MENU_OVERVIEW);
			fireVisModelChanged();
		} else if (MENU_OVERVIEW.equals(commandKey)) {
			m_detail = null;
			m_showOverview = true;
			getCommandModel().setCommandResourceKey(MENU_DETAIL, MENU_DETAIL);
			fireVisModelChanged();
		} else if (MENU_SAVE.equals(commandKey)) {
			// Writes all changed nodes of the selected entry's detail tree.
			if (m_overview != null && m_overview.getDetail() != null) {
				m_overview.getDetail().save();
			}
		}
		// Menu states are recomputed after every command.
		checkMenues();
	}

	private void checkMenues() {
		boolean changed = m_overview != null && m_overview.getDetail() != null
				&& m_overview.getDetail().hasAnyNodeChanged();
		if (m_showOverview) {
			// Calling getDetail() here may create the detail, which reads the variable from the
			// controller.
			getCommandModel().setCommandEnabled(MENU_DETAIL,
					m_overview != null && m_overview.getDetail() != null);
			getCommandModel().setCommandEnabled(MENU_SAVE, changed);
			getCommandModel().setCommandEnabled(MENU_UPDATE, true);
		} else {
			getCommandModel().setCommandEnabled(MENU_OVERVIEW, true);
			getCommandModel().setCommandEnabled(MENU_SAVE, changed);
			getCommandModel().setCommandEnabled(MENU_UPDATE, true);
		}
	}

	/*************************************************************************
	 * Informiert die Maske, dass sich die eingestellte Sprache aktualisiert
	 * wurde. Alle anzuzeigenden <code>KvtVisItem</code> oder manuell gesetzte
	 * Labels muessen in dieser Methode sprachlich aktualisiert werden.
	 * 
	 * @see #updateTableHeader()
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#languageHasChanged()
	 */
	public void languageHasChanged() {
		// Dropping the model makes the next request rebuild it. Node texts are then taken from
		// texts reloaded for the new locale.
		model = null;
		updateTableHeader();
		super.languageHasChanged();
	}

	/*************************************************************************
	 * Informiert die Maske, dass sich die Freigabe geaendert hat. Alle
	 * anzuzeigenden <code>KvtVisItem</code> oder manuell gesetzte Labels
	 * muessen in dieser Methode neu gesetzt werden.
	 * 
	 * @see #updateTableHeader()
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#userAccessHasChanged()
	 */
	public void userAccessHasChanged() {
		// Dropping the model makes the next request rebuild it.
		model = null;
		updateTableHeader();
		super.userAccessHasChanged();
	}

	/*************************************************************************
	 * Informiert die Maske, dass sich ein Detail-Node geaendert wurde. ->
	 * checkMenues()
	 * 
	 * @see #checkMenues()
	 * @see com.garravan.kemro.kvs.teach.controller.KvtMachineDataDetail.KvtMachineDataListener#machineNodeChanged(com.garravan.kemro.kvs.teach.controller.KvtMachineDataDetail)
	 */
	public void machineNodeChanged(KvtMachineDataDetail node) {
		checkMenues();
		// the row shows the written value and the changed marker
		if (detailModel != null) {
			detailModel.fireNodeChanged(node);
		}
	}

	/*************************************************************************
	 * Informiert die Maske, dass ein Detail-Node gespeichert wurde.
	 * 
	 * @see com.garravan.kemro.kvs.teach.controller.KvtMachineDataDetail.KvtMachineDataListener#machineNodeSaved(com.garravan.kemro.kvs.teach.controller.KvtMachineDataDetail)
	 */
	public void machineNodeSaved(KvtMachineDataDetail node) {
		// Listeners are static, so the saved node need not belong to the tree currently shown.
		if (detailModel != null) {
			detailModel.fireNodeChanged(node);
		}
	}

}
