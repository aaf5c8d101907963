/*
 * Tree nodes for the variable browser, filled lazily from the variable service. expandNode turns
 * the tree path into a dotted item path and fetches the branches and leaves below it. Branches
 * become child nodes through addBranch, and leaves become KVariables in this node's own list.
 * leafsLoaded limits each node to one load, and progress is reported to the caller's
 * IKvsBrowseProgress. Subclasses change how a node adds to the path and how it expands.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Basisklasse aller Elemente, die man im Variablenbrowser sehen kann
 *
 */
public class KvsBrowserObject extends DefaultMutableTreeNode {

	protected final static Category CAT = Category.getInstance(KvsBrowserObject.class.getName());
    private String name;
    private Image icon = null;
    /**
     * Created by the first addVariable, so getVariables returns null for a node without variables.
     */
    private Vector varList;
    /**
     * Set before any network call, so a node whose load threw is not loaded again and the next
     * call returns false.
     */
    protected boolean leafsLoaded;
    
    
    public KvsBrowserObject(String nam, String ico) {
        name = nam;
        if (ico != null)
            icon = ImageLoader.loadIconRelative(ico, this.getClass());
    }

    public void setName(String n) {
        name = n;
    }

    public Vector getVariables() {
        return varList;
    }

    /**
     * Liefert die Anzahl der Variablen, 0 wenn noch keine da sind
     */
    public int getVariableCount() {
        if (varList != null)
            return varList.size();
        else
            return 0;
    }

    /**
     * erzeugt Vector, wenn noch keiner da war,
     * und hängt die KVariable dahinter
     *
     * @param kvar
     */
    public void addVariable( KVariable kvar) {
        if (varList == null)
            varList = new Vector();
        varList.addElement(kvar);
    }


    public Image getIcon() {
        return icon;
    }

    public String toString() {
        return name;
    }


    /**
     * Function, structure and array items become new child nodes, which are returned. A variable
     * item is looked up as name + '.' + item name, gets a '^' appended to its name, is added to
     * this node's list and has its value read. Variables and other item types return null, and so
     * does a null item.
     */
    protected KvsBrowserObject addBranch(SvItem actItem, String name, HmiVariableService variableService) {
        KvsBrowserObject brObj = null;
        if (actItem == null)
            return null;
        switch (actItem.getItemType()) {
            case 1: // Funktion
                brObj = new KvsBrowserObjectFu(actItem);
                add(brObj);
                break;
            case 2: // Struktur
                brObj = new KvsBrowserObjectStruct(actItem);
                add(brObj);
                break;
            case 3: // Array
                brObj = new KvsBrowserObjectArray(actItem);
                add(brObj);
                break;
            case 4: // Variable
                try {
                    KVariable kvar = variableService.getVariable(name + '.' + actItem.getName());
                    kvar.setName(kvar.getName() + '^');

                    addVariable(kvar);
                    variableService.readValue(kvar);
                }
                catch (Throwable ex) {
                    // A failed lookup leaves the variable out. A failed read leaves it in the
                    // list.
                    CAT.debug(null, ex);
                }
        }
        return brObj;
    }

    /**
     * lädt den subtree unterhalb eines nodes
     *
     * @return true, wenn noch etwas geladen werden musste
     */
    public boolean expandNode(TreePath path, boolean recursive, HmiVariableService variableService, IKvsBrowseProgress progress) throws Exception {

        if (leafsLoaded)
            return false;
        leafsLoaded = true;
        String parentItemsName = buildItemPath(path);

        SvItem[] subBranches = variableService.getNetworkClient().getBranches(parentItemsName, 1);
        SvItem[] subVars = variableService.getNetworkClient().getLeafs(parentItemsName, 1);

        // The maximum is branches plus leaves. i counts each one, including skipped null leaves: 3
        // branches and 2 leaves give maximum 5 and end at 5.
        progress.setMaxProgress((subBranches == null ? 0 : subBranches.length) + (subVars == null ? 0 : subVars.length));

        int i = 0;
        if (subBranches != null) {
            for (int index = 0; index < subBranches.length; index++) {
                i++;
                progress.setProgressValue(i);
                addBranch(subBranches[index], parentItemsName, variableService);
            }
        }
        if (subVars != null) {
            String varName = parentItemsName + '.';
           
            for (int index2 = 0; index2 < subVars.length; index2++) {
                i++;

                progress.setProgressValue(i);
                if (subVars[index2] == null)
                    continue;
                try {					
                    addVariable(variableService.getVariable(varName + subVars[index2].getName(), subVars[index2]));                   
                }
                catch (Throwable ex) {
                    CAT.debug(null, ex);
                }
            }
        }

        return true;
    }


    /**
     * Joins the text of every node after the root, each normally ending in a dot, then drops one
     * trailing dot, so root > Fu > Struct gives "Fu.Struct". Each node after the root must be a
     * KvsBrowserObject.
     */
    public String buildItemPath(TreePath path) {
        StringBuffer sb = new StringBuffer();
        Object[] userPath = path.getPath();
        for (int index = 1; index < userPath.length; index++) {
            ((KvsBrowserObject)userPath[index]).appendItemPathText(sb);
        }
        // das Punkterl am Schluß soll weg
        int pos = sb.length();
        if (pos > 0 && sb.charAt(pos - 1) == '.')
            sb.setLength(pos - 1);

        return sb.toString();
    }

    protected void appendItemPathText(StringBuffer sb) {
        sb.append(name);
        sb.append('.');
    }



}
