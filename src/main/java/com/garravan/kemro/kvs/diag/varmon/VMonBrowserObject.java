/*
 * Tree node for a lazily loaded browser of PLC variables, whose data is the node's name and whose
 * unexpanded group nodes carry one dummy child as a placeholder. expand replaces that dummy with
 * branch and leaf items fetched from the network client for the dotted item path built from the
 * node path, each list sorted case-insensitively by name. getBranch and getLeaf map each item's
 * type code to the matching subclass. Child navigation through getChildCount, getFirstChild and
 * getNextSibling skips nodes whose isVisible is false, while getAllChildren still includes them.
 * Structural changes are wrapped in enableNotify(false) and enableNotify(true), so treeModel must
 * be a VarMonTreeModel for those paths.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.AbstractTreeSort;

import rentaria.datasource.tree.TreeNode;

import java.awt.Image;
import java.util.Vector;

/**
 * <p>Title: VarMon Browser</p>
 */
public class VMonBrowserObject extends KvDefaultTreeNode
{
    /**
     * Returned unchanged by getIcon.
     */
    protected Image icon = null;

    /**
     * Every add and remove of children goes through this model, and many methods cast it to
     * VarMonTreeModel.
     */
    protected KvDefaultTreeDataModel treeModel;

    protected boolean m_isLoaded = false;

    /**
     * Den Variablennamen in Langtext anzeigen
     */
    protected boolean varLongtextMode = false;

    /**
     *
     * @return String
     */
    public String toString()
    {
        // Display text is the node's data, which the public constructor sets to the name.
        return getData().toString();
    }

    /**
     *
     * @return Object
     */
    public Object getRenderableData()
    {
        // Rendering receives the node itself rather than its data, so the icon and subclass state
        // stay reachable.
        return this;
    }

    /**
     * Leaves treeModel, data and icon unset; the dummy node uses it and sets its data itself.
     */
    private VMonBrowserObject()
    {
    }

    /**
     *
     * @param treeModel KvDefaultTreeDataModel
     * @param name String
     * @param icon Image
     */
    public VMonBrowserObject(KvDefaultTreeDataModel treeModel, String name, Image icon)
    {
        // The name is stored, and the long-text mode read, only when a model is given; with a null
        // model the node has no data and varLongtextMode stays false.
        this.treeModel = treeModel;

        if(treeModel != null)
        {
            m_data = name;
        }
        this.icon = icon;
        if (treeModel != null)
        	varLongtextMode = ((VarMonTreeModel) treeModel).isVariableLongtextMode();
    }

    void addDummyNode()
    {
        ((VarMonTreeModel)treeModel).enableNotify(false);
        // The dummy marks this node as not yet loaded, which makes nodeIsExpanded false until
        // expand replaces it; model notifications are suppressed while it is added.
        add(new VMonBrowserDummy(treeModel), treeModel);
        ((VarMonTreeModel)treeModel).enableNotify(true);
    }

    /**
     *
     * @return boolean
     */
    protected boolean nodeIsExpanded()
    {
        // A node with no visible children also counts as not expanded, so an empty group is
        // treated like an unloaded one.
        if(getChildCount() > 0)
        {
            return !(getFirstChild() instanceof VMonBrowserDummy);
        }
        else
        {
            return false;
        }
    }

    /**
     *
     * @return Image
     */
    public Image getIcon()
    {
        return icon;
    }

    /**
     *
     * @param sv SvItem
     * @param tree KvTree
     * @return VMonBrowserObject
     */
    public VMonBrowserObject addBranch(SvItem sv, KvTree tree)
    {
        // getBranch returns null for item types that are not groups; then nothing is added and
        // null is returned.
        VMonBrowserObject vbo = getBranch(sv);
        if(vbo != null)
        {
            ((VarMonTreeModel)treeModel).enableNotify(false);

            add(vbo, treeModel);

                TreeNode n = getFirstChild();

                if(tree != null)
                {
                    // Collapses every visible child in the view, not only the one just added.
                    for(int i = 0; i < getChildCount(); i++)
                    {
                        tree.collapseNode(n);
                        n = n.getNextSibling();
                    }
                }

            ((VarMonTreeModel)treeModel).enableNotify(true);
        }
        return vbo;
    }

