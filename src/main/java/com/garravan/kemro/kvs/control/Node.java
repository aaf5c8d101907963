/*
 * Builds one tree model of version information, with a root holding a "Control" and a "View"
 * branch, each with system and application sub-nodes. getModel creates the tree on first use and
 * caches it in a static field. removeAll empties and drops it, so the next getModel builds it
 * afresh. The text of structural nodes is translated through SetupMask, while user nodes such as
 * version lines are shown as given.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;

class Node extends KvDefaultTreeNode 
{

    private static Node control;
    private static Node view;
    private boolean allowsChildren = true;
    private static KvDefaultTreeDataModel model;
    static Node vApp;
    static Node cApp;
    static Node vSys;
    static Node cSys;
    /**
     * When true getData returns the text unchanged; otherwise the text is a key passed to
     * SetupMask.getTranslation.
     */
    private boolean userNode;

    /**
     * getModel
     * @return Returns the model.
     */
    static KvDefaultTreeDataModel getModel() 
    {
        // Built once; later calls return the same model until removeAll clears it.
        if (model == null) {
            // The root has no parent and so is not added anywhere; model is assigned before the
            // branches are built because each child constructor passes the static model to
            // parent.add.
            Node root = new Node("Versionen", true, null, false);
            model = new KvDefaultTreeDataModel(root);

            getControl(root);
            getView(root);
        }
        return model;
    }

    static void removeAll()
    {
    	if (model != null) {
			model.removeAll();
			model = null;
    	}
    }

    /**
     * getControl
     * @param root
     * @return Returns Control.
     */
    private static Node getControl(Node root) {
        control = new Node("Control", true, root, false);
        cSys = new Node("CSys", true, control, false);
        cApp = new Node("CApp", true, control, false);
        // On VxWorks the version comes from the FirmwareVersion property, falling back to
        // ImageVersion; with neither set the node is left out.
        if(KvToolkit.isVxWorks())
        {
           String firmwareVersion = System.getProperty("FirmwareVersion");

           if(firmwareVersion == null)
           {
               firmwareVersion=System.getProperty("ImageVersion");
           }

           if(firmwareVersion != null)
           {
               new Node("Firmware Version: " + firmwareVersion, false,
                        cSys, true);
           }
        }
        else
        {
          try
          {          
             // Elsewhere the version is read from the HMI IO service item System.firmwareVersion;
             // any exception, including a failed cast, leaves the node out.
             KCatStringObj fvs=(KCatStringObj) 
               HmiIOService.getService().getIOItem(0,"System.firmwareVersion");
             
             String firmwareVersion=fvs.getValue();
             if(firmwareVersion!=null)
             {
                new Node("Firmware Version: " + firmwareVersion, false,
                        cSys, true);
             }           
          }catch(Exception e)
          {
            // firmware version not available, node is omitted
          }
        }
        return control;
    }

    /**
     * getView
     * @param root
     * @return Returns View.
     */
    private static Node getView(Node root) 
    {
        view = new Node("View", true, root, false);
        vSys = new Node("VSys", true, view, false);
        vApp = new Node("VApp", true, view, false);
        // Version lines are user nodes, so getData shows them untranslated.
        new Node("Java: " + System.getProperty("java.vendor") + " (" + System.getProperty("java.version") + ")",
                false, vSys, true);
        new Node("OS: " + System.getProperty("os.name") + " (" + System.getProperty("os.version") + ")",
                false, vSys, true);
        new Node("HMI: " + Config.getVersionInfo("kemro.kvs"),
                false, vSys, true);
        return view;
    }

    /**
     * getData
     * @return Returns the data.
     */
    public Object getData() {
        if (!userNode)
            return SetupMask.getTranslation((String)m_data);
        return m_data;
    }

    /**
     * Create a Node.
     * @param   data   the text describing the node.
     */
    Node(String data, boolean allowsChildren, Node parent, boolean userNode) {
        this.userNode = userNode;
        m_data = data;
        // A null text is stored as an empty string so toString never returns null.
        if (m_data == null)
            m_data = "";
        this.allowsChildren = allowsChildren;
        // Without a parent the node stays detached, as the root does.
        if (parent != null)
            parent.add(this, model);
    }

    /**
     * Indicates this node allows children, 
     * and so should inform the tree when requested by the renderer.
     */
    public boolean getAllowsChildren() {
        // The superclass result is ignored; the flag from the constructor decides.
        super.getAllowsChildren();
        return allowsChildren;
    }

    /**
     * Returns the string to display.
     */
    public String toString() {
        return (String)m_data;
    }
}
