/*
 * The tree counterpart of the popup combo: a KvTree shown inside a KvPopup, with the combo and the
 * tree sharing one tree model. A mouse press on the combo opens or closes the popup. Selecting a
 * node copies it into the combo and closes the popup. Without toolkit bounds, the popup is a fixed
 * seven rows high and is placed below or above the field inside the owner frame. It has no gap
 * adjustment and no focus management.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;

import rentaria.awt.Border;
import rentaria.awt.config.TreeRenderer;
import rentaria.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class KvPopupComboTreeBox extends KvComboTreeBox implements KvTreeSelectionListenerInterface {
    private KvPopup m_popup;
    private KvTree m_popupTree;

    private Point m_parentPos;
    /**
     * The last x and y from setBounds, used to detect moves; it starts at (0, 0).
     */
    private Point m_pos = new Point();

    public KvPopupComboTreeBox () {
        this(null);
    }

    public KvPopupComboTreeBox (KvTreeModelInterface model) {
        // init runs after super(model) and creates m_popupTree, which setModel and the line below
        // need.
        super(model);

        init();
        if (model == null) {
            // A null model becomes an empty default model with a null root, so the combo and the
            // tree never hold null.
            model = new KvDefaultTreeDataModel(null); // root node null
            setModel(model);
        } // if

        m_popupTree.setModel(model);

    } // constructor

    private void init () {
        m_popupTree = new KvTree();
        m_popupTree.addTreeSelectionListener(this);
        m_parentPos = null;
        createPopup();
    } // init

    public void setModel (KvTreeModelInterface model) {
        // There is no design-time guard, unlike the list variant, so the model always goes to both
        // the combo and the tree.
        super.setModel(model);
        m_popupTree.setModel(model);
    }

    public KvTreeModelInterface getModel () {
        return m_popupTree.getModel();
    }

    public void setTreeRenderer (TreeRenderer tr) {
        m_popupTree.setTreeRenderer(tr);
    }

    public TreeRenderer getTreeRenderer () {
        return m_popupTree.getTreeRenderer();
    }

    public KvTree getPopupTree () {
        return m_popupTree;
    }

    protected void createPopup () {
        if (m_popup == null) {
            m_popup = new KvPopup();
            if (m_popup.getLayout() == null) {
                m_popup.setLayout(new BorderLayout());
            }
            Border border = KvToolkit.getRenderingToolkit().getComboBoxRenderer().getPopupBorder();
            // The tree's scroll panel gets the toolkit's popup border and fills the popup's
            // center; the popup is built only once.
            m_popupTree.getScrollPanel().setBorder(border);
            m_popup.add(m_popupTree.getScrollPanel(), BorderLayout.CENTER);
        } // if
    } // createPopup

    protected boolean isPopupOpen () {
        // Open means the popup panel's parent container is visible.
        return m_popup != null && m_popup.getParent().isVisible();
    } // isPopupOpen

    protected void hidePopup () {

        // Closing the popup does not request focus back, unlike the list variant.
        m_popup.closePopup();
        repaint();
    } // hidePopup

    public void showPopup () {
        Container parent = getParent();
        // The parent is read before any positioning, and a non-null toolkit rectangle decides the
        // size and position completely.
        Rectangle popupR = KvToolkit.getRenderingToolkit().calculateComboBoxPopup(this, m_parentPos,
                m_popup.getPreferredSize());
        if (popupR != null) {
            m_popup.setSize(popupR.width, popupR.height);
            m_popup.showPopup(popupR.x, popupR.y);
        } else {

            if (parent != null) {
                m_parentPos = KvToolkit.getScreenPos(parent);
            }

            // Without toolkit bounds, both the popup and the tree take the combo's width and seven
            // row heights, whatever the number of nodes.
            m_popup.setSize(getSize().width, 7 * KvConstants.DEF_FIELD_H); // always show 7
                                                                              // rows...
            m_popupTree.setSize(getSize().width, 7 * KvConstants.DEF_FIELD_H);

            // check how much free space between main frame and parent ?
            Component owner = KvFrame.getInstance();
            if (owner == null) {
                owner = KvToolkit.getRoot();
            }
            int topY = owner.getLocation().y;
            int maxY = topY + owner.getSize().height;

            // check if popup goes off screen
            int popX = m_parentPos.x + getLocation().x;
            int popY = m_parentPos.y + getLocation().y + getSize().height;

            // The popup opens below the combo if its bottom stays above the owner's bottom edge,
            // otherwise above if its top stays below topY; if neither fits, it is not shown.
            if ((popY + m_popup.getSize().height) < maxY) {
                m_popup.showPopup(popX, popY);
            } else {
                popX = m_parentPos.x + getLocation().x;
                popY = (m_parentPos.y + getLocation().y) - m_popup.getSize().height;
                if (popY > topY) {
                    m_popup.showPopup(popX, popY);
                } // if
            } // if - else
        } // if - else

    } // showPopup

    protected void processEvent (AWTEvent e) {
        // Only mouse presses whose source is this combo are handled, and they toggle the popup;
        // every other event, including keys and focus, is swallowed without reaching the
        // superclass.
        if (isEnabled() && (e.getSource() == this) && (e instanceof MouseEvent)
                && (((MouseEvent) e).getID() == MouseEvent.MOUSE_PRESSED)) {
            if (isPopupOpen()) {
                hidePopup();
            } else {
                showPopup();
            }
        }
    } // processEvent

    public void setBounds (int x, int y, int w, int h) {

        super.setBounds(x, y, w, h);
        // Moving the combo closes an open popup, because its screen position was computed from the
        // old location; size-only changes leave it open.
        if ( (x != m_pos.x) || (y != m_pos.y)) {
            m_pos.x = x;
            m_pos.y = y;
            if (isPopupOpen()) {
                hidePopup();
            } // if
        }
    } // setBounds

    public void valueChanged (KvTreeSelectionEvent evt) {
        // Only selection events act here. A selected object that is not a TreeNode still closes
        // the popup but leaves the combo's node unchanged.
        if (evt.isSelected()) {
            Object obj = evt.getSelectedObject();
            Object node = null;
            if (obj instanceof TreeNode) {
                setSelectedNode((TreeNode) obj);
            }

            hidePopup();
        } // if
    }

    protected void setSelectedNodeInPopup (TreeNode node) {
        // Only the tree's selection changes here; the combo's node is set through valueChanged.
        m_popupTree.selectNode(node);
    } // setSelectedNodeInPopup

} // class KvPopupComboTreeBox