    /**
     *
     * @param sv SvItem
     * @return VMonBrowserObject
     */
    public VMonBrowserObject addLeaf(SvItem sv)
    {
        // getLeaf returns null for items that are not displayable variables, and nothing is added
        // in that case.
        VMonBrowserObject vbo = getLeaf(sv);
        if(vbo != null)
        {
            ((VarMonTreeModel)treeModel).enableNotify(false);

            add(vbo, treeModel);

            ((VarMonTreeModel)treeModel).enableNotify(true);
        }
        return vbo;
    }

    /**
     *
     * @param sv SvItem
     * @return VMonBrowserObject
     */
    public VMonBrowserObject getBranch(SvItem sv)
    {
        VMonBrowserObject ret = null;

        if(sv != null)
        {
            switch (sv.getItemType())
            {
    			// Funktionsinstanzen
    			case 1:
    				ret = new VMonBrowserObjectFu(treeModel, sv);
    				break;

    			// Programminstanzen und Strukturen
    			case 2:
    			case 7:
    				ret = new VMonBrowserObjectStruct(treeModel, sv);
    				break;

    			// Array
    			case 3:
    				ret = new VMonBrowserObjectArray(treeModel, sv);
    				break;

    			// Pointer und Points to Instance
    			case 4:
    			case 12:
    				ret = new VMonBrowserObjectRefto(treeModel, sv);
    				break;
    			// Every other type code, including the leaf types 8 to 11, yields null.
    			default:
    				// keine Gruppe
    				break;
            }
        }
        return ret;
    }

    /**
     *
     * @param sv SvItem
     * @return VMonBrowserObject
     */
    public VMonBrowserObject getLeaf(SvItem sv)
    {
        VMonBrowserObject ret = null;

        if(checkLeaf(sv))
        {
            ret = new VMonBrowserObjectVariable(treeModel, sv);
        }
        return ret;
    }

