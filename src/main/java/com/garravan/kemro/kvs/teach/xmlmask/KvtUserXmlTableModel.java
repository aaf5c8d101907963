/*
 * Presents an XML-described mask as a table whose header texts, column and row visibility,
 * editability and cell values come from live variables of three kinds: "TT" dataflow wrappers,
 * "SV" HMI service variables and "CAT" catalog items. createModel turns the first child mask item
 * into the Header and each later one into a DataRow; updateHeader picks the visible columns and
 * reloadRows builds a TableRow for each visible DataRow. Each variable is cached in
 * m_variableTable, registered once per path in its update group, and linked by putToStorage to the
 * ActionObject or TableRow that must react when it changes. SV and CAT changes are handled at
 * once, while TT changes are gathered in an EventCollector and replayed after the whole group has
 * updated. activate and deactivate start and stop the groups, and freeResources unregisters
 * everything.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumFormatParser;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtFormatTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtObjectItemConverter;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory.MaskItem;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.io.IOException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens to SV and CAT value changes through valueChanged and to the TT group through changed and
 * allActualValuesUpdated. It is also the load controller handed to every KvtVarTreeNode cell.
 */
public class KvtUserXmlTableModel extends KvtDefaultTableModel implements ValueChangedListener,
		KVariableGroupListener, KvtVariableLoadController {

	// visibleMask
	private String visItemKey;

	/**
	 * Supplies the vis model, translations and icons, and is told through userXmlTableChanged
	 * after the header or rows change; freeResources sets it to null.
	 */
	private KvtUserXmlController controller;

	/**
	 * Built once from the first child item by setHeader; its visibleCols stays null until the
	 * first updateHeader.
	 */
	private Header m_header; // Containing Management information about the
								// columns

	private Vector m_data = new Vector(); // containing management information
											// about the Rows (such items
											// correspond to the columns)

	private Hashtable m_variableTable = new Hashtable(); // containing informations
									// about the Variables in the Table

	private KTcDfl dfl = KvtSystemCommunicator.getTcDfl(); // DataFlow

	/**
	 * Stays null when creating the group in the constructor fails; SV variables are then still
	 * read but never added to a group.
	 */
	private Integer m_hmiVarGroupId = null; // Number of the Variablengroup, if
										// there is any.

	private KCatGroup m_catVariables = null; // reference on Variables in the
												// catalog groups... (if
												// required)

	private int CATALOG_REFRESH_TIME = 500;

	/**
	 * Holds -1 while no catalog group is registered; a fresh number is obtained on every
	 * activation because deactivate removes the group.
	 */
	private int m_catGroupNumber; // reference of the catalog group
	
	/**
	 * Created lazily by createVariableGroup for the first TT variable or TT index variable; it
	 * reports to changed and allActualValuesUpdated.
	 */
	private KVariableGroup m_variables;

	// used to save all lines where variables are used, which belong to a
	// property (for example property of the column).
	private Hashtable rowPropertyStorage=new Hashtable();
	
	/**
	 * Maps each variable to one ActionObject or a Vector of them, like rowPropertyStorage, but
	 * only for actions bound to a TableRow; reloadRows clears it on every rebuild.
	 */
	private Hashtable rowValueStorage = new Hashtable(); // for saving all rows which contain variables, which correspond to a value (like a simple value, getter or setter)

	/**
	 * TT changes are queued here instead of being acted on one by one; processEvents then runs the
	 * broadest pending action.
	 */
	private EventCollector tcEventCollector = new EventCollector(); // collects changes of the TT variable group

	/**
	 * Shared by every row-update ActionObject through TableRow.loadValues and filled by
	 * addToValueVariables; reloadRows reads it to unregister row variables that no property uses.
	 */
	private Hashtable m_dataVariables = new Hashtable(); // variables of the row values

	/**
	 * True between activate and deactivate; collected TT events are replayed only while it is set.
	 */
	private boolean isActive;

	/**
	 * Maps each index variable to the TableRow, or Vector of TableRows, whose variable paths were
	 * built from its value; a change reloads the values of those rows.
	 */
	private Hashtable m_indexVars = new Hashtable(); // for saving the index
														// variables...

	ActionObject headerValueAction = new ActionObject(this,
			ActionObject.COL_VISIBILITY);
	/**
	 * Row-less actions such as this one and headerValueAction go into rowPropertyStorage and so
	 * survive reloadRows; this one rebuilds all rows when a row visibility variable changes.
	 */
	ActionObject visibleRowUpdateAction = new ActionObject(this,
			ActionObject.ROW_VISIBILITY);

	/**
	 * Set when the project state changes while inactive, so that the next activate(true) reloads
	 * the rows.
	 */
	private boolean projectStateChanged;

	/**
	 * Makes the header get computed on the first activate() call instead of in the constructor.
	 */
	private boolean init;

	/**
	 * While active the header is recomputed at once, and with it the rows if column visibility
	 * changed; while inactive only a row reload is remembered for the next external activation.
	 */
	public void projectStateChanged() {
		if (isActive) {
			updateHeader();
		} else {
			projectStateChanged = true;
		}
	}

	// method, which denotes, that the language has been changed....
	synchronized public void languageChanged() {
		// Header texts come from getTranslationText or variables, so they are rebuilt; cell texts
		// are translated again on every getValueAt.
		updateHeader();

	}

	public synchronized void activate() {
		// On the first call isActive is still false, so updateHeader's own deactivate returns
		// false and it does not start the groups itself; activate(true) below does.
		if (!init) {
			init = true;
			updateHeader();
		}
		activate(true);
		// The controller is notified even when the model was already active.
		controller.userXmlTableChanged((KvtTableVisItem) controller
				.getVisModel().getVisItem(visItemKey));
	}

	/**
	 * Activates the variable groups; rows are reloaded if the project state
	 * changed and "isExternalEvent" is true. Returns true if the model was
	 * inactive.
	 */
	private boolean activate(boolean isExternalEvent) {
		// Groups are started only on the inactive-to-active step, so repeated calls do not
		// register the catalog group twice.
		if (!isActive) {
			isActive = true;

			if (m_variables != null)
				m_variables.activate();

			if (m_hmiVarGroupId != null)
				HmiVariableService.getService()
						.activateGroup(m_hmiVarGroupId.intValue());

			// The catalog group is added again on each activation because deactivate removes it.
			if (m_catVariables != null) {
				m_catGroupNumber = HmiIOService.getService().addGroup(
						m_catVariables);
				HmiIOService.getService().startGroup(m_catGroupNumber);
			} else
				m_catGroupNumber = -1;

			// Only external activations reload here; updateHeader and reloadRows call
			// activate(false) after doing their own rebuilding.
			if (this.projectStateChanged && isExternalEvent) {
				this.projectStateChanged = false;
				reloadRows();
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns whether the model was active, which updateHeader and reloadRows use to restore that
	 * state after changing registrations.
	 */
	public synchronized boolean deactivate() {
		if (isActive) {
			isActive = false;
			if (m_variables != null)
				m_variables.deactivate();

			if (m_hmiVarGroupId != null)
				HmiVariableService.getService().deactivateGroup(
						m_hmiVarGroupId.intValue());

			// The group is stopped before it is removed, and the number reset so the next activate
			// registers it anew.
			if (m_catGroupNumber > 0) {
				HmiIOService.getService().stopGroup(m_catGroupNumber);
				HmiIOService.getService().removeGroup(m_catGroupNumber);
				this.m_catGroupNumber = -1;

			}

			return true;
		}
		return false;
	}

	/**
	 * The "_update" marker in m_variableTable records that a variable is registered in its group.
	 * If the variable is known but has no marker, it was already removed and nothing happens, so
	 * repeated calls from reloadRows and freeResources do no harm. The marker is deleted first, so
	 * a later createVar registers the variable again. Variables not found in m_variableTable go
	 * straight to removal.
	 */
	private void removeVariableFromGroup(Object variable) {
		if (variable != null) {
			Object key = m_variableTable.get(variable);
			if (key != null) {
				Object val = m_variableTable.get(key + "_update");
				if (val == null) {
					return;
				}
				m_variableTable.remove(key + "_update");
			}
		}
		
		if (variable instanceof KStructVarWrapper)
			m_variables.remove((KStructVarWrapper) variable);
		else if (variable instanceof KVariable) {

			// Failures while leaving the HMI group are swallowed, including the case where no
			// group id exists.
			try {
				HmiVariableService.getService().removeVariablesFromGroup(
						this.m_hmiVarGroupId.intValue(),
						new KVariable[] { (KVariable) variable });
				((KVariable) variable).remove(ValueChangedListener.class, this);
			} catch (Exception e) {
			}
		} else if (variable instanceof KCatBaseObj) {
			this.m_catVariables.remove((KCatBaseObj) variable);
			((KCatBaseObj) variable).removeListener(this);
		}
	}

	/**
	 * Must be the last call on the model: after deactivation all cached variables leave their
	 * groups, the TT group is released, the HMI group is removed and every collection is set to
	 * null.
	 */
	public void freeResources() {
		// Deregister listener...
		deactivate();

		// Remove all elements from variable group
		Enumeration en = rowPropertyStorage.keys();
		while (en.hasMoreElements()) {
			removeVariableFromGroup(en.nextElement());
		}

		en = rowValueStorage.keys();
		while (en.hasMoreElements()) {
			removeVariableFromGroup(en.nextElement());
		}

		// Index variables are removed too, since their paths are not kept in the two storages as
		// keys otherwise.
		en = m_indexVars.keys();
		while (en.hasMoreElements()) {
			removeVariableFromGroup(en.nextElement());
		}

		if (this.m_variables != null)
			this.m_variables.release();

		try {
			HmiVariableService.getService().removeGroup(
					this.m_hmiVarGroupId.intValue());
		} catch (Exception e) {

		}

		controller = null;
		m_data = null;
		m_variableTable = null;
		m_hmiVarGroupId = null;
		m_catVariables = null;
		m_variables = null;
		tcEventCollector = null;
		rowPropertyStorage = null;
		rowValueStorage = null;
		m_indexVars = null;
		m_dataVariables = null;
	}
	
	/**
	 * row.index is the visible position assigned in reloadRows.
	 */
	public void fireRowChanged(TableRow row) {
		fireRowChanged(row, row.index);
	}

	/**
	 * The first child of item is the header and its own child count fixes the column count; each
	 * later child becomes a DataRow. For example, 3 children whose first has 4 children give a
	 * 4-column model with 2 DataRows. With no children the result is null. No TableRows exist
	 * until the header is built on activation.
	 */
	public static KvtUserXmlTableModel createModel(
			KvtUserXmlController listener, MaskItem item,
			KvtTableVisItem dataKey) {
		KvtUserXmlTableModel tablemodel = null;
		MaskItem data;
		boolean isFirst = true;
		int rowCount = item.objects.size();

		for (int i = 0; i < rowCount; i++) {
			data = (MaskItem) item.objects.elementAt(i);
			if (isFirst) {
				isFirst = false;

				tablemodel = new KvtUserXmlTableModel(listener,
						data.objects.size(), (String) dataKey.getKey());
				tablemodel.setHeader(data);
			} else {
				tablemodel.addData(data);
			}
		}
		return tablemodel;
	}

	/**
	 * column is a header column index. The static enabled flag and the enable variable must both
	 * hold; a missing variable counts as true, and a TT value not yet read counts as false.
	 */
	private boolean isColumnEditable(int column) {
		// only editable, if it is enabled and enable is set to "true"...
		return m_header.isEnabled(column)
				&& getBooleanValue(m_header.getEnableVar(column),
						m_header.getEnableVarType(column), m_header
								.getEnableVarInverted(column), null, false);

	}

	/**
	 * The HMI group starts empty; SV variables are added to it by createVar and the index lookups.
	 */
	public KvtUserXmlTableModel(KvtUserXmlController control, int cols,
			String visItemKey) {
		super(cols);
		this.visItemKey = visItemKey;
		this.controller = control;
		this.m_hmiVarGroupId = null;
		try {
			m_hmiVarGroupId = HmiVariableService.getService().addGroup(
					"teachview-xml-table-group", // GroupName (User-Info)
					new Vector()); // empty group
		} catch (NetworkException e) {
		} catch (IOException e) {
		}

	}

	/**
	 * The vis item is looked up by key on every call instead of being kept.
	 */
	private void updateHeader() {
		KvtTableVisItem visItem = (KvtTableVisItem) controller.getVisModel()
				.getVisItem(visItemKey);
		updateHeader(visItem);

	}

	protected void updateHeader(KvtTableVisItem visItem) {
		// Groups are stopped while variables are looked up and registered, and restarted at the
		// end only if they were running.
		boolean wasActive = deactivate();
		int size = m_header.getSize();
		boolean[] oldValues = m_header.visibleCols;
		// The first call, with no earlier visibility array, always counts as a change so that the
		// rows get built.
		boolean visibilityChanged = oldValues == null;
		m_header.visibleCols = new boolean[size];
		Vector data = new Vector();
		for (int i = 0; i < size; i++) {

			// Forced reads make visibility known on the first call; headerValueAction re-runs
			// updateHeader whenever a visibility variable changes later.
			if (getBooleanValue(m_header.getVisibleVar(i), m_header
					.getVisibleVarType(i), m_header.getVisibleVarInverted(i),
					headerValueAction, true)) {
				data.addElement(m_header.getValueAt(i));
				m_header.visibleCols[i] = true;
			} else
				m_header.visibleCols[i] = false;

			if (!visibilityChanged) {
				visibilityChanged = m_header.visibleCols[i] != oldValues[i];
			}
		}

		String[] headers = new String[data.size()];
		int[] sizes = new int[data.size()];
		for (int i = 0; i < data.size(); i++) {
			MaskItem maskItem = (MaskItem) data.elementAt(i);
			Object val = null;
			// A header with a variable shows its value, otherwise the translation of the item key;
			// if createVar yields no variable, getValueOfVariable returns the text "null".
			if (maskItem.xmlItem.var!=null && maskItem.xmlItem.vartype!=null) {
				val = getValueOfVariable(createVar(maskItem.xmlItem.var,
						maskItem.xmlItem.vartype, maskItem, headerValueAction));
			}
			else
				val = controller.getTranslationText(maskItem.key);
			
			if (val != null)
				headers[i] = val.toString();
			else
				headers[i] = "";
			// A width of 0 or below becomes 1.
			sizes[i] = Math.max(1, maskItem.xmlItem.width);
		}

		visItem.setHeader(headers);
		visItem.setColumnSizes(sizes);
		setColumns(data.size());

		// Rows are rebuilt only when the set of visible columns changed, because each TableRow
		// holds one cell per visible column.
		if (visibilityChanged) {
			reloadRows();
			// if columns changed, the full table is invalidated and selections
			// are lost.
		}

		if (wasActive) {
			activate(false);
		}
	}

	/**
	 * Maps a visible table position to the position among all DataRows, hidden ones included. With
	 * DataRows 0 to 3 and row 1 hidden, visible index 1 is DataRow 2 and gives 2. Unknown rows
	 * give -1.
	 */
	public int convertSelectionToPos(int index) {
		TableRow row = (TableRow) getRowAt(index);
		if (row != null && row.rowData != null && m_data != null) {
			return m_data.indexOf(row.rowData);
		}

		return -1;
	}

	/**
	 * Answers -1 for positions out of range and for hidden rows, whose tableRow is null.
	 */
	public int convertPosToSelection(int index) {
		if (index >= 0 && index < this.m_data.size()) {
			DataRow item = (DataRow) m_data.elementAt(index);
			if (item.tableRow != null) {
				return getIndexOf(item.tableRow);
			}
		}

		return -1;
	}

	public String toString() {
		return visItemKey;
	}

	/**
	 * Rebuilds the visible rows from scratch: row variables are unregistered, the row maps
	 * cleared, and a new TableRow is built for each DataRow whose visibility condition holds.
	 * Groups are paused meanwhile and the controller is told afterwards.
	 */
	private void reloadRows() {
		boolean wasActive = deactivate();
		// remove all row variables, which are not used by a property
		Object variable;
		// Variables also used by a property, such as a visibility condition, keep their group
		// registration.
		Enumeration en = m_dataVariables.elements();
		while (en.hasMoreElements()) {
			variable = en.nextElement();
			if (rowPropertyStorage.get(variable) == null) {
				removeVariableFromGroup(variable);
			}
		}

		en = m_indexVars.keys();
		while (en.hasMoreElements()) {
			variable = en.nextElement();
			if (rowPropertyStorage.get(variable) == null) {
				removeVariableFromGroup(variable);
			}
		}

		// delete all saved variables from the row table
		rowValueStorage.clear();
		// Both row maps are filled again by the TableRow constructors below, which register each
		// row's variables anew.
		m_indexVars.clear();

		Vector rows = null;

		int size = m_data.size();
		int columns = getColumnCount();
		// Counts only rows actually added, so a skipped row does not use up an index.
		int index = 0;

		for (int i = 0; i < size; i++) {
			DataRow item = (DataRow) m_data.elementAt(i);
			// No forced read here: a TT visibility value not yet read hides the row, and
			// visibleRowUpdateAction reloads the rows once the value arrives.
			if (getBooleanValue(item.getVisibleVar(), item.getVisibleVarType(),
					item.getVisibleVarTypeInverted(), visibleRowUpdateAction,
					false)) {
				if (rows == null)
					rows = new Vector(size);
				try {
					// only add rows, if visible...
					TableRow row = new TableRow(this, columns, item, index);
					index++;
					rows.addElement(row);
				} catch (ArrayIndexOutOfBoundsException arr) {
					KvtLogger
							.error(
									KvtUserXmlTableModel.class,
									"To less columns in row " + i
											+ " defined. Row will be ignored.");
				}
			} else {
				// Hidden rows lose their link so convertPosToSelection answers -1 for them.
				item.tableRow = null;
				// nothing to do... do not add item!
			}
		}

		// An all-hidden table is emptied with removeAll instead of setRows.
		if (rows != null)
			setRows(rows);
		else
			removeAll();

		if (wasActive)
			activate(false);

		controller.userXmlTableChanged((KvtTableVisItem) controller
				.getVisModel().getVisItem(visItemKey));
	}

	/**
	 * A null var means no condition and gives true. Otherwise only a TT wrapper holding a Boolean
	 * can give true, inverted on request; SV or CAT variables and unread or non-Boolean values
	 * give false whatever the inverted flag is. forceRead reads synchronously when nothing is
	 * cached, and a non-null source is registered to re-run on change.
	 */
	private boolean getBooleanValue(String var, String type, boolean inverted,
			ActionObject source, boolean forceRead) {
		if (var != null) {
			Object value = createVar(var, type, null, source);
			if (value instanceof KStructVarWrapper) {
				Object o = ((KStructVarWrapper) value).getActualValue();
				if (o == null && forceRead)
					o = ((KStructVarWrapper) value).readActualValue(null);
				if (o instanceof Boolean) {
					if (inverted)
						return !((Boolean) o).booleanValue();
					else
						return ((Boolean) o).booleanValue();
				}
			}
			return false;
		} else
			return true;
	}

	/**
	 * Method used to create one or more wrapper objects.
	 * 
	 * @param path
	 *            String containing the wrapper path (can define Arrays also)
	 * @return array containing all Wrapper objects
	 */
	private KStructVarWrapper[] getWrappers(String path) {
		KStructVarWrapper w = createKStructVarWrapper(path);
		// When the path is missing or is an array, its elements path[0], path[1] and so on are
		// collected until the first missing one; for an index array "idx" with two elements this
		// gives idx[0] and idx[1], and an empty array if idx[0] is missing.
		if (w == null || (w.getTypeKind() == KStructVarWrapper.TYPE_ARRAY)) {
			// maybe a simple array variable (Normal KStructVarWrapper),
			// which can be in one row

			Vector v = new Vector();
			int index = 0;
			w = createKStructVarWrapper(path + "[" + index + "]");
			while (w != null) {
				index++;
				v.addElement(w);
				w = createKStructVarWrapper(path + "[" + index + "]");
			}
			KStructVarWrapper[] arr = new KStructVarWrapper[v.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = (KStructVarWrapper) v.elementAt(i);
			}
			return arr;
		} else
			return new KStructVarWrapper[] { w };
	}

	/**
	 * this method always returns a KStructVarWrapper from the cache set up or
	 * by the DataFlow.
	 */
	private KStructVarWrapper createKStructVarWrapper(String var) {
		// Entries go both ways, path to wrapper and wrapper to path, so removeVariableFromGroup
		// can find the path marker; a failed lookup is not cached and is tried again next time.
		KStructVarWrapper w = (KStructVarWrapper) this.m_variableTable.get(var);
		if (w == null) {
			w = dfl.variable.createKStructVarWrapper(var);
			if (w != null) {
				m_variableTable.put(var, w);
				m_variableTable.put(w, var);
			}
		}
		return w;
	}

	/**
	 * On a miss the variable is registered with this model as listener and read once. On a hit the
	 * listener is set again and the value re-read.
	 */
	private KVariable createKVariable(String path) {
		KVariable var = (KVariable) m_variableTable.get(path);
		if (var == null) {
			try {
				var = HmiVariableService.registerVariable(path, this);
				HmiVariableService.getService().readValue(var);
			} catch (Exception e) {
				KvtLogger.warn(this,
						"Var-Type-Exception while retrieving variable " + path);
			}

			// A variable whose first read failed is still cached if registration itself succeeded.
			if (var != null) {
				m_variableTable.put(path, var);
				m_variableTable.put(var, path);
			}
		} else {
			try {
				// Removing before adding keeps this model from being registered twice as listener.
				var.remove(ValueChangedListener.class, this);
				var.addListener(this);
				HmiVariableService.getService().readValue(var);
			} catch (Exception e) {
				KvtLogger.warn(this,
						"Var-Type-Exception while retrieving variable " + path);
			}
		}
		return var;
	}

	/**
	 * Unlike getWrappers, the path itself is tried first and elements path[0], path[1] and so on
	 * are enumerated only when it yields no variable; an empty array is possible.
	 */
	private KVariable[] getKVariables(String path) {
		KVariable w = createKVariable(path);
		if (w != null) {
			return new KVariable[] { w };
		} else {
			// maybe an array variable, read element by element

			Vector v = new Vector();
			int index = 0;
			w = createKVariable(path + "[" + index + "]");
			while (w != null) {
				index++;
				v.addElement(w);
				w = createKVariable(path + "[" + index + "]");
			}
			KVariable[] arr = new KVariable[v.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = (KVariable) v.elementAt(i);
			}
			return arr;
		}

	}

	/**
	 * Fills each empty "[]" in var with the value of the matching index wrapper, in order; for var
	 * "tab[].x" and an index "i" holding 4 the result is "tab[4].x". Each index wrapper is
	 * recorded in m_indexVars against source.row, becoming a Vector once several rows share it,
	 * and joins the TT group when first seen. A missing value is read synchronously, and a
	 * non-number leaves 0.
	 */
	private String getVarTTPathWithIndexes(String var, MaskItem elem,
			ActionObject source) {
		KStructVarWrapper[] w = getWrappers(elem.xmlItem.indexvar);
		int[] index = new int[w.length];
		for (int i = 0; i < w.length; i++) {
			Object obj = this.m_indexVars.get(w[i]);
			if (obj == null) {
				m_indexVars.put(w[i], source.row);
				if (this.m_variables == null)
					createVariableGroup();
				this.m_variables.add(w[i]);
			} else if (obj instanceof Vector) {
				if (!((Vector) obj).contains(source.row))
					((Vector) obj).addElement(source.row);
			} else if (obj != source.row) {
				Vector v = new Vector();
				v.addElement(obj);
				v.addElement(source.row);
				m_indexVars.remove(w[i]);
				m_indexVars.put(w[i], v);
			}
			Object ob = w[i].getActualValue();
			if (ob == null) {
				ob = w[i].readActualValue(null);
			}
			if (ob instanceof Number) {
				index[i] = ((Number) ob).intValue();
			}
		}

		return replaceIndexes(var, index);
	}

	/**
	 * SV form of the index substitution: index variables join the HMI group once, guarded by their
	 * "_update" marker, and their integer values fill the empty brackets. Any exception returns
	 * var unchanged, empty brackets included.
	 */
	private String getVarSVPathWithIndexes(String var, MaskItem elem,
			ActionObject source) {
		KVariable[] w = getKVariables(elem.xmlItem.indexvar);
		try {
			int[] index = new int[w.length];
			for (int i = 0; i < w.length; i++) {
				Object obj = this.m_indexVars.get(w[i]);
				if (obj == null) {
					m_indexVars.put(w[i], source.row);
					Object path = m_variableTable.get(w[i]);
					if (this.m_hmiVarGroupId != null && w[i] != null
							&& m_variableTable.get(path + "_update") == null) {
						m_variableTable.put(path + "_update", path);
						HmiVariableService.getService()
								.addVariablesToGroup(
										this.m_hmiVarGroupId.intValue(),
										new KVariable[] { w[i] });
					}
				} else if (obj instanceof Vector) {
					if (!((Vector) obj).contains(source.row)) {
						((Vector) obj).addElement(source.row);
					}
				} else if (obj != source.row) {
					Vector v = new Vector();
					v.addElement(obj);
					v.addElement(source.row);
					m_indexVars.remove(w[i]);
					m_indexVars.put(w[i], v);
				}
				index[i] = w[i].getIntValue();
			}

			return replaceIndexes(var, index);
		} catch (Exception e1) {
			return var;
		}

	}

	/**
	 * Only empty "[]" pairs are filled, in order; "a[].b[]" with {3, 5} becomes "a[3].b[5]", while
	 * "a[2]" stays as it is and uses no value. val needs at least one entry per empty pair.
	 */
	private String replaceIndexes(String text, int[] val) {
		StringBuffer buf = new StringBuffer();
		String txt = text;
		int i = 0, index;
		if (txt != null) {
			index = txt.indexOf('[');
			while (index >= 0) {
				buf.append(txt.substring(0, index + 1));
				txt = txt.substring(index + 1);
				index = txt.indexOf(']');
				if (index == 0) {
					buf.append("" + val[i]);
					i++;
				}
				index = txt.indexOf('[');
			}
			buf.append(txt);
		}

		return buf.toString();
	}

	/**
	 * The group name joins the mask key and visItemKey; it polls at the system variable refresh
	 * cycle.
	 */
	private void createVariableGroup() {
		if (this.m_variables == null) {
			m_variables = new KVariableGroup(controller.getMaskKey() + "-"
					+ visItemKey + "-UserXmlTable");

			m_variables.setPollInterval(KvtSystem
					.getVariableRefreshCycleTime());
			m_variables.addListener(this);

		}
	}

	/**
	 * Resolves a path of the given type to a cached variable, registers it once in its update
	 * group and links it to source through putToStorage. Types match case-insensitively, an empty
	 * type counts as TT, and unknown types give null with a warning.
	 */
	private Object createVar(String var, String type, MaskItem elem,
			ActionObject source) {
		KStructVarWrapper w;

		if (var == null || type == null)
			return null;
		else {
			// Index values are substituted before lookup, so each index value yields its own
			// cached variable.
			if (elem != null && elem.xmlItem.indexvar != null
					&& elem.xmlItem.indexvartype != null) {
				if (elem.xmlItem.indexvartype.equalsIgnoreCase("TT"))
					var = getVarTTPathWithIndexes(var, elem, source);
				else if (elem.xmlItem.indexvartype.equalsIgnoreCase("SV"))
					var = getVarSVPathWithIndexes(var, elem, source);
			}

			if (type.equalsIgnoreCase("TT") || type.equals("")) {
				w = createKStructVarWrapper(var);
				if (w != null) {
					// The "_update" marker keeps one registration per path however many cells use
					// it.
					Object obj = m_variableTable.get(var + "_update");
					if (obj == null) {
						m_variableTable.put(var + "_update", var);
						if (m_variables == null)
							createVariableGroup();
						m_variables.add(w);
					}
				}
				// w may be null here; putToStorage then records nothing.
				putToStorage(w, source);
				return w;
			} else if (type.equalsIgnoreCase("SV")) {
				KVariable variable = createKVariable(var);
				if (variable != null) {
					Object obj = m_variableTable.get(var + "_update");
					if (obj == null) {
						m_variableTable.put(var + "_update", var);
						Vector vect = new Vector();
						vect.addElement(variable);
						if (this.m_hmiVarGroupId != null) {
							try {
								HmiVariableService
										.getService()
										.addVariablesToGroup(
												this.m_hmiVarGroupId.intValue(),
												vect);
							} catch (NetworkException e1) {
							} catch (IOException e1) {
							}
						}

					}

				}
				putToStorage(variable, source);
				return variable;
			} else if (type.equalsIgnoreCase("CAT")) {
				// nicht rekursiv anlegen...
				KCatBaseObj variable = (KCatBaseObj) m_variableTable.get(var);
				if (variable == null) {
					// Variable wird im Katalog gespeichert.
					try {
						variable = HmiIOService.getService()
								.getIOItem(0, var);
						if (variable != null) {
							variable.addListener(this);

							Vector vect = new Vector();
							vect.addElement(variable);
							m_variableTable.put(var, variable);
							m_variableTable.put(variable, var);

						}

					} catch (Exception ec) {
					}
				}
				if (variable != null) {
					Object obj = m_variableTable.get(var + "_update");
					if (obj == null) {
						m_variableTable.put(var + "_update", var);
						// The catalog group is created lazily and only handed to HmiIOService by
						// activate.
						if (m_catVariables == null) {
							m_catVariables = new KCatGroup();
							m_catVariables.setRefreshTime(CATALOG_REFRESH_TIME);
						}
						m_catVariables.add(variable);
					}
				}
				
				putToStorage(variable, source);
				return variable;
			} else {
				KvtLogger.warn(this,
						"unknown variable type in XML mask: " + type);
				return null;
			}
		}
	}

	private void setHeader(MaskItem item) {
		m_header = new Header(item);
	}

	/**
	 * DataRows keep mask order; convertSelectionToPos and convertPosToSelection work on these
	 * positions.
	 */
	public void addData(MaskItem item) {
		m_data.addElement(new DataRow(item));
	}

	public void addRow(MaskItem d) {
	}

	/**
	 * Row-bound actions go to rowValueStorage, others to rowPropertyStorage. A variable shared by
	 * rows 1 and 2 ends up with a Vector of both row actions; a second action for the same row
	 * equals the first by mode and row index and is not added again.
	 */
	private void putToStorage(Object key, ActionObject value) {

		if (key != null && value != null) {
			Hashtable table = null;
			if (value.isRowAction())
				table = rowValueStorage;
			else
				table = rowPropertyStorage;

			Object o = table.get(key);
			if (o == null || o == value)
				table.put(key, value);
			else {
				if (o instanceof Vector) {
					if (!((Vector) o).contains(value))
						((Vector) o).addElement(value);
				} else {
					Vector v = new Vector();
					v.addElement(o);
					if (!o.equals(value))
						v.addElement(value);
					table.remove(key);
					table.put(key, v);
				}
			}
			value.addToValueVariables(key);
		}
	}

	/**
	 * A null argument gives the text "null"; catalog numbers are boxed and unknown types give
	 * their toString.
	 */
	public Object getValueOfVariable(Object o) {

		if (o == null)
			return "null";
		else if (o instanceof KStructVarWrapper) {
			return ((KStructVarWrapper) o).getActualValue();
		} else if (o instanceof KVariable) {
			return ((KVariable) o).getValue();
		} else if (o instanceof KCatFloatObj) {
			return new Double(((KCatFloatObj) o).getValue());
		} else if (o instanceof KCatSInt32Obj) {
			return new Integer(((KCatSInt32Obj) o).getValue());
		} else if (o instanceof KCatSInt64Obj) {
			return new Long(((KCatSInt64Obj) o).getValue());
		} else if (o instanceof KCatStringObj) {
			return ((KCatStringObj) o).getValue();
		} else
			return o.toString();

	}

	// ValueChangedListener Implementation
	public void valueChanged(ValueChangedEvent arg0) {
		// SV and CAT changes are handled synchronously: linked actions run at once and rows
		// depending on an index variable reload their values.
		if (arg0 != null) {
            processChangedEvent((rowPropertyStorage.get(((EventObject)arg0).getSource())), false, null);
            processChangedEvent((rowValueStorage.get(((EventObject)arg0).getSource())), false, null);
            processChangedEvent((m_indexVars.get(((EventObject)arg0).getSource())), false, null);
		}
	}

	// KVariableGroup call listener implementation...
	public void allActualValuesUpdated() {
		// Runs collected TT actions once per group update, and only while active; events gathered
		// while inactive wait for the next update.
		if (tcEventCollector != null && isActive)
			tcEventCollector.processEvents();

	}

	/**
	 * ActionObjects are queued, while TableRows listed in m_indexVars reload their values at once
	 * because processChangedEvent handles them directly.
	 */
	public void changed(KStructVarWrapper variable) {
		if (tcEventCollector != null) {
			processChangedEvent(rowPropertyStorage.get(variable), true,
					variable.getActualValue());
			processChangedEvent(rowValueStorage.get(variable), true, null);
			processChangedEvent(m_indexVars.get(variable), true, null);
		}
	}

	/**
	 * Vectors are walked recursively; ActionObjects are queued for TT events or run directly
	 * otherwise, and TableRows reload their values.
	 */
	private void processChangedEvent(Object event, boolean isTcEvent,
			Object actvalue) {
		if (event != null) {
			if (event instanceof Vector) {
				for (int i = 0; i < ((Vector) event).size(); i++) {
					processChangedEvent(((Vector) event).elementAt(i),
							isTcEvent, actvalue);
				}
			} else if (event instanceof ActionObject) {
				if (isTcEvent) {
					tcEventCollector.addEvent((ActionObject) event);
				} else
					((ActionObject) event).doAction();
			} else if (event instanceof TableRow) {
				((TableRow) event).loadValues(true);
			}
		}
	}

	// KVariableGroup call listener implementation finnished...

	// **********************************************************DataFlow
	// Implementation***************************************************************

	public boolean addNode(Object node) {
		// Cells use none of the tree-loading options of KvtVariableLoadController: each of these
		// answers false or null.
		return false;
	}

	public boolean appendConstants() {
		return false;
	}

	public boolean appendRoutines() {
		return false;
	}

	public boolean appendVariables() {
		return false;
	}

	public boolean dereferenceMapto() {
		return false;
	}

	public boolean extractGlobals() {
		return false;
	}

	public boolean extractedGlobalsInProgram() {
		return false;
	}

	public String getDisplayText(Object value) {
		return null;
	}

	public String getSortString(Object obj) {
		return null;
	}

	public boolean includeProjectsInGlobal() {
		return false;
	}

	public boolean isNodeEditable(Object node) {
		return false;
	}

	/**
	 * For a scope inside a project, moves the instruction pointer of each stopped unnamed routine
	 * of the project's programs to its main flow line, if that line is above 0. The dataflow lock
	 * is held throughout.
	 */
	protected void dropAheadExecution(Object scope) {
		if (scope instanceof KStructNode) {
			KStructProject project = scope instanceof KStructProject ? (KStructProject) scope
					: ((KStructNode) scope).getKStructProject();
			KvtProject prj = KvtProjectAdministrator
					.getProject(((KStructNode) project).getKey());
			KTcDfl d = dfl;
			if (d != null) {
				synchronized (d.getLockObject()) {
					for (int i = 0; i < prj.getProgramCount(); i++) {
						KExecUnitRoutine r = prj.getProgram(i)
								.getUnnamedExecUnitRoutine();
						if (r != null
								&& ((KExecUnitNode) r).getExecutionState() == KExecUnitNode.STATE_STOPPED) {
							int mainFlow = r.getMainFlowLine();
							if (0 < mainFlow) {
								d.execution.setInstructionPointer(r, mainFlow);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes an edited cell value back to the matching kind of variable.
	 */
	public void setNodeValue(Object node, Object value) {
		if (node instanceof KStructVarWrapper) {
			if (value instanceof KMapTarget) {
				((KStructVarWrapper) node)
						.setMapTarget((KMapTarget) value);
			} else {
				((KStructVarWrapper) node).setActualValue(value);
			}
			// drop ahead execution for every node
			dropAheadExecution(node);
			KStructVar var = ((KStructVarWrapper) node).getRootVariable();
			if (var != null) {
				KvtVarManager.writeBackValue(controller,
						(KStructVarWrapper) node, ((KStructNode) var).getKStructProject());
			}
		} else if (node instanceof KVariable) {
			try {
				HmiVariableService.getService()
						.writeValidValue((KVariable) node, value);
			} catch (Exception e) {
				KvtLogger.warn(this, "Exception while writing back value:"
						+ e.getMessage());
			}
		} else if (node instanceof KCatBaseObj) {
			KCatBaseObj variable = (KCatBaseObj) node;
			if (variable instanceof KCatFloatObj) {
				((KCatFloatObj) variable).setValue(((Number) value)
						.floatValue());
			} else if (variable instanceof KCatSInt32Obj) {
				((KCatSInt32Obj) variable).setValue(((Number) value)
						.intValue());
			} else if (variable instanceof KCatSInt64Obj) {
				((KCatSInt64Obj) variable).setValue(((Number) value)
						.longValue());
			} else if (variable instanceof KCatStringObj) {
				((KCatStringObj) variable).setValue((String) value);
			} else {
				// Catalog types other than float, 32-bit and 64-bit integer and string are not
				// written.
				return;
			}
			try {
				HmiIOService.getService().writeIOItem(variable);
				
				// After a successful catalog write the linked actions and rows are processed
				// directly, the same way valueChanged does.
				processChangedEvent(rowPropertyStorage.get(node), false, null);
				processChangedEvent(rowValueStorage.get(node), false, null);
				processChangedEvent(m_indexVars.get(node), false, null);
			} catch (Exception e) {
				KvtLogger.warn(this, "Exception while writing back value:"
						+ e.getMessage());
			}
		}
	}

	// **********************************************************DataFlow
	// Implementation
	// ready
	// ***************************************************************************

	/**
	 * Inner class used for managing the row action
	 */
	private static class ActionObject {
		/**
		 * ROW_VISIBILITY and COL_ENABLE rebuild all rows, COL_VISIBILITY recomputes the header and
		 * ROW_VALUE_ENABLE repaints its own row.
		 */
		private static int ROW_VISIBILITY = 0, COL_VISIBILITY = 1,
				ROW_VALUE_ENABLE = 2, COL_ENABLE = 3;

		private KvtUserXmlTableModel parent;
		private int mode;
		private TableRow row;
		/**
		 * Set only for row-update actions, to the model's m_dataVariables; when null,
		 * addToValueVariables records nothing.
		 */
		private Hashtable dataVariables;

		/**
		 * Row-bound actions are stored in rowValueStorage and so are dropped on every reloadRows.
		 */
		private boolean isRowAction() {
			return row != null;
		}

		public ActionObject(KvtUserXmlTableModel model, int mode, TableRow row) {
			this.mode = mode;
			this.parent = model;
			this.row = row;
		}

		/**
		 * Wrappers are keyed by root path and the first one stays; other variables are keyed by
		 * their toString.
		 */
		public void addToValueVariables(Object o) {
			if (dataVariables != null) {
                            if(o instanceof KStructVarWrapper){
                                KStructVarWrapper var = (KStructVarWrapper) dataVariables.get(((KStructVarWrapper)o).getRootPathString());
					if (var == null) {
                                            dataVariables.put(((KStructVarWrapper)o).getRootPathString(), o);
					}
                            }else
				dataVariables.put(o.toString(), o);
			}
		}

		public ActionObject(KvtUserXmlTableModel model, int mode) {
			this(model, mode, null);
		}

		/**
		 * COL_ENABLE and ROW_VALUE_ENABLE act only when bound to a row.
		 */
		public void doAction() {
			if (mode == ROW_VISIBILITY) {
				parent.reloadRows();
			} else if (mode == COL_VISIBILITY) {
				parent.updateHeader();
			} else if (mode == ROW_VALUE_ENABLE && row != null) {
				parent.fireRowChanged(row);
			} else if (mode == COL_ENABLE && row != null) {
				parent.reloadRows();
			}
		}

		/**
		 * Two row-bound actions with the same mode and row index are equal; anything else falls
		 * back to identity. putToStorage and EventCollector use this to drop duplicates.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof ActionObject) {
				ActionObject o = (ActionObject) obj;
				if (o.mode == this.mode && o.row != null && this.row != null) {
					return ((ActionObject) obj).row.index == this.row.index;
				}
			}
			return super.equals(obj);
		}
	}

	/**
	 * Gathers the actions caused by TT changes between two group updates so that each runs at most
	 * once.
	 */
	private class EventCollector {
		static final int INIT = 20;

		private ActionObject updateAll = null;
		private ActionObject updateRows = null;
		private boolean eventsAdded = false;
		private ActionObject[] rows = new ActionObject[INIT];
		private int actpos = 0;

		/**
		 * A COL_VISIBILITY action replaces any pending one, as does a row-rebuild action; other
		 * actions are kept once each in an array that grows by INIT when full.
		 */
		public void addEvent(ActionObject obj) {
			if (obj.mode == ActionObject.COL_VISIBILITY) {
				this.updateAll = obj;
				this.eventsAdded = true;
			} else if (obj.mode == ActionObject.COL_ENABLE
					|| obj.mode == ActionObject.ROW_VISIBILITY) {
				this.updateRows = obj;
				this.eventsAdded = true;
			} else if (obj != null) {
				for (int i = 0; i < actpos; i++) {
					if (obj.equals(rows[i])) {
						return;
					}
				}
				if (actpos > (this.rows.length - 1)) {
					// array must be realloceted...
					ActionObject[] hlp = new ActionObject[this.rows.length
							+ INIT];
					System.arraycopy(rows, 0, hlp, 0, rows.length);
					this.rows = hlp;
				}

				this.rows[actpos++] = obj;
				this.eventsAdded = true;
			}
		}

		/**
		 * Runs only the broadest pending action: a header update if any, else a row rebuild, else
		 * each queued row action. All pending state is then reset, so the other queued actions are
		 * dropped.
		 */
		public void processEvents() {
			if (this.eventsAdded) {
				if (this.updateAll != null) {
					updateAll.doAction();
				} else if (this.updateRows != null) {
					updateRows.doAction();
				} else {
					for (int i = 0; i < actpos; i++) {
						rows[i].doAction();
						// Slots are cleared so finished actions are not kept reachable.
						rows[i] = null;
					}
				}
				actpos = 0;
				updateAll = null;
				updateRows = null;
				eventsAdded = false;
			}
		}

	}

	/**
	 * Private inner class for table rows...
	 */
	private static class TableRow implements KvtFormatTableRowInterface {

		/**
		 * One node per visible column; a cell without a variable stays null.
		 */
		KvtVarTreeNode[] data;
		MaskItem[] items;
		KvtUserXmlTableModel parent;
		DataRow rowData;
		/**
		 * Position in the visible table, used by fireRowChanged and ActionObject.equals.
		 */
		int index;

		/**
		 * Fills one cell per visible header column. On the first load (onlyValues false) the row
		 * and cell enable variables are also registered so their changes repaint the row. With
		 * onlyValues true, as after an index variable change, the cell variables are looked up
		 * again with the new index values and the row is repainted.
		 */
		protected void loadValues(boolean onlyValues) {
			int actpos = 0;
			int totalCols = parent.m_header.getSize();
			ActionObject rowUpdat = new ActionObject(parent,
					ActionObject.ROW_VALUE_ENABLE, this);

			rowUpdat.dataVariables = parent.m_dataVariables;
			if (!onlyValues)
				parent.createVar(rowData.getEnableVar(), rowData
						.getEnableVarType(), null, rowUpdat);

			for (int i = 0; i < totalCols; i++) {
				if (parent.m_header.isColumnVisible(i)) {
					// items is packed to visible columns, while rowData is indexed by header
					// column.
					this.items[actpos] = rowData.getValueAt(i);

					if (!onlyValues)
						parent.createVar(items[actpos].xmlItem.enablevar,
								items[actpos].xmlItem.enablevartype, null,
								rowUpdat);

					if (items[actpos].xmlItem.var != null
							&& items[actpos].xmlItem.vartype != null) {
						// Only the exact "TT" takes this branch; other spellings accepted by
						// createVar go through the plain branch below without reference flags.
						if (items[actpos].xmlItem.vartype.equals("TT")) {
							KStructVarWrapper child = (KStructVarWrapper) parent
									.createVar(items[actpos].xmlItem.var,
											items[actpos].xmlItem.vartype,
											items[actpos], rowUpdat);
							boolean isShowRefSet = false;
							boolean isShowEmptyRefSet = false;
							if (child != null) {
								// For an array element the trailing index groups are stripped to
								// reach the array itself: "p.arr[2][3]" becomes "p.arr[2]" and
								// then "p.arr", whose attributes are read.
								if (child.isArrayField()) {
									String str = child.getRootPathString();
									int index = str.lastIndexOf("[");
									while (0 < index
											&& str.charAt(index - 1) == ']') {
										str = str.substring(0, index);
										index = str.lastIndexOf("[");
									}
									if (0 < index) {
										str = str.substring(0, index);
										KStructVarWrapper wrappi = (KStructVarWrapper) parent.m_variableTable
												.get(str);
										if (wrappi == null) {
											wrappi = parent
													.createKStructVarWrapper(str);
										}
										if (wrappi != null) {
											isShowRefSet = wrappi
													.containsAttribute("showref");

											isShowEmptyRefSet = wrappi
													.containsAttribute("showemptyref");
										}
									}
								} else {
									isShowRefSet = child
											.containsAttribute("showref");

									isShowEmptyRefSet = child
											.containsAttribute("showemptyref");
								}
							}
							// "showemptyref" implies "showref".
							isShowRefSet = isShowRefSet || isShowEmptyRefSet;
							data[actpos] = new KvtVarTreeNode(child, null,
									null, parent, isShowRefSet,
									isShowEmptyRefSet);
						} else
							data[actpos] = new KvtVarTreeNode(parent
									.createVar(items[actpos].xmlItem.var,
											items[actpos].xmlItem.vartype,
											items[actpos], rowUpdat), null,
									null, parent, false, false);
						data[actpos].setLoaded(true);
					}

					actpos++;
				}
			}
			if (onlyValues)
				parent.fireRowChanged(this);
		}

		/**
		 * Links the DataRow to this row before loading, and loads with registration of the enable
		 * variables.
		 */
		public TableRow(KvtUserXmlTableModel model, int columns, DataRow d,
				int indexofItem) {
			parent = model;
			this.data = new KvtVarTreeNode[columns];
			this.items = new MaskItem[columns];
			rowData = d;
			rowData.tableRow = this;
			index = indexofItem;

			loadValues(false);
		}

		/**
		 * A data model is offered only when the cell value is an Integer.
		 */
		public Object getDataModelAt(int column) {
			if (this.data[column] != null
					&& this.data[column].getActualValue() instanceof Integer)
				return this.data[column].getDataModelAt(1);
			else
				return null;
		}

		/**
		 * VARSYMBOL cells map their value to an icon, Boolean BUTTON cells become a button with
		 * translated text, LABEL cells with a key translate their value, and other strings get a
		 * source translation. Cells without a variable can still show an IMAGE icon or a LABEL
		 * translation. Once the controller is gone everything is null.
		 */
		public Object getValueAt(int column) {
			if (parent.controller != null) {
				if (this.data[column] != null) {
					if (this.items[column].xmlItem.type
							.equals("VARSYMBOL")) {
						return parent.controller.getVarSymbolIcon(this.items[column],
						this.data[column].getValueAt(1, true));
						
					}
					else {
						// Hex display is a per-column format setting, so the visible column is
						// first mapped to its header column.
						if(parent.m_header.displayHex[getHeaderColumn(column)])
							data[column].setDisplayMode(KvtVarTreeNode.MODE_HEX);
						else
							data[column].setDisplayMode(KvtVarTreeNode.MODE_DEFAULT);
						Object res =  this.data[column].getValueAt(1, true);
						if(	res instanceof Boolean && items[column].xmlItem.type.equals("BUTTON")){
							return new KvtObjectItemConverter.TypeButton(parent.controller.getTranslationText(items[column].xmlItem.text));
						}
						else if(items[column].xmlItem.type.equals("LABEL") && items[column].key != null){
							// label with a translation key
							return parent.controller.convertValueToTranslationText(items[column].key,res);
						}
						else {
							if(res instanceof String){
								return KvtTranslation.getSourceTranslationText((String)res);
							}
							else
								return res;
						}
					}
				} else if (this.items[column] != null
						&& this.items[column].xmlItem != null
						&& "IMAGE"
								.equals(this.items[column].xmlItem.type)
						&& this.items[column].xmlItem.imageName != null) {
					return parent.controller
							.getIcon(this.items[column].xmlItem.imageName);
				}
				else if (this.items[column] != null
						&& this.items[column].xmlItem != null
						&& this.items[column].xmlItem.type.equals("LABEL")
						&& this.items[column].key != null) {
					return parent.controller.getTranslationText(this.items[column].key);
				}
			}
			return null;
		}

		/**
		 * Every condition must hold: the cell is not a LABEL, the row and cell are enabled, the
		 * row and cell enable variables are true, and the header column is editable. Enable
		 * variables are not force-read, so an unread TT value blocks editing.
		 */
		public boolean isEditable(int column) {
			return this.items[column] != null
					&& !"LABEL"
							.equals(this.items[column].xmlItem.type)
					&& this.rowData.data.xmlItem.enabled
					&& this.items[column].xmlItem.enabled
					&& parent.getBooleanValue(this.rowData.getEnableVar(),
							this.rowData.getEnableVarType(),
							this.rowData.getEnableVarTypeInverted(), null,
							false)
					&& parent.getBooleanValue(
							this.items[column].xmlItem.enablevar,
							this.items[column].xmlItem.enablevartype,
							this.items[column].xmlItem.enablevarinverted, null,
							false) && parent.isColumnEditable(getHeaderColumn(column));
		}

		/**
		 * Maps a visible column to its header column; with visibility {true, false, true}, column
		 * 1 gives 2. A column past the visible ones is returned unchanged.
		 */
		private int getHeaderColumn(int column) {
			int visible = -1;
			for (int i = 0; i < parent.m_header.getSize(); i++) {
				if (parent.m_header.isColumnVisible(i) && ++visible == column)
					return i;
			}
			return column;
		}

		/**
		 * Cells without a variable ignore edits.
		 */
		public void setValueAt(int column, Object value) {
			if (this.data[column] != null)
				this.data[column].setValueAt(1, value);
		}

		/**
		 * Gives -1 when the header column has no format.
		 */
		public int getPostComma(int column) {
			return parent.m_header.getPostComma(getHeaderColumn(column));
		}

		public int getPreComma(int column) {
			return parent.m_header.getPreComma(getHeaderColumn(column));
		}

	}

	/**
	 * Wraps one data mask item; tableRow is set while the row is shown and null while it is
	 * hidden.
	 */
	private static class DataRow {
		MaskItem data;
		TableRow tableRow;

		public DataRow(MaskItem d) {
			data = d;
		}

		public MaskItem getValueAt(int column) {
			return (MaskItem) data.objects.elementAt(column);
		}

		public String getEnableVar() {
			return data.xmlItem.enablevar;
		}

		public String getEnableVarType() {
			return data.xmlItem.enablevartype;
		}

		public boolean getEnableVarTypeInverted() {
			return data.xmlItem.enablevarinverted;
		}

		public String getVisibleVar() {
			return data.xmlItem.visiblevar;
		}

		public String getVisibleVarType() {
			return data.xmlItem.visiblevartype;
		}

		public boolean getVisibleVarTypeInverted() {
			return data.xmlItem.visiblevarinverted;
		}
	}

	/**
	 * Holds the header mask item, the visible-column flags set by updateHeader, and per-column
	 * number formats parsed once in the constructor.
	 */
	private static class Header implements KvtNumFormatParser.NumFormatListener{
		MaskItem data;
		boolean[] visibleCols;
		int[] postComma;
		int[] preComma;
		boolean[] displayHex;

		public Header(MaskItem d) {
			data = d;
			int i=0;
			int size = data.objects.size();
			postComma = new int[size];
			preComma = new int[size];
			displayHex = new boolean[size];
			String format;
			
			for(;i<size;i++) {
				format = ((MaskItem) (data.objects.elementAt(i))).xmlItem.format;
				if(format!=null)
					KvtNumFormatParser.parseFormat(
							this, i, format);
				else {
						// -1 marks a column without a format.
						this.postComma[i] = -1;
						this.preComma[i] = -1;
				}
			}
		}

		public int getSize() {
			return data.objects.size();
		}

		public MaskItem getValueAt(int column) {
			return (MaskItem) data.objects.elementAt(column);
		}

		public String getEnableVar(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.enablevar;
		}

		public boolean getEnableVarInverted(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.enablevarinverted;
		}

		public boolean isEnabled(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.enabled;
		}

		public String getEnableVarType(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.enablevartype;
		}

		public String getVisibleVar(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.visiblevar;
		}

		public boolean getVisibleVarInverted(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.visiblevarinverted;
		}

		public String getVisibleVarType(int column) {
			return ((MaskItem) data.objects.elementAt(column)).xmlItem.visiblevartype;
		}

		/**
		 * Valid only after updateHeader has filled visibleCols.
		 */
		public boolean isColumnVisible(int column) {
			return visibleCols[column];
		}
		
		/**
		 * Called back by KvtNumFormatParser; only the maximum digit counts and the hex flag are
		 * kept, the minimums are dropped.
		 */
		public void setFormat(int index, boolean dispHex, int maxPost, int minPost,
							  int maxPre, int minPre) {
			this.preComma[index] = maxPre;
			this.postComma[index] = maxPost;
			this.displayHex[index] = dispHex;
		}
		
		public int getPreComma(int column) {
			return this.preComma[column];
		}

		public int getPostComma(int column) {
			return this.postComma[column];
		}
	}
}
