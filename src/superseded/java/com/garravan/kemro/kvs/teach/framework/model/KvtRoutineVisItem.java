package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Hashtable;

/**
 * This component is used to view and edit the program or variables.
 * Furthermore the contents of this component can be color coded.
 * By default the trace and zoom mode are activated.
 * 
 * 
 */
public class KvtRoutineVisItem extends KvtModelVisItem {
	/**
	 * Trace is switched on in the constructor, while zoom, multi-selection and showing the
	 * selection are on through initializers. The next-multi-selection and loaded flags start
	 * false.
	 */
	private boolean m_traceState;
	private boolean m_zoomIn = true;
	private boolean m_nextMulSel = false;
	private boolean m_allowMultiSelection = true;
	private boolean m_showSelection = true;
	
	/** Determines whether the component is loaded or not. **/
	private boolean m_isLoaded;
	
	/** Defines a <tt>Hashtable</tt> which is used to highlight text lines.<br>
	 *  The table has following structure:<br>
	 *  Key = Integer  => stores (line position -1)<br> 
	 *  Item = Selection => stores the start position and the length of the selection<br>
     */
	private Hashtable m_colorTable;
	
	/**
	 * Start and length of a highlighted range within one line. Neither value is checked, so
	 * negative or out-of-range numbers are stored as given.
	 */
	public static class Selection {
		int m_index;
		int m_count;

		public Selection(int index, int count) {
			m_index = index;
			m_count = count;
		}

		public int getSelectionStart() {
			return m_index;
		}

		public int getSelectionCount() {
			return m_count;
		}
	}

	/**
	 * Constructor - zooming is enabled, trace is enabled
	 * 
	 * @param controller          controller used in this visualization item
	 */
	public KvtRoutineVisItem(KvtControllerInterface controller) {
		super(controller);
		m_traceState = true;
	}

	/**
	 * Every instance returns the same fixed name, and this name does not match the class name.
	 */
	public String toString() {
		return "KRoutineVisItem";
	}

	/**
	 * Activates/deactivates the routine trace.
	 * 
	 * @param traceState Trace on/off
	 */
	public void setRoutineTrace(boolean traceState) {
		m_traceState = traceState;
	}

	/**
	 * Returns true if a debug trace is to be shown.
	 * 
	 * @return Indicates if a debug trace is to be shown.
	 */
	public boolean isRoutineTrace() {
		return (m_traceState);
	}

	/**
	 * Activates/deactivates the zooming.
	 * 
	 * @param zoomIn Zoom
	 */
	public void setZoomIn(boolean zoomIn) {
		m_zoomIn = zoomIn;
	}

	/**
	 * Returns true if the element is to be zoomed in.
	 * 
	 * @return true if the element is to be zoomed in.
	 */
	public boolean isZoomIn() {
		return (m_zoomIn);
	}


	/**
	 * If set to true the next selection end is treated
	 * as an additional selection.
	 * 
	 * @param nextMulSel set m_nextMulSel
	 */
	public void setNextMultiSelection(boolean nextMulSel) {
		// Only stores the flag; nothing here resets it after a selection.
		m_nextMulSel = nextMulSel;
	}

	/**
	 * Getter for m_nextMulSel.
	 * 
	 * @return The next multi selection flag
	 */
	public boolean isNextMultiSelection() {
		return m_nextMulSel;
	}
	
  /**
   * Tells whether or not <code>showSelection</code> is currently enabled.
   *
   * @return <code>true</code> if <code>showSelection</code> is enabled,
   * 			<code>false</code> otherwise.
   * @see #showSelection(boolean)
   */
  public boolean isShowSelectionEnabled() {
   	return m_showSelection;
  }	

  /**
   * Determines whether or not to show the selection.
   *
   * @param enabled		<code>true</code> if the selection should be shown,
   *				<code>false</code> otherwise.
   * @see #isShowSelectionEnabled()
   */
  public void showSelection(boolean enabled) {
    m_showSelection = enabled;
  }
  
	/**
	 * Set the property of m_allowMultiSelection.
 	 *
	 * @param allow A boolean flag value for the MultiSelection state
	 * @see #getAllowMultiSelection
	 */
	public void setAllowMultiSelection(boolean allow) {
		m_allowMultiSelection = allow;
	}

	/**
	 * returns whether multiSelection is allowed.
	 * @see #setAllowMultiSelection
	 * @return A boolean flag value for the MultiSelection state
	 */
	public boolean getAllowMultiSelection() {
		return m_allowMultiSelection;
	}

	/**
       * Returns true if the component is loaded, false otherwise.
       *
       * @return a boolean value for the loaded state
	 */
	public boolean isLoaded() {
		return m_isLoaded;
	}
	
	/**
       * Sets the flag which tells if the component is loaded.
       * 
       * @param loaded Set to true if loaded, false otherwise
	 */
	public void setLoaded(boolean loaded) {
		// Only records the state; nothing here loads or unloads any content.
		m_isLoaded = loaded;
	}
	
	/**
	 * Returns the current color table.<br>
     * The color table is a <tt>Hashtable</tt>, which consists of:<br>
     * Key  = Integer  => The table key is the (position of the line) - 1<br> 
     * Item = Selection => It stores the start position and the length of the selection<br>
	 * @return a <tt>Hashtable</tt> - the color table
     */
	public Hashtable getColorTable() {		
		// Returns the table itself, not a copy. It is null until setColorTable is called.
		return m_colorTable;
	}
	
	/**
	 * Sets the color table which will be used. 
     * The color table is a <tt>Hashtable</tt>, which has following structure:<br>
     * The table key is "Integer" => it is the (position of the line) - 1<br> 
     * The table item is "Selection" => it stores the start position and the length of the selection<br>
     * 
     * @param table Hashtable
	 */
	public void setColorTable(Hashtable table) {
		// Keeps a reference to the caller's table, so later changes to that table are seen here.
		m_colorTable = table;
	}
}
