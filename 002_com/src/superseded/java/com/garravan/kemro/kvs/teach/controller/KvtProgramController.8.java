package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgramChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Config;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements
        KvtTeachviewConnectionListener, KExecAdministratorListener,
        KvtControllerResponseListener, KvtProjectAdministratorListener,
        KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
        KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface {

    private boolean PROGRAM_LOCKED = false;

    protected KvtRoutineModel m_routineModel;

    protected int m_selectionPos;

    private int m_selectionCount;
    
    private boolean m_traceOn = true;

    protected KStructRoutine m_structRoutine;

    protected KExecUnitRoutine m_execRoutine;

    protected KStructProgram m_structProgram;

    private KvtProgram m_program;

    /**
     * A value of -1 means no main-flow selection, as after deleteRoutine.
     */
    protected int m_lastMainflowSelection;

    /**
     * The initial value is -1. It is set to 0 before the program chooser opens.
     */
    private int m_editMode = -1;

    /**
     * This is static, so all instances share it. respond sets it back from 1 to 0 on cancel and
     * after a list choice.
     */
    private static int QUICK_EDIT_MODE = 0;

    private KvtCommandModel m_cmodel_trace;
    private KvtCommandModel m_cmodel_default;
    /**
     * This is the command model to restore when leaving the trace menu.
     */
    private KvtCommandModel m_lastCModel;
    
	private boolean m_editModeActive;

    private KvtExpressionModel m_exprModel;

    private KvtSelectionLabelModel m_editSelectionLabelModel;

    private Vector m_createdVarList;

    private boolean waitForNewProgram = false;
    
    /**
     * Setzt im Menü "Makro" für die letzte Makro-Funktion die korrekte Bezeichnung
     * 
     * @param lastMakro Bezeichnung für die letzte Makro-Funktion. (null ist zulässig)
     */
    private void setMakroMenu(Object lastMakro) {
        // The macro command is enabled only while a routine is loaded and the macro selection
        // controller holds a last macro.
        boolean enable = m_structRoutine != null;
        if (lastMakro != null) {
        	setMakroMenuEntry(lastMakro.toString());
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        } else {
        	setMakroMenuEntry(null);
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        }
    }

    /**
     * Überprüft, welche Menüpunkte des Editier-Menüs gesetzt sein müssen und setzt sie entsprechend.
     */
    private void setMenuEditState() {
        boolean enable = m_structRoutine != null;
        // This returns to the model that was active before trace mode. The change event fires only
        // when the model actually changes.
        if (m_cmodel_trace.equals(m_commandModel)) {
            m_commandModel = m_lastCModel;
            fireCommandModelChanged();
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.new", enable && m_selectionPos >= 0);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.search", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp", enable);
    }

    /**
     * Schaltet auf das Trace-Menü um und setzt dessen Menüpunkte entsprechend.
     */
    private void setMenuRunningState() {
        boolean enable = m_program != null;
        // The previous model is remembered only when switching to trace. Repeated calls would
        // otherwise overwrite m_lastCModel with the trace model, and setMenuEditState could not
        // switch back.
        if (!m_cmodel_trace.equals(m_commandModel)) {
            m_lastCModel = m_commandModel;
            m_commandModel = m_cmodel_trace;
            fireCommandModelChanged();
        }
        // With trace on, the hold command keeps its own label and trace is enabled. With trace
        // off, the hold command is relabelled as trace and enabled.
        if (m_traceOn) {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.hold");
            m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);
        } else {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.trace");
            m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
        }
    }

    private KvtRoutineModel getRoutineModel() {
        // The model is created lazily, so this controller registers as its listener exactly once.
        if (m_routineModel == null) {
            m_routineModel = new KvtRoutineModel();
            m_routineModel.addRoutineModelListener(this);
        }
        return m_routineModel;
    }

    private void deleteRoutine() {
        if (m_routineModel != null)
            m_routineModel.setKStructRoutine(null);
        m_selectionPos = 0;
        checkModifyButton();
        m_selectionCount = 0;
        m_lastMainflowSelection = -1;
        resetHeaderLine();
    }

    /**
     * ruft Setzmethode fuer KvtRoutineModel auf.
     */
    private void showRoutine() {
        if (m_structProgram != null) {
            String dir = m_structProgram.getDirEntryPath();
            // The lock state must be set before setProgramName and the command model visibility
            // read it. A program whose directory path ends with the user archive extension is
            // shown with a lock icon and without commands.
            PROGRAM_LOCKED = (dir != null && dir.endsWith(KTcDfl.USER_ARCHIVE_EXTENSION));
            // This clears the selection of the previous routine before the new one is set.
            deleteRoutine();

            getRoutineModel().setKStructRoutine(m_structRoutine);
            if (m_structRoutine != null) {
                if (m_commandModel == null)
                    getCommandModel();
                checkMenuMain();
                setProgramName(m_structProgram);
                fireVisItemChanged(KvtChangedEvent.ALL);
            }
            // This runs even when no routine is set, so locking also hides the commands of an
            // empty mask.
            getCommandModel().setVisible(!PROGRAM_LOCKED);
            saveBreakPoints();
        }
    }

    private void setProgramName(KStructProgram prog) {
        // Nothing is updated until the routine model exists. The lock icon is set only when the
        // name item is a label.
        if (prog != null && m_routineModel != null) {

            KvtVisItem it = getVisItem("ProgramMaskLabelProgramName");
            if (it instanceof KvtLabelVisItem) {
                if (PROGRAM_LOCKED) {
                    ((KvtLabelVisItem)it).setImage(KvtProject.ICON_LOCKED);
                } else {
                    ((KvtLabelVisItem)it).setImage(null);
                }
            }
            fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
        }
    }

    /**
     * This prefixes every line with the indent, including the piece after a trailing newline. For
     * example, "  " with "a\nb" gives "  a\n  b", and "a\n" gives "  a\n  ". An empty text returns
     * just the indent.
     */
    private String indentText(String indent, String text) {
        String result = indent;
        int index = text.indexOf("\n");
        while (index >= 0) {
            result = result + text.substring(0, index + 1);
            text = text.substring(index + 1);
            result = result + indent;
            index = text.indexOf("\n");
        }
        result = result + text;
        return result;
    }

    public boolean respond(Object chooser, Object selected) {
        fireOpenMask(KvtControllerManager
                .getControllerKey(KvtProgramController.class));

        // Cancel always returns true. Edit mode stays open while the expression has further
        // selections. Otherwise it is left, except when a list chooser was cancelled.
        if ("CANCEL".equals(selected)) {
            if (QUICK_EDIT_MODE == 1)
                QUICK_EDIT_MODE = 0;

            if (m_exprModel != null && m_exprModel.hasNextSelection()) {
                fireOpenMask(KvtControllerManager
                        .getControllerKey(KvtProgramController.class));
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            } else {
                if (!(chooser instanceof KvtListChooserDialogController))
                    leaveEditMode();
            }
            return true;
        }

        if (chooser instanceof KvtMakroSelectionController) {
            KvtMakroSelectionController m = (KvtMakroSelectionController)chooser;
            if (!m_editModeActive) {
                boolean merge = false;
                String statement = m.getStatementToInsert();
                // CALL, RUN and KILL open the program chooser with a prefix and a suffix.
                // m_editMode is set to 0 because insertCommand receives it once a program is
                // chosen.
                if (statement.startsWith("CALL")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : "", "()"));
                } else if (statement.startsWith("RUN")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, "RUN", ""));
                } else if (statement.startsWith("KILL")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, "KILL", ""));
                } else {
                    // Statements with parentheses take the call path. The variables created by the
                    // macro are added to m_createdVarList first, which must not be null.
                    if (statement.indexOf("(") != -1) {
                        Vector v = m.getCreatedVarList();
                        Enumeration e = v.elements();
                        while (e.hasMoreElements()) {
                            Object elem = e.nextElement();
                            m_createdVarList.addElement(elem);
                        }
                        editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
                    } else
                        editStatement(m_selectionPos, null,
                                statement, 0, merge);
                }
            } else {
                if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
                    String txt = m.getStatementToInsert();
                    int type = 7;
                    if (txt.startsWith("CALL")) {
                        m_exprModel.replaceCurrentCommand(1, "CALL");
                    } else if (txt.startsWith("KILL")) {
                        m_exprModel.replaceCurrentCommand(1, "KILL");
                    } else if (txt.startsWith("RUN")) {
                        m_exprModel.replaceCurrentCommand(1, "RUN");
                    } else if (txt.startsWith("#VAR:")) {
                        m_exprModel.replaceCurrentCommand(3, null);
                    } else {
                        m_exprModel.setCurrentElement(txt);
                        m_exprModel.getCurrentElement().setType(type);
                    }
                    m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                } else {
                    m_exprModel.setCurrentElement(m.getStatementToInsert());
                    m_exprModel.getCurrentElement().setType(7);
                    m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                }

                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                fireOpenMask(m_controllerKey);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
                updateEditMenu();
            }
            setMakroMenu(((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro());

            // After a macro choice in edit mode, the statement is executed at once for element
            // type 7. It is also executed when no selection remains and the type is 4 or 3.
            if (m_editModeActive) {
                int type = m_exprModel.getCurrentElement().getType();
                if (type == 7
                        || (!m_exprModel.hasNextSelection() && (type == 4 || type == 3)))
                    execStatementEdit();
            }

        } else if (chooser instanceof KvtVarSelectController) {
        	boolean result = selectedVariable(selected);
            updateEditMenu();
            return result;
        } else if (chooser instanceof KvtProgramChooserDialogController) {
            insertCommand((String)selected, m_selectionPos, m_editMode);
        } else if (chooser instanceof KvtParameterController) {
            boolean doAdded = ((KvtParameterController)chooser).doAdded();
            String command = ((KvtParameterController)chooser).getCommand();

            m_exprModel.setCurrentElement(command);
            m_exprModel.getCurrentElement().setType(7);

            if (doAdded && !m_exprModel.containsDoStatement())
                m_exprModel.toggleDo();

            KvtExpressionModel.KvtExpressionElement e = m_exprModel
                    .getCurrentElement();
            // This steps forward to test whether another element exists. If the current element is
            // unchanged and no DO was added, the statement is complete and is executed. Otherwise
            // the step is undone and editing continues.
            m_exprModel.selectNext();
            
            if (e == null || !e.equals(m_exprModel.getCurrentElement()) || doAdded){

            	m_exprModel.selectPrevious();
            	m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireOpenMask(m_controllerKey);
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                updateEditMenu();
            	
            }else{
                // A failed execution returns false so the dialog result is not treated as
                // accepted.
                if (!execStatementOk()){
                	return false;
                }
                
            }
        } else if (chooser instanceof KvtOperatorSelectDialogController) {
            selectedNewOperator(selected);
            updateEditMenu();
        } else if (chooser instanceof KvtListChooserDialogController) {
            if (m_exprModel != null) {
                m_exprModel.setCurrentElement((String)selected);
                m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                updateEditMenu();
            }
            // Quick edit is one-shot: it is reset to 0 before the chosen value is committed.
            if (QUICK_EDIT_MODE == 1) {
                QUICK_EDIT_MODE = 0;
                execStatementOk();
            }
        } else {
            KvtLogger.debug(
                    this,
                    "STRING in ProgramController.selected: "
                            + selected.toString());
        }
        return true;

    }

    public void onHideMask() {
        super.onHideMask();
        // Hiding the mask stops waiting for a new program and resets the visible program list.
        waitForNewProgram = false;
        KvtProgramVisExecAdministrator.resetVisiblePrograms();
    }

    /**
     * Baut den Auswahlbaum der aufrufbaren Programme aus globalem und aktuellem Projekt;
     * das eigene Programm und aufrufende Programme werden ausgelassen.
     */
    private KvtDefaultTreeModel buildProgramChooserModel() {
        // This builds the chooser tree with up to two project nodes, the global project first and
        // then the current program's project. m_program must be set.
        KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));

        KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);

        Hashtable callers = new Hashtable();
        KStructProgram p = m_program.getStructProgram();
        if (p != null) {
            callers.put(p.getKey(), p.getKey());
        }

        if (m_structProgram != null) {
            callers.put(m_structProgram.getKey(), m_structProgram.getKey());
        }

        // This walks the execution chain upward while the node is a routine and records each
        // routine's owning program. A nested call can therefore not choose any program that is
        // already active.
        KExecUnitNode eur = m_execRoutine;
        while (eur instanceof KExecUnitRoutine) {
            KStructNode prog = eur.getKStructNode().getParent();
            if (prog instanceof KStructProgram) {
                callers.put(prog.getKey(), prog.getKey());
            }
            eur = eur.getParent();
        }
        for (int j = 0; j < 2; j++) {
            KvtProject proj = null;
            String projName = "";
            if (j == 0) {
                proj = KvtProjectAdministrator.getGlobalProject();
                projName = "GLOBAL";
            } else {
                proj = m_program.getParent();
                projName = proj.toString();
            }
            // Projects without programs get no node, so the tree holds no empty branches.
            if (proj == null || proj.getProgramCount() <= 0)
                continue;

            KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
            root.addChild(projectNode);
            for (int i = 0; i < proj.getProgramCount(); i++) {
                KvtProgram prog = proj.getProgram(i);
                KStructProgram sp = prog.getStructProgram();

                // The callers table serves as a set. Programs already on the call chain, the
                // current program and programs the project lists without a structure are never
                // offered. This keeps a program from being called or run from inside itself.
                if (sp == null || callers.containsKey(sp.getKey()) || prog.equals(this.m_program))
                    continue;
                

                // Only user nodes or programs with an unnamed routine are listed. They are added
                // as leaves.
                if ((sp.isUserNode()) || sp.getUnNamedRoutine() != null) {
                    KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getName());
                    node.setAllowsChildren(false);
                    projectNode.addChild(node);
                }
            }
        }

        return model;
    }

}
