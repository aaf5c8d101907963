/*
 * Backs a selection mask where the user picks a macro from a tree, keeps a favorites branch, and
 * on choice turns the picked node into statement text for the caller. The tree is built lazily in
 * getDataModel from KvtMakroNode.getMacroTreeRoot with the current type filter, and any PROGRAM
 * branch is refilled with the programs of the current routine's project. setData records the
 * selection and then checkMenu updates the commands; executeCommand dispatches to execKeyEdit or
 * the favorite actions. setRoutine must run before a choice, since it supplies the routine and
 * creates the created-variable list. The listener gets a respond call and then reads
 * getStatementToInsert and getCreatedVarList.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.util.Vector;

public class KvtMakroSelectionController extends KvtAbstractXmlController
{
    /**
     * Name of a boolean Config property; when it is true, a chosen program is inserted as "CALL
     * P()" instead of "P()".
     */
    private static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";
    private static final String MENU_REMOVEFROMFAV = "MakroSelectionMask.menu.removeFromFav";
    private static final String MENU_ADDTOFAV = "MakroSelectionMask.menu.addToFav";
    private static final String MENU_CHOICE = "MakroSelectionMask.menu.choice";
    private static final String MENU_BACK = "General.menu.cancel";
    /**
     * Node keys compared in getDataModel and addPrograms to find the branches that receive project
     * programs.
     */
    private static final String MACRO_PROGRAM_NODE = "PROGRAM";
    private static final String MACRO_GLOBAL_NODE = "GLOBAL";

    /**
     * @return List of created var elem
     */
    public Vector getCreatedVarList() {
        // Null until the first setRoutine; execKeyEdit appends the variables that parameter
        // generation created for the chosen routine.
        return m_createdVarList;
    }

    /**
     * A non-null filter is passed to getMacroTreeRoot and also stops addPrograms from listing
     * programs; executeCommand clears it after cancel or choice.
     */
    public void setTypeFilter(Vector typeFilter) {
        this.m_typeFilter  = typeFilter;
    }

    /**
     * Dropping the cached model makes the next getDataModel rebuild the tree after KvtMakroNode's
     * static state is reset.
     */
    public void rebuildList() {
        m_treeModel = null;
        KvtMakroNode.reset();
        fireVisItemChanged(ITEM_MAKRO_TREE, KvtChangedEvent.MODEL);
    }

    /**
     * setData stores only non-group nodes here, so a group selection leaves the choice command
     * disabled.
     */
    private KvtMakroNode m_selectedNode = null;

    private KvtDefaultTreeModel m_treeModel;
    private KStructRoutine m_routine;
    /**
     * Set by execKeyEdit for routine macros and cleared by reset, which setRoutine also calls when
     * the mode changes.
     */
    private KvtMakroNode m_oldMakro;
    private static final String ITEM_MAKRO_TREE = "MakroSelectionMaskTree";
    /**
     * List of created var elem
     */
    private Vector  m_createdVarList;
    /**
     * Translation key prefix for per-macro help; a translated result that still starts with it
     * counts as no help, so the generic prompt is shown.
     */
    private static final String MAKROHELP = "macrohelp_";
    private static final String ITEM_SELECTIONLABEL = "MakroSelectionMaskSelectionLabel";
    private static final String ITEM_BUTTON_LEFT = "MakroSelectionMaskButtonLeft";
    private static final String ITEM_BUTTON_RIGHT = "MakroSelectionMaskButtonRight";

    private Vector m_typeFilter;

    public KvtMakroNode getLastMakro() {
        return m_oldMakro;
    }

    public void reset() {
        m_oldMakro = null;
    }

    public void setData(KvtVisItem dataKey, Object value)
    {
        if(dataKey.getKey().equals(ITEM_MAKRO_TREE))
        {
            if(value instanceof KvtMakroNode)
            {
                KvtMakroNode node = (KvtMakroNode)value;
                // Group nodes only organize the tree and cannot be chosen.
                if(!node.isGroup())
                {
                    m_selectedNode = (KvtMakroNode)value;
                }
                else
                {
                    m_selectedNode = null;
                }
            }
            else
            {
                // Only null passes this cast without an exception, so this branch clears the
                // selection.
                m_selectedNode = (KvtMakroNode)value;
            }

            fireVisItemChanged(ITEM_SELECTIONLABEL, KvtChangedEvent.VALUE);
        }

        // Runs for every key so the menu always matches the current selection.
        checkMenu();
    }

    public void doPreload() {
        // Called only to build and cache m_treeModel ahead of display; the returned model is
        // discarded.
        getDataModel(getVisItem(ITEM_MAKRO_TREE));
    }

    public Object getData(KvtVisItem dataKey)
    {
        // The arrow buttons carry only the images set in createVisModel and supply no data.
        if(dataKey.getKey().equals(ITEM_BUTTON_LEFT))
        {
            return null;
        }

        if(dataKey.getKey().equals(ITEM_BUTTON_RIGHT))
        {
            return null;
        }

        if(dataKey.getKey().equals(ITEM_SELECTIONLABEL))
        {
            String text = null;

            if(m_selectedNode != null)
            {
                // For a node keyed "X" the looked-up key is "macrohelp_X".
                text = getTranslationText(MAKROHELP + m_selectedNode.getKey());
            }

            if((text != null) && (text.length() > 0) && (!text.startsWith(MAKROHELP)))
            {
                return text;
            }
            else
            {
                return getTranslationText("MakroSelectionMask.label.editNewStatement");
            }
        }

        if(dataKey.getKey().equals(ITEM_MAKRO_TREE))
        {
            return m_selectedNode;
        }

        return null;
    }

    /**
     * Replaces a PROGRAM node's children: an existing GLOBAL child is kept and refilled with the
     * global project's programs, then the current project's programs are appended. Only programs
     * with an unnamed routine are listed, and nothing changes when a type filter is set or no
     * routine is known.
     */
    private void addPrograms(KvtTreeNodeInterface parent) {
        if (m_typeFilter != null || m_routine == null) {
            return;
        }

        KStructProject proj = ((KStructNode)m_routine).getKStructProject();
        // If the routine's project is itself the global one it is used directly; otherwise the
        // project's parent node is taken as the global project.
        KStructGlobal globalProject = (KStructGlobal) (proj instanceof KStructGlobal ? proj :
                ((KStructNode)proj).getParent());

        // GLOBAL-node suchen
        KvtTreeNodeInterface globalNode = null;
        // The loop stops at the first child keyed GLOBAL.
        for (int i = 0; globalNode == null && i < parent.getChildCount(); ++i) {
            KvtTreeNodeInterface child = parent.getChildAt(i);
            if (((KvtMakroNode)child).getKey().equals(MACRO_GLOBAL_NODE)) {
                globalNode = child;
            }
        }

        // All children are dropped, so any child other than GLOBAL disappears; GLOBAL is re-added
        // right after.
        parent.removeChildren();

        if (globalNode != null) {
            parent.addChild(globalNode);
            globalNode.removeChildren();

            for (int i = 0; i < globalProject.programs.getChildCount(); ++i) {
                KStructProgram elem = (KStructProgram)globalProject.programs.getChild(i);
                if (elem.getUnNamedRoutine() != null) {
                    // The path joins project and program keys, so global project "G" and program
                    // "P" give "G.P".
                    String nodePath = ((KStructNode) globalProject).getKey() + "."
                                      + ((KStructNode) elem).getKey();
                    KvtMakroNode progNode = new KvtMakroNode(((KStructNode) elem).getKey(), nodePath);
                    // ohne UNTERPROGRAMME
                    progNode.setAllowsChildren(false);
                    globalNode.addChild(progNode);
                }
            }
        }

        // These entries go directly under the PROGRAM node, after the GLOBAL node if one was kept.
        for (int i = 0; i < proj.programs.getChildCount(); ++i) {
            KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
            if (elem.getUnNamedRoutine() != null) {
                String nodePath = ((KStructNode) proj).getKey() + "."
                          + ((KStructNode) elem).getKey();
                KvtMakroNode progNode = new KvtMakroNode(((KStructNode) elem).getKey(), nodePath);
                // ohne UNTERPROGRAMME
                progNode.setAllowsChildren(false);
                parent.addChild(progNode);
            }
        }
    }

    public Object getDataModel(KvtVisItem dataKey)
    {
        if(dataKey.getKey().equals(ITEM_MAKRO_TREE))
        {
            // The cache is cleared by rebuildList and languageHasChanged; if the root is null no
            // model is stored and the next call tries again.
            if(m_treeModel == null)
            {
                KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);

                if(rt != null)
                {
                    // Every child keyed PROGRAM is refilled, not only the first.
                    for (int i = 0; i < rt.getChildCount(); ++i) {
                        if (((KvtMakroNode)rt.getChildAt(i)).getKey().equals(MACRO_PROGRAM_NODE)) {
                            KvtMakroNode n = (KvtMakroNode) rt.getChildAt(i);
                            addPrograms(n);
                        }
                    }
                    m_treeModel = new KvtDefaultTreeModel(rt);
                }
            }

            return m_treeModel;
        }

        if(dataKey.getKey().equals(ITEM_SELECTIONLABEL))
        {
            // A fresh label model is built per call, using the same help-text rule as getData.
            KvtSelectionLabelModel   editSelectionLabelModel = new KvtSelectionLabelModel();

            String text = null;

            if(m_selectedNode != null)
            {
                text = getTranslationText(MAKROHELP + m_selectedNode.getKey());
            }

            if((text != null) && (text.length() > 0) && (!text.startsWith(MAKROHELP)))
            {
                editSelectionLabelModel.setText(text);
            }
            else
            {
                editSelectionLabelModel.setText(getTranslationText("MakroSelectionMask.label.editNewStatement"));
            }

            return editSelectionLabelModel;
        }

        return null;
    }

    /**
     * Puts arrow icons on the left and right buttons, but only if the loaded model contains them.
     */
    protected KvtVisModel createVisModel()
    {
        KvtVisModel   visModel = super.createVisModel();

        if(visModel.getVisItem(ITEM_BUTTON_LEFT) != null)
        {
            ((KvtButtonVisItem)visModel.getVisItem(ITEM_BUTTON_LEFT)).setImage(ImageLoader.loadIcon(
                                                                                   "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
        }

        if(visModel.getVisItem(ITEM_BUTTON_RIGHT) != null)
        {
            ((KvtButtonVisItem)visModel.getVisItem(ITEM_BUTTON_RIGHT)).setImage(ImageLoader.loadIcon(
                                                                                    "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
        }

        return visModel;
    }

    public void executeCommand(String commandKey)
    {
        if(commandKey.equals(MENU_BACK))
        {
            // The listener is told before the filter is cleared.
            m_listener.respond(this, "CANCEL");
            m_typeFilter = null;
        }
        else if(commandKey.equals(MENU_CHOICE))
        {
            // checkMenu enables this command only while a node is selected, and execKeyEdit relies
            // on that.
            execKeyEdit();
            m_typeFilter = null;
        }
        else if(commandKey.equals(MENU_ADDTOFAV))
        {
            // The filter stays set here so favorite changes apply to the same filtered root.
            execKeyAddToFav();
        }
        else if(commandKey.equals(MENU_REMOVEFROMFAV))
        {
            execKeyRemoveFromFav();
        }
    }

    public void onHideMask()
    {
        // KvtMakroNode's static store runs before the base class hides the mask.
        KvtMakroNode.store();
        super.onHideMask();
    }

    public void onShowMask()
    {
        super.onShowMask();
        checkMenu();
    }

    public void languageHasChanged()
    {
        // Clearing the cached model makes the next getDataModel build the tree anew.
        m_treeModel = null;
        super.languageHasChanged();
    }

    /**
     * Acts only when the selected node sits directly under the favorites node. It then removes it,
     * notifies the tree model, marks the favorites node changed, clears the selection and
     * refreshes the menu.
     */
    private void execKeyRemoveFromFav()
    {
        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);

        if((m_selectedNode != null) && (rt != null) &&
                m_selectedNode.getParent().equals(rt.getFavoriteNode()))
        {
            KvtMakroNode favNode = rt.getFavoriteNode();
            favNode.removeChild(m_selectedNode);
            m_treeModel.fireNodeRemoved(favNode, m_selectedNode);
            favNode.changed();
            m_selectedNode = null;
            checkMenu();
        }
    }

    private void execKeyAddToFav()
    {
        // Adds a copy of the selection, with the same key and value, to the favorites node and
        // flags it as a user favorite. Nothing is added when KvtMakroNode.equals finds a matching
        // child.
        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);

        if((m_selectedNode != null) && (rt != null))
        {
            KvtMakroNode favNode = rt.getFavoriteNode();

            for(int i = 0; i < favNode.getChildCount(); i++)
            {
                KvtMakroNode   n = (KvtMakroNode)favNode.getChildAt(i);

                if(n.equals(m_selectedNode))
                {
                    return;
                }
            }

            KvtMakroNode newNode = new KvtMakroNode(m_selectedNode.getKey(),
                                                    m_selectedNode.getValue());
            newNode.setUserFavorite(true);
            // The statement flag is copied so the favorite behaves like the original when chosen.
            newNode.isStatementNode = m_selectedNode.isStatementNode;
            favNode.addChild(newNode);
            m_treeModel.fireNodeAdded(favNode, newNode);
            favNode.changed();
        }
    }

    private KvtControllerResponseListener   m_listener;

    public void setListener(KvtControllerResponseListener listener)
    {
        this.m_listener = listener;
    }

    public void setRoutine(KStructRoutine r)
    {
        // Uses mode 0.
        setRoutine(r, 0);
    }

    public void setRoutine(KStructRoutine r, int doMode)
    {
        // doMode auf den Bereich 0..3 begrenzen
        doMode = Math.min(3, Math.max(doMode, 0));

        // A changed mode resets KvtMakroNode's shared state and the last macro; the same mode
        // keeps both.
        if(KvtMakroNode.getDoMode() != doMode)
        {
            KvtMakroNode.setDoMode(doMode);
            KvtMakroNode.reset();
            this.reset();
        }

        m_routine = r;
        // A fresh list per call, so variables collected for an earlier routine are not reported
        // again.
        m_createdVarList = new Vector();
    }

    private void checkMenu()
    {
        KvtCommandModel cmd = getCommandModel();
        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);

        if((m_selectedNode != null) && (rt != null) && (m_selectedNode.getParent() != null) &&
                m_selectedNode.getParent().equals(rt.getFavoriteNode()))
        {
            // While a favorite is selected, the command registered as MENU_ADDTOFAV gets the
            // remove resource key; otherwise it gets its add key.
            cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_REMOVEFROMFAV);
        }
        else
        {
            cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_ADDTOFAV);
        }

        // Adding needs both a selection and a favorites node under the root.
        cmd.setCommandEnabled(MENU_ADDTOFAV, (m_selectedNode != null) && (rt != null) &&
                (rt.getFavoriteNode() != null));
        cmd.setCommandEnabled(MENU_CHOICE, (m_selectedNode != null));
        cmd.setCommandEnabled(MENU_BACK, true);

        // The help label is always disabled, so it only displays text.
        getVisItem(ITEM_SELECTIONLABEL).setEnabled(false);
    }

    /**
     * Chooses by the type of the node's macro info: a program, a routine or routine variable, or a
     * plain string; for any other type nothing happens.
     */
    private void execKeyEdit()
    {
        Object             makro = m_selectedNode.getMacroInfo();

        if(makro instanceof KStructProgram)
        {
            // nur unbenannte routine darf makro sein
            Object       m = ((KStructProgram)makro).getUnNamedRoutine();
            if(   m == null) {
                fireOpenDialog(new KvtMessageDialogController(null,
                                    getTranslationText("MakroSelectionMask.msg.contentNoUnnamed"),
                                    ((KStructProgram)makro).getKey(),
                                    2,
                                    1));
            } else {
                // For program "P" the statement is "P()", or "CALL P()" when the Config property
                // is set.
                m_statement = ((KStructProgram)makro).getKey() + "()";
                if (Config.getBooleanProperty(CALL_CONFIG_KEYWORD, false)) {
                    m_statement = "CALL " + m_statement;
                }
                m_listener.respond(this, makro);
            }
            return;
        }

        if((makro instanceof KStructVarRoutine) || (makro instanceof KStructRoutine))
        {
            // Remembered before parameters are built, even if params later stays null and no
            // response is sent.
            m_oldMakro = m_selectedNode;

            KvtStatementAdministrator.Parameter[] params = null;

            if(makro instanceof KStructVarRoutine)
            {
                KStructVarRoutine vr = (KStructVarRoutine)makro;
                KStructType   t = ((KStructVar)vr).getKStructType();

                // Unwraps mapping and alias types until the underlying type is reached.
                while((t instanceof KStructTypeMapTo) || t.isAliasType())
                {
                    t = t.getKStructType();
                }

                if(t instanceof KStructTypeRoutine)
                {
                    KStructTypeRoutine   tr = (KStructTypeRoutine)t;
                    // The parent of the current routine is taken as the program in which parameter
                    // names and variables are generated.
                    KStructProgram   p = (KStructProgram)((KStructNode)m_routine).getParent();
                    params = KvtStatementAdministrator.getNewParameter(tr.parameters, p,
                                                                       m_selectedNode.getDefaultNames());

                   // After parameters are generated, incremental compiler errors are checked when
                   // a KTcDfl is available. A project-changed dialog opens if that error is
                   // active.
                   KTcDfl d = KvtSystemCommunicator.getTcDfl();
                   if(d != null){
                       d.error.checkIncCompilerError();
                   }
                    if(KvtErrMsgAdministrator.projectChangedErrorActive()){
                        // The project is looked up by the key of the program's parent node.
                        KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode)p).getParent().getKey());
                        if(proj != null){
                            new KvtProjectChangedErrorDialog(this, proj);
                        }
                    }
                }
            }
            else if(makro instanceof KStructRoutine)
            {
                KStructRoutine   mr = (KStructRoutine)makro;
                KStructProgram   p = (KStructProgram)((KStructNode)m_routine).getParent();
                params = KvtStatementAdministrator.getNewParameter(mr.parameters, p,
                                                                   m_selectedNode.getDefaultNames());

                KTcDfl d = KvtSystemCommunicator.getTcDfl();
                if(d != null){
                    d.error.checkIncCompilerError();
                }
                if(KvtErrMsgAdministrator.projectChangedErrorActive()){
                    KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode)p).getParent().getKey());
                    if(proj != null){
                        new KvtProjectChangedErrorDialog(this, proj);
                    }
                }
            }

            // params stays null when a routine variable's type does not resolve to a routine type;
            // then no statement is built and no response is sent.
            if(params != null)
            {
                for(int i = 0; i < params.length; i++)
                {
                    if(params[i].createdVar != null)
                    {
                        // Collected so the caller can read them through getCreatedVarList.
                        m_createdVarList.addElement(params[i].createdVar);
                    }
                }

                // Builds "key(args)" with omitted arguments left empty: names "a", null, "b" give
                // "MOVE(a, , b)", and zero parameters give "MOVE()".
                m_statement = m_selectedNode.getKey() + "(";
                String   sep = "";

                for(int i = 0; i < params.length; i++)
                {
                    if(params[i].actualName != null)
                    {
                        m_statement += (sep + params[i].actualName);
                    }
                    else
                    {
                        m_statement += sep;
                    }

                    sep = ", ";
                }

                m_statement = m_statement.trim();

                // Trailing omitted arguments are stripped: "a", null, null first gives "MOVE(a, ,
                // ", then the trim and comma removal leave "MOVE(a", and the close gives
                // "MOVE(a)".
                while(m_statement.endsWith(","))
                {
                    m_statement = m_statement.substring(0, m_statement.length() - 1).trim();
                }

                m_statement += ")";
                m_listener.respond(this, makro);
            }

            return;
        }

        if(makro instanceof String)
        {
            // The string is stored even when the node turns out not to be a statement and the
            // invalid-macro dialog opens instead of a response.
            m_statement = (String)makro;

            if(!m_selectedNode.isStatement())
            {
                fireOpenDialog(new KvtMessageDialogController(null,
                                    getTranslationText("MakroSelectionMask.msg.titleInvalidMakro"),
                                    getTranslationText("MakroSelectionMask.msg.contentInvalidMakro"),
                                    2,
                                    1));
            }
            else
            {
                // String macros respond with null because the statement text alone carries the
                // result.
                m_listener.respond(this, null);
            }

            return;
        }
    }


    /**
     * Holds the last built statement until a later choice overwrites it.
     */
    private String   m_statement = "";

    /**
     * Read by the listener after respond to get the text to insert.
     */
    public String getStatementToInsert()
    {
        return m_statement;
    }

}
