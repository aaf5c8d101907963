/*
 * Builds and maintains the variable monitor tree for an IMM controller, where variables are
 * grouped under one node per base type. The root node loads the read-only project variables (only
 * at user level 16 or higher) and the editable variables of the first non-template program whose
 * state is at least 3. Type nodes are kept in a static Hashtable keyed by type key, which every
 * lookup, insert and remove goes through. Structural insert and remove events add or drop variable
 * nodes under the matching type node, and a type node that becomes empty is dropped. Menu commands
 * are enabled from whether a program is loaded and what kind of node is selected, and copy,
 * delete-all and rename are handled here while other commands go to the superclass.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtRenameVarDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtCleanVariableDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class for handling the VarMonitorMask of an IMM-Controller
 *
 *
 */
public class KvtVarMonitorControllerIMM
  extends KvtVarMonitorController
{
  /**
   * the components project
   */
  private KvtProject workspace;

  /**
   * creates the root node of the variable tree
   */
  protected RootNode getNewRootNode(KvtVariableTreeTableModel model)
  {
    // Other methods cast the tree root to MyRootNode, so this must stay the root type; its
    // loadChildren decides which variables are shown.
    return new MyRootNode(model);
  }

  /**
   * @see KvtAbstractXmlController#onShowMask()
   */
  public void onShowMask()
  {
    // The base class shows the mask first, then the menu enabling is recomputed so the
    // loaded-program state applies at once.
    super.onShowMask();
    checkMenuMain();
  }

  /**
   * @see KvtAbstractXmlController#executeCommand(String)
   */
  public void executeCommand(String strCommand)
  {
    if (strCommand.equals("VarMonitorMask.menu.varCopy"))
    {
      // m_variable is cleared first, so a selection that is not a variable node leaves nothing to
      // copy.
      m_variable = null;
      if (selectedNode instanceof KvtVarTreeNode)
      {
        // This flag makes nodeInserted select the copy once its structural node arrives.
        wantSelectNewVariables = true;
        KStructVarWrapper wrap = (KStructVarWrapper)
                                 ((KvtVarTreeNode) selectedNode).getNode();
        m_variable = wrap;
        copyVar = true;
        this.copyVariable(getProgram(), false);
      }
    }
    else if (strCommand.equals("VarMonitorMask.menu.varDeleteAll"))
    {
      if (selectedNode != null)
      {
        // Only editable children are collected, so project variables are never offered for
        // deletion; with none, the dialog gets an empty list.
        Vector data = new Vector();
        for (int i = 0; i < selectedNode.getChildCount(); i++)
        {
          // Each child is cast to a variable node; checkMenuMain enables this command only while a
          // position-type VariablesNode is selected.
          KvtVarTreeNode nde = (KvtVarTreeNode) selectedNode.getChildAt(i);
          if (nde.isEditable())
          {
            data.addElement(nde.getTTVariable().getKStructVar());
          }
        }
        new KvtCleanVariableDialog(data, this);
      }
    }
    else if (strCommand.equals("VarMonitorMask.menu.varRename"))
    {
      execVarRename();
    }
    else
    {
      super.executeCommand(strCommand);
    }
  }

  /**
   * executes a rename on the selected variable
   */
  protected void execVarRename()
  {
    // Nothing happens unless the selection is a variable node with both a wrapper and a structural
    // variable.
    if (selectedNode instanceof KvtVarTreeNode)
    {
      KvtVarTreeNode node = (KvtVarTreeNode) selectedNode;
      KStructVarWrapper wrapper = node.getTTVariable();
      if (wrapper != null)
      {
        KStructVar variable = wrapper.getKStructVar();
        if (variable != null)
        {
          // The dialog gets the program loaded in the tree, which is null when none is loaded.
          fireOpenDialog(new KvtRenameVarDialogController(variable, getProgram(),
              this));
        }
      }
    }
  }

  /**
   * @return  workspace
   **/
  private KvtProject getWorkspace()
  {
    // The lookup is lazy and cached: the first project whose name matches IMM_PROJECT, ignoring
    // case, is kept. If none matches, null is returned and the search runs again on the next call.
    if (workspace == null)
    {
      KvtProject projects[] = KvtProjectAdministrator.getAllProjects();
      for (int i = 0; i < projects.length; i++)
      {
        if (KvtProjectControllerIMM.IMM_PROJECT
            .equalsIgnoreCase(projects[i].getName()))
        {
          workspace = projects[i];
          return workspace;
        }
      }
    }
    return workspace;
  }

  /**
   * @see KvtVarMonitorController#projectListChanged()
   */
  public void projectListChanged()
  {
    super.projectListChanged();
    // Clearing the cache after the base handling makes the next getWorkspace search the new
    // project list.
    workspace = null;
  }

  /**
   * creates a variable node out of a kstruct variable
   *
   * @param v - the variable
   * @param model - the model
   * @param enable - editable node?
   */
  private KvtVarTreeNode createVarNode(KStructVar v,
                                       KvtVariableTreeTableModel model, boolean enable)
  {
    // Returns null when no wrapper can be created; callers pass the result straight to addChild.
    KStructVarWrapper wrapper = KvtSystemCommunicator.getTcDfl().variable
                                .createKStructVarWrapper(v);
    if (wrapper != null)
    {
      // A mapTo variable is shown as a reference when it has "showref" or "showemptyref"; the
      // second also marks it as having no data. For example, a mapTo wrapper with only
      // "showemptyref" gives isMapto true and the no-data flag true.
      boolean isMaptoWrapper = wrapper.isMapTo()
          && wrapper.containsAttribute("showref");
      boolean isMaptoNodataWrapper = wrapper.isMapTo()
          && wrapper.containsAttribute("showemptyref");
      boolean isMapto = isMaptoWrapper || isMaptoNodataWrapper;
      KvtVarTreeNode node = new KvtVarTreeNode(wrapper, model, null, this,
          isMapto, isMaptoNodataWrapper);
      // The caller decides editability: project variables are passed false, program variables
      // true.
      node.setEditable(enable);
      return node;
    }
    return null;
  }

  /**
   * @see KvtVarMonitorController#programStateChanged(KvtProgram)
   */
  public void programStateChanged(KvtProgram prg)
  {
    if (prg == null)
    {
      return;
    }
    // True when the changed program's name matches the loaded program's key, ignoring case.
    boolean sameProgram = ((MyRootNode) ((KvtDefaultTreeModel)
                                         m_variableModel).getRoot()).checkForProgram(prg.getName());
    String name = prg.getName();
    System.out.println(name + " changed state to " + prg.getProgramState());
    // The tree is rebuilt only when another program reaches a state above 2, which matches the
    // state of at least 3 that loadChildren requires; state changes of the program already shown
    // do not rebuild it.
    if (prg != null && prg.getProgramState() > 2
        && !sameProgram)
    {
      nodeChanged();
    }
  }

  /**
   * checks if a program is loaded only existing programs will be shown
   *
   * @return - true if a program is loaded
   */
  private boolean isProgramLoaded()
  {
    boolean programLoaded = false;
    // The root's loadedProgram is set only by append, so this is false until loadChildren has
    // found a program.
    if (((MyRootNode) ((KvtDefaultTreeModel)
                       m_variableModel).getRoot()).loadedProgram != null)
    {
      programLoaded = true;
    }
    return programLoaded;
  }

  /**
   * @see KvtVarMonitorController#checkMenuMain()
   */
  protected void checkMenuMain()
  {
    // The base class sets its commands first, and these settings then override the ones shown
    // here.
    super.checkMenuMain();
    KvtCommandModel model = getCommandModel();
    if (model != null)
    {
      boolean programLoaded = isProgramLoaded();
      // isRootVar means a variable directly under a type node, not an element nested inside
      // another variable.
      boolean isRootVar = selectedNode instanceof KvtVarTreeNode
          && selectedNode != null
          && selectedNode.getParent() instanceof VariablesNode;
      model.setCommandEnabled("VarMonitorMask.menu.varCheckUsed", programLoaded && isRootVar);
      // Delete-all is offered only on a type node whose type is, or derives from, the position
      // unit.
      model.setCommandEnabled("VarMonitorMask.menu.varDeleteAll", programLoaded
                              && selectedNode instanceof VariablesNode
                              && ((VariablesNode) selectedNode)
                              .isPositionType());
      // New is offered anywhere except on a variable node.
      model.setCommandEnabled("VarMonitorMask.menu.varNew", programLoaded
                              && !(selectedNode instanceof KvtVarTreeNode));
      model.setCommandEnabled("VarMonitorMask.menu.var", programLoaded);
    }
  }

  /**
   * shows all necessary commands
   */
  protected void checkMenuVar()
  {
    KvtCommandModel model = getCommandModel();
    if (model != null)
    {
      boolean programLoaded = isProgramLoaded();
      if (selectedNode != null)
      {
        boolean isAddAllowed = true;
        if (selectedNode instanceof VariablesNode)
        {
          isAddAllowed = ((VariablesNode) selectedNode).isCreateAllowed();
        }
        boolean isModifyAllowed = true;
        // A variable may be changed only if its parent type node allows creation under the
        // user-level rule.
        if (selectedNode instanceof KvtVarTreeNode)
        {
          isModifyAllowed = selectedNode.getParent() != null
              && selectedNode.getParent() instanceof VariablesNode
              && ((VariablesNode) selectedNode.getParent())
              .isCreateAllowed();
        }
        boolean isRootVar = selectedNode instanceof KvtVarTreeNode
            && selectedNode != null
            && selectedNode.getParent() instanceof VariablesNode;
        // The cast is reached only when isRootVar holds, so the node is a variable; isEditable
        // then limits deletion to program variables.
        model.setCommandEnabled("VarMonitorMask.menu.varDelete", programLoaded
                                && isModifyAllowed && isRootVar
                                && ((KvtVarTreeNode) selectedNode)
                                .isEditable());
        model.setCommandEnabled("VarMonitorMask.menu.varNew", programLoaded
                                && !(selectedNode instanceof KvtVarTreeNode));
        model.setCommandEnabled("VarMonitorMask.menu.varCopy", programLoaded && isRootVar
                                && isModifyAllowed);
        model.setCommandEnabled("VarMonitorMask.menu.varRename", programLoaded && isRootVar
                                && ((KvtVarTreeNode) selectedNode)
                                .isEditable());
      }
      else
      {
        // With no selection, only New can be enabled, and only when a program is loaded.
        model.setCommandEnabled("VarMonitorMask.menu.varDeleteAll", false);
        model.setCommandEnabled("VarMonitorMask.menu.varDelete", false);
        model.setCommandEnabled("VarMonitorMask.menu.varNew", programLoaded);
        model.setCommandEnabled("VarMonitorMask.menu.varCheckUsed", false);
        model.setCommandEnabled("VarMonitorMask.menu.varCopy", false);
        model.setCommandEnabled("VarMonitorMask.menu.varRename", false);
      }
    }
  }

  /**
   * opens the dialog for creating a new variable in the loaded program
   */
  protected void execVarNew()
  {
    KStructType types[] = null;
    KvtTreeNodeInterface node = selectedNode;
    MyRootNode root = (MyRootNode) ((KvtDefaultTreeModel)
                                    m_variableModel).getRoot();
    // get variables node for new variable
    while (node instanceof KvtVarTreeNode)
    {
      node = node.getParent();
    }
    if (node instanceof VariablesNode)
    {
    }
    // types is passed as null and the target is the program loaded in the tree, which is null when
    // none is loaded.
    openNewVarDialog(types, root.loadedProgram, true);
  }

  /**
   * @see KvtVarMonitorController#nodeInserted(KStructNode,KStructNode)
   */
  public void nodeInserted(KStructNode parent, KStructNode node)
  {
    // Only variables are handled; other structural nodes are ignored.
    if (node instanceof KStructVar)
    {
      MyRootNode root = (MyRootNode)
                        ((KvtDefaultTreeModel) m_variableModel).getRoot();
      // If this is the first variable of its base type, getNodeFor creates the type node and
      // attaches it to the root.
      VariablesNode par = VariablesNode.getNodeFor(((KStructVar) node)
                          .getKStructType(), root);
      // Inserted variables are always shown as editable.
      KvtVarTreeNode child = createVarNode((KStructVar) node, m_variableModel,
                                           true);
      par.addChild(child);
      ((KvtDefaultTreeModel) m_variableModel).fireNodeAdded(par, child);
      if (wantSelectNewVariables)
      {
        if (m_variableModel != null)
        {
          // Selection happens after fireNodeAdded so the new node already exists in the model.
          select(node); // do this after new var has been added.
        }
      }
    }
  }

  /**
   * @see KvtVarMonitorController#nodeRemoved(KStructNode,KStructNode)
   */
  public void nodeRemoved(KStructNode parent, KStructNode node)
  {
    // The removed variable is found by comparing each child's wrapped structural variable with the
    // removed node.
    if (node instanceof KStructVar)
    {
      MyRootNode root = (MyRootNode)
                        ((KvtDefaultTreeModel) m_variableModel).getRoot();
      VariablesNode varsNode = VariablesNode.getNodeFor(((KStructVar) node)
                               .getKStructType(), root);
      for (int i = 0; i < varsNode.getChildCount(); i++)
      {
        KvtVarTreeNode child = (KvtVarTreeNode) varsNode.getChildAt(i);
        if (node.equals(((KStructVarWrapper) child.getNode()).getKStructVar()))
        {
          child.removeFromParent();
          ((KvtDefaultTreeModel) m_variableModel).fireNodeRemoved(varsNode,
              child);
          // The selection moves to the type node, or to the root when the type node has become
          // empty.
          selectedNode = varsNode;
          if (varsNode.getChildCount() == 0)
          {
            // the type node is empty now, so remove it as well
            selectedNode = root;
            // VariablesNode.removeFromParent also drops the table entry, so a later variable of
            // this type gets a new node.
            varsNode.removeFromParent();
          }
          // Only the first matching child is removed; one MODEL change event refreshes the tree
          // before returning.
          fireVisItemChanged("VariableTree", KvtChangedEvent.MODEL);
          return;
        }
      }
    }
  }

  /**
   * returns the program loaded in the tree
   *
   * @return - the program
   */
  private KStructProgram getProgram()
  {
    MyRootNode root = (MyRootNode)
                      ((KvtDefaultTreeModel) m_variableModel).getRoot();
    // Null when no program is loaded into the tree.
    return root.loadedProgram;
  }

  /**
   * the root node for creating programs in the tree
   */
  protected class MyRootNode
    extends RootNode
  {
    /**
     * the program which has been loaded and will be displayed in the
     * varmonitormask
     */
    KStructProgram loadedProgram;

    /**
     * standard constructor
     */
    protected MyRootNode(KvtVariableTreeTableModel model)
    {
      super(model);
      // The model is kept so loadChildren and append can pass it to createVarNode.
      this.model = model;
    }

    /**
     * clears the type nodes when the root is unloaded
     */
    public void setLoaded(boolean loaded)
    {
      super.setLoaded(loaded);
      if (!loaded)
      {
        // Clearing the type table on unload keeps type nodes from the old tree from being reused
        // on the next load.
        VariablesNode.types.clear();
      }
    }

    /**
     * checks if the given program is the loaded one
     *
     * @param program - the program to check
     * @return - true, if the program is loaded
     */
    public boolean checkForProgram(String program)
    {
      return loadedProgram != null
             && loadedProgram.getKey().equalsIgnoreCase(program);
    }

    /**
     * loads the project variables and those of the first loaded program
     */
    protected void loadChildren()
    {
      // The type table and loaded program are reset first; otherwise getNodeFor would reattach old
      // type nodes still holding their old children.
      VariablesNode.types.clear();
      loadedProgram = null;
      KvtProject workspace = getWorkspace();
      // get all the structural variables
      KStructProject prj = workspace.getStructProject();
      // Project-wide variables are shown only from user level 16 up, and always as read-only.
      if (KvtSystem.getUserLevel() >= 16)
      {
        for (int i = 0; i < prj.variables.getChildCount(); i++)
        {
          KStructVar var = (KStructVar) prj.variables.getChild(i);
          VariablesNode.getNodeFor(var.getKStructType(),
                                   this).addChild(createVarNode(var, model, false));
        }
      }
      // get the variables of the first loaded program
      for (int i = 0; i < workspace.getProgramCount(); i++)
      {
        KvtProgram program = workspace.getProgram(i);
        if (!program.getName().toLowerCase().startsWith(KvtProjectControllerIMM
                .TEMPLATE_PREFIX)
            && program.getProgramState() >= 3)
        {
          append(program);
          // Sorting is done on both paths, so the tree is ordered whether or not a program was
          // found.
          sortAllAlphabetic();
          return;
        }
      }
      sortAllAlphabetic();
    }

    /**
     * sorts all children
     *
     * @see KvtDefaultTreeNode#sortAllAlphabetic()
     */
    public void sortAllAlphabetic()
    {
      // The base sort runs first, then each direct child is sorted too, which orders the variables
      // inside each type node.
      super.sortAllAlphabetic();
      for (int i = 0; i < getChildCount(); i++)
      {
        KvtTreeNodeInterface node = getChildAt(i);
        if (node instanceof KvtDefaultTreeNode)
        {
          ((KvtDefaultTreeNode) node).sortAllAlphabetic();
        }
      }
    }

    /**
     * appends a program
     *
     * @param program - the program to append
     */
    protected void append(KvtProgram program)
    {
      // loadedProgram is set before the variables are added, because checkForProgram,
      // isProgramLoaded and getProgram read it.
      loadedProgram = program.getStructProgram();
      KStructProgram prg = program.getStructProgram();
      for (int i = 0; i < prg.variables.getChildCount(); i++)
      {
        KStructVar var = (KStructVar) prg.variables.getChild(i);
        VariablesNode.getNodeFor(var.getKStructType(),
                                 this).addChild(createVarNode(var, model, true));
      }
    }
  }

  /**
   * position type constant
   */
  public static final String POSITION_VAR_TYPE = "axispos";

  /**
   * this is for holding the variables to the correct types
   */
  protected static class VariablesNode
    extends KvtLoadableTreeTableNode
  {
    /**
     * the type of the node
     */
    protected String type;
    /**
     * the structural type for component creation
     */
    protected KStructType kstructType;
    /**
     * all types
     */
    private static Hashtable types = new Hashtable();
    /**
     * create allowed?
     */
    private boolean createAllowed = true;
    /**
     * the table configuration
     */
    private KvtPropertyResourceBundle bundle = KvtControlConfig
        .getPropertiesFromControl("tvconfig");

    /**
     * returns the node for one of the types
     *
     * @param t - the type
     * @param root - the root node
     * @return - the values node
     */
    protected static VariablesNode getNodeFor(KStructType t, MyRootNode root)
    {
      // Aliases are resolved, arrays are unwrapped to their element type (skipping element
      // aliases) and mapTo types to their target, so, for example, an array of an alias of type X
      // is grouped under X's key.
      t = KvtStatementAdministrator.skipAlias(t);
      while (t instanceof KStructTypeArray)
      {
        t = KvtStatementAdministrator.skipAlias(((KStructTypeArray) t)
                .getArrayElementKStructType());
      }
      while (t instanceof KStructTypeMapTo)
      {
        t = ((KStructTypeMapTo) t).getKStructType();
      }
      // The key of the base type identifies the type node in the static table.
      String type = ((KStructNode) t).getKey();
      VariablesNode node = (VariablesNode) types.get(type);
      if (node == null)
      {
        // The constructor itself registers the new node in the table.
        node = new VariablesNode(t, type);
        root.addChild(node);
      }
      // A node still in the table but detached, for example after the root cleared its children,
      // is attached to the root again.
      if (node.getParent() == null)
      {
        root.addChild(node);
      }
      return node;
    }

    /**
     * standard constructor
     */
    public VariablesNode(KStructType t, String type)
    {
      // The element is the type key; the node is marked loaded and registered under that key.
      super(type);
      setLoaded(true);
      types.put(type, this);
      kstructType = t;
      if (bundle != null)
      {
        // The tvconfig property "userlevel_" plus the type path sets the minimum user level for
        // creating variables. For example, a value of 8 with user level 4 gives false; a missing
        // entry returns -1 and leaves creation allowed.
        String key = "userlevel_" + ((KStructNode) kstructType).getPath();
        int userLevel = bundle.getIntProperty(key, -1);
        if (userLevel >= 0)
        {
          createAllowed = KvtSystem.getUserLevel() >= userLevel;
        }
      }
    }

    /**
     * @return - whether create variables is allowed
     */
    public boolean isCreateAllowed()
    {
      return createAllowed;
    }

    /**
     * @return - check if it's a position var
     */
    private boolean isPositionType()
    {
      KStructType type = kstructType;
      // The unit's base-unit chain is walked, and it returns true if any unit in it has the key
      // "axispos", ignoring case; a type that is not a unit gives false.
      while (type instanceof KStructTypeUnit)
      {
        if (POSITION_VAR_TYPE.equalsIgnoreCase(((KStructNode) type).getKey()))
        {
          return true;
        }
        type = ((KStructTypeUnit) type).getBaseUnit();
      }
      return false;
    }

    /**
     * removes the node and its entry in the type table
     */
    public void removeFromParent()
    {
      super.removeFromParent();
      // The table entry keyed by the element is removed so getNodeFor builds a fresh node for this
      // type later.
      types.remove(getElement());
    }

    /**
     * @see KvtDefaultTreeNode#removeChild(KvtTreeNodeInterface)
     */
    public void removeChild(KvtTreeNodeInterface child)
    {
      super.removeChild(child);
    }

    /**
     * doesn't load any children
     */
    protected void loadChildren()
    {
    }

    /**
     * not implemented
     */
    public Object getDataModelAt(int pos)
    {
      return null;
    }

    /**
     * @return - the value at position 0, which is the title
     */
    public Object getValueAt(int position)
    {
      // Column 0 shows the translated type key when a translation exists and the default text
      // otherwise; all other columns are empty.
      if (position == 0)
      {
        if (KvtTranslation.hasSourceTranslationText((String) getElement()))
        {
          return KvtTranslation
                 .getSourceTranslationText((String) getElement());
        }
        else
        {
          return super.toString();
        }
      }
      return null;
    }

    /**
     * not editable
     */
    public boolean isEditable(int position)
    {
      return false;
    }

    /**
     * not editable
     */
    public void setValueAt(int position, Object o)
    {
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
      // Uses the same translation rule as column 0 in getValueAt.
      if (KvtTranslation.hasSourceTranslationText((String) getElement()))
      {
        return KvtTranslation.getSourceTranslationText((String) getElement());
      }
      else
      {
        return super.toString();
      }
    }
  }
}
