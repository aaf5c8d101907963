package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Table settings: column headers and widths, row height, font size and multi-selection. The arrays
 * are stored as given, not copied, and headers and sizes are never checked to have the same
 * length.
 */
public class KvtTableVisItem extends KvtModelVisItem {
	private int m_rowHeight;
	private boolean multiSelect;
	/**
	 * Widths of columns
	 */
	int[] m_sizes;
	/**
	 * Header of columns
	 */
	String[] m_headers;

    /**
	 * If <code>true</code> the column sizes will 
	 * be interpreted as relative sizes.
	 * Otherwise the exact pixel sizes are used.
	 * Defaults to <code>true</code>.
	 */
    boolean m_enableRelativeColumnSizes = true;

	public KvtTableVisItem(KvtControllerInterface controller) {
		super(controller);
		// The row height starts at the framework default until setRowHeight is called.
		m_rowHeight = KvConstants.DEF_TAB_H;
	}

    /**
     * Defaults to false, so tables use the normal font unless this is switched on.
     */
    private boolean smallFont = false;
    public boolean useSmallFont() {
    	return smallFont;
    }
    public void useSmallFont(boolean useSmallFont) {
    	smallFont = useSmallFont;
    }

	/**
	 * Defaults to false, so tables allow a single selection unless this is switched on.
	 */
	public boolean multiSelection() {
		return multiSelect;
	}
	
	public void setMultiSelection(boolean multi) {
		multiSelect = multi;
	}
	
	/**
	 * Returns the header of the tableset
	 * @return header of the tableset
	 */
	public String [] getHeader() {
		return m_headers;
	}
	
	/**
	 * Returns the array of the sizes for every column of the tableset
	 * @return array of the sizes for every column.
	 */
	public int [] getColumnSizes() {
		return m_sizes;
	}

	/**
	 * Sets the header for every column of the tableset
	 * @param headers
	 */
	public void setHeader(String[] headers) {
		// The array is kept by reference, so later changes by the caller show up here.
		m_headers = headers;
	}

	/**
	 * Sets the sizes for every column of the tableset
	 * @param sizes
	 */
	public void setColumnSizes(int[] sizes) {
		// The array is kept by reference. Whether the values are relative or pixel widths depends
		// on m_enableRelativeColumnSizes.
		m_sizes = sizes;
	}
	
	/**
	 * If <code>true</code> the column sizes will 
	 * be interpreted as relative sizes.
	 * Otherwise the exact pixel sizes are used.
	 * Defaults to <code>true</code>, so this method must be called
	 * if not relative column sizes should be used.
	 * @param b The enableRelativeColumnSizes to set.
	 */
	public void setEnableRelativeColumnSizes(boolean b) {
		m_enableRelativeColumnSizes = b;
	}

	/**
	 * @return Returns the enableRelativeColumnSizes.
	 */
	public boolean getEnableRelativeColumnSizes() {
		return m_enableRelativeColumnSizes;
	}

	/**
	 * Set the height of the Tables Rows.
	 * The default value is {@link com.garravan.kemro.kv.util.KvConstants#DEF_TAB_H}    
	 * @param height
	 */
	public void setRowHeight( int height ) {
		m_rowHeight = height;
	}
	  
	/**
	 * Return the rows height. 
	 * @return the height of a row
	 */
	public int getRowHeight() {
		return m_rowHeight;
	}

}
