/*
 * Two KvLists side by side with a column of move buttons between them; the panel acts as its own
 * layout manager. The buttons move the selected entries or all entries from one model to the
 * other. Each moved entry is inserted at its case-insensitive alphabetical place by toString.
 * Moves are wrapped in writeBegin and writeFinish on both models. Selecting in one list clears the
 * other list's selection. Button enabled states are recomputed after every model change, selection
 * event and button action.
 */
package com.garravan.kemro.kv.widgets.list;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;

import rentaria.awt.borders.BaseBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

/**
 * 2 Listen mit Buttons zum Verschieben der Eintraege
 */
public class KvDoublelList
        extends KvPanel
        implements
        LayoutManager,
        KvListSelectionListenerInterface,
        ActionListener {

    protected KvList m_leftList;
    protected KvList m_rightList;
    protected KvPanel m_buttonPanel;

    protected KvButton m_leftToRight;
    protected KvButton m_rightToLeft;
    protected KvButton m_allLeftToRight;
    protected KvButton m_allRightToLeft;

    protected Rectangle r;

    /**
     * dummyLabel1 to dummyLabel4 fill the blank rows of the eight-row button grid.
     */
    KvLabel dummyLabel1, dummyLabel2, dummyLabel3, dummyLabel4, dummyLabel5;
    KvTitledBorder m_leftTitle;
    KvTitledBorder m_rightTitle;


    public KvDoublelList() {
        super();
        r = new Rectangle();

        dummyLabel1 = new KvLabel();
        dummyLabel2 = new KvLabel();
        dummyLabel3 = new KvLabel();
        dummyLabel4 = new KvLabel();
        dummyLabel5 = new KvLabel();


        // The panel lays out its own children, and layoutContainer places them by field, not by
        // the order they were added.
        setLayout(this);

        m_leftList = new KvList();
        m_rightList = new KvList();
        m_leftList.addListSelectionListener(this);
        m_rightList.addListSelectionListener(this);

        // Eight rows of one column: blank, >, >>, blank, <, <<, blank, blank.
        GridLayout g = new GridLayout(8, 1);

        m_buttonPanel = new KvPanel(g);
        m_leftToRight = new KvButton();
        m_rightToLeft = new KvButton();
        m_allLeftToRight = new KvButton();
        m_allRightToLeft = new KvButton();

        m_leftToRight.setText(">");
        m_rightToLeft.setText("<");
        m_allLeftToRight.setText(">>");
        m_allRightToLeft.setText("<<");

        m_leftToRight.addActionListener(this);
        m_rightToLeft.addActionListener(this);
        m_allLeftToRight.addActionListener(this);
        m_allRightToLeft.addActionListener(this);

        m_buttonPanel.add(dummyLabel1, null);
        m_buttonPanel.add(m_leftToRight, null);
        m_buttonPanel.add(m_allLeftToRight, null);
        m_buttonPanel.add(dummyLabel2, null);
        m_buttonPanel.add(m_rightToLeft, null);
        m_buttonPanel.add(m_allRightToLeft, null);
        m_buttonPanel.add(dummyLabel3, null);
        m_buttonPanel.add(dummyLabel4, null);
        BaseBorder b = new BaseBorder();
        b.setInnerInsets(10, 10, 10, 10);
        m_buttonPanel.setBorder(b);

        add(m_leftList.getScrollPanel());
        // The "Center" constraint goes to addLayoutComponent, which ignores it.
        add(m_buttonPanel, "Center");
        add(m_rightList.getScrollPanel());
        setButtonsEnabled();
    } // ctor


    public void setRightModel(KvListModelInterface data) {
        m_rightList.setModel(data);
        setButtonsEnabled();
    } // setRightModel


    public void setLeftModel(KvListModelInterface data) {
        m_leftList.setModel(data);
        setButtonsEnabled();
    } // setLeftModel


    public void setLeftTitle(String title) {
        // The border is made once and reused; later calls only change its title.
        if (m_leftTitle == null) {
            m_leftTitle = new KvTitledBorder();
            m_leftTitle.setInnerInsets(5, 5, 5, 5);
        }
        m_leftTitle.setTitle(title);
        m_leftTitle.setSides(true, true, true, true);

        m_leftList.getScrollPanel().setBorder(m_leftTitle);
    } // setLeftTitle


    public void setRightTitle(String title) {
        if (m_rightTitle == null) {
            m_rightTitle = new KvTitledBorder();
            m_rightTitle.setInnerInsets(5, 5, 5, 5);
        }
        m_rightTitle.setTitle(title);
        m_rightTitle.setSides(true, true, true, true);

        m_rightList.getScrollPanel().setBorder(m_rightTitle);
    } // setRightTitle


    /**
     * Alle daten von A nach B verschieben
     */
    protected void shiftAllFromTo(KvListModelInterface a, KvListModelInterface b) {
        a.writeBegin();
        b.writeBegin();
        // Both models are opened before copying and closed in reverse order in finally, even if an
        // insert throws.
        try {
            // Nothing is removed from a in this loop, so its size stays fixed and every entry is
            // copied; with 3 entries, b gets 3 inserts before removeAll.
            for (int i = 0; i < a.getSize(); i++) {
                insertSortedFromTo(i, a, b);
            }
        } finally {
            b.writeFinish();
            a.writeFinish();
        }
        // Clearing the source runs in its own write block, after the copy block has finished.
        a.writeBegin();
        try {
            a.removeAll();
        } finally {
            a.writeFinish();
        }
    } // shiftAllFromTo


    protected void shiftFromTo(KvListModelInterface a, KvListModelInterface b, int[] indexes) {
        a.writeBegin();
        b.writeBegin();
        try {
            for (int i = 0; i < indexes.length; i++) {
                // Every selected entry is copied while its position in a is still valid; the
                // removals come after.
                insertSortedFromTo(indexes[i], a, b);
            }
            // von hinten entfernen, damit sich die restlichen Indizes nicht verschieben
            int[] sorted = (int[]) indexes.clone();
            Arrays.sort(sorted);
            // With indexes {3,1}: sorted to {1,3}, then 3 is removed and then 1.
            for (int i = sorted.length - 1; i >= 0; i--) {
                a.removeData(sorted[i]);
            }
        } finally {
            b.writeFinish();
            a.writeFinish();
        }
    } // shiftFromTo


    protected void setButtonsEnabled() {
        // A move-all button is enabled when its source list has entries; a single-move button when
        // its source list has a selection.
        m_allLeftToRight.setEnabled(m_leftList.getModel().getSize() > 0);
        m_allRightToLeft.setEnabled(m_rightList.getModel().getSize() > 0);
        m_leftToRight.setEnabled(!m_leftList.isSelectionEmpty());
        m_leftToRight.repaint();
        m_rightToLeft.setEnabled(!m_rightList.isSelectionEmpty());
        m_rightToLeft.repaint();
    } // setButtonsEnabled


    /**
     * Walks through the target past every entry whose lowercase toString sorts before the moved
     * one, then inserts it there. With target [apple, cherry] and Banana, it stops at index 1,
     * giving [apple, Banana, cherry]. An equal entry goes in front of the existing one. A negative
     * index changes nothing and returns false. When the scan reaches the end,
     * KvDefaultListModel.addData appends, because that index equals the size.
     */
    protected boolean insertSortedFromTo(int fromIndex, KvListModelInterface from, KvListModelInterface to) {
        if (fromIndex >= 0) {
            Object filehandlerData = from.getElementAt(fromIndex);

            int i = 0;
            while (i < to.getSize()) {
                if (filehandlerData.toString().toLowerCase().compareTo(to.getElementAt(i).toString().toLowerCase()) > 0) {
                    i++;
                } else {
                    break;
                }
            }
            to.addData(filehandlerData, i);
            return true;
        }
        return false;
    } // insertSortedFromTo


    /**
     * Interface <code>LayoutManager</code> implementation
     */
    public void addLayoutComponent(String name, Component comp) {
    }


    public void removeLayoutComponent(Component comp) {
    }


    /**
     * The width counts the left list twice plus the button column, and the right list is not asked
     * for its size. Example: list 150x200, buttons 40x180, no insets gives 340x200.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Dimension leftDim = m_leftList.getPreferredSize();

        Dimension buttonDim = m_buttonPanel.getPreferredSize();

        leftDim.width = leftDim.width * 2 + buttonDim.width;
        leftDim.height = Math.max(leftDim.height, buttonDim.height);

        Insets insets = parent.getInsets();

        leftDim.width += insets.left + insets.right;
        leftDim.height += insets.top + insets.bottom;
        return leftDim;
    } // preferredLayoutSize


    public Dimension minimumLayoutSize(Container parent) {
        // The minimum size is the same as the preferred size, so the panel never asks for less
        // room.
        return preferredLayoutSize(parent);
    }


    /**
     * The button column keeps its preferred width and the lists split the rest. Example: inner
     * width 341 with buttons 40 gives lists of 150; left at 0, buttons at 150, right at 190. The
     * spare pixel from the integer division is left unused.
     */
    public void layoutContainer(Container c) {
        Insets ins = c.getInsets();
        Dimension size = c.getSize();
        size.width -= ins.left + ins.right;
        size.height -= ins.top + ins.bottom;

        int buttonWidth = m_buttonPanel.getPreferredSize().width;

        Rectangle r = new Rectangle();
        r.setLocation(ins.left, ins.top);
        r.setSize(
                (size.width - buttonWidth) / 2,
                size.height);

        m_leftList.getScrollPanel().setBounds(r);

        r.x += r.width + buttonWidth;
        m_rightList.getScrollPanel().setBounds(r);

        // Steps back from the right list to the gap just after the left list, where the button
        // column goes.
        r.x -= buttonWidth;
        r.width = buttonWidth;
        m_buttonPanel.setBounds(r);
    } // layoutContainer


    public void valueChanged(KvListSelectionEvent e) {
        // Any source other than the left list takes the right-list branch.
        if (e.getSource().equals(m_leftList)) {
            m_rightList.deselectAllRows();
            m_rightToLeft.setEnabled(false);
            m_leftToRight.setEnabled(true);
        } else {
            m_leftList.deselectAllRows();
            m_rightToLeft.setEnabled(true);
            m_leftToRight.setEnabled(false);
        }
        // This recomputes all four buttons from the lists' contents and selections, overriding the
        // direct setEnabled calls above.
        setButtonsEnabled();
    } // valueChanged


    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // A source that is none of the four buttons moves nothing and only refreshes the button
        // states.
        if (source.equals(m_allLeftToRight)) {
            shiftAllFromTo(m_leftList.getModel(), m_rightList.getModel());
        } else if (source.equals(m_allRightToLeft)) {
            shiftAllFromTo(m_rightList.getModel(), m_leftList.getModel());
        } else if (source.equals(m_leftToRight)) {
            shiftFromTo(
                    m_leftList.getModel(), m_rightList.getModel(),
                    m_leftList.getSelectedIndices());

        } else if (source.equals(m_rightToLeft)) {
            shiftFromTo(
                    m_rightList.getModel(), m_leftList.getModel(),
                    m_rightList.getSelectedIndices());
        }
        // Model contents changed, so the enabled states are brought up to date.
        setButtonsEnabled();
    } // actionPerformed

}
