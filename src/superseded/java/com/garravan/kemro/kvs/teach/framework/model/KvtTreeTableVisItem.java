package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Tree table settings. The defaults show the root node, open nodes when a selection is made and
 * use single lines.
 */
public class KvtTreeTableVisItem extends KvtModelVisItem {
    /**
     * Widths of columns
     */
    private int[] m_sizes;
    /**
     * Header of columns
     */
    private String[] m_headers;

    private boolean openNodeAtSelection = true;
    /**
     * true if root node should be visible false otherwise.
     */
    private boolean m_showRoot = true;
    private boolean m_doubleLine = false;

    public KvtTreeTableVisItem(KvtControllerInterface controller) {
        super(controller);
    }

    /**
     *
     * @return true if root node is visible, false otherwise.
     */
    public boolean showRoot() {
        return m_showRoot;
    }

    /**
     * Overloaded: the argument form sets the value and the no-argument form reads it.
     */
    public void showRoot(boolean showRoot) {
        m_showRoot = showRoot;
    }

    /**
     * Overloaded like showRoot: the argument form sets the value and the no-argument form reads
     * it.
     */
    public void doubleLine(boolean doubleLine) {
        m_doubleLine = doubleLine;
    }

    public boolean doubleLine() {
        return m_doubleLine;
    }

    /**
     * Returns the header of the tableset
     * 
     * @return header of the tableset
     */
    public String[] getHeader() {
        return m_headers;
    }

    /**
     * Returns the array of the sizes for every column of the tableset
     * 
     * @return array of the sizes for every column.
     */
    public int[] getColumnSizes() {
        return m_sizes;
    }

    /**
     * Sets the header for every column of the tableset
     * 
     * @param headers
     */
    public void setHeader(String[] headers) {
        // The array is kept by reference, not copied, and its length is not checked against the
        // sizes array.
        m_headers = headers;
    }

    /**
     * Sets the sizes for every column of the tableset
     * 
     * @param sizes
     */
    public void setColumnSizes(int[] sizes) {
        // The array is kept by reference, not copied.
        m_sizes = sizes;
    }

    /**
     * @return true if the open node in the visualisation of a selection is
     *         enabled otherwise false.
     */
    public boolean isOpenNodeAtSelectionEnabled() {
        return openNodeAtSelection;
    }

    /**
     * Enables or disables the automatic opening of nodes in case of a selction.
     * Default is true.
     * 
     * @param b
     */
    public void setOpenNodeAtSelection(boolean b) {
        openNodeAtSelection = b;
    }
}
