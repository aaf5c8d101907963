package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements 
KvtProgramControllerFactory.KvtProgramControllerInterface,
KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener,
KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener,
KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener,
		KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	protected long lastSelectionClick = 0L;
	protected KvtRoutineModel m_routineModel;
	protected int m_selectionPos;
	protected int m_selectionCount;
	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	protected KvtProgram m_program;
	protected int m_lastMainflowSelection;
	protected int m_lastMainflowLine = -2;
	protected int m_mainflowLinePriorSetPc = -2;
	protected int m_mainflowLineAtSetPc = -2;
	protected boolean m_mainflowLineAtSetPcOn = false;
	protected boolean m_modelChanged;
	protected boolean m_modeInsert = true;
	protected int m_editMode = -1;
	private Hashtable m_editPattern;
	private static int QUICK_EDIT_MODE = 0;
	protected KvtCommandModel m_cmodel_default;
	protected KvtCommandModel m_cmodel_edit;
	protected KvtCommandModel m_cmodel_edit_expression;
	protected boolean isInEditMode;
	protected KvtExpressionModel m_exprModel;
	protected Vector m_createdVarList;

	/**
	 * Falls back to RGB (204, 0, 0) when the property is not configured.
	 */
	private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro", new Color(
			0xCC, 0x00, 0x00));

	/**
	 * Reads the macro names and their colors into the color table of the
	 * routine view.
	 */
    protected void readRoutineNames() {

        KvtMakroNode preloadTable = KvtMakroNode.getPreloadTable();

        // Without a preload table the routine view keeps its current color table.
        if (preloadTable != null) {
            KvtPropertyResourceBundle resourcetable = KvtControlConfig.getPropertiesFromControl("tvconfig");

            Hashtable table = new Hashtable();
            // A new table is built on every call and replaces the view's whole color table; FORMAT
            // makes the view redraw with it.
            fillRoutineNames(table, preloadTable, resourcetable);

            KvtRoutineVisItem routineViewItem = (KvtRoutineVisItem) getVisItem("ProgramMaskRoutine");
            if (routineViewItem != null) {
                routineViewItem.setColorTable(table);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.FORMAT);
            }
        }
    }

    /**
     * Fill table with routine Names.
     */
	protected void fillRoutineNames(Hashtable table, KvtMakroNode node, KvtPropertyResourceBundle resourcetable) {
		if (node != null) {
			// Entries of the node's list model are visited before its tree children; a later put
			// for the same key overwrites an earlier one.
			KvtDefaultListModel lm = node.getListModel();
			if (lm != null && lm.getDataCount() > 0) {
				for (int i = 0; i < lm.getDataCount(); i++) {
					fillRoutineNames(table, (KvtMakroNode) lm.getData(i), resourcetable);
				}
			}

			if (node.getAllowsChildren()) {
				for (int i = 0; i < node.getChildCount(); i++)
					fillRoutineNames(table, (KvtMakroNode) node.getChildAt(i), resourcetable);
			} else {
				Object o = node.getMacroInfo();
				Object c = node.getBackground();
				if (c != null) {
					// Backgrounds are keyed "bg_" + key, so they share one table with routine
					// colors (plain key) without clashing.
					table.put("bg_" + node.getKey(), c);
				}

				if (o instanceof KStructRoutine) {
					KStructRoutine r = (KStructRoutine) o;
					try {
						c = r.getAttribute("color");
						if (c instanceof String) {
							String color = (String) c;
							// Only a lowercase "0x" prefix is decoded directly. Any other value is
							// treated as a symbolic name, looked up first as "UserColor_<name>" in
							// the control resources, then as "SourceColor_<name>" in Config.
							if (!color.startsWith("0x")) {
								if (resourcetable != null)
									c = resourcetable.getColorProperty("UserColor_" + color, null);
								if (c == null) {
									color = Config.getStringProperty("SourceColor_" + color);
								}
							}
							// keep a color already found in the resource table
							if (!(c instanceof Color)) {
								c = Color.decode(color);
							}
						}
					} catch (Exception e) {
						c = null;
					}
					if (c == null) {
						c = DEFAULT_ROUTINE_COLOR;
					}
					table.put(r.getKey(), c);
				}
			}
		}
	}

	/**
	 * Refresh Makromenu to the Makroname.
	 *
	 * @param makroname current Makroname
	 */
	public void setMakroMenuEntry(String makroname) {
		KvtCommandMenu menu = m_cmodel_default.getCommandMenu("ProgramMask.menu.makro");
		// Without a macro menu the title is not changed and no change event is sent.
		if (menu != null) {
			menu.setText(makroname);
			fireCommandModelChanged();
		}
	}

	/**
	 * Returns KvtCommandModel belonging to this KvtAbstractController.
	 *
	 * @return the KvtCommandModel belonging to this KvtAbstractController
	 */
	public KvtCommandModel getCommandModel() {
		// updateEditMenu swaps this field between the edit and expression models, so the result
		// depends on the current editing state.
		return m_commandModel;
	}

	/** Cleanup data. */
	private void cleanup() {
		m_routineModel = null;
		m_selectionPos = 0;
		m_selectionCount = 0;
		// Restores the same sentinels the fields start with, except m_editMode, which becomes 0
		// here rather than -1.
		m_lastMainflowSelection = -1;
		m_lastMainflowLine = -2;
		m_mainflowLinePriorSetPc = -2;
		m_mainflowLineAtSetPc = -2;
		m_mainflowLineAtSetPcOn = false;
		m_structProgram = null;
		m_structRoutine = null;
		m_execRoutine = null;
		m_modelChanged = false;
		m_editMode = 0;
		setEditMode(false);
		m_exprModel = null;
		m_program = null;
		m_createdVarList = null;

		// The macro menu is disabled and the modify button rechecked after the reset, so both
		// reflect the state with no program loaded.
		getCommandModel().setCommandEnabled("ProgramMask.menu.makro", false);
		checkModifyButton();
	}

	/**
	 * Returns symbol kind for given line number.
	 *
	 * @param lineNr  requested line number
	 * @return symbol kind for requested line
	 */
	protected int getSymbolKind(int lineNr) {
		String line = getRoutineModel().getLine(lineNr);
        
		// With no program loaded, the line is classified without program context.
		return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
	}

	/**
	 * Check if line is a deactivate comment.
	 *
	 * @param lineNr  requested line number
	 * @return true if line is a deactivate comment
	 */
	private boolean isDeactivateComment(int lineNr) {
		String line = getRoutineModel().getLine(lineNr);
		return KvtStatementType.isDeactivateComment(line);
	}

	/**
	 * Returns edit pattern for requested symbol kind.
	 *
	 * @param kind requested symbol kind
	 * @return editor pattern for requested symbol kind
	 */
	private String getEditPattern(int kind) {
		if (isVisible()) {
			// The pattern table is loaded once, on first use while visible. If loading fails, the
			// error is logged and the empty or partial table stays cached, so it is not retried.
			if (m_editPattern == null) {
				m_editPattern = new Hashtable(29);
				try {
					ResourceBundle b = KResourceManager.getResourceBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern", Locale.getDefault());
					for (Enumeration e = b.getKeys(); e.hasMoreElements();) {
						String key = (String) e.nextElement();
						m_editPattern.put(key, b.getString(key));
					}
				} catch (Exception e) {
					KvtLogger.error(this, "Unable to load EditorPatterns", e);
				}
			}

			// Kinds -1 and 21 never get a pattern. For kind 30 the pattern is prefixed with "START
			// " when the selected line contains "START" anywhere (case-sensitive), e.g. pattern
			// "X" becomes "START X".
			if (kind != -1 && kind != 21) {
				String val = (String) m_editPattern.get(String.valueOf(kind));
				if (kind == 30 && val != null) {
					String line = getRoutineModel().getLine(m_selectionPos);
					if (line.indexOf("START") >= 0) {
						return "START " + val;
					}
				}
				return val;
			}
		}
		return null;
	}

	/**
	 * Retruns true if expression element has parameters, false otherwise.
	 *
	 * @return true if expression element has parameters, false otherwise
	 */
	public boolean hasParameters(KvtExpressionModel.KvtExpressionElement elem) {
		Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(elem.getText(false), null, m_structRoutine);
		// True only for a routine or routine type with at least one parameter. Variables, values
		// and failed lookups give false.
		if (o instanceof KStructRoutine && ((KStructRoutine) o).parameters.getChildCount() > 0) {
			return true;
		}
		if (o instanceof KStructTypeRoutine && ((KStructTypeRoutine) o).parameters.getChildCount() > 0) {
			return true;
		}
		return false;
	}

	/** Updates expression edit menu. */
	protected void updateEditMenu() {
		// In quick edit modes 1 and 2 the menu is left as it is while an expression is open.
		if (m_exprModel != null
				&& (QUICK_EDIT_MODE == 1 || QUICK_EDIT_MODE == 2)) {
			return;
		}
		if (m_exprModel != null) {
			KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
			if (elem != null) {
				KvtCommandModel oldModel = m_commandModel;
				KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
				// A parent element of type 3 selects the expression command model, any other
				// parent or none the edit model. Listeners are only notified when the model
				// actually changes.
				if (parent != null && parent.getType() == 3) {
					m_commandModel = m_cmodel_edit_expression;
				} else {
					m_commandModel = m_cmodel_edit;
				}
				if (!oldModel.equals(m_commandModel)) {
					fireCommandModelChanged();
				}
				// Both DO commands carry the same label: "doremove" when the statement already has
				// a DO, otherwise "doadd".
				if (m_exprModel.containsDoStatement()) {
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doremove");
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doremove");
				} else {
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doadd");
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doadd");
				}
				m_commandModel.setCommandVisible("ProgramMask.menu.doadd", m_exprModel.isDoAllowed());
				m_commandModel.setCommandVisible("ProgramMask.menu.doremove", m_exprModel.isDoAllowed()
						|| m_exprModel.containsDoStatement());
				m_commandModel.setCommandVisible("ProgramMask.menu.replaceValue", !m_exprModel.isComment());
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementAdd", (elem.getType() == 4
						|| elem.getType() == 3
						|| elem.getType() == 7 || elem.getType() == 13));
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementReplace", elem.getType() == 4
						|| elem.getType() == 3
						|| elem.getType() == 7);
				m_commandModel.setCommandEnabled("ProgramMask.menu.replaceValue", elem.getType() == 3
						|| elem.getType() == 7
						|| elem.getType() == 2
						|| elem.getType() == 4 || elem.getType() == 8);
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementDelete",
						elem.getType() == 16
								|| elem.getType() == 4
								|| elem.getType() == 3
								|| elem.getType() == 7
								|| elem.getType() == 12);
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr",
						elem.getType() == 7 && hasParameters(elem));
				boolean enableEditExpression = isInEditMode();

				if (elem.getType() == 7 && !hasParameters(elem)) {
					enableEditExpression = false;
				} else if (elem.getType() == 9) {
					// disable when the previous element is of type 13
					m_exprModel.selectPrevious();
					if (m_exprModel.getCurrentElement().getType() == 13) {
						enableEditExpression = false;
					}
					m_exprModel.selectNext();
				} else if (elem.getType() == 12) {
					enableEditExpression = false;
				} else if (elem.getType() == 13) {
					enableEditExpression = false;
				}
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr",enableEditExpression);		
				
				boolean isEditAble = elem.getType() == 7
						|| elem.getType() == 4
						|| elem.getType() == 8
						|| elem.getType() == 6
						|| elem.getType() == 2
						|| elem.getType() == 3;
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEdit", isEditAble);

				boolean disableDelete = false;
				if (elem.getType() != 13) {
					KvtExpressionModel.KvtExpressionElement prev = m_exprModel.getPrevious(m_exprModel.getCurrentElement());
					KvtExpressionModel.KvtExpressionElement next = m_exprModel.getNext(m_exprModel.getCurrentElement());
					if ((prev == null || prev.isKeyword() || prev.getType() == 13)
							&& (next == null || next.isKeyword() || next.getType() == 13)) {
						disableDelete = true;
					}
				}

				//Prüfen, ob Expression Editor nach Links und nach Rechts darf

				boolean buttonsActive = false;
				if(m_exprModel != null) {
					Object o = m_exprModel.getCurrentElement();
					if(o != null) {
						//nach Rechts
						m_exprModel.selectNext();
						if(!o.equals(m_exprModel.getCurrentElement())) {
							buttonsActive = true;
						}
						m_exprModel.selectPrevious();
					}
				}
				if (getVisItem("ProgramMaskButtonLeft") != null) {
					getVisItem("ProgramMaskButtonLeft").setEnabled(buttonsActive);
					fireVisItemChanged("ProgramMaskButtonLeft", KvtChangedEvent.STATE);
				}
				if (getVisItem("ProgramMaskButtonRight") != null) {
					getVisItem("ProgramMaskButtonRight").setEnabled(buttonsActive);
					fireVisItemChanged("ProgramMaskButtonRight", KvtChangedEvent.STATE);
				}
			}
		}
	}

	/**
	 * Handles data set by the visualization item selected by dataKey.
	 *
	 * @param dataKey the key of the visualzation item which to set the data
	 * @param value   the data to set
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		// Surround and insert mode only switch on Boolean.TRUE; false or non-Boolean values are
		// ignored, so the current mode stays.
		if (dataKey.getKey().equals("ProgramMaskSurround") && value instanceof Boolean && (Boolean) value) {
			m_modeInsert = false;
		} else if (dataKey.getKey().equals("ProgramMaskInsert") && value instanceof Boolean && (Boolean) value) {
			m_modeInsert = true;
		} else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
			clickOnEditorLine(value);
		} else if (dataKey.getKey().equals("ProgramMaskButtonRight")
                || dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_RIGHT.equals(value)) {

            /* Navigate Expression with Buttons */
            if (m_exprModel != null) {
				m_exprModel.selectNext();
				updateEditMenu();
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		} else if (dataKey.getKey().equals("ProgramMaskButtonLeft")
                || dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_LEFT.equals(value)) {

            /* Navigate Expression with Buttons */
            if (m_exprModel != null) {
				m_exprModel.selectPrevious();
				updateEditMenu();
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		} else if (dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.TOGGLE.equals(value)) {

            // Loop statements open the expression editor. Other values cycle TRUE -> FALSE -> 0 ->
            // TRUE, compared case-insensitively. Any other text falls through to the normal edit
            // command.
            if (m_exprModel.getTextForStatement().toLowerCase().startsWith("loop")) {
                executeStatementEditExpression();
            } else {
                String txt = m_exprModel.getCurrentElement().getText(false);
                if (txt.equalsIgnoreCase("TRUE")) {
                    replaceSelectedText("FALSE");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else if (txt.equalsIgnoreCase("FALSE")) {
                    replaceSelectedText("0");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else if (txt.equalsIgnoreCase("0")) {
                    replaceSelectedText("TRUE");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else {
                    executeCommand("ProgramMask.menu.statementEdit");
                }
			}
		} else {
			KvtLogger.debug(this, "Unknown setData source: " + dataKey);
		}
	}

	/**
	 * Handles click on editor line.
	 *
	 * @param clickObj object describing click
	 */
	protected void clickOnEditorLine(Object clickObj) {
		int oldSelectionPos = m_selectionPos;
		int oldSelectionCount = m_selectionCount;
		if (clickObj instanceof KvtRoutineVisItem.Selection) {
			m_selectionPos = ((KvtRoutineVisItem.Selection) clickObj).getSelectionStart();
			m_selectionCount = ((KvtRoutineVisItem.Selection) clickObj).getSelectionCount();
		} else if (clickObj instanceof Integer) {
			// A plain Integer selects exactly one line.
			m_selectionPos = ((Integer) clickObj).intValue();
			m_selectionCount = 1;
		} else if (clickObj instanceof Integer[]) {
			// position and selection count
			m_selectionPos = ((Integer[]) clickObj)[0];
			// Element 0 is the start line, element 1 the number of selected lines.
			m_selectionCount = ((Integer[]) clickObj)[1];
		}
		m_modelChanged = false;
		// A click that leaves position and count unchanged, including an unrecognized click
		// object, selects the block. A changed selection only records the click time.
		if (oldSelectionPos != m_selectionPos || oldSelectionCount != m_selectionCount) {
			lastSelectionClick = System.currentTimeMillis();
		} else {
			setBlockSelected();
		}
		checkMenuMain();
		checkModifyButton();
		checkMenuSel();
	}

}
