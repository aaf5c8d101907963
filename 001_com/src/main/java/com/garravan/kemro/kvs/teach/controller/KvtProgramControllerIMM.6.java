package com.garravan.kemro.kvs.teach.controller;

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
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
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

public class KvtProgramControllerIMM extends KvtAbstractXmlController
    implements KvtProgramControllerFactory.KvtProgramControllerInterface,
    KvtMotionModeAdministrator.KvtMotionModeListener,
    KvtTeachviewConnectionListener,
    KExecAdministratorListener,
    KvtRoutineVisItem.RoutineViewCallback,
    KvtControllerResponseListener,
    KvtProjectAdministratorListener,
    KvtRoutineModelListener,
    KvtSearchDialogController.SearchListener,
    KvtStatementAdministrator.ChangeListener,
    KvAlfanumKeyboardModelInterface,
    KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{
    
    private KvtButtonMenuModel m_details;
    private KvtButtonMenuModel m_overview;

    KvtCommandModel m_userModel;
    
    protected int m_selectionPos;
    protected boolean m_blockSelectionUpdate = false;
    private boolean m_restoreTraceSetting = false;

    protected KStructRoutine m_structRoutine;
    protected boolean m_modelChanged;
    protected int m_editMode = -1;
    protected KvtCommandModel m_cmodel_default;     // The Default models
    protected KvtCommandModel m_cmodel_edit;        // The Edit models
    protected KvtExpressionModel m_exprModel;       // The active instance of the Expression model hierarchy builder
    protected KvtExpressionModel m_exprModelBackup;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    protected Vector m_createdVarList;
    
    private KTcDfl dfl;

    /**
     * Returns false when the macro's xml mask took over the side panel or when mapping a parameter
     * failed. Returns true when the macro is null, has no "xmlmask" attribute, the mask was not
     * found, or an exception occurred.
     */
    private boolean checkMacro(KStructRoutine macro,KvtParameterController contr){
        if (macro!=null){
            String xmlmask=(String)((KStructNode)macro).getAttribute("xmlmask");
            try {
                if (xmlmask!=null){
                    String xmlmaskvar=(String)((KStructNode)macro).getAttribute("xmlmaskvar");
                    if (xmlmaskvar!=null && contr!=null){
                        Vector variables=contr.getParameterList();
                        // xmlmaskvar is a semicolon-separated list of macro variable names,
                        // matched by position with the parameter list. For example, "a; b" pairs
                        // "a" with parameter 0 and "b" with parameter 1 after trimming. If the
                        // list has fewer names than there are parameters, nextElement throws. The
                        // catch below only prints the trace, so the method returns true.
                        StringTokenizer tok= new StringTokenizer(xmlmaskvar,";");
                        for (int variableIndex=0;variableIndex < variables.size();variableIndex++){
                            //initialise macrovar with Parametervalues or mapto value
                            String var=(String)tok.nextElement();
                            var=var.trim();
                            KStructVarWrapper wrappi=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
                            // Each macro variable may have a companion variable with the same name
                            // plus "_mapto", for example "pos" and "pos_mapto". The companion
                            // receives a map target instead of a value.
                            KStructVarWrapper maptowrappi=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var+"_mapto");
                            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                            KvtVarTreeNode nd=(KvtVarTreeNode) variables.elementAt(variableIndex);
                            Object val= nd.getNode();
                            if (val instanceof KStructVarWrapper){
                                if (wrappi!=null)
                                      wrappi.setActualValue((Object)((KStructVarWrapper)val).readActualValue(null));
                                if (maptowrappi!=null){
                                    KMapTargetInternal maptarget=dfl.variable.createMapTargetInternal(((KStructVarWrapper)val).getRootPathString());
                                    // A mapping failure shows the error dialog and returns false,
                                    // which stops the macro mask from opening.
                                    if (maptowrappi!=null && maptarget==null || !setMapValueAlways(maptowrappi, maptarget)) {
                                       throwMappingError(xmlmask,xmlmaskvar);
                                        return false;
                                    }
                                }
                            }else{
                                // detect constants
                                if (wrappi!=null){
                                    // Constants are written by their init value, not as the
                                    // constant node itself.
                                    if (val instanceof KStructConst){
                                        val=((KStructConst)val).getInitValue();
                                    }
                                    if (val!=null){
                                        if (!wrappi.setActualValue(val)){
                                            throwMappingError(xmlmask,xmlmaskvar);
                                            return false;
                                        }
                                    }
                                    if (maptowrappi!=null){
                                        // An optional parameter with no value given and no
                                        // constant behind it gets an external map target built
                                        // from an empty name. Any other case maps the companion
                                        // variable onto the macro variable itself.
                                        if ((nd instanceof KvtParameterController.ParameterTreeNode) && ((KvtParameterController.ParameterTreeNode)nd).isOptional() && nd.getActualValue()==null && val==null){
                                            setMapValueAlways(maptowrappi, dfl.variable.createMapTargetExternal(""));
                                        }else
                                            setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(wrappi.getRootPathString()));
                                    }
                                }
                                
                            }
                            }
                        }        
                    
                    // showTempMask returns false when the mask was found and opened. In that case
                    // this method returns false. Only when the mask is missing does it reopen the
                    // parameter mask and return true.
                    if (!showTempMask(xmlmask,contr,xmlmaskvar))
                        return false;
                    else
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class));                
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }    
        return true;
    }
    
    /**
     * The return value is inverted against its name: false means the side panel mask was found and
     * set up, and true means no mask with that name exists.
     */
    protected boolean showTempMask(String xmlMask, KvtParameterController contr,String xmlmaskvar){
            getVisItem("ProgramMaskGroupEdit").setVisible(false);
            // The edit group is hidden and the default command model restored before the side
            // panel mask replaces the view.
            m_commandModel =m_cmodel_default;
            fireCommandModelChanged();
            KvtMask mask=KvtMainTeachView.getMainTeachViewInstance().setSidePanelMask(xmlMask);
            if (mask!=null){
                KvtControllerInterface co=mask.getController();
                if (co instanceof KvtUserXmlController){
                    // The close action gets this controller, the parameter controller and the
                    // variable list, so closing the user mask can act on them.
                    CloseAction ca= new CloseAction(this,contr,xmlmaskvar);
                    ((KvtUserXmlController)co).setUserCloseAction(ca);
                    setUserMenu(co.getCommandModel());
                }
                return false;
            }        
            //    mask not found    
            return true;
        }
    
    private void throwMappingError(String xmlmask,String xmlmaskvar){
            KvtMessageDialogController cnt1=new KvtMessageDialogController(
                null,
                KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"),KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed",xmlmask,xmlmaskvar),
                2,1);
            KvtMainTeachView.getMainTeachViewInstance().openDialog(cnt1);        
            // After the error dialog the parameter mask is opened again, so the user returns to
            // parameter entry.
            fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class));
        }
    
    /**
     * Returns the type filter for the given expression element,
     * or null if the element is not filtered by type.
     */
    private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e)
    {
        Vector filter = new Vector();
        
        // Type 9 accepts DINT, REAL and STRING. Types 11 and 12 accept only BOOL. Type 10 and all
        // other types return null, meaning no type filter.
        if(e.getType() == 9)
        {
            filter.addElement("DINT");
            filter.addElement("REAL");
            filter.addElement("STRING");
        }
        else if(e.getType() == 10)
        {
            filter = null;
        }
        else if(e.getType() == 11)
        {
            filter.addElement("BOOL");
        }
        else if(e.getType() == 12)
        {
            filter.addElement("BOOL");
        }
        else
        {
            filter = null;
        }

        return filter;
    }

    /**
     * Opens the macro selection to replace the current element
     */
    private void execStatementReplaceMacro(){
        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
        int mode = KvtMakroNode.MODE_DEFAULT;
        if (m_exprModel != null && m_exprModel.containsDoStatement()) {

            Integer[] arr = m_exprModel.getSelection();

            if (arr != null && arr.length > 0 && arr[0] instanceof Integer) {

                String txt = m_exprModel.getTextForStatement().
                    substring(0, ((Integer) arr[0]).intValue());

                // Only "DO " found after position 0 of the text left of the cursor counts. In
                // "WAIT x DO y" with the cursor at 11, it selects the right-hand side of DO.
                if (txt.indexOf("DO ") > 0)
                    mode = KvtMakroNode.MODE_DO_RIGHT;

            }
        }

        makroSelectionController.setRoutine(m_structRoutine, mode);
        makroSelectionController.setListener(this);

        Vector filter = null;

        // use the filter list of the current element, if there is none take all user types
        filter = getFilterForCurrentElement();

        // Without a filter for the current element, every user type is offered.
        if (filter == null) filter = KvtUserTypeAdministrator.getUserTypes();

        makroSelectionController.setTypeFilter(filter);
        makroSelectionController.rebuildList();
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtMakroSelectionController.class));
    }

    private void execStatementDelete() {
        // case: 2 elements -> replace by 0 if delete the 2nd, delete all if 2nd was left of first
        // case: 1 element:  set text = ""

        KvtExpressionModel.KvtExpressionElement e=m_exprModel.getCurrentElement().getParent();
        KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();

        // Type 12 elements are deleted without the operator and empty-element cleanup done below.
        // Type 2 elements are kept, and only their text is cleared.
        if (elem.getType()==12) {
            m_exprModel.deleteSelection();
        }
        else if ( elem.getType()==2) {
            elem.setText("");
        } else {
            m_exprModel.deleteSelection();
            m_exprModel.selectPrevious();
            // remove all operators
            elem = m_exprModel.getCurrentElement();
            if ( elem != null && elem.isOperator()) {
                // Walks backwards and deletes a whole run of operators left behind by the
                // deletion.
                while (elem!=null && elem.isOperator()) {
                    m_exprModel.deleteSelection();
                    m_exprModel.selectPrevious();
                    elem = m_exprModel.getCurrentElement();
                }
            } else if (elem != null){
                // remove following operator if existing
                m_exprModel.selectNext();
                if ( m_exprModel.getCurrentElement().isOperator()) {
                    m_exprModel.deleteSelection();
                }
            }
            // remove empty elements on stack top
            while (elem!=null && elem.getType() != 13 && elem.getText(false).trim().length() <= 0) {
                m_exprModel.deleteSelection();
                m_exprModel.selectPrevious();
                elem = m_exprModel.getCurrentElement();
            }
        }

        elem = m_exprModel.getCurrentElement();
        if (elem.getType() == 13) {
            m_exprModel.selectNext();
            elem = m_exprModel.getCurrentElement();
            // If the selection lands between two type 13 elements and the editor text does not
            // start with "loop" (ignoring case), a "0" of type 3 is inserted under the saved
            // parent.
            if ( elem.getType() == 13 && !m_exprModel.getTextForEditor().trim().toLowerCase().startsWith("loop")) {
                m_exprModel.addAndSelect(e,"0",3);
            }
        }

        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        updateEditMenu();
    }

    protected void leaveEditMode()
    {

        // remove created variable from Variables structure
        if(m_createdVarList != null){
            // Variables created during this edit session are removed again. The list is cleared so
            // they are removed only once.
            for(int i =0; i< m_createdVarList.size(); i++)
                KvtStatementAdministrator.removeVariable((KStructVar)m_createdVarList.elementAt(i));
            m_createdVarList = null;
        }

        m_commandModel=m_cmodel_default;

        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
        m_exprModelBackup = null;

        getVisItem("ProgramMaskRoutine").setEnabled(true);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);

        m_modelChanged = false;
        // don't waste memory.
        m_exprModel = null;
        setEditMode(false);

        // When this mask is not visible, the parameter controller is cleared and the program mask
        // is reopened instead of only refreshing the command model.
        if (isVisible()) {
            fireCommandModelChanged();
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        } else {
            KvtParameterController parameterController = (KvtParameterController)
                KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class);
            parameterController.clearAll();
            fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        }

        // A selection block set by execStatementOk is turned into a pending request to restore the
        // routine trace.
        if (m_blockSelectionUpdate) {
            m_blockSelectionUpdate = false;
            m_restoreTraceSetting  = true;
        }
        getVisItem("ProgramMaskGroupEdit").setVisible(false);
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
    }

    protected void setBlockSelectionUpdate() {
        // Turns the routine trace off and cancels any pending restore until leaveEditMode runs.
        m_blockSelectionUpdate = true;
        m_restoreTraceSetting  = false;
        ((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
    }

    protected boolean execStatementOk() {
        /**
         * in case of a macro 'keep the mask and click again'
         * reset the MenuModel for Overview and Details
         * rebuild the list
         */
        if (KvtMakroNode.getDoMode() != KvtMakroNode.MODE_DEFAULT) {
            m_overview = null;
            m_details = null;

            KvtMakroSelectionController c = getMacroSelectionController();
            KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);
            if (c != null) {
               c.rebuildList();
               c.reset();
               c.setSelection(null);
               getMacroSelectionController().userAccessHasChanged();
            }
        }

        if (m_exprModel != null && checkModifyButton()) {
            String text = deleteBlanks(m_exprModel.getTextForStatement());
            String originText = deleteBlanks(getSelectedLine());
            // The trace is blocked before insertCommand runs, so the inserted line does not move
            // the selection.
            setBlockSelectionUpdate();
            if (m_exprModel != null) {
                // Both texts have gone through deleteBlanks and are compared ignoring case. An
                // unchanged statement is not inserted again.
                if (!originText.trim().equalsIgnoreCase(text.trim())) {
                    insertCommand(m_exprModel.getTextForStatement(),m_selectionPos,m_editMode);
                }
            }
            leaveEditMode();
            m_createdVarList = null;
            return true;
        }
        return false;
    }

    private void setUserMenu(KvtCommandModel userModel) {
        m_userModel = userModel;
        updateUserMenu();
    }

    private void execStatementUp()
    {
        m_commandModel = m_cmodel_edit;

        m_exprModel.editParentElement();
        // When moving to the parent leaves nothing further to select, the statement is committed
        // as if OK had been pressed.
        if ( ! m_exprModel.hasNextSelection()) {
            execStatementOk();
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        } else {
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        }
    }

    protected void execStatementRoutine(){
        execStatementEditRoutine(false);
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
    }

    // Edit selected command
    protected void  execStatementEdit() {
        // The model is marked changed before the element type is checked, even if no editor opens
        // for that type.
        m_modelChanged = true;

        if (m_exprModel != null) {
                     // detect selected element type

            KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
            if (elem!=null) {
                if ( elem.getType() == 4) {
                    KvtVarSelectController controller = (KvtVarSelectController)
                    KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),KvtVarSelectController.class);
                    controller.setScope(m_structRoutine);
                    controller.setListener(this);
                    controller.setExprModel(m_exprModel);
                    controller.setAllowRoutines(false);
                    controller.setTypeFilter(null);
                    fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtVarSelectController.class));

                } else if ( elem.getType() == 8) {
                    KvtDefaultListModel model = generateProgramList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model,
                            getTranslationText("ProgramMask.label.programList")));

                } else if ( elem.getType() == 6) {
                    KvtDefaultListModel model = generateLabelList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model,
                            getTranslationText("ProgramMask.label.labelList")));

                } else if ( elem.getType() == 2) {
                    KvKeyboardManager.showSingleLineAlfanumKeyboard( this );
                } else if ( elem.getType() == 7) {
                    execStatementRoutine();
                } else if ( elem.getType() == 3) {
                    // A type 3 element inside a DO statement opens the macro selection for the
                    // right-hand side of DO. Otherwise, a copy of the expression model is kept
                    // before expression edit mode starts.
                    if (m_exprModel.containsDoStatement()) {
                        KvtMakroSelectionController makroSelectionController =
                            getMacroSelectionController();
                        makroSelectionController.setRoutine(m_structRoutine,KvtMakroNode.MODE_DO_RIGHT);
                        makroSelectionController.setListener(this);
                        makroSelectionController.setTypeFilter(null);
                        makroSelectionController.rebuildList();
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtMakroSelectionController.class));
                    } else {
                        m_exprModelBackup=(KvtExpressionModel)m_exprModel.cloneObject();
                        enterEditExpressionMode();
                    }
                }
            }
        }
    }

}
