package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {
    protected int m_selectionPos;
    protected boolean m_blockSelectionUpdate = false;
    private boolean m_restoreTraceSetting = false;
    protected KStructRoutine m_structRoutine;
    protected boolean m_modelChanged;
    /**
     * -1 until an edit starts. The value is passed unchanged to insertCommand.
     */
    protected int m_editMode = -1;
    protected KvtCommandModel m_cmodel_default;
    protected KvtCommandModel m_cmodel_edit;
    protected KvtCommandModel m_cmodel_edit_expression;
    protected KvtExpressionModel m_exprModel;
    protected KvtExpressionModel m_exprModelBackup;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    /**
     * Holds the variables created during one edit, and leaveEditMode removes them again. It is
     * null when none are pending.
     */
    protected Vector m_createdVarList;
    private int leadingBlanks;
    private KTcDfl dfl;
    static Class class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController;
    static Class class$com$keba$kemro$kvs$teach$controller$KvtParameterController;
    static Class class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController;

    // Copies the macro parameters into the variables named by "xmlmaskvar" and opens the macro's xml mask.
    private boolean checkMacro(KStructRoutine macro, KvtParameterController contr) {
        if(macro != null) {
            String xmlmask = (String)((KStructNode)macro).getAttribute("xmlmask");

            try {
                // A macro without an xmlmask attribute needs no mask, and the caller continues.
                if(xmlmask == null) {
                    return true;
                } else {
                    String xmlmaskvar = (String)((KStructNode)macro).getAttribute("xmlmaskvar");
                    if(xmlmaskvar != null && contr != null) {
                        Vector variables = contr.getParameterList();
                        StringTokenizer tok = new StringTokenizer(xmlmaskvar, ";");

                        for(int variableIndex = 0; variableIndex < variables.size(); ++variableIndex) {
                            // The i-th name in xmlmaskvar receives the i-th parameter, so names
                            // must be listed in parameter order. Surplus names are ignored, and a
                            // shorter list makes nextElement throw, which the catch below turns
                            // into a true result.
                            String var = ((String)tok.nextElement()).trim();
                            KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
                            // Each mask variable has a companion named with the suffix "_mapto",
                            // so "speed" pairs with "speed_mapto". The companion is mapped to a
                            // path rather than given a value.
                            KStructVarWrapper maptowrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var + "_mapto");
                            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                            KvtVarTreeNode nd = (KvtVarTreeNode)variables.elementAt(variableIndex);
                            Object val = nd.getNode();
                            if(val instanceof KStructVarWrapper) {
                                if(wrappi != null) {
                                    wrappi.setActualValue(((KStructVarWrapper)val).readActualValue(null));
                                }

                                if(maptowrappi != null) {
                                    KMapTargetInternal maptarget = dfl.variable.createMapTargetInternal(((KStructVarWrapper)val).getRootPathString());
                                    // This stops with a mapping error when no map target can be
                                    // built for the parameter's root path, or when the companion
                                    // rejects it.
                                    if(maptowrappi != null && maptarget == null || !this.setMapValueAlways(maptowrappi, maptarget)) {
                                        this.throwMappingError(xmlmask, xmlmaskvar);
                                        return false;
                                    }
                                }
                            } else if(wrappi != null) {
                                // A constant passes its init value, not the constant node.
                                if(val instanceof KStructConst) {
                                    val = ((KStructConst)val).getInitValue();
                                }

                                // A null value skips the write without an error. Only a write the
                                // variable rejects aborts.
                                if(val != null && !wrappi.setActualValue(val)) {
                                    this.throwMappingError(xmlmask, xmlmaskvar);
                                    return false;
                                }

                                if(maptowrappi != null) {
                                    // An optional parameter left without a value maps the
                                    // companion to an empty path. Any other parameter maps it to
                                    // the mask variable itself.
                                    if(nd instanceof KvtParameterController.ParameterTreeNode && ((KvtParameterController.ParameterTreeNode)nd).isOptional() && nd.getActualValue() == null) {
                                        this.setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(""));
                                    } else {
                                        this.setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(wrappi.getRootPathString()));
                                    }
                                }
                            }
                        }
                    }

                    // showTempMask returns false once a KvtMask is on screen, and that false is
                    // handed back to the caller. Only when no KvtMask appears does the parameter
                    // mask open here.
                    if(!this.showTempMask(xmlmask, contr, xmlmaskvar)) {
                        return false;
                    } else {
                        this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    protected boolean showTempMask(String xmlMask, KvtParameterController contr, String xmlmaskvar) {
        KvMask mask = KvtMainTeachView.getMainTeachViewInstance().showTempMask(xmlMask, false);
        if(mask instanceof KvtMask) {
            KvtControllerInterface co = ((KvtMask)mask).getController();
            if(co instanceof KvtUserXmlController) {
                ((KvtUserXmlController)co).setUserCloseAction(new CloseAction(this, contr, xmlmaskvar));
            }

            // The user xml controller gets a close action carrying the parameter controller and
            // the name list. Only then is false returned, meaning the temp mask now owns the
            // screen.
            return false;
        } else {
            return true;
        }
    }

    private void throwMappingError(String xmlmask, String xmlmaskvar) {
        // After the message dialog opens, the parameter mask is opened so the user can correct the
        // parameters.
        KvtMessageDialogController cnt = new KvtMessageDialogController(null, KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"), KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed", xmlmask, xmlmaskvar), 2, 1);
        KvtMainTeachView.getMainTeachViewInstance().openDialog(cnt);
        this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
    }

    /**
     * This returns null for type 10 and for every unlisted type, and a new Vector in all other
     * cases.
     */
    private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e) {
        Vector filter = new Vector();
        if(e.getType() == 9) {
            filter.addElement("DINT");
            filter.addElement("REAL");
            filter.addElement("STRING");
        } else if(e.getType() == 10) {
            filter = null;
        } else if(e.getType() == 11) {
            filter.addElement("BOOL");
        } else if(e.getType() == 12) {
            filter.addElement("BOOL");
        } else {
            filter = null;
        }

        return filter;
    }

    private void execStatementReplaceMacro() {
        KvtMakroSelectionController makroSelectionController = this.getMacroSelectionController();
        int mode = KvtMakroNode.MODE_DEFAULT;
        if(this.m_exprModel != null && this.m_exprModel.containsDoStatement()) {
            Integer[] arr = this.m_exprModel.getSelection();
            if(arr != null && arr.length > 0 && arr[0] instanceof Integer) {
                String txt = this.m_exprModel.getTextForStatement().substring(0, arr[0].intValue());
                // Selection offsets are character positions in the statement text. "DO " must
                // occur after position 0. For "WAIT DO x" with the selection at 8, the prefix
                // "WAIT DO " holds "DO " at 5, so the right-hand DO mode is used.
                if(txt.indexOf("DO ") > 0) {
                    mode = KvtMakroNode.MODE_DO_RIGHT;
                }
            }
        }

        makroSelectionController.setRoutine(this.m_structRoutine, mode);
        makroSelectionController.setListener(this);
        Vector filter = null;
        filter = this.getFilterForCurrentElement();
        // With no filter for the current element, the list is limited to the user types rather
        // than left unfiltered.
        if(filter == null) {
            filter = KvtUserTypeAdministrator.getUserTypes();
        }

        makroSelectionController.setTypeFilter(filter);
        makroSelectionController.rebuildList();
        this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController == null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController = class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController));
    }

    private void execStatementDelete() {
        // The parent is captured before deletion moves the selection, because it is needed below
        // to re-insert a placeholder.
        KvtExpressionModel.KvtExpressionElement e = this.m_exprModel.getCurrentElement().getParent();
        KvtExpressionModel.KvtExpressionElement elem = this.m_exprModel.getCurrentElement();
        if(elem.getType() == 12) {
            this.m_exprModel.deleteSelection();
        } else if(elem.getType() == 2) {
            elem.setText("");
        } else {
            this.m_exprModel.deleteSelection();
            this.m_exprModel.selectPrevious();
            elem = this.m_exprModel.getCurrentElement();
            // After the element is deleted, a run of operators before it is removed. If an operand
            // comes before it, the operator after that operand is removed instead, so no operator
            // is left dangling.
            if(elem != null && elem.isOperator()) {
                while(elem != null && elem.isOperator()) {
                    this.m_exprModel.deleteSelection();
                    this.m_exprModel.selectPrevious();
                    elem = this.m_exprModel.getCurrentElement();
                }
            } else if(elem != null) {
                this.m_exprModel.selectNext();
                if(this.m_exprModel.getCurrentElement().isOperator()) {
                    this.m_exprModel.deleteSelection();
                }
            }

            // Blank elements are then removed going backwards, stopping at a type 13 element or at
            // the first element with text.
            for(; elem != null && elem.getType() != 13 && elem.getText(false).trim().length() <= 0; elem = this.m_exprModel.getCurrentElement()) {
                this.m_exprModel.deleteSelection();
                this.m_exprModel.selectPrevious();
            }
        }

        elem = this.m_exprModel.getCurrentElement();
        // Two adjacent type 13 elements mean nothing is left between them. "0" is inserted as a
        // type 3 element under the saved parent, except in statements whose editor text starts
        // with "loop".
        if(elem.getType() == 13) {
            this.m_exprModel.selectNext();
            elem = this.m_exprModel.getCurrentElement();
            if(elem.getType() == 13 && !this.m_exprModel.getTextForEditor().trim().toLowerCase().startsWith("loop")) {
                this.m_exprModel.addAndSelect(e, "0", 3);
            }
        }

        this.m_editSelectionLabelModel.setText(this.m_exprModel.getTextForEditor());
        this.fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        this.updateEditMenu();
    }

    protected void leaveEditMode() {
        if(this.m_createdVarList != null) {
            // Variables created while editing are removed on every exit, including after a
            // successful insert.
            for(int i = 0; i < this.m_createdVarList.size(); ++i) {
                KvtStatementAdministrator.removeVariable((KStructVar)this.m_createdVarList.elementAt(i));
            }

            this.m_createdVarList = null;
        }

        this.m_commandModel = this.m_cmodel_default;
        this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
        this.m_exprModelBackup = null;
        this.getVisItem("ProgramMaskRoutine").setEnabled(true);
        this.fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        this.m_modelChanged = false;
        this.m_exprModel = null;
        this.setEditMode(false);
        // When the program mask is hidden behind another mask, the parameter controller is cleared
        // and the program mask is reopened before the routine is refreshed.
        if(this.isVisible()) {
            this.fireCommandModelChanged();
            this.fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        } else {
            ((KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController)).clearAll();
            this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
            this.fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        }

        // A block set by execStatementOk is lifted here, and m_restoreTraceSetting records that
        // the trace setting is still to be restored.
        if(this.m_blockSelectionUpdate) {
            this.m_blockSelectionUpdate = false;
            this.m_restoreTraceSetting = true;
        }

        this.getVisItem("ProgramMaskGroupEdit").setVisible(false);
        this.fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
    }

    /**
     * Routine trace stays off from here until leaveEditMode runs. Setting the block again clears
     * any restore still pending.
     */
    protected void setBlockSelectionUpdate() {
        this.m_blockSelectionUpdate = true;
        this.m_restoreTraceSetting = false;
        ((KvtRoutineVisItem)this.getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
        this.fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
    }

    protected boolean execStatementOk() {
        // The block is set before the insert. If insertCommand fails, edit mode stays active and
        // the block remains set.
        this.setBlockSelectionUpdate();
        if(this.m_exprModel != null && this.insertCommand(this.m_exprModel.getTextForStatement(), this.m_selectionPos, this.m_editMode)) {
            this.leaveEditMode();
            this.m_createdVarList = null;
            return true;
        } else {
            return false;
        }
    }

    private void execStatementUp() {
        this.m_commandModel = this.m_cmodel_edit;
        this.m_exprModel.editParentElement();
        // When the parent element offers no further selection, the statement is committed exactly
        // as the OK command would do it.
        if(!this.m_exprModel.hasNextSelection()) {
            this.execStatementOk();
            this.fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            this.fireCommandModelChanged();
        } else {
            this.fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            this.fireCommandModelChanged();
        }

    }

    protected void execStatementRoutine() {
        this.execStatementEditRoutine(false);
        this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
    }

    protected void execStatementEdit() {
        this.m_modelChanged = true;
        if(this.m_exprModel != null) {
            KvtExpressionModel.KvtExpressionElement elem = this.m_exprModel.getCurrentElement();
            if(elem != null) {
                if(elem.getType() == 4) {
                    KvtVarSelectController controller = (KvtVarSelectController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController == null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController = class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController);
                    ((KvtVarMonitorController)controller).setScope(this.m_structRoutine);
                    controller.setListener(this);
                    controller.setExprModel(this.m_exprModel);
                    controller.setAllowRoutines(false);
                    controller.setTypeFilter(null);
                    this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController == null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController = class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController));
                } else if(elem.getType() == 8) {
                    KvtDefaultListModel model = this.generateProgramList();
                    this.fireOpenDialog(new KvtListChooserDialogController(this, model, this.getTranslationText("ProgramMask.label.programList")));
                } else if(elem.getType() == 6) {
                    KvtDefaultListModel model = this.generateLabelList();
                    this.fireOpenDialog(new KvtListChooserDialogController(this, model, this.getTranslationText("ProgramMask.label.labelList")));
                } else if(elem.getType() == 2) {
                    KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
                } else if(elem.getType() == 7) {
                    this.execStatementRoutine();
                } else if(elem.getType() == 3) {
                    // A type 3 element inside a DO statement is replaced through the macro list in
                    // right-hand DO mode, not edited as an expression.
                    if(this.m_exprModel.containsDoStatement()) {
                        KvtMakroSelectionController makroSelectionController = this.getMacroSelectionController();
                        makroSelectionController.setRoutine(this.m_structRoutine, KvtMakroNode.MODE_DO_RIGHT);
                        makroSelectionController.setListener(this);
                        makroSelectionController.setTypeFilter(null);
                        makroSelectionController.rebuildList();
                        this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController == null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController = class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController));
                    } else {
                        // A copy of the model is taken before expression editing starts.
                        // leaveEditMode discards it.
                        this.m_exprModelBackup = (KvtExpressionModel)this.m_exprModel.cloneObject();
                        this.enterEditExpressionMode();
                    }
                }

            }
        }
    }

    protected void enterEditExpressionMode() {
        this.getVisItem("ProgramMaskGroupEdit").setVisible(true);
        this.fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
        // The expression command model is active before the current element is opened for editing
        // and the selection moves to its first part.
        this.m_commandModel = this.m_cmodel_edit_expression;
        this.fireCommandModelChanged();
        this.m_exprModel.editCurrentElement();
        this.m_exprModel.selectNext();
        this.fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        this.updateEditMenu();
    }

    // Counts the blanks at the start of the given routine line.
    protected void leadingBlanks(int lineNr) {
        this.leadingBlanks = 0;
        String line = this.getRoutineModel().getLine(lineNr);

        // Only ' ' counts, so a tab ends the count. "   x" gives 3, an all-blank line gives its
        // length, and an empty line gives 0. The result is stored in the field, not returned.
        for(int i = 0; i < line.length(); ++i) {
            if(line.charAt(i) != ' ') {
                return;
            }

            ++this.leadingBlanks;
        }

    }
}
