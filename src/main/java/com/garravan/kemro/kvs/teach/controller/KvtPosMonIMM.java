package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtPosMonIMMHelpDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtHideTable;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Zeigt Position mit Namen an (IMM)
 */
public class KvtPosMonIMM extends KvtAbstractXmlController implements KVariableGroupListener,
		KvtTeachviewConnectionListener
{
	/** Aktuell laufendes Programm */
	private KvtProgram currentProgram;

	/**
	 * Key of the table vis item. reload() sets its header and column widths, and every table
	 * change is fired under this key.
	 */
	private static final String ITEM_VARIABLE_TREETABLE = "VariableTreePosMon";
	private static final String TEACH_BUTTON = "General.menu.teach";
	
	private static final String ACTIVATE_BUTTON_RES = "KvtPosMonIMM.menu.activate";
	private static final String DEACTIVATE_BUTTON_RES = "KvtPosMonIMM.menu.deactivate";
	private static final String HELP_BUTTON_RES = "KvtPosMonIMM.menu.help";

	private static final String ACTIVATE_BTN_VARPATH = "_system.PositionMask.BtnActivateFunc.pressed";
	private static final String ACTIVATE_BTN_ENABLED_VARPATH = "_system.PositionMask.BtnActivateFunc.enabled";
	private static final String DEACTIVATE_BTN_VARPATH = "_system.PositionMask.BtnDeactivateFunc.pressed";
	private static final String DEACTIVATE_BTN_ENABLED_VARPATH = "_system.PositionMask.BtnDeactivateFunc.enabled";
	private static final String ENABLE_MASK_SHOWN_VARPATH = "_system.PositionMask.controlMaskIsShown";
	private static final String CHOSEN_POS_VARPATH = "_system.PositionMask.chosenPos";

	private KvtDefaultTableModel model;
	/** Speichert die Zuordnung Variable zu DatenModell, also Row */
	private static Hashtable varStorage = new Hashtable();
	
	/**
	 * Static, so it is shared by all instances. Each constructor adds the new instance as a
	 * listener, and reload() empties and refills the group.
	 */
	private static KVariableGroup varGroup = new KVariableGroup("PosMonIMM");
	/** KVariableGruppe für die Buttons im Menu */
	private static KVariableGroup menuButtonVarGroup = new KVariableGroup("PosMonIMM_Menu");
	/** Hashtable für alle geaenderten Rows */
	private static Hashtable changedRows = new Hashtable();
	
	private static VariablesRow selectedRow;
	
	/** Variable, um den Status des ButtonFeldes zu kontrollieren */
	private KStructVarWrapper m_activateBtnEn;
	private KStructVarWrapper m_deactivateBtnEn;

	/** Variable, um die Buttons zu drücken */
	private KStructVarWrapper m_activateBtnAction;
	private KStructVarWrapper m_deactivateBtnAction;

	/** Variable um anzuzeigen, ob gerade die ControlMaske geöffnet ist */
	private KStructVarWrapper m_enableMaskShown;
	
	/** Variable, in die die gewählte Position geschrieben wird */
	private KStructVarWrapper m_chosenPos;
	
	/** Hilfsvariable */
	private KTcDfl dfl;
	
	/**
	 * Konstruktor
	 */
	public KvtPosMonIMM()
	{ 
		// Listeners are attached before any variable exists; createVars() fills the groups later,
		// in beforeFirstShow().
		varGroup.addListener(this);
		menuButtonVarGroup.addListener(this);
		registerController();  
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#beforeFirstShow()
	 */
	public void beforeFirstShow()
	{
		// Order matters: the wrappers must exist before reload() and the connection listener can
		// use them.
		super.beforeFirstShow();
		createVars();
		reload();
		KvtSystemCommunicator.addConnectionListener(this); 
	}

	/** Erzeugt die benötigten Variablen */
	private void createVars()
	{
		if (dfl == null)
		{
			dfl = KvtSystemCommunicator.getTcDfl();
		}
		// Without a connection, every wrapper field stays null.
		if (dfl == null)
		{
			return;
		}

		m_activateBtnEn = dfl.variable.createKStructVarWrapper(ACTIVATE_BTN_ENABLED_VARPATH);
		m_deactivateBtnEn = dfl.variable.createKStructVarWrapper(DEACTIVATE_BTN_ENABLED_VARPATH);
		m_activateBtnAction = dfl.variable.createKStructVarWrapper(ACTIVATE_BTN_VARPATH);
		m_deactivateBtnAction = dfl.variable.createKStructVarWrapper(DEACTIVATE_BTN_VARPATH);
		
		// Only the two enable flags are watched, so changed() can follow them. The pressed
		// wrappers are only ever written.
		menuButtonVarGroup.add(m_activateBtnEn);
		menuButtonVarGroup.add(m_deactivateBtnEn);
		
		m_enableMaskShown = dfl.variable.createKStructVarWrapper(ENABLE_MASK_SHOWN_VARPATH);
		
		m_chosenPos = dfl.variable.createKStructVarWrapper(CHOSEN_POS_VARPATH);
		varGroup.add(m_chosenPos);
	}
	
	/**
	 * create visibilize model
	 * 
	 * @return created VisModel
	 */
	protected KvtVisModel createVisModel()
	{
		return super.createVisModel();
	}

	/**
	 * Versucht aus dem untergeordneten System das aktuell laufende Programm zu erhalten.
	 * Dazu muss die Variable _system.gRcData.progName oder _system.gRcDataRobot[x].progName vorhanden sein!
	 */
	private KvtProgram getCurrentRunningProgram()
	{
		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		if (d != null)
		{
			int kin = -1;
			// An Integer read from selectedRobot picks the per-robot fallback below; any other
			// value leaves kin at -1.
			KStructVarWrapper kinematic = d.variable
					.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if (kinematic != null)
			{
				Object o = kinematic.readActualValue(null);
				if (o instanceof Integer) kin = ((Integer) o).intValue();
			}
			KStructVarWrapper actualRunningProgram = d.variable
					.createKStructVarWrapper("_system.gRcData.progName");
			// die allgemeine Variable lässt sich nicht finden. Dann diese nehmen
			if (actualRunningProgram == null && kin >= 0)
			{
				actualRunningProgram = d.variable
						.createKStructVarWrapper("_system.gRcDataRobot[" + kin + "].progName");
			}

			if (actualRunningProgram != null)
			{
				String val = (String) actualRunningProgram.readActualValue(null);
				if (val != null)
				{
					// Example: "Proj.Main:12" loses ":12", then splits at the first '.' into
					// project "Proj" and program "Main". index > 0 means a leading ':' or '.' is
					// not taken as a separator.
					int index = val.indexOf(":");
					if (index > 0) val = val.substring(0, index);

					index = val.indexOf(".");
					if (index > 0)
					{
						KvtProject project = KvtProjectAdministrator.getProject(val.substring(0,
								index));
						if (project != null) { return project.getProgram(val.substring(index + 1)); }
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * gets called as soon as the mask goes visible
	 * 
	 */
	public void onShowMask()
	{
		super.onShowMask();
		
		reload();
		
		// reload() has just cleared selectedRow, so this always disables Teach until a row is
		// chosen again.
		getCommandModel().setCommandEnabled(TEACH_BUTTON, selectedRow != null && selectedRow.isTeachable());
		
		// Activated only after reload(), which deactivates varGroup and refills it.
		varGroup.activate();
		menuButtonVarGroup.activate();
		// Tells the controller the mask is open; onHideMask() writes false back.
		if (m_enableMaskShown != null) m_enableMaskShown.setActualValue(Boolean.TRUE);
		fireVisModelChanged();
	}
	
	/**
	 * gets called as soon as the mask gets hidden
	 * 
	 */
	public void onHideMask()
	{
		super.onHideMask();
		
		if (m_enableMaskShown != null) m_enableMaskShown.setActualValue(Boolean.FALSE);
		
		varGroup.deactivate();
		menuButtonVarGroup.deactivate();
	}
	
	public void languageHasChanged()
	{
		// A null model makes getDataModel() reload, which rebuilds the translated headers.
		model = null;
		super.languageHasChanged();
	}
	
	/**
	 * Zum Markieren geeignet
	 * 
	 * @param item visualisation item
	 * @param value selected variables
	 */
	public void setData(KvtVisItem item, Object value)
	{
		// Cleared first, so an empty or invalid selection disables all row commands below.
		selectedRow = null;
		if (model != null && value instanceof Object[] && ((Object[]) value).length > 0)
		{
			// The first array element is the selected row index; a negative index means no
			// selection.
			int pos = ((Integer) ((Object[]) value)[0]).intValue();
			if (pos >= 0)
			{
				selectedRow = (VariablesRow) model.getRowAt(pos);
				
				// Markiere Position auch im Teachview - Dazu setze die Variable _system.PositionMask.chosenPos auf den Pfad
				KStructVarWrapper selPos = selectedRow.getVariable();
				KStructVar var = selPos.getKStructVar();
				// Writes the selected variable's path into chosenPos, so the controller knows
				// which position is chosen.
				KMapTarget target = dfl.variable.createMapTargetInternal(((KStructNode) var).getPath());
				m_chosenPos.setMapTarget(target);
			}
		}

		// Enable Buttons
		getCommandModel().setCommandEnabled(TEACH_BUTTON, selectedRow != null && selectedRow.isTeachable());
		
		// A missing flag value counts as disabled. Both commands also need a selected row.
		boolean setEnabled = false;
		if (m_activateBtnEn != null && m_activateBtnEn.getActualValue() != null)
		{
			setEnabled = ((Boolean)m_activateBtnEn.getActualValue()).booleanValue();
		}
		getCommandModel().setCommandEnabled(ACTIVATE_BUTTON_RES, selectedRow != null && setEnabled);
		
		setEnabled = false;
		if (m_deactivateBtnEn != null && m_deactivateBtnEn.getActualValue() != null)
		{
			setEnabled = ((Boolean)m_deactivateBtnEn.getActualValue()).booleanValue();
		}
		getCommandModel().setCommandEnabled(DEACTIVATE_BUTTON_RES, selectedRow != null && setEnabled);
	}

	/**
	 * execute command action
	 * 
	 * @param commandKey command string
	 */
	public void executeCommand(String commandKey)
	{
		if (TEACH_BUTTON.equalsIgnoreCase(commandKey) && selectedRow != null)
		{
			// Variable ist nun an der ersten Stelle in der Table. Dieser wert wird gesetzt.
			KStructVarWrapper wrappi = (KStructVarWrapper) selectedRow.m_elements.elementAt(0);
			if (wrappi.teachVariable())
			{
				// The value is written back into the row's project, or else the project of the current program.
				KvtVarManager.writeBackValue(this, wrappi, selectedRow.project != null
						? selectedRow.project.getStructProject()
						: currentProgram.getParent().getStructProject());
				new KvtVarManager.CloseThread(this, wrappi
						.getKey());
			}
			else
			{
				KvtErrMsgAdministrator.showError(
						"ErrMsgAdministrator.msg.titleError",
						"ErrMsgAdministrator.msg.titleTeachMsg",
						selectedRow.project != null ? selectedRow.project.getStructProject()
								: currentProgram.getParent().getStructProject());
			}
		}
		else if (ACTIVATE_BUTTON_RES.equalsIgnoreCase(commandKey) && selectedRow != null)
		{
			// Only sets the pressed flag; enabling is driven by the controller's enable flag.
			m_activateBtnAction.setActualValue(Boolean.TRUE);
		}
		else if (DEACTIVATE_BUTTON_RES.equalsIgnoreCase(commandKey) && selectedRow != null)
		{
			m_deactivateBtnAction.setActualValue(Boolean.TRUE);
		}
		else if (HELP_BUTTON_RES.equalsIgnoreCase(commandKey))
		{
			KvtPosMonIMMHelpDialogController cnt = new KvtPosMonIMMHelpDialogController();
			fireOpenDialog(cnt);
		}
		else
		{
			super.executeCommand(commandKey);
		}
	}
	
	/**
	 * Lädt die daten neu ein. Durchsucht zuerst das aktuelle Programm, dann die laufenden Projekte
	 * nach Variablen vom Typ axispos. Dannach werden diese hinzugefügt.
	 *
	 */
	private void reload()
	{
		// The old selection is dropped because row indices are rebuilt.
		selectedRow = null;
		KvtProgram cur = getCurrentRunningProgram();
		currentProgram = cur;

		// varStorage and varGroup are filled again by the VariablesRow constructors below.
		varStorage.clear();
		varGroup.deactivate();
		varGroup.removeAll();
		try
		{
			// Model setzen
			Vector rows = new Vector();
			KvtHideTable table = null;
			boolean hasdetails = false;
			if (currentProgram != null)
			{
				KStructNodeVector ve = currentProgram.getStructProgram().variables;
				// Program variables come first, then those of the running projects. Each row's
				// index is its position in rows, which fireRowChanged relies on.
				for (int i = 0; i < ve.getChildCount(); i++)
				{
					KStructVar v = (KStructVar) ve.getChild(i);
					if (isPositionType(v))
					{
						KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable
								.createKStructVarWrapper(v);
						// The hide table and the details flag come from the first position
						// variable found and apply to every row.
						if (table == null)
						{
							table = KvtHideTable.checkInstanceVariable(wrappi, false);
							hasdetails = wrappi.containsAttribute("xmlmask");
						}
						rows.addElement(new VariablesRow(wrappi, table, rows.size()));
					}
				}
			}

			KvtProject[] projs = KvtProjectAdministrator.getCurrentRunningProjects();
			for (int i = 0; projs != null && i < projs.length; i++)
			{
				KStructNodeVector nv = projs[i].getStructProject().variables;
				for (int j = 0; j < nv.getChildCount(); j++)
				{
					KStructVar v = (KStructVar) nv.getChild(j);
					if (isPositionType(v))
					{
						KStructVarWrapper wrp = KvtSystemCommunicator.getTcDfl().variable
								.createKStructVarWrapper(v);
						if (table == null)
						{
							table = KvtHideTable.checkInstanceVariable(wrp, false);
							hasdetails = wrp.containsAttribute("xmlmask");
						}
						VariablesRow prow = new VariablesRow(wrp, table, rows.size());
						prow.project = projs[i];
						rows.addElement(prow);
					}
				}
			}

			// Header setzen
			int cols;
			String[] header;
			int[] headersizes;
			if (rows.size() > 0)
			{
				VariablesRow row = (VariablesRow) rows.elementAt(0);
				cols = row.m_elements.size();
				String txt = KvtTranslation.getTranslationText("VarMonitorMask.table.header");
				// Only the text before the first '|' is used as the first column header.
				int p = txt.indexOf("|");
				if (p >= 0) txt = txt.substring(0, p).trim();

				if (hasdetails)
				{
					cols++;
					header = new String[cols];
					headersizes = new int[cols];

					// Widths are percentages. With details: 7 elements give cols 8, w = (72 - 6) /
					// 6 = 11, and the last column gets the rest, 72 - 66 = 6.
					headersizes[0] = 28;
					int r = 100 - headersizes[0];
					header[0] = txt;
					// ==> 2= letzte Spalte + erste 
					int w = cols > 2 ? (r - 6) / (cols - 2) : 0;

					for (int i = 1; i < cols - 1; i++)
					{
						r = r - w;
						headersizes[i] = w;
						header[i] = row.getHeaderAt(i);
					}
					headersizes[cols - 1] = r;
					// cols lies past the row's elements, so this returns the details header.
					header[cols - 1] = row.getHeaderAt(cols);
				}
				else
				{
					header = new String[cols];
					headersizes = new int[cols];

					headersizes[0] = 28;
					header[0] = txt;
					// Without details the widths may not reach 100: 7 columns give w = 72 / 7 =
					// 10, a total of 88.
					int w = (100 - headersizes[0]) / cols;
					for (int i = 1; i < cols; i++)
					{
						headersizes[i] = w;
						header[i] = row.getHeaderAt(i);
					}
				}
			}
			else
			{
				// With no rows, a single blank column spans the full width.
				cols = 1;
				if (model != null) model.getColumnCount();
				header = new String[] { "" };
				headersizes = new int[] { 100 };
			}
			model = new KvtDefaultTableModel(rows, cols);

			// Tabellenmodell setzen
			((KvtTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).setHeader(header);
			((KvtTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).setColumnSizes(headersizes);
		}
		catch (Exception e)
		{
			// On an exception the model may stay the previous one, but the table is still
			// refreshed below.
			e.printStackTrace();
		}
		fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.ALL);
	}

	/** Liefert das DatenModel */
	public Object getDataModel(KvtVisItem column)
	{
		if (model == null) reload();

		return model;
	}

	/**
	 * Prüft, ob die Variable vom typ axispos ist (auch über Basistypen)
	 * 
	 * @param var
	 * @return
	 */
	private boolean isPositionType(KStructVar var)
	{
		if (var != null)
		{
			KStructType type = var.getKStructType();
			// Walks the base-unit chain and stops at the first type that is not a unit. The name
			// match ignores case.
			while (type instanceof KStructTypeUnit)
			{
				if ("axispos".equalsIgnoreCase(((KStructNode) type).getKey())) { return true; }
				type = ((KStructTypeUnit) type).getBaseUnit();
			}
		}
		return false;
	}

	/** Beinhaltet alle Zeilen für Variablen */
	protected class VariablesRow implements KvtTableRowInterface
	{
		/**
		 * Element 0 is the variable itself, followed by the child variables that the hide table
		 * shows.
		 */
		private Vector m_elements = new Vector();
		private DetailSwitch details;
		/** Index der zeile. Um sie zu finden */
		private int index;
		/** Projekt der Zeile, falls sie aus einem laufenden Projekt stammt */
		private KvtProject project;

		/**
		 * Konstruktor
		 * 
		 * @param wrappi
		 * @param table
		 * @param rowindex
		 */
		public VariablesRow(KStructVarWrapper wrappi, KvtHideTable table, int rowindex)
		{
			index = rowindex;
			m_elements.addElement(wrappi);
			details = new DetailSwitch(wrappi);
			for (int i = 0; i < wrappi.getChildCount(); i++)
			{
				KStructVarWrapper w = wrappi.getChildAt(i);
				// With no hide table every child is shown. Only shown children are watched and
				// mapped back to this row.
				if (table == null || table.displayElement(w.getKey()))
				{
					m_elements.addElement(w);
					varGroup.add(w);
					varStorage.put(w, this);
				}
			}
		}

		/**
		 * get variable
		 * 
		 * @return KStructVarWrapper
		 */
		public KStructVarWrapper getVariable() { return (KStructVarWrapper) m_elements.elementAt(0); }

		/**
		 * get data model
		 * 
		 * @param column
		 * @return data model
		 */
		public Object getDataModelAt(int column) { return null; }

		/**
		 * is the variable teachable ?
		 * 
		 * @return true/false
		 */
		public boolean isTeachable()
		{
			try {
				return ((KStructVarWrapper) m_elements.elementAt(0)).isTeachVariable();
			} catch (Exception ex) { }
			
			return false;
		}
		
		/**
		 * get value at
		 * 
		 * @param column
		 * @return value
		 */
		public Object getValueAt(int column)
		{
			try {
				// Columns past the elements hold the details switch, shown as "[ . . . ]".
				if (column >= m_elements.size())
				{
					return details;
				}
				KStructVarWrapper wrp = (KStructVarWrapper) m_elements.elementAt(column);
				// Allererste spalte ist der Key
				if (column == 0) { return KvtTranslation.getSourceTranslationText(wrp.getKey()); }
				return wrp.getActualValue();
			} catch (Exception ex) { }
			
			return null;
		}

		/**
		 * is the column editable?
		 * 
		 * @param column
		 * @return true/false
		 */
		public boolean isEditable(int column)
		{
			// The details column is always editable so its switch can be used; other columns need
			// write access, and column 0 never qualifies.
			return (column > 0 && KvtSystem.hasWriteAccess()) || column >= m_elements.size();
		}

		/**
		 * get header at
		 * 
		 * @param column
		 * @return string
		 */
		public String getHeaderAt(int column)
		{
			try {
				if (column >= m_elements.size())
				{
					return KvtTranslation.getTranslationText("MachineDataMask.menu.details");
				}

				KStructVarWrapper wrp = (KStructVarWrapper) m_elements.elementAt(column);

				return KvtTranslation.getSourceTranslationText(wrp.getKey());
			} catch (Exception ex) { }
			
			return "";
		}

		/**
		 * set value at
		 * 
		 * @param column
		 * @param value
		 */
		public void setValueAt(int column, Object value)
		{
			if (column < m_elements.size())
			{
				KStructVarWrapper wrp = (KStructVarWrapper) m_elements.elementAt(column);
				if (wrp != null)
				{
					wrp.setActualValue(value);
					// Writes back into the row's project, or else the current program's project, like the teach command.
					KvtVarManager.writeBackValue(KvtPosMonIMM.this, wrp, project != null
							? project.getStructProject()
							: KvtPosMonIMM.this.currentProgram.getParent().getStructProject());
				}
			}
		}
	}

	/** Öffnet die Detailmaske (xmlmask) des Variablentyps */
	private static class DetailSwitch implements ActionListener
	{
		KStructVarWrapper detailnode;

		public DetailSwitch(KStructVarWrapper node)
		{
			detailnode = node;
		}

		public String toString() { return "[ . . . ]"; }

		public void actionPerformed(ActionEvent e)
		{
			KStructVar var = detailnode.getKStructVar();
			if (var == null) { return; }
			KStructType type = var.getKStructType();
			if (type == null) { return; }
			String xmlmask = (String) ((KStructNode) type).getAttribute("xmlmask");
			if (xmlmask == null) { return; }

			// mappe auf die angegebene variable
			String xmlmaskvar = (String) ((KStructNode) type).getAttribute("xmlmaskvar");
			// If a mapping variable is named, it is pointed at this variable before the mask
			// opens. If that fails, the mask is not opened.
			if (xmlmaskvar != null)
			{
				KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable
						.createKStructVarWrapper(xmlmaskvar);
				KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
				KMapTarget maptarget = dfl.variable.createMapTargetInternal(((KStructNode) var)
						.getPath());
				if (mapvar == null || maptarget == null || !setMapValueAlways(mapvar, maptarget))
				{
					KvtMessageDialogController cnt = new KvtMessageDialogController(null,
							KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"),
							KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed",
									xmlmask, xmlmaskvar), KvtMessageDialogController.MESSAGE_ALERT,
							KvtMessageDialogController.OK);
					((KvtMainTeachView) KvFrame.getInstance()).openDialog(cnt);
					return;
				}
			}

			((KvtMainTeachView) KvFrame.getInstance()).showTempMask(xmlmask, true);
		}

		/**
		 * Funktion zum setzen dennoch immer auch ohne Schreibzugriff
		 * 
		 * @param mapvar
		 * @param maptarget
		 * @return
		 */
		private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget)
		{
			boolean result = false;

			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			// Without write access, write access is granted only for the mapping call.
			if (!KvtSystem.hasWriteAccess())
			{
				try
				{
					dfl.client.setWriteAccess(true);

					result = mapvar.setMapTarget(maptarget);
				}

				catch (Exception e)
				{
					// ne... dann halt nicht
				}
				// Reached even after an exception, so write access is withdrawn again; the result
				// then stays false.
				dfl.client.setWriteAccess(false);
			}
			else
			{
				result = mapvar.setMapTarget(maptarget);
			}
			return result;
		}
	}

	/**
	 * everything that is changed
	 * 
	 */
	public void allActualValuesUpdated()
	{
		// changedRows works as a set, so each changed row fires only once per update batch.
		if (changedRows.size() > 0)
		{
			Enumeration enu = changedRows.keys();
			while (enu.hasMoreElements())
			{
				VariablesRow row = (VariablesRow) enu.nextElement();
				if (row != null)
				{
					model.fireRowChanged(row, row.index);
				}
			}
			changedRows.clear();
		}
	}
	
	/**
	 * called by the variable group when actual value changed
	 * 
	 * @param variable variable which has changed value
	 */
	public void changed(KStructVarWrapper variable)
	{
		if (variable.equals(m_activateBtnEn))
		{
			Object val = variable.readActualValue(null);
			if (val instanceof Boolean)
			{
				// Unlike setData(), this ignores whether a row is selected.
				getCommandModel().setCommandEnabled(ACTIVATE_BUTTON_RES, ((Boolean) val).booleanValue());
			}
		}
		else if (variable.equals(m_deactivateBtnEn))
		{
			Object val = variable.readActualValue(null);
			if (val instanceof Boolean)
			{
				getCommandModel().setCommandEnabled(DEACTIVATE_BUTTON_RES, ((Boolean) val).booleanValue());
			}
		}
		else
		{
			// Child variables map back to their row and are collected until
			// allActualValuesUpdated().
			Object row = varStorage.get(variable);
			if (row != null)
			{
				changedRows.put(row, row);
			}
		}
	}

	/**
	 * is called as soon as the teach view was connected
	 * 
	 */
	public void teachviewConnected()
	{
		// The variables are made again on the new connection (teachviewDisconnected released them).
		dfl = KvtSystemCommunicator.getTcDfl();
		createVars();
	}
	
	/**
	 * is called as soon as the connection to the teach view was lost
	 * 
	 */
	public void teachviewDisconnected()
	{
		// Both groups are released and the static maps cleared, so the next reload starts empty.
		varGroup.deactivate();
		varGroup.release();
		changedRows.clear();
		varStorage.clear();
		
		selectedRow = null;
		currentProgram = null;
		
		// Buttonstatus freigeben
		menuButtonVarGroup.deactivate();
		menuButtonVarGroup.release();
	}
}
