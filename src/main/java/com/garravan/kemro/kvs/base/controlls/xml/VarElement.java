/*
 * Represents one variable or, with the tag VARGROUP, a whole variable group in the selection tree.
 * The element's text content names the variable or group, and doneChild looks it up through
 * HmiVariableService. A group's members become child VarElements held in m_varArray rather than in
 * the DOM, each pointing back through m_parent. getParentNode, getNextSibling, getChildAt and
 * getChildCount answer from that array, so the tree walks members like DOM children. A variable
 * that cannot be found marks the element as an error, and TitleElement drops it for that reason.
 */
package com.garravan.kemro.kvs.base.controlls.xml;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KSvTextGenerator;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVarGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.MultiResourceBundle;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.DOMException;

public class VarElement extends TitleElement {

    protected static final Category CAT =
        Category.getInstance(VarElement.class.getName());
    /**
     * Set only in doneChild from the tag name; it switches getChildAt, getChildCount, isLeaf,
     * isGroupElement, toString, doneParse and sort to group behaviour.
     */
    protected boolean isVarGroup = false; // per default
    //Anzahl der Kinder des momentanen Eintrags
    protected int childCount = 0;
    /**
     * Loaded lazily if needed: getChildCount retries the lookup for as long as this is null.
     */
    protected KVarGroup m_group = null;
    protected KVariable m_variable = null;

    // the children of this element (if it is a var group)
    protected VarElement[] m_varArray;

    // did an error occur while getting the elements?
    // variable not defined
    protected boolean m_error = false;
    // is this element selectable
    protected boolean m_selectable = true;

    // only for VarElement in VarElements
    private VarElement m_parent;

    public boolean isVarGroup() {
        return isVarGroup;
    }

    public VarElement() {
    }

    /**
     * Constructor for VarElement
     */
    public VarElement(KVariable var, KSvTextGenerator textGen) {
        super(textGen);
        try {
            //the variable may be null
            m_variable = var;
            // Without a variable, the key keeps its default from TitleElement.
            if (m_variable != null) {
                setKey(m_variable.getName());
            }
            childCount = 0;
        } catch (Exception ex) {
            CAT.debug(null, ex);
        }
    }

    public VarElement(
        VarElement parent,
        KVariable var,
        KSvTextGenerator textGen) {
        this(var, textGen);
        // Only group members get a parent here; getParentNode and getNextSibling use it in place
        // of DOM links.
        m_parent = parent;
    }

    /**
     * @param childIndex
     * @return VarElement
     */
    public BaseElement getChildAt(int childIndex) {
        // Children come from m_varArray, not the DOM; a plain variable, a group that is not
        // loaded, or an index past the end gives null.
        if (!isVarGroup)
            {
                return null;
            }
        else
            {
                if (m_varArray == null || childIndex >= m_varArray.length)
                    return null;
                else
                    return m_varArray[childIndex];
            }
    }

    /**
     * @return int
     */
    public int getChildCount() {
        if (isVarGroup) {

            // A group whose lookup failed or has not yet run is looked up again on each call;
            // while the service returns null, the count stays 0.
            if (m_group == null) {
                m_group =
                    HmiVariableService.getService().getVarGroup(key);
                
                if (m_group != null) {
                    // For example, a group of 3 variables gives childCount 3 and three VarElements
                    // whose parent is this element.
                    childCount = m_group.size();
                    m_varArray = new VarElement[childCount];
                    for (int i = 0; i < childCount; i++) {
                        m_varArray[i] =
                            new VarElement(
                                this,
                                (KVariable) m_group.elementAt(i),
                                textGen);
                    }
                }
            }
        }
        return childCount;
    }

    public boolean isLeaf() {
        // A group is never a leaf, even with zero members, and a plain variable always is.
        return !isVarGroup;
    }

    /** Returns the variable of this element */
    public KVariable getVariable() {

        return m_variable;

    }

