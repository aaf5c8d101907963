package rentaria.datasource.selection;

/**
 * Read-only view of a selection. isSelected compares with equals and isSelectedRef with identity,
 * so the two can disagree for objects whose equals differs from identity. getSelectedObject
 * returns null when nothing is selected.
 */
public interface SelectionState {

	/**
	 * Determines if the Object is selected.
	 * This method uses the "Equal" semantics of the Object class.
	 * Complex selection models may allow actual filtering through "isSelectable" method.
	 *
	 * @param object the object to consider.
	 * @return true if selected, otherwise false.
	 */
	public boolean isSelected(Object object);

	/**
	 * Determines if the Object is selected.
	 * This method uses the "Identity" semantics.
	 *
	 * @param object the object to consider.
	 * @return true if selected, otherwise false.
	 */
	public boolean isSelectedRef(Object object);
	
	/**
	 * Returns the number of selected Items.
	 *
	 * @return the number of selected elements.
	 */
	public int getSelectedCount();

	/**
	 * Retrieves the selected object. For simple selection models
	 * returns the first or last selected object or null. More complex selection models may
	 * provide alternate way of retriving a single object.
	 * 
	 * @return object the selected object.
	 */
	public Object getSelectedObject();

	/**
	 * Retrieves the selected objects.
	 *
	 * @return object The array of selected objects.
	 */
	public Object[] getSelectedObjects();

	/**
	 * Retrieves the selection capability of the SelectionManager.
	 *
	 * @return boolean depicting ability to multiselect.
	 */
	public boolean isMultipleSelect();

}