    /**
     *
     * @param sv SvItem
     * @return boolean
     */
    public boolean checkLeaf(SvItem sv)
    {
        boolean ret = false;
        if(sv != null)
        {
            // Item types 8 to 11 are cast to SvBasic, so items of those types must be SvBasic. For
            // example, type 9 with IEC type 22 is rejected, while IEC type 29 is accepted.
            switch (sv.getItemType())
            {
                case 8:
                case 9:
                case 10:
                case 11:
                    // only these IEC types are shown as variable leafs
                    switch (((SvBasic) sv).getIecType())
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 29:
                        ret = true;
                        break;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     *
     * @param sv SvItem
     * @return boolean
     */
    public boolean checkBranch(SvItem sv)
    {
        boolean ret = false;
        if(sv != null)
        {
            // Accepts exactly the type codes for which getBranch creates a node, so
            // checkBranch(sv) is true exactly when getBranch(sv) is non-null.
            switch (sv.getItemType())
            {
                    // Funktionsinstanzen
                    case 1:
                        ret = true;
                        break;

                    // Programminstanzen und Strukturen
                    case 2:
                    case 7:
                        ret = true;
                        break;

                    // Array
                    case 3:
                        ret = true;
                        break;

                    // Pointer und Points to Instance
                    case 4:
                    case 12:
                        ret = true;
                        break;
            }
        }
        return ret;
    }

    /**
     *
     * @param kvtp KvTreePath
     * @param hvs HmiVariableService
     * @param tree KvTree
     * @throws Exception
     */
    public void expandNode(KvTreePath kvtp, HmiVariableService hvs, KvTree tree)
          throws Exception
    {
        // Delegates with the full node path from the root, which buildItemPath needs.
        expand(kvtp.getPath(), hvs, tree);
    }

    /**
     *
     * @param path Object[]
     * @param hvs HmiVariableService
     * @param tree KvTree
     * @throws Exception
     */
    private void expand(Object[] path, HmiVariableService hvs, KvTree tree)
        throws Exception
    {
        // Loading happens only once. The first child removed here is the dummy placeholder, and it
        // must go before the real children are added, or nodeIsExpanded would keep reporting
        // false.
        if(!nodeIsExpanded())
        {
            remove(getFirstChild(), treeModel);

            String treePath = buildItemPath(path);

            // Branches are added before leaves, so groups precede variables among the children,
            // each group sorted by name.
            SvItem[] svItems = hvs.getNetworkClient().getBranches(treePath, 1);
            if(svItems != null)
            {
                new ItemSort().sort(svItems);
                for (int i = 0; i < svItems.length; i++) {
                    addBranch(svItems[i], tree);
                }
            }

            svItems = hvs.getNetworkClient().getLeafs(treePath, 1);
            if(svItems != null)
            {
                new ItemSort().sort(svItems);
                for (int i = 0; i < svItems.length; i++) {
                    // Null entries are skipped only in the leaf list; addBranch already returns
                    // null for a null item.
                    if(svItems[i] != null)
                    {
                        addLeaf(svItems[i]);
                    }
                }
            }

            // A single change notification covers the whole batch, because each individual add ran
            // with notifications disabled.
            treeModel.fireContentsChanged();
        }
    }

    /**
     *
     * @param kvtp KvTreePath
     * @param hvs HmiVariableService
     * @return boolean
     * @throws Exception
     */
    public boolean moreSvAvailable(KvTreePath kvtp, HmiVariableService hvs)
        throws Exception
    {
        String treePath = buildItemPath(kvtp.getPath());
        SvItem[] svItems;
        // Leaves are queried first, and the method returns at the first displayable item, so the
        // branch query runs only when no displayable leaf exists.
        svItems = hvs.getNetworkClient().getLeafs(treePath, 1);
        if(svItems != null)
        {
            for(int i=0; i<svItems.length; i++)
            {
                if(checkLeaf(svItems[i]))
                {
                    return true;
                }
            }
        }

        svItems = hvs.getNetworkClient().getBranches(treePath, 1);
        if(svItems != null)
        {
            for(int i=0; i<svItems.length; i++)
            {
                if(checkBranch(svItems[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * @param treeModel KvDefaultTreeDataModel
     */
    public void collapseNode(KvDefaultTreeDataModel treeModel)
    {
        int childCount = getChildCount();
        ((VarMonTreeModel)treeModel).enableNotify(false);
        if(childCount > 0)
        {
            // Iterates from the last child down so removals do not shift the indices still to be
            // visited, and collapses each child recursively before removing it.
            for(int i = childCount - 1; i >= 0; i--)
            {
                KvTreeNodeInterface n = getChildAt(i);
                if(n instanceof VMonBrowserObject)
                {
                  ((VMonBrowserObject)n).collapseNode(treeModel);
                  ((VarMonTreeModel)treeModel).enableNotify(false);
                  remove((VMonBrowserObject)n, treeModel);
                }
            }
        }

        ((VarMonTreeModel)treeModel).enableNotify(true);
    }


    /**
     * @param hvs HmiVariableService
     * @param target Vector
     * @throws Exception
     */
    public void getVariables(HmiVariableService hvs, Vector target)
    	throws Exception
    {
        int ec;
        // Collects only direct variable children, not those nested in subgroups. When the node is
        // loaded, the existing variable nodes are used; otherwise the leaves are fetched and
        // temporary nodes are built.
        if (nodeIsExpanded())
        {
            ec = getChildCount();
            for (int i = 0; i < ec; i++)
            {
                 KvTreeNodeInterface n = getChildAt(i);
                if (n instanceof VMonBrowserObjectVariable)
                {
                     target.addElement(((VMonBrowserObjectVariable)n).getVariable(hvs));
                }
            }
        } else
        {
            String treePath = buildItemPath(getNodePath());

            SvItem[] svItems = hvs.getNetworkClient().getLeafs(treePath, 1);
            if (svItems != null)
            {
                for(int i = 0; i < svItems.length; i++)
                {
	    			// The cast holds because getLeaf returns either null or a
	    			// VMonBrowserObjectVariable; null marks an item type that is not displayable.
	    			VMonBrowserObjectVariable v = (VMonBrowserObjectVariable)getLeaf(svItems[i]);
    				if(v == null)
    				{
    					continue;
    				}
                    target.addElement(v.getVariable(hvs));
                }
            }
        }
    }

    /**
     * @param tree KvTree
     * @return boolean
     * @throws Exception
     */
    public boolean isSelectable(KvTree tree) throws Exception
    {
        boolean ret = false;
        // True when at least one displayable variable lies directly beneath; an unloaded node asks
        // the network instead of loading its children.
        if(nodeIsExpanded())
        {
            int childCount = getChildCount();
            for(int i=0; i<childCount; i++)
            {
                if(getChildAt(i) instanceof VMonBrowserObjectVariable)
                {
                    ret = true;
                    break;
                }
            }
        }
        else
        {
            HmiVariableService hvs = HmiVariableService.getService();
            String treePath = buildItemPath(getNodePath());

            SvItem[] svItems = hvs.getNetworkClient().getLeafs(treePath, 1);
            if(svItems != null)
            {
                for(int i=0; i<svItems.length; i++)
                {
                    if(checkLeaf(svItems[i]))
                    {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     *
     * @param path Object[]
     * @return String
     */
    public String buildItemPath(Object[] path)
    {
        StringBuffer sBuff = new StringBuffer();

        // Index 0, the root, is skipped. With the base append, the path root, "Main", "Axis1"
        // gives "Main.Axis1." and then "Main.Axis1" once the trailing dot is trimmed; a path
        // holding only the root gives "".
        for (int i = 1; i < path.length; i++)
        {
            ((VMonBrowserObject) path[i]).appendItemPathText(sBuff);
        }

        int buffLength = sBuff.length();
        if(buffLength > 0 && sBuff.charAt(buffLength - 1) == '.')
        {
            sBuff.setLength(buffLength - 1);
        }
        return sBuff.toString();
    }

    /**
     * Erzeugt fuer die Darstellung (Anzeigen im Expand-Node) einen Pfad von
     * Knoten die nicht beruecksichtigt werden sollen
     * @param path Object[]
     * @return String
     */
    public String buildTreePath(Object[] path)
    {
        StringBuffer sBuff = new StringBuffer();

        // Same construction as buildItemPath but through appendTreePathText, which defaults to the
        // item text; a subclass that overrides it can leave its node out of this path.
        for (int i = 1; i < path.length; i++)
        {
            ((VMonBrowserObject) path[i]).appendTreePathText(sBuff);
        }

        int buffLength = sBuff.length();
        if(buffLength > 0 && sBuff.charAt(buffLength - 1) == '.')
        {
            sBuff.setLength(buffLength - 1);
        }
        return sBuff.toString();
    }

    /**
     *
     * @param sBuff StringBuffer
     */
    protected void appendItemPathText(StringBuffer sBuff)
    {
        // Data must be a String here, or the cast fails.
        sBuff.append((String)getData());
        sBuff.append('.');
    }


    /**
     * Dieser Baum bietet neue Methoden welche Variablen Knoten ignorieren soll
     * -> Unterklassen sollten diessen Methoden verwenden
     * @param sBuff StringBuffer
     */
    protected void appendTreePathText(StringBuffer sBuff)
    {
        appendItemPathText(sBuff);
    }

////////////////////////////////////////////////////////////////////////////////
/////  Hidden class - VMonBrowserDummy
////////////////////////////////////////////////////////////////////////////////
    private class VMonBrowserDummy extends VMonBrowserObject
    {
        private VMonBrowserDummy(KvDefaultTreeDataModel treeModel)
        {
            super();
            // Data becomes "" through setData on the model; the private constructor means the
            // long-text mode is not read.
            setData("", treeModel);
        }
    }

    private final class ItemSort extends AbstractTreeSort
    {

      /**
       *
       * @param svObj1 Object
       * @param svObj2 Object
       * @return boolean
       */
      protected boolean compare(Object svObj1, Object svObj2)
      {
          String str1 = ((SvItem)svObj1).getName();
          String str2 = ((SvItem)svObj2).getName();

          if(str1 != null && str2 != null)
          {
              // True when the first name sorts before the second ignoring case, so "axis" precedes
              // "Belt". If either name is null, the result is false in both directions.
              return (str1.toLowerCase().compareTo(str2.toLowerCase()) < 0);
          }

          return false;
      }

      private AbstractTreeSort createInstance()
      {
          return new ItemSort();
      }
  }

    /**
     *
     * @param treeModel KvDefaultTreeDataModel
     */
    public void setTreeModel(KvDefaultTreeDataModel treeModel)
    {
        // Only the reference is replaced; the node's data and varLongtextMode are not re-derived
        // from the new model.
        this.treeModel = treeModel;
    }

    /**
     * Gibt Wahrheitswert zurueck ob der aktuelle Knoten sichtbar ist in der
     * Baumdarstellung oder nicht (kann von Kind- Knoten ueberschrieben werden)
     * @return boolean
     */
    public boolean isVisible()
    {
        // Default for every node, the dummy included.
        return true;
    }


    /**
     * Ermittelt die Anzahl der Kind- Knoten fuer diesen Knoten, und ignoriert
     * Knoten welche die Methode isVisible() mit false zurueck gibt
     * @return int
     */
    public int getChildCount()
    {
        int i = 0;
        // Counts visible children only, because the overridden getNextSibling skips invisible
        // ones. Children A (visible), V (invisible) and B (visible) give 2.
        VMonBrowserObject tmpNode = (VMonBrowserObject) super.getFirstChild();
        if(tmpNode != null && !tmpNode.isVisible())
        {
            tmpNode = (VMonBrowserObject) tmpNode.getNextSibling();
        }

        while(tmpNode != null)
        {
            i++;

            tmpNode = (VMonBrowserObject) tmpNode.getNextSibling();
        }

        return i;
    }

    /**
     * Ermittelt den ersten Kind- Knoten und ignoriert diesen falls er ein
     * Variablen Knoten ist (bzw. dieser isVisible() false zurueck gibt)
     * @return TreeNode
     */
    public TreeNode getFirstChild()
    {
        VMonBrowserObject firstNode = (VMonBrowserObject) super.getFirstChild();

        // Skips a run of invisible leading children, because the override of getNextSibling called
        // here recurses.
        if(firstNode != null && !firstNode.isVisible())
        {
            return firstNode.getNextSibling();
        }
        else
        {
            return firstNode;
        }
    }

    /**
     * Ermittelt den naechsten Geschwisterknoten und ignoriert diesen falls er
     * ein Variablen Knoten ist (bzw. dieser isVisible() false zurueck gibt)
     * @return TreeNode
     */
    public TreeNode getNextSibling()
    {
        VMonBrowserObject nextSibl = (VMonBrowserObject) super.getNextSibling();

        if(nextSibl != null && !nextSibl.isVisible())
        {
            // Calls the override on the invisible sibling, so consecutive invisible siblings are
            // all skipped.
            return nextSibl.getNextSibling();
        }
        else
        {
            return nextSibl;
        }
    }

    /**
     * Liefert alle Kindknoten, auch solche, deren isVisible() false
     * zurueck gibt
     * @return Vector
     */
    public Vector getAllChildren()
    {
        // Uses the raw super methods, so the count and walk include invisible children.
        if(super.getChildCount() == 0)
        {
            return new Vector();
        }

        Vector children = new Vector(super.getChildCount());
        VMonBrowserObject tmpNode = (VMonBrowserObject) super.getFirstChild();

        children.addElement(tmpNode);
        while((tmpNode = tmpNode.getNextSiblingIgnoreVisibility()) != null)
        {
            children.addElement(tmpNode);
        }
        return children;
    }

    private VMonBrowserObject getNextSiblingIgnoreVisibility()
    {
        // The raw sibling, bypassing the visibility filter of getNextSibling.
        return (VMonBrowserObject) super.getNextSibling();
    }
}
