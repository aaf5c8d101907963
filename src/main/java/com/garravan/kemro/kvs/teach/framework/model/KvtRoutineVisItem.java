package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Hashtable;

/**
 *	The special dynamic visual item for routines.
 *
 *@see com.garravan.kemro.kvs.teach.framework.view.KvtRoutineView
 */
public class KvtRoutineVisItem extends KvtModelVisItem {

	/**
	 * The constructor sets it to true, so trace mode starts enabled.
	 */
	private boolean m_traceState;
	private boolean m_zoomIn = true;
	private boolean m_graphic = false;
	private boolean m_nextMulSel = false;
	private boolean m_allowMultiSelection = true;
	private boolean m_showSelection = true;
	private boolean m_isLoaded;
    /**
     * Null until setColorTable is called. The same table object is handed in and out, so changes
     * made by a caller affect this item.
     */
    private Hashtable m_colorTable; // hash table containing colors to colorize the source code

    /**
     * Callback object for highlighting statements
	 */
    public interface RoutineViewCallback {
        /**
         * Highligths a statement.
         *
         * @param statement the String that should be highlighted
         * @return true - statement has been found. false - statement was not found.
         */
        public boolean highlightParameter(String statement);
    }

	/**
	 * Describes a block of lines by start index and count. The fields cannot be changed after
	 * construction from outside the package.
	 */
	public static class Selection {

        int m_index;
        int m_count;

	    public Selection(int index, int count) {
	        this.m_index = index;
	        this.m_count = count;
	    }
        public int getSelectionStart() {
            return m_index;
        }    public int getSelectionCount() {
            return m_count;
        }
	}

	/**
     *	The constructor.
     *
	 *@param controller   the kemro controller to handle the item.
	 *
     */
    public KvtRoutineVisItem(KvtControllerInterface controller) {
        super(controller);
		m_traceState = true;
    }

	/**
	 *	Returns the text for the view.
	 * @return text
	 */
	public String toString() {
		// Fixed text that does not reflect the item's state.
		return "KRoutineVisItem";
	}

    /**
     *	Sets the routine trace mode.
     *
	 *@param PtraceState   True to set the trace mode.
     */
	public void setRoutineTrace(boolean PtraceState)
	{
		m_traceState = PtraceState;
	}

	/**
	 *	To get if the routinetrace mode is on or off.
	 *
	 *@return boolean   true = trace mode is enabled
	 */
	public boolean isRoutineTrace()
	{
		return m_traceState;
	}

	/**
	 *	Sets the flag that indicates whether the selected
	 *	text of the routine is displayed in the middle of
	 *	the view.
	 *
	 *@param Pzoom    true to set the mode.
	 */
	public void setZoomIn(boolean Pzoom)
	{
		m_zoomIn = Pzoom;
	}

	/**
	 *	Is true if the selected text of the routine displayed
	 *	in the middle (of the RoutineView).
	 *
	 *@return boolean true when mode is set.
	 */
	public boolean isZoomIn()
    {
		return m_zoomIn;
	}

	/**
	 *	Set the flag for the graphic mode.
	 *
	 *@param Pgraphic   set to true for graphic mode.
	 */
	public void setGraphicMode(boolean Pgraphic)
	{
		m_graphic = Pgraphic;
	}

	/**
	 *	Gives back the graphic mode.
	 *
	 *@return boolean   true for the graphic mode.
	 */
	public boolean getGraphicMode()
	{
		return m_graphic;
	}

	/**
	 *	Set the next multiselection. This flag is used in
	 *	KvtRoutineView.<br>
	 *	True means that in the click-routine the Button CTRL was
	 *	pressed at the Server.
     *
	 *@param PnextMulSel   true to set the next multi selection.
     *
     */
	public void setNextMultiSelection(boolean PnextMulSel)
	{
		// Stored as given. It is not combined with m_allowMultiSelection here.
		m_nextMulSel = PnextMulSel;
	}

	/**
	 *	Get the flag for the multi selection.
	 *	see setNextMultiSelection(boolean).
	 *
	 *@return boolean   true if multiselection is enabled.
	 *
	 * @see #setNextMultiSelection
	 */
	public boolean isNextMultiSelection()
	{
		return m_nextMulSel;
	}

	/**
	 *	Gets sure we have a visual selection of the line (highlighting)
	 *
	 *@return boolean   true - a visual selection will be shown.
	 */
	public boolean isShowSelectionEnabled(){
		return m_showSelection;
	}

	/**
	 *	Enables or disables the highlighting of the selection in the server routine
	 *
	 *@param Pshow   true - the selection of the server will be show in a highlighting mode.

	 */
	public void showSelection(boolean Pshow){
		m_showSelection = Pshow;
	}

	/**
	 *	Sets if multi selection should be possible for routineview
	 *
	 *@param PisAllowMultiSelection   true - multi selection is possible.
	 */
	public void setAllowMultiSelection(boolean PisAllowMultiSelection){

		m_allowMultiSelection = PisAllowMultiSelection;
	}

	/**
	 *	Gives the info back if multi selection should be possible for routineview
	 *
	 *	@return boolean   true - Is the possibility for multi selection. Else false.
	 */
	public boolean getAllowMultiSelection(){
		return m_allowMultiSelection;
	}
	/**
	 *	May be used to get in routineview
	 */
	public boolean isLoaded(){

	   return m_isLoaded;
	}

	/**
	 *	May be used to set in routineview
	 */
	public void setLoaded(boolean Pload){

		// Only a stored flag. Nothing in this class sets it on its own.
		m_isLoaded = Pload;
	}

    /**
     * Returns the colortable map, this table is used for colorizing the source code.
     *
     * @return color table
     */
    public Hashtable getColorTable() {
        return m_colorTable;
    }

    /**
     * Sets the colortable map
     *
     * @param colortable the table to use for colorizing
     */
    public void setColorTable(Hashtable colortable) {
        m_colorTable = colortable;
    }
}