    /** remove the child of this node */
    public void doneChild(NodeEx child, ParseContext pc) throws DOMException {
        //Marker f?r die Unterelemente
        if ("VARGROUP".equals(getTagName()))
            {
                isVarGroup = true;
            }
        //Optimierung. Kinder haben immer den Wert (lange Variable) als Inhalt
        key = child.getNodeValue();
        removeChild(child);

        //Child-Knoten anlegen, sobald die Elementdaten gelesen sind
        if (isVarGroup) {
            try {
                // If the service returns no group, size throws; the exception is logged,
                // childCount stays 0 and m_group stays null, so getChildCount tries again later.
                m_group = HmiVariableService.getService().getVarGroup(key);
                childCount = m_group.size();

                m_varArray = new VarElement[childCount];

                for (int i = 0; i < childCount; i++)
                    {
                        m_varArray[i] =
                            new VarElement(
                                this,
                                (KVariable) m_group.elementAt(i),
                                textGen);
                    }
            } catch (Exception ex) {
                CAT.debug(null, ex);
            }

        } else //Wert des Unterknotens ist langer Name einer Var
            {
                try {
                    // A missing variable or a failed lookup sets m_error, which makes
                    // TitleElement.doneChild drop this element and MarkableTreeNode draw it
                    // disabled.
                    m_variable = HmiVariableService.getService().getVariable(key);
                    if (m_variable == null) {
                        m_error = true;
                    }
                    childCount = 0;
                } catch (Exception ex) {
                    CAT.debug(null, ex);
                    m_error = true;
                }
            }
    }

    public boolean isError() {
        return m_error;
    }

    /** Returns a selection List element */
    public String toString() {
        try {
            // A group is titled from the property file by its key; a variable is titled by the
            // text generator in the current unit mode, or by its own language text when no
            // generator was given.
            if (isVarGroup) {
                return MultiResourceBundle.getStringResource(propFile, key);
            } else {
                if (textGen != null) {
                    return textGen.getSvLongText(
                        m_variable,
                        null,
                        KUnit.getUnitMode());
                } else {
                    return m_variable.getLangText();
                }
            }

        } catch (Exception ex) {
            // Any exception, such as from a null variable with no text generator, yields a fixed
            // marker text.
            CAT.debug(null, ex);
            return "!! NO  VALID ELEMENT !!";
        }
    }

    public void doneParse(ParseContext context) {
        // Replaces TitleElement.doneParse, so the key from the text content is kept instead of the
        // key attribute. Only groups copy the parent's property file, which their toString needs;
        // the cast expects a BaseElement parent.
        if (isVarGroup) {
            propFile = ((BaseElement) getParentNode()).getPropFile();
        }
    }

    /**
     * Replaces TitleElement.startParse, so no property file is copied when parsing starts; groups
     * take it in doneParse instead.
     */
    public void startParse(ParseContext context) {
    }

    /**
     * Sets the selectable.
     * @param selectable The selectable to set
     */
    public void setSelectable(boolean selectable)
        {
            m_selectable = selectable;
        }

    /**
     * @return boolean
     */
    public boolean isSelectable()
        {
            return m_selectable;
        }

    public org.w3c.dom.Node getParentNode() {
        // Group members report their group element as parent, so MarkableTreeNode.getParent can
        // climb out of a group.
        if (m_parent != null)
            return m_parent;
        else
            return super.getParentNode();
    }

    public org.w3c.dom.Node getNextSibling() {
        if (m_parent != null) {
            // Finds this element in the parent's array by equals and returns the one after it; for
            // example, in an array of 3, index 1 gives the element at index 2, and index 2 gives
            // null.
            VarElement[] va = m_parent.m_varArray;
            int n = va.length;
            for (int i = 0; i < n; i++)
                {
                    if (va[i].equals(this)) {
                        if (i < n - 1) {
                            return va[i + 1];
                        } else
                            {
                                return null;
                            }
                    }
                }
            return null;
        } else
            {
                return super.getNextSibling();
            }
    }

    // always returns <code>null</code>
    public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild)
        throws DOMException {
        return null;
    }

    //---very important!!! Only private var-arrays should be sorted 
    /**
     * startSort.
     */
    public void sort() {
        // getChildCount runs first so that a group's members are loaded before sorting; a plain
        // variable returns at once.
        if (getChildCount() <= 0)
            return;
        BaseElement.Sorter s = new BaseElement.Sorter();
        // Only the member array is reordered, case-insensitively by display text; the DOM children
        // and BaseElement's sort flag are not used, and members are not sorted further.
        s.sort(m_varArray);
    }

    public boolean isGroupElement() {
        // Unlike TitleElement, only a group counts as a group element here.
        return isVarGroup;
    }

}
