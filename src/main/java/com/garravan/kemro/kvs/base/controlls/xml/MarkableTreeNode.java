/*
 * Adapts a BaseElement from the parsed XML document to the tree widget's node interface, so the
 * tree can walk, render and edit the DOM. Questions about children, leaves, keys and selection go
 * to the wrapped element. Each child element that comes back is swapped for the tree node it built
 * in its constructor, so element and node stay paired one to one. Edits (add, insert and remove)
 * change the DOM first and then report to the given TreeDataSource. Rendering goes through one
 * TreeItem per node, which getRenderableData refills from the element on each call.
 */
package com.garravan.kemro.kvs.base.controlls.xml;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kvs.base.controlls.ITreeNode;
import com.sun.xml.tree.XmlDocument;

import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class MarkableTreeNode
    extends KvDefaultTreeNode
    implements ITreeNode
    {
        
        
    
    /* XML Element from DOM Tree */
    private BaseElement m_element;
    /** Renderable ELement*/
    public class TreeItem extends KvTextItem
    {
        /**
         * Text colour for the next draw; setSelected switches it between red and the default tree
         * font colour.
         */
        Color m_color = KvConstants.DEF_TREE_FONT_COL;
        
        /**
         * Set through enable from the element's error and selectable state; while false the text
         * is drawn in a lighter shade.
         */
        boolean m_enabled;
        
        public TreeItem()
        {
            super.setFixHeight(true);
        }
        
        public void enable(boolean yes)
        {
            m_enabled = yes;
        }
        /**
         * drawText.
         * @param g Graphics
         * @param text java.lang.String
         * @param rect Rectangle
         * @param isFocused boolean
         * @param isSelected boolean
         */
        protected void drawText(
            Graphics g,
            String text,
            Rectangle rect,
            boolean isFocused,
            boolean isSelected)
        {
            // A disabled item is drawn in the brighter shade of its colour, even when selected. An
            // enabled selected item is drawn red. An enabled unselected item leaves the graphics
            // colour as it was before the base drawing.
            if(!m_enabled)
            {
                g.setColor(m_color.brighter());
            }
            else if (m_color == Color.red){
                g.setColor(m_color);
            }
            super.drawText(g, text,rect,isFocused, isSelected);
        }

        /**
         * Selection is shown by colour only; the identity test in drawText holds because this
         * assigns the Color.red constant itself.
         */
        public void setSelected(boolean state)
        {
            if(state)
            {
                m_color = Color.red;
            }
            else
            {
                m_color = KvConstants.DEF_TREE_FONT_COL;
            }
        }
    }
    /**
     * One item serves every render request on this node, so getRenderableData must set its name,
     * selection and enabled state before returning it.
     */
    private TreeItem m_renderItem = new TreeItem();
    /**
     * Constructor for MarkableTreeNode
     */
    public MarkableTreeNode(BaseElement element)
        {
            super();
            m_element=element;
        }

    /**
     * Encapsulate all DOM Treenodes as MarkableTreeNodes
     * 
     * @return java.util.Enumeration
     */
    public Enumeration children()
        {
            // Each child from the element's enumeration is cast to BaseElement and replaced by its
            // tree node.
            Enumeration e = m_element.children();
            Vector v = new Vector();
            while(e.hasMoreElements())
                v.addElement(((BaseElement)e.nextElement()).getTreeNode());  
            return v.elements();
        }

    /**
     * @return boolean
     */
    public boolean getAllowsChildren()
        {
            return m_element.getAllowsChildren();
        }

    /**
     * @param index
     * @return TreeNode
     */
    public KvTreeNodeInterface getChildAt(int index)
        {
            // Returns the child element's tree node; when the element has no BaseElement at that
            // index, getChildAt yields null and this call throws a NullPointerException.
            return m_element.getChildAt(index).getTreeNode();
        }

    /**
     * @return int
     */
    public int getChildCount()
        {
            return m_element.getChildCount();
        }

    /**
     * @return Object
     */
    public Object getData()
        {
            return m_element;
        }

    /**
     * @return TreeNode
     */
    public TreeNode getFirstChild()
        {
            // An element with no children yields null for index 0, so a childless node answers
            // null; removeAllChildren uses this null as its end condition.
            BaseElement node=m_element.getChildAt(0);
            if(node!=null)
                return node.getTreeNode();
            else
                return null;
        }

    /**
     * @return int
     */
    public int getIndex(KvTreeNodeInterface node)
        {
            // The argument must be a MarkableTreeNode; the index is the position of its element
            // among this element's children, as getIndexOf finds it.
            TreeNode myNode=(MarkableTreeNode)node;
            return m_element.getIndexOf((Node)((MarkableTreeNode)myNode).getData());
        }

    /**
     * @return TreeNode
     */
    public TreeNode getNextSibling()
        {
            // Non-element siblings such as text nodes are skipped, so the result is the next
            // BaseElement's tree node or null.
            Node sib = m_element.getNextSibling();
            while (sib != null && !(sib instanceof BaseElement))
                sib = sib.getNextSibling();
            BaseElement node=(BaseElement) sib;
            if(node!=null)
                return node.getTreeNode();
            else
                return null;
        }

    /**
     * @return TreeNode
     */
    public TreeNode getParent()
        {
            
            BaseElement node;
            Node nod=m_element.getParentNode();
            // No parent tree node is reported when the DOM parent is not a BaseElement, such as
            // the document itself, or when the parent is the document's root element. Children of
            // a variable group still find the group, because VarElement answers getParentNode from
            // its group link.
            if (nod instanceof BaseElement)
            {
                node=(BaseElement)nod;
            }
            else
            {
                return null;
            }
            
            // the document's root element has no parent tree node
            if (node != null && node.getOwnerDocument() != null
                  && node.getOwnerDocument().getFirstChild() == node) {
                return null;
            }
            if ( node != null )
                return node.getTreeNode();
            else
                return null;
        }

    /**
     * @return Object
     */
    public Object getRenderableData()
        {
            // Set text of the item
            m_renderItem.setName(getData().toString());
            // The element's selection picks the colour, and its error and selectable states pick
            // the shade; for example, a VarElement whose variable lookup failed reports an error
            // and is drawn lighter.
            m_renderItem.setSelected(m_element.isSelected());
            m_renderItem.enable(!m_element.isError() && m_element.isSelectable());
            return m_renderItem;
        }

    /**
     * @return boolean
     */
    public boolean isLeaf()
        {
            return m_element.isLeaf();
        }

    /**
     * @param node
     * @return boolean
     */
    public boolean remove(TreeNode node, TreeDataSource source)
        {
            if(node instanceof MarkableTreeNode)
                {
                    // The element is handed to this element's document with changeNodeOwner before
                    // removeChild, and the source is told only after the DOM change; a node of
                    // another type is left alone and false is returned.
                    XmlDocument doc=(XmlDocument) m_element.getOwnerDocument();
                    doc.changeNodeOwner((Node)((MarkableTreeNode)node).getData());
                    m_element.removeChild((Node)((MarkableTreeNode)node).getData());                    
                    source.nodeRemoved(this, node);
                    return true;
                }
            else
                {
                    return false;
                }
        }

    public boolean add(TreeNode node, TreeDataSource source)
        {
            // Adding needs an owner document to move the new element into; while this element has
            // none, false is returned and the source is not notified.
            if((node instanceof MarkableTreeNode )&& (m_element.getOwnerDocument() != null))
            {
                XmlDocument doc=(XmlDocument) m_element.getOwnerDocument();
                doc.changeNodeOwner((Node)((MarkableTreeNode)node).getData());
                m_element.appendChild((Node)((MarkableTreeNode)node).getData());
                
                source.nodeAdded(this, node);
                return true;
            }
            return false;
            
        }


    public boolean insert(TreeNode node, int index, TreeDataSource source)
        {
            if(node instanceof MarkableTreeNode)
                {
                    // Unlike add, insert neither checks for an owner document nor changes the
                    // node's owner. Past the last child, getChildAt gives null, and the DOM's
                    // insertBefore with a null reference appends at the end.
                    m_element.insertBefore((Node)((MarkableTreeNode)node).getData(),m_element.getChildAt(index));
                    source.nodeAdded(this, node);
                    return true;
                }
            else
                return false;
        }
    
    public void removeAllChildren(TreeDataSource source)
        {
            // Repeatedly removes the current first child through remove, so the source gets one
            // nodeRemoved call for each removal.
            TreeNode node=this.getFirstChild();
            while(node!=null)
                {
                    this.remove(node, source);
                    node=this.getFirstChild();
                }
        }

    /**
     * collapseNode.
     * 
     * @param collapse boolean.
     */
    public boolean collapseNode(boolean collapse)
        {
        // This method checks for a missing element before calling it; the element decides the
        // result, and the BaseElement default is false.
        if (m_element != null)
            return m_element.collapseNode(collapse);
        return false;   
        }

    public String getKey()
        {
            return m_element.getKey();
        }
    /**
     * request all leafs from an item
     * 
     * @see com.garravan.kemro.kvs.base.controlls.ITreeNode#getLeafs()
     */
    public ITreeNode[] getLeafs()
        {
            // The element's leaves come depth first in child order, and their tree nodes are
            // returned in that same order.
            BaseElement ko[] = m_element.getLeafs();
            ITreeNode n[] = new ITreeNode[ko.length];
            for (int i = 0; i < n.length; i++)
            {
                n[i] = ko[i].getTreeNode();
            }
            return n;
        }

    public boolean isError()
        {
            return m_element.isError();
        }

    public boolean isGroupElement()
        {
            return m_element.isGroupElement();
        }

    public boolean isSelectable() {
        return m_element.isSelectable();
    }

    /**
     * isSelected.
     * @return boolean
     */
    public boolean isSelected()
        {
            return m_element.isSelected();
        }

    /**
     * setSelected.
     * @param state
     */
    public void setSelected(boolean state)
        {
            // Selection state lives on the element; getRenderableData reads it back to choose the
            // drawing colour.
            m_element.setSelected(state);
        }

}
