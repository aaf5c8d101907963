package com.garravan.kemro.kvs.base.controlls.xml;

import com.garravan.kemro.plc.variable.KSvTextGenerator;
import com.garravan.util.AbstractTreeSort;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Base of the XML elements shown in the variable tree, and the root element (VARDEF) of the
 * tree; each element owns exactly one MarkableTreeNode that presents it.
 */
public class BaseElement extends ElementNode {
    /* the selection state */
    boolean m_selected = false;

    //should this element by sorted?
    private boolean m_sortSelection = true;

    protected MarkableTreeNode m_treeNode;

    protected KSvTextGenerator textGen;

    /**
     * The root element, as XmlTool's element factory makes it.
     */
    public BaseElement() {
        this(null);
    }

    /**
     * Constructor for BaseElement.
     */
    public BaseElement(KSvTextGenerator textGen) {
        super();
        this.textGen = textGen;
        // Created once per element, so getTreeNode always returns the same wrapper.
        m_treeNode = new MarkableTreeNode(this);
    }

    /**
     * setSelected.
     * 
     * @param state
     */
    public void setSelected(boolean state) {
        m_selected = state;
    }

    //-------TreeDataSource---------
    public boolean isError() {
        return false;
    }

    /**
     * @return BaseElement as a child at the specified index in this node's
     *         "virtual" child array.
     * @param childIndex The index of the child.
     */
    public BaseElement getChildAt(int childIndex) {
        // Children that are not elements, such as text nodes, give null.
        org.w3c.dom.Node n = item(childIndex);
        if (n instanceof BaseElement)
            return (BaseElement) n;
        else
            return null;
    }

    /* number of children for this node (may be zero) */
    public int getChildCount() {
        return getLength();
    }

    /**
     * Always returns true.
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /** Returns whether this node is a leaf (terminal) node. */
    public boolean isLeaf() {
        return !hasChildNodes();
    }

    /** @return the name of the property file. */
    public String getPropFile() {
        return propFile;
    }

    /**
     * isSelected.
     * 
     * @return boolean
     */
    public boolean isSelected() {
        return m_selected;
    }

    /**
     * isSelectable.
     * 
     * @return boolean
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Collects leaves depth first in child order. A childless child adds itself, an inner child
     * adds only its leaves, and a node with no children returns an empty array.
     */
    public BaseElement[] getLeafs() {
        Vector v = new Vector();
        BaseElement node, next[];
        for (int i = 0; i < getChildCount(); i++) {
            node = getChildAt(i);
            if (!node.isLeaf()) {
                next = node.getLeafs();
                for (int j = 0; j < next.length; j++) {
                    v.addElement(next[j]);
                }
            } else {
                v.addElement(node);
            }
        }
        BaseElement[] leafs = new BaseElement[v.size()];
        for (int i = 0; i < leafs.length; i++) {
            leafs[i] = (BaseElement) v.elementAt(i);
        }
        return leafs;
    }

    /**
     * toString.
     * 
     * @return java.lang.String
     */
    public String toString() {
        // Display text; the sort also compares on it.
        return "root";
    }

    /**
     * children.
     * 
     * @return java.util.Enumeration
     */
    public Enumeration children() {
        // Enumeration is not supported; walk the children with getChildCount and getChildAt.
        throw new RuntimeException("not implemented");
    }

    /**
     * startParse. read the propertyfile
     * 
     * @param context com.sun.xml.tree.ParseContext
     */
    public void startParse(ParseContext context) {
        //Propfile available in this node?
        propFile = getAttribute("propfile");
    }

    /**
     * Text between the elements, such as whitespace, is not kept, as the tree walks its children
     * as elements.
     */
    public void doneChild(NodeEx child, ParseContext context) throws DOMException {
        if (!(child instanceof BaseElement))
            removeChild(child);
    }

    /**
     * removeFromParent.
     */
    public void removeFromParent() {
        // Requires a parent node.
        getParentNode().removeChild(this);
    }

    /**
     * Sets the propFile.
     * 
     * @param propFile The propFile to set
     */
    public void setPropFile(String propFile) {
        this.propFile = propFile;
    }

    /**
     * getTreeNode.
     * 
     * @return MarkableTreeNode
     */
    public MarkableTreeNode getTreeNode() {
        return m_treeNode;
    }

    protected String propFile;

    /**
     * collapseNode.
     * 
     * @param isLeaf boolean.
     */
    public boolean collapseNode(boolean isLeaf) {

        //default is false;
        return false;
    }

    protected void setSortSelection(boolean sortSelection) {
        m_sortSelection = sortSelection;
    }

    /**
     * startSort.
     */
    public void sort() {
        // When this is off, neither this node nor anything below it is sorted, because the
        // recursion runs through here.
        if (m_sortSelection) {
            int childCount = getChildCount();
            if (childCount <= 0)
                return;
            Object[] children = new Object[childCount];
            //Remove nodes from this node and store them in an array for later
            //swapping
            for (int i = (childCount - 1); i > -1; i--) {
                children[i] = item(i);
                removeChild((Node) children[i]);
            }

            //sort and add the swapped elements to this node
            (new Sorter()).sort(children);
            for (int i = 0; i < childCount; i++) {
                //sort this child, too
                if (children[i] instanceof BaseElement)
                    ((BaseElement) children[i]).sort();
                appendChild((Node) children[i]);
            }
        }
    }

    public boolean isGroupElement() {
        return true;
    }

    /** Returns the key of this element */
    public String getKey() {
        return getTagName();
    }

    /**
     * Returns an object which is stored in the treenode. e.g. <code>Integer</code>
     */
    public Object getData() {
        return null;
    }

    /**
     * Sortable element encapsulation
     */
    static class Sorter extends AbstractTreeSort {
        /**
         * Case-insensitive order on display text. It is true only when source comes strictly
         * first, e.g. "abc" before "ABD", and false for "Abc" against "aBC".
         */
        protected boolean compare(Object source, Object target) {
            return source.toString().toLowerCase().compareTo(
                target.toString().toLowerCase())
                < 0;
        }
    }

}
