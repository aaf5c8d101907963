/*
 * Lets the user pick a whole project or a single program to import. beforeFirstShow scans a
 * directory into a two-level tree of project nodes with leaf program nodes. setData records the
 * tree selection and gates OK. executeCommand reports the choice to the KvtTransferAssistant
 * caller or aborts the import. The local flag is passed unchanged to every getDirInfo call.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;

import java.io.File;

public class KvtSelectDialogController 
  extends 	KvtAbstractXmlDialogController 
{
 
  private static final String MENU_CANCEL           = "General.menu.cancel";
  private static final String MENU_OK               = "General.menu.ok";
  private static final String ITEM_PROJECT_TREE     = "SelectDialogProjectTree";
  
  /**
   * The selected tree node, or null before any selection. A null value from the view does not
   * clear it.
   */
  private Object            m_selProjectTreeModelElem;  
  
  private KvtDefaultTreeModel m_projectTreeModel;
  
  /**
   * Base directory whose entries are scanned as project directories.
   */
  private String              m_path;
  
  private KvtTransferAssistant caller;
  
  private boolean local;
  
  
  /**
   * @param caller
   * @param path
   * @param local
   */
  public KvtSelectDialogController(KvtTransferAssistant caller, String path,
                                   boolean local) 
  {
    super();
    this.caller = caller;
    m_path = path;
    this.local = local;
  }


  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#beforeFirstShow()
   */
  public void beforeFirstShow() {
    // The tree is rebuilt from the directory listing on each call. The selection is cleared and OK
    // disabled so that no node from an earlier tree can be imported.
    m_projectTreeModel = initProjectTree();
    m_selProjectTreeModelElem = null;
    getCommandModel().setCommandEnabled(MENU_OK,     false);
  }
  
  
  private KvtDefaultTreeModel initProjectTree() {

    // The root carries a translated label and cannot be imported; setData keeps OK disabled for
    // it.
    KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("SelectDialog.label.treeRoot"));
    
    KvtFileAccessFactory.KvtDirInfo info = 
        KvtFileAccessFactory.getImplementation().getDirInfo(m_path, local);    
    
    // A null listing yields a tree holding only the root.
    if (info != null) {
      for (int i = 0; i < info.getFileInfoCount(); i++) {
        KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);        
        
        if (fileInfo != null) {
          String projName = fileInfo.getName();
                    
          // The suffix match ignores case, so "Robot.TT" and "robot.tt" both qualify, and the node
          // shows "Robot".
          if (null != projName && projName.toLowerCase().endsWith(".TT".toLowerCase())) {
            // Endung entfernen
            int pos = projName.lastIndexOf(".");
            if (pos != -1) {
              projName = projName.substring(0, pos);
            }
            KvtDefaultTreeNode r = new KvtDefaultTreeNode(projName);
            
            // Lists the project entry itself, built from m_path, the platform separator and the
            // full entry name with its extension.
            KvtFileAccessFactory.KvtDirInfo programs = KvtFileAccessFactory.getImplementation().
                        getDirInfo(m_path + File.separator + fileInfo.getName(), local);
            
            if (programs != null) {
              for (int i1 = 0; i1 < programs.getFileInfoCount(); i1++) {
                KvtFileAccessFactory.KvtFileInfo programFileInfo = programs.getFileInfoAt(i1);        
                
                if (programFileInfo != null) {         
                  String name = programFileInfo.getName().toLowerCase();                  
                  // Program files end in .ttp or .tip in any case, and names starting with
                  // "_global" are skipped. For example, "Main.TTP" becomes leaf "Main", while
                  // "_GLOBAL.TTP" is left out.
                  if ((name.endsWith(".TTP".toLowerCase()) 
                       || name.endsWith(".TIP".toLowerCase()))
                      && !name.startsWith("_global")) {
                    String progName = programFileInfo.getName();
                    pos = progName.lastIndexOf(".");
                    if (pos != -1) {
                      progName = progName.substring(0, pos);
                    }
                    KvtDefaultTreeNode prog = new KvtDefaultTreeNode(progName);
                    prog.setAllowsChildren(false);
                    r.addChild(prog);
                  }
                }
              }
            }
            
            // A project node is added even when its listing is null or holds no programs, so an
            // empty project can still be picked as a whole.
            root.addChild(r);         
          }
        }
      }
    }
    return new KvtDefaultTreeModel(root);
  }  
  
  
  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#setData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem, java.lang.Object)
   */
  public void setData(KvtVisItem item, Object value) {
    if( item.getKey().equals(ITEM_PROJECT_TREE) ) {
      if (null != value) {   
        // OK is enabled for any selected node except the root.
        getCommandModel().setCommandEnabled(MENU_OK, 
            !value.equals(m_projectTreeModel.getRoot()));      
        m_selProjectTreeModelElem = value;
      }
    }
  }

  
  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#getDataModel(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
   */
  public Object getDataModel(KvtVisItem item) {
    if (item.getKey().equals(ITEM_PROJECT_TREE)) {
      return m_projectTreeModel;
    }
    return null;
  }


  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#executeCommand(java.lang.String)
   */
  public void executeCommand(String commandKey) {
    boolean wantCloseDialog = false;

    if( commandKey.equals(MENU_OK) ) {
      if (m_selProjectTreeModelElem != null) {
        // A project node is imported as a whole project with no program name. Any other node
        // is imported as one program of its parent project.
        if (((KvtDefaultTreeNode)m_selProjectTreeModelElem).getParent() == m_projectTreeModel.getRoot()) {
          // The project node's element is its stripped name; the program name is null and the flag
          // is true.
          caller.elementSelectedForImport(this,
                                        (String)((KvtDefaultTreeNode)m_selProjectTreeModelElem).getElement(),
                                        null, true);   
        }
        else {
          KvtDefaultTreeNode elem = (KvtDefaultTreeNode)m_selProjectTreeModelElem;
          String progName = (String)elem.getElement();
          KvtDefaultTreeNode parent = (KvtDefaultTreeNode)elem.getParent();
          String projName = (String)parent.getElement();
          // A program leaf's element is its stripped file name, and its parent's element supplies
          // the project name.
          caller.elementSelectedForImport(this,
                                        projName,
                                        progName, false);         
        }
        wantCloseDialog = true;
      }
    }
    else if( commandKey.equals(MENU_CANCEL) ) { 
      wantCloseDialog = true;
      // abortImport is called before the controller is closed.
      caller.abortImport();
    }
    
    // An unknown command, or OK with no selection, leaves the dialog open.
    if (wantCloseDialog) {
      fireCloseController(this);
    }  	
  }
}
