/*
 * Lets the user pick a macro from a tree or list of KvtMakroNode entries and turns the pick into
 * statement text for a caller. The tree comes from the shared root that KvtMakroNode holds
 * statically. The PROGRAM group is filled with programs from the routine's project and its global
 * project. setData and setSelection keep two fields in step: m_selectedNode holds the chosen entry
 * and m_selectedTreeNode holds the group whose list is shown. checkMenu recomputes the commands
 * after every change. A choice runs execKeyEdit, which stores the text in m_statement and calls
 * the listener, so setListener and setRoutine must be called before commands run.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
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

public class KvtMakroSelectionController extends KvtAbstractXmlController {


    /**
     * Config property that makes program calls get the "CALL " prefix in execKeyEdit; it defaults
     * to false.
     */
    private static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";
    private static final String MENU_REMOVEFROMFAV
            = "MakroSelectionMask.menu.removeFromFav";
    private static final String MENU_ADDTOFAV = "MakroSelectionMask.menu.addToFav";
    private static final String MENU_CHOICE = "MakroSelectionMask.menu.choice";

    /**
     * Command key for the Back command, which responds "CANCEL" to the listener.
     */
    private static final String MENU_BACK = "General.menu.cancel";

    /**
     * Key of the top-level group that addPrograms fills with the current project's programs.
     */
    private static final String MACRO_PROGRAM_NODE = "PROGRAM";
    private static final String MACRO_GLOBAL_NODE = "GLOBAL";



    /**
     * The chosen leaf entry, or null when nothing is chosen or a group is chosen; it drives the
     * choice command, the label text and the favourite commands.
     */
    private KvtMakroNode m_selectedNode;

    /**
     * The group whose children fill the list view: the parent of a chosen leaf, or the chosen
     * group itself.
     */
    private KvtMakroNode m_selectedTreeNode;

    /**
     * Cached tree built by getTreeModel; setting it to null forces a rebuild on the next request.
     */
    private KvtDefaultTreeModel m_treeModel;

    /**
     * Routine being edited; it supplies the project for addPrograms and the program whose
     * parameters are created in execKeyEdit.
     */
    private KStructRoutine m_routine;

    /**
     * Set in execKeyEdit only when the chosen entry is a routine or routine variable.
     */
    private KvtMakroNode m_oldMakro;

    private static final String ITEM_MAKRO_TREE = "MakroSelectionMaskTree";

    public static final String ITEM_MAKRO_LIST = "MakroList";

    /**
     * Collects parameter variables created during choices, in order; setRoutine replaces it, so it
     * is null until setRoutine has run once.
     */
    private Vector m_createdVarList;

    public static final String MAKROHELP = "macrohelp_";

    private static final String ITEM_SELECTIONLABEL =
            "MakroSelectionMaskSelectionLabel";

    private static final String ITEM_BUTTON_LEFT = "MakroSelectionMaskButtonLeft";

    private static final String ITEM_BUTTON_RIGHT = "MakroSelectionMaskButtonRight";

    /**
     * Passed to KvtMakroNode.getMacroTreeRoot; while it is non-null addPrograms adds nothing, and
     * Back or Choice set it back to null.
     */
    private Vector m_typeFilter;

    /** The statement to insert in to the routine */
    private String m_statement;

    /**
     * Every constructor call overwrites this, so it refers to the most recently built controller.
     */
    private static KvtMakroSelectionController m_currentInstance;

    /**
     * Static and shared by all instances; true selects the list-based mask variant, and
     * setTreeView can change it at run time.
     */
    public static boolean IS_NEW_CONTROLLER = Config.getBooleanProperty(
            "newMakroEditor",
            false);

    /**
     * Receives "CANCEL", the chosen KStructProgram or routine, or null; it must be set before Back
     * or Choice runs.
     */
    private KvtControllerResponseListener m_listener;

    /**
     * Lazily obtains the controller through the manager.
     */
    public static KvtMakroSelectionController getInstance()
    {
        // The manager's result is not used directly; the static field is returned, so it is
        // non-null only if that lookup ran this class's constructor.
        if (m_currentInstance == null)
            KvtControllerManager.getControllerByClass(
                KvtProgramController.class,

                KvtMakroSelectionController.class);
        return m_currentInstance;
    }

    /**
     * Returns the variables created for the parameters of the selected routine
     */
    public Vector getCreatedVarList()
    {
        // Holds the variables from every choice since the last setRoutine, not just the latest
        // one.
        return m_createdVarList;
    }

    public KvtMakroNode getSelectedNode()
    {
        return m_selectedNode;
    }

    public void setTypeFilter(Vector typeFilter)
    {
        m_typeFilter = typeFilter;
    }

    /**
     * Drops the cached tree and the shared node state, then sends a MODEL event so the tree item
     * asks for a new model, which getTreeModel rebuilds.
     */
    public void rebuildList()
    {
        m_treeModel = null;
        KvtMakroNode.reset();
        fireVisItemChanged(ITEM_MAKRO_TREE, KvtChangedEvent.MODEL);
    }

    /**
     * Registers itself as the current instance before anything else, so getInstance works as soon
     * as construction starts.
     */
    public KvtMakroSelectionController()
    {
        m_currentInstance = this;

        // In list mode the mask layout is looked up under the stripped class name with "_new"
        // appended.
        if (IS_NEW_CONTROLLER)
        {
            setVisModelKey(KvtAbstractController.stripPath(getClass().getName()) + "_new");
        }

        m_selectedNode = null;
        m_statement = "";
    }



    /**
     * Changes the mode for every instance because the flag is static. The cached tree, the
     * selection, the statement and the shared node state are cleared so nothing built for the
     * other view survives.
     */
    public void setTreeView(boolean treeView)
    {
        IS_NEW_CONTROLLER = !treeView;

        m_treeModel = null;

        m_selectedNode = null;
        m_statement = "";
        KvtMakroNode.reset();
    }

    /**
     * The tree root is shown only in tree mode; in list mode the top-level groups appear without
     * it.
     */
    public void beforeFirstShow()
    {
        super.beforeFirstShow();
        KvtVisItem item = getVisModel().getVisItem(ITEM_MAKRO_TREE);
        if (item instanceof KvtTreeVisItem)
            ((KvtTreeVisItem)item).showRoot(!IS_NEW_CONTROLLER);
    }

    /**
     * Returns the last makro you selected with a macro-selection
     */
    public KvtMakroNode getLastMakro()
    {
        return m_oldMakro;
    }

    /**
     * Forgets only the last macro; the selection and statement stay as they are.
     */
    public void reset()
    {
        m_oldMakro = null;
    }

    /**
     * Stores the data the user has changed
     */

    public void setData(
        KvtVisItem dataKey,
        Object value)
    {
        // Keys are compared as strings, so every vis item key handled here must be a String.
        String key = (String)dataKey.getKey();

        // A list click arrives as a KvtSelection index into the list model of the current group.
        if (key.equals(ITEM_MAKRO_LIST) && value instanceof KvtSelection)
        {
            KvtDefaultListModel model = (KvtDefaultListModel)getDataModel(dataKey);
            int sel = ((KvtSelection)value).getSel();
            // An index of -1, meaning nothing is selected, keeps the current group but clears the
            // entry; for example, deselecting in the list leaves the group's list visible.
            if ((model != null) && (sel >= 0))
            {
                setSelection(((KvDefaultListModel)model).getData(sel));
            }
            else
            {
                // The group is cleared only when no list model exists, which happens when no group
                // is selected.
                setSelection(null, model == null);
            }
            fireVisItemChanged(
                ITEM_SELECTIONLABEL,
                KvtChangedEvent.VALUE);
        }
        else if (key.equals(ITEM_MAKRO_TREE))
        {
            setSelection(value);
            // update item label
            fireVisItemChanged(
                ITEM_SELECTIONLABEL,
                KvtChangedEvent.VALUE);
            // A tree pick can change the group, so the whole list item is refreshed as well as the
            // label.
            fireVisItemChanged(ITEM_MAKRO_LIST, KvtChangedEvent.ALL);
        }
        // refresh menu
        checkMenu();
    }

    /**
     * Builds and caches the tree ahead of display through getDataModel.
     */
    public void doPreload()
    {
        // force creation of content
        getDataModel(getVisItem(ITEM_MAKRO_TREE));
    }

    /**
     * Delivers the data to the mask
     */

    public Object getData(KvtVisItem dataKey)
    {
        String key = (String)dataKey.getKey();

        if (key.equals(ITEM_BUTTON_LEFT))
        {
            return null;
        }
        else if (key.equals(ITEM_BUTTON_RIGHT))
        {
            return null;
        }
        else if (key.equals(ITEM_SELECTIONLABEL))
        {
            // Help text is looked up under "macrohelp_" plus the entry key.
            String text = null;

            if (m_selectedNode != null)
            {
                text = getTranslationText(MAKROHELP + m_selectedNode.getKey());
            }
            // Text that is missing, empty or still starts with the prefix counts as no help, and
            // the generic "edit new statement" label is used instead.
            if (text != null && text.length() > 0 && !text.startsWith(
                    MAKROHELP))
            {
                return text;
            }
            else
            {
                return getTranslationText("MakroSelectionMask.label.editNewStatement");
            }
        }
        else if (key.equals(ITEM_MAKRO_TREE))
        {
            // Tree mode highlights the chosen entry; list mode highlights its group.
            if (IS_NEW_CONTROLLER)
            {
                return m_selectedTreeNode;
            }
            else
            {
                return m_selectedNode;
            }
        }
        else if (key.equals(ITEM_MAKRO_LIST))
        {
            // Math.max keeps the index at -1 or above, so an entry that is not in the group's list
            // becomes "no selection".
            if (m_selectedTreeNode != null)
            {
                int index = Math.max(-1,
                        ((KvDefaultListModel)m_selectedTreeNode.getListModel()).getIndexOf(m_selectedNode));

                return new KvtSelection(index);
            }
            else
            {
                // With no group chosen the list item gets an empty model instead of a selection.
                return new KvtDefaultListModel();
            }
        }

        return super.getData(dataKey);

    }

    /**
     * Rebuilds a PROGRAM group's children from the current routine's project. The group is left as
     * it is when a type filter is set or no routine is known.
     */
    private void addPrograms(KvtTreeNodeInterface parent)
    {

        if (m_typeFilter == null)
        {
            if (m_routine == null)
                return;
            KStructProject proj =
                    ((KStructNode)m_routine).getKStructProject();

            // The global project is the routine's own project when that is global, otherwise its
            // parent (the global or, for a project beside it, the system project).
            KStructProject global =
                    (KStructProject)(
                    (proj instanceof KStructGlobal) ? proj :
                    ((KStructNode)proj).getParent());

            // Finds the existing GLOBAL child so it can be kept while everything else is cleared.
            KvtTreeNodeInterface globalNode = null;

            for (int index = 0; globalNode == null && index < parent.getChildCount(); index++)
            {
                KvtTreeNodeInterface child = parent.getChildAt(index);
                if (((KvtMakroNode)child).getKey().equals(MACRO_GLOBAL_NODE))
                    globalNode = child;
            }

            // Removes every child, so earlier program entries never pile up when the tree is
            // rebuilt.
            parent.removeChildren();

            // The GLOBAL subgroup exists only if the shared tree already provides it; this method
            // never creates it.
            if (globalNode != null)
            {
                parent.addChild(globalNode);

                // add the programs of the global project
                globalNode.removeChildren();
                // Fills GLOBAL with the global project's programs, using paths of the form project
                // key, dot, program key.
                for (int i = 0; i < global.programs.
                        getChildCount(); i++)
                {
                    KStructProgram elem = (KStructProgram)global.programs.
                            getChild(i);
                    // Only programs with an unnamed routine can be called. For example, in project
                    // "P", program "A" with one becomes leaf "A" with path "P.A", while program
                    // "B" without one is skipped.
                    if (elem.getUnNamedRoutine() != null)
                    {
                        String nodePath =
                                ((KStructNode)global).getKey() + "." +
                                ((KStructNode)elem).getKey();
                        KvtMakroNode progNode = new KvtMakroNode(
                                ((KStructNode)elem).
                                getKey(),
                                nodePath);
                        progNode.setAllowsChildren(false);
                        globalNode.addChild(progNode);
                    }
                }
            }

            // The routine's own project's programs go directly under the PROGRAM group, not under
            // GLOBAL, with the same filter and path format.
            for (int i = 0; i < proj.programs.getChildCount(); i++)
            {
                KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
                if (elem.getUnNamedRoutine() != null)
                {
                    String nodePath =
                            ((KStructNode)proj).getKey() + "." +
                            ((KStructNode)elem).getKey();
                    KvtMakroNode progNode = new KvtMakroNode(((KStructNode)elem).
                            getKey(),
                            nodePath);
                    progNode.setAllowsChildren(false);
                    parent.addChild(progNode);
                }
            }
        }
    }

    /**
     * Builds the tree once from the shared root and caches it until something clears m_treeModel.
     */
    public KvtDefaultTreeModel getTreeModel()
    {
        if (m_treeModel == null)
        {
            // Records whether a FAVORITE group exists, so the add-to-favourites command can be
            // shown or hidden.
            boolean favFound = false;
            KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);

            // With no root the cache stays null, so every call tries again, and the favourite
            // command is hidden.
            if (rt != null)
            {
                for (int i = 0; i < rt.getChildCount(); i++)
                {
                    if ( ( (KvtMakroNode)rt.getChildAt(i)).getKey().equals(MACRO_PROGRAM_NODE))
                    {
                        KvtMakroNode n = (KvtMakroNode)rt.getChildAt(i);
                        addPrograms(n);
                    }
                    else if ( ( (KvtMakroNode)rt.getChildAt(i)).getKey().equals("FAVORITE"))
                    {
                        favFound = true;
                    }
                }
                // read again: the groups' visibility and lists take in the programs added
                KvtMakroNode.getMacroTreeRoot(m_typeFilter);
                // Wraps the shared root itself, so later changes to nodes are seen through this
                // model.
                m_treeModel = new KvtDefaultTreeModel(rt);
            }
            // Runs only when the cache was empty, so command visibility is updated only when the
            // tree is rebuilt.
            getCommandModel().setCommandVisible(MENU_ADDTOFAV, favFound);
        }
        return m_treeModel;
    }

    public KvtButtonMenuModel getTopLevelNodes()
    {
        // the tree again, with the routine's programs
        m_treeModel = null;
        getTreeModel();
        return KvtMakroNode.getTopLevelNodes();
    }

    /**
     * Returns the list of the current group, or null when no group is chosen.
     */
    public KvtDefaultListModel getModelOfSelectedNode()
    {
        if (m_selectedTreeNode != null)
            return m_selectedTreeNode.getListModel();
        else
            return null;
    }

    /**
     * Public form: a non-node argument clears both the entry and the group.
     */
    public void setSelection(Object obj)
    {
        setSelection(obj, true);
    }

    /**
     * Routes a clicked node by kind: a leaf becomes the entry and its parent becomes the group,
     * and a group becomes the group with no entry. resetTreeNode=false keeps the group when the
     * argument is not a node.
     */
    private void setSelection(Object obj, boolean resetTreeNode)
    {
        if (obj instanceof KvtMakroNode)
        {
            // The cast assumes a leaf's parent is a KvtMakroNode.
            if (! ( (KvtMakroNode)obj).isGroup())
            {
                m_selectedNode = (KvtMakroNode)obj;
                m_selectedTreeNode = (KvtMakroNode)((KvtMakroNode)obj).getParent();
            }
            else
            {
                m_selectedTreeNode = (KvtMakroNode)obj;
                m_selectedNode = null;
            }
        }
        else
        {
            // Only the list path passes false, so that deselecting inside a list leaves that list
            // open.
            if (resetTreeNode)
                m_selectedTreeNode = null;
            m_selectedNode = null;
        }
    }

    /**
     * Same path as pressing the Choice command.
     */
    public void executeOk()
    {
        executeCommand(MENU_CHOICE);
    }

    public boolean hasValidSelection()
    {
        return m_selectedNode != null;
    }

    /**
     * Supplies models to the mask: the cached tree, the current group's list, or a label model.
     */
    public Object getDataModel(KvtVisItem dataKey)
    {
        if (dataKey.getKey().equals(ITEM_MAKRO_TREE))
        {
            return getTreeModel();

        }
        else if (dataKey.getKey().equals(ITEM_MAKRO_LIST))
        {
            // Null when no group is chosen; setData depends on this to clear the group as well.
            if (m_selectedTreeNode != null)
            {
                return m_selectedTreeNode.getListModel();
            }
            else
            {
                return null;
            }

        }
        else if (dataKey.getKey().equals(ITEM_SELECTIONLABEL))
        {
            // A new label model is made on each call, using the same help-text rule as getData.
            KvtSelectionLabelModel editSelectionLabelModel = new
                    KvtSelectionLabelModel();

            String text = null;

            if (m_selectedNode != null)
            {
                text = getTranslationText(MAKROHELP + m_selectedNode.getKey());
            }
            if (text != null && text.length() > 0 && !text.startsWith(MAKROHELP))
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
     * Adds the arrow icons to the left and right buttons, but only when the loaded layout contains
     * them.
     */
    protected KvtVisModel createVisModel()
    {
        KvtVisModel model = super.createVisModel();
        if (model.getVisItem(ITEM_BUTTON_LEFT) != null)
            ( (KvtButtonVisItem)model.getVisItem(ITEM_BUTTON_LEFT)).setImage(
                    ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
        if (model.getVisItem(ITEM_BUTTON_RIGHT) != null)
            ( (KvtButtonVisItem)model.getVisItem(ITEM_BUTTON_RIGHT)).setImage(
                    ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
        if (model.getVisItem(ITEM_MAKRO_TREE) != null)
        {

        }
        return model;
    }

    /**
     * Command keys not matched below are ignored.
     */
    public void executeCommand(String commandKey)
    {


        // Back reports "CANCEL" and clears the type filter, so the next opening starts without a
        // filter.
        if (commandKey.equals(MENU_BACK))
        {
            m_listener.respond(this, "CANCEL");

            m_typeFilter = null;

        }
        else if (commandKey.equals(MENU_CHOICE))
        {
            execKeyEdit();

            // The filter is cleared after every Choice, even when execKeyEdit only showed an alert
            // and did not respond.
            m_typeFilter = null;
        }
        else if (commandKey.equals(MENU_ADDTOFAV))
        {
            execKeyAddToFav();
        }
        else if (commandKey.equals(MENU_REMOVEFROMFAV))
        {
            execKeyRemoveFromFav();
        }
    }


    /**
     * Saves the shared node state through KvtMakroNode.store() whenever the mask is hidden.
     */
    public void onHideMask()
    {
        KvtMakroNode.store();
        super.onHideMask();
    }



    public void onShowMask()
    {
        super.onShowMask();
        checkMenu();
    }

    /**
     * Drops the cached tree so it is rebuilt with texts in the new language.
     */
    public void languageHasChanged()
    {
        m_treeModel = null;
        super.languageHasChanged();
    }

    /**
     * Removes the chosen entry from the FAVORITE group, but only when its parent is that group.
     */
    private void execKeyRemoveFromFav()
    {
        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);
        // getParent() is called directly, so this expects the chosen entry to have a parent.
        if (m_selectedNode != null && rt != null &&
            m_selectedNode.getParent().equals(rt.getFavoriteNode()))
        {
            KvtMakroNode fav = rt.getFavoriteNode();
            fav.removeChild(m_selectedNode);
            // List mode updates the favourite group's list model; tree mode sends a removal event
            // to the tree model instead.
            if ( IS_NEW_CONTROLLER)
                ((KvDefaultListModel)fav.getListModel()).removeData(m_selectedNode);
            else
                m_treeModel.fireNodeRemoved(fav, m_selectedNode);
            fav.changed();
            rt.reloadFavorites();
            m_selectedNode = null;
            checkMenu();
        }
    }

    /**
     * Copies the chosen entry into the FAVORITE group and marks the copy as a user favourite.
     */
    private void execKeyAddToFav()
    {

        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);
        if (m_selectedNode != null && rt != null)
        {
            KvtMakroNode fav = rt.getFavoriteNode();
            // Uses equals against each existing favourite, so an entry already present is silently
            // skipped.
            for (int i = 0; i < fav.getChildCount(); i++)
            {
                KvtMakroNode n = (KvtMakroNode)fav.getChildAt(i);
                if (n.equals(m_selectedNode))
                    return;
            }

            // The copy keeps only the key, the value and the statement flag; it is a new node, so
            // the original stays in its own group.
            KvtMakroNode newNode = new KvtMakroNode(m_selectedNode.getKey(),
                             m_selectedNode.getValue());

            newNode.setUserFavorite(true);
            newNode.isStatementNode = m_selectedNode.isStatementNode;

            fav.addChild(newNode);
            // Only tree mode needs the insert event; in list mode the change is picked up through
            // fav.changed() and reloadFavorites.
            if (!IS_NEW_CONTROLLER)
                m_treeModel.fireNodeAdded(fav, newNode);
            fav.changed();
            rt.reloadFavorites();
        }

    }

    public void setListener(KvtControllerResponseListener listener)
    {
        m_listener = listener;
    }

    /**
     * Uses mode 0.
     */
    public void setRoutine(KStructRoutine routine)
    {
        setRoutine(routine, 0);
    }

    /**
     * Sets the routine to edit and starts a new list of created variables.
     */
    public void setRoutine(KStructRoutine routine, int doMode)
    {
        // doMode is clamped to 0..3
        doMode = Math.min(3, Math.max(doMode, 0));
        // Clamps the mode to the range 0 to 3, so 5 becomes 3 and -2 becomes 0. Only a real change
        // of mode resets the shared node state and the last macro.
        if (KvtMakroNode.getDoMode() != doMode)
        {
            KvtMakroNode.setDoMode(doMode);
            KvtMakroNode.reset();
            reset();
        }

        m_routine = routine;
        // Replaced on every call, so variables from earlier choices are dropped.
        m_createdVarList = new Vector();
    }

    /**
     * Brings the commands in line with the current selection and mode.
     */
    private void checkMenu()
    {
        KvtCommandModel cmd = getCommandModel();

        KvtMakroNode rt = KvtMakroNode.getMacroTreeRoot(m_typeFilter);
        // The favourite command switches its label to "remove" when the FAVORITE group is
        // involved. List mode looks at the current group; tree mode looks at the parent of the
        // chosen entry.
        if ( IS_NEW_CONTROLLER)
        {
            if (m_selectedTreeNode != null && rt != null && m_selectedTreeNode.equals(rt.getFavoriteNode()))
                cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_REMOVEFROMFAV);
            else
                cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_ADDTOFAV);
        }
        else
        {
        if (m_selectedNode != null && rt != null && m_selectedNode.getParent() != null &&
            m_selectedNode.getParent().equals(rt.getFavoriteNode()))
        {
            cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_REMOVEFROMFAV);
        }
        else
        {
            cmd.setCommandResourceKey(MENU_ADDTOFAV, MENU_ADDTOFAV);
        }
        }

        // Add or remove needs a chosen entry, a root and a FAVORITE group.
        cmd.setCommandEnabled(MENU_ADDTOFAV,
                              m_selectedNode != null && rt != null &&
                              rt.getFavoriteNode() != null);

        boolean enableChoice = (m_selectedNode != null);
        cmd.setCommandEnabled(MENU_CHOICE, enableChoice);
        cmd.setCommandEnabled(MENU_BACK, true);

        // The label is always disabled, so it only displays text.
        KvtVisItem selectionLabel = getVisItem(ITEM_SELECTIONLABEL);
        selectionLabel.setEnabled(false);

    }

    /**
     * Builds m_statement for the chosen entry according to what getMacroInfo returns: a program, a
     * routine or routine variable, or a plain string. The listener is called only when a statement
     * was built.
     */
    private void execKeyEdit()
    {

        try
        {
            if (m_selectedNode != null)
            {
                // Any other kind of value does nothing.
                Object makro = m_selectedNode.getMacroInfo();
                // A program is called through its unnamed routine; if it has none, an alert naming
                // the program is shown instead.
                if (makro instanceof KStructProgram)
                {
                    Object m = ( (KStructProgram)makro).getUnNamedRoutine();
                    if (m == null)
                    {
                        fireOpenDialog(
                                new KvtMessageDialogController(
                                        null,
                                        getTranslationText("MakroSelectionMask.msg.contentNoUnnamed"),
                                        ( (KStructProgram)makro).getKey(),
                                        KvtMessageDialogController.MESSAGE_ALERT,
                                        KvtMessageDialogController.OK));
                    }
                    else
                    {
                        // Builds the call with no arguments: program "INIT" gives "INIT()", or
                        // "CALL INIT()" when AddCallKeyword is true.
                        m_statement = ( (KStructProgram)makro).getKey();
                        m_statement += "()";
                        if (Config.getBooleanProperty(CALL_CONFIG_KEYWORD, false))
                        {
                            m_statement = "CALL " + m_statement;
                        }

                        m_listener.respond(this, makro);
                    }
                }
                else if (makro instanceof KStructVarRoutine || makro instanceof KStructRoutine)
                {
                    // Remembered before parameters are handled, so getLastMakro returns this entry
                    // even if no statement results.
                    m_oldMakro = m_selectedNode;
                    // now try to get a real routine
                    KvtStatementAdministrator.Parameter[] params = null;

                    // A routine variable's parameters come from its routine type.
                    if (makro instanceof KStructVarRoutine)
                    {
                        KStructVarRoutine vr = (KStructVarRoutine)makro;

                        KStructType temp = ( (KStructVar)vr).getKStructType();

                        // resolve map-to and alias types
                        while (temp instanceof KStructTypeMapTo ||
                               temp.isAliasType())
                        {
                            temp = temp.getKStructType();
                        }

                        // If the resolved type is not a routine type, or no routine is set, params
                        // stays null and the listener is not called.
                        if (temp instanceof KStructTypeRoutine && m_routine != null)
                        {
                            KStructTypeRoutine tr = (KStructTypeRoutine)temp;
                            KStructProgram p = (KStructProgram)((KStructNode)
                                    m_routine).
                                    getParent();
                            // The parameters are created in the program that contains the edited
                            // routine, with the entry's default names.
                            params = KvtStatementAdministrator.getNewParameter(tr.
                                    parameters, p,
                                    m_selectedNode.getDefaultNames());

                            // after dialog: check if new error is present
                            KTcDfl d = KvtSystemCommunicator.getTcDfl();
                            // Updates the compiler error state, and if a project-changed error is
                            // active, opens the project-changed dialog for the program's project.
                            if (d != null)
                                d.error.checkIncCompilerError(); // set compiler error
                            // now check if error dialog has to be shown
                            if (KvtErrMsgAdministrator.
                                    projectChangedErrorActive())
                            {
                                KvtProject proj = KvtProjectAdministrator.
                                        getProject( ( (KStructNode)p)
                                                   .getParent().getKey());
                                if (proj != null)
                                    new KvtProjectChangedErrorDialog(this, proj);
                            }
                        }
                    }
                    else if (makro instanceof KStructRoutine && m_routine != null)
                    {
                        // Same parameter handling as above, but the formal parameters are taken
                        // straight from the routine.
                        KStructRoutine mr = (KStructRoutine)makro;
                        KStructProgram p = (KStructProgram)( (KStructNode)
                                                            m_routine).
                                getParent();

                        params = KvtStatementAdministrator.getNewParameter(mr.
                                parameters, p, m_selectedNode.getDefaultNames());

                        // after dialog: check if new error is present
                        KTcDfl d = KvtSystemCommunicator.getTcDfl();
                        if (d != null)
                            d.error.checkIncCompilerError(); // set compiler error
                        // now check if error dialog has to be shown
                        if (KvtErrMsgAdministrator.projectChangedErrorActive())
                        {
                            KvtProject proj = KvtProjectAdministrator.getProject( ( (
                                    KStructNode)p).getParent().getKey());
                            if (proj != null)
                                new KvtProjectChangedErrorDialog(this, proj);
                        }
                    }

                    // Null means nothing to insert, and no response is sent.
                    if (params != null)
                    {
                        // Keeps only the parameters for which a variable was created.
                        for (int i = 0; i < params.length; i++)
                            if (params[i].createdVar != null)
                                m_createdVarList.addElement(params[i].
                                        createdVar);
                        m_statement = m_selectedNode.getKey();
                        m_statement += "(";
                        String sep = "";
                        // Joins the arguments with ", ". A missing argument leaves an empty slot,
                        // so names null, "b" give "R(, b)".
                        for (int i = 0; i < params.length; i++)
                        {
                            // A given actual name is used as it stands.
                            if (params[i].actualName != null)
                            {
                                m_statement += (sep + params[i].actualName);
                            }
                            else if (! (params[i].isOptional) && KvtSystem.isIMMHandling)
                            { // no actual name is given --> take("Type-dependend") default:
                                // For a required parameter under KvtSystem.isIMMHandling, the
                                // first variable of the formal type visible in the program is
                                // used; if there is none, nothing is added.
                                KvtVarTreeNode.DataModel model = KvtVarTreeNode.
                                        getScopelessVariableList(
                                                ( (KStructNode)m_routine)
                                                .getParent(), null,
                                                params[i].formalType, false);
                                if (model != null &&
                                    ( (KvDefaultListModel)model).getDataCount() > 0)
                                {
                                    // default is the first entry
                                    Object nameObj = ( (KvDefaultListModel)model).
                                            getData(0);
                                    // Icon entries use their short text; other entries use
                                    // toString().
                                    if (nameObj instanceof KvtVarTreeNode.IconElement)
                                        m_statement += (sep + ( (KvtVarTreeNode.
                                                IconElement)nameObj).getShortText());
                                    else
                                        m_statement += (sep + nameObj.toString());
                                }
                            }
                            else
                            {
                                // Optional parameters without a name still add the separator,
                                // which keeps later arguments in their positions.
                                m_statement += (sep);
                            }
                            sep = ", ";
                        }
                        // remove unused commas at the end
                        m_statement = m_statement.trim();
                        // Trims trailing empty slots: for "a", null, null the text "R(a, , "
                        // becomes "R(a, ,", then "R(a,", then "R(a", and finally "R(a)".
                        while (m_statement.endsWith(","))
                        {
                            m_statement = m_statement.substring(0,
                                    m_statement.length() - 1).trim();
                        }
                        // append end brackets
                        m_statement += ")";

                        m_listener.respond(this, makro);

                    }
                }
                else if (makro instanceof String)
                {
                    // The string itself is the statement; it is kept even when the entry turns out
                    // not to be a statement and the alert is shown.
                    m_statement = (String)makro;
                    // no routine given. must be makro in editor:
                    if (!m_selectedNode.isStatement())
                    {
                        fireOpenDialog(
                                new KvtMessageDialogController(
                                        null,
                                        getTranslationText("MakroSelectionMask.msg.titleInvalidMakro"),
                                        getTranslationText("MakroSelectionMask.msg.contentInvalidMakro"),
                                        KvtMessageDialogController.MESSAGE_ALERT,
                                        KvtMessageDialogController.OK));
                    }
                    else
                    {
                        // A string statement carries no routine, so the listener receives null.
                        m_listener.respond(this, null);
                    }
                }

            }
        }
        catch (Exception e)
        {
            // Any exception stops the build and is printed instead of being passed on; m_statement
            // keeps whatever was set before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Read by the listener after a response; it starts as "" and keeps the last value until the
     * next successful build or a setTreeView call.
     */
    public String getStatementToInsert()
    {
        return m_statement;
    }

    /**
     * False when nothing is chosen; otherwise the chosen entry's own flag.
     */
    public boolean isUserCode()
    {
        return m_selectedNode != null && m_selectedNode.isUserCode();
    }

}
