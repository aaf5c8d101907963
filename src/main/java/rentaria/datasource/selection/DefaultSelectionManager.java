package rentaria.datasource.selection;

import rentaria.util.NSVector;

/**
 * This is a generic implementation of the SelectionManager.
 * Feel free to implement a more specialized one.
 */
public class DefaultSelectionManager implements SelectionManager {
	
	/**
	 * Selected objects in selection order with no equal duplicates; the last element is what
	 * getSelectedObject returns.
	 */
	NSVector m_set = new NSVector();
	boolean	 m_multiselect;
	/**
	 * Null, a single listener, or an NSVector of several. Transient, so listeners are not kept
	 * across serialization.
	 */
	protected transient Object  m_listeners;

	/**
	 * Checks if component is selected.
	 * The method uses the "Equal" semantics. In case of complex objects the caller need
	 * make distinction between "Equal" and "Identical" semantics
	 *
	 * @param object	The object to consider
	 * @return        	true if Item is selected, otherwise false.
	 */
	public boolean isSelected(Object object) {
		if (m_set.indexOf(object, 0) < 0)
			return false;
		else
			return true;
	}

	/**
	 * Checks if component is selected.
	 * The method uses the "Identical" semantics. In case of complex objects the caller need
	 * make distinction between "Equal" and "Identical" semantics.
	 *
	 * @param object	The object to consider
	 * @return        	true if Item is selected, otherwise false.
	 */
	public boolean isSelectedRef(Object object) {
		int c = m_set.size();
		for (int i=0; i<c; i++)
			if (m_set.elementAt(i) == object)
				return true;
		return false;
	}

	/**
	 * Returns the selected object. This method returns the last object
	 * put in selection set or null if none.
	 *
	 * @return the object.
	 */
	public Object getSelectedObject() { 
		if (m_set.size() > 0)
			return m_set.lastElement();
		return null; 
	}

	/**
	 * Return a list of selected objects.
	 *
	 * @return the set of objects.
	 */
	public Object[] getSelectedObjects() { 
		// A new array each call, so callers may change it without touching the selection.
		Object[] s = new Object[m_set.size()];
		m_set.copyInto(s);
		return s;
	}

	/**
	 * Selects the Object passed as an argument.
	 * This method uses the "Equal" semantics of the Object class.
	 *
	 * @param object The object that is to be selected.
	 */
	public void select(Object object) {
		// An object equal to one already selected is ignored and fires no event.
		if (m_set.indexOf(object, 0) >= 0)
			return;
			
		if (0 == 0) {
			// In single-select mode the old selection is cleared first, so listeners get its
			// deselect events before the new select event.
			if (!m_multiselect)
				deselectAll();
			m_set.addElement(object);
			fireSelectionStateChanged(object, true);
		}
	}

	/**
	 * De-selects Object passed as an argument. 
	 * 
	 * @param object The Object to be de-selected.
	 * @param notify Boolean specifying whether there should be notifications sent  
	 *        concerning this change of selection state.
	 * @see   SelectionListener
	 */
	public void deselect(Object object, boolean notify) {
		// Removes the first equal element, which may be a different object; the event carries the
		// argument.
		if (m_set.indexOf(object, 0) <= -1)
			return;
			
		m_set.removeElement(object);
		if (notify)
			fireSelectionStateChanged(object, false);
	}

	/**
	 * De-selects all Items currently selected.
	 */
	public void deselectAll() {
		if (m_set.size() <= 0)
			return;
			
		// Loops over a copy because deselect shrinks m_set; each object fires a deselect event.
		Object[] selection = getSelectedObjects();
		for(int i=0; i < selection.length; i++) {
			deselect(selection[i], true);
			selection[i] = null;
		}
		selection = null;
	}

	/**
	 * Returns the number of selected Items.
	 *
	 * @return The size of the set.
	 */
	public int getSelectedCount() {
		return m_set.size();
	}
	
	/**
	 * Sets the ability to allow multiple selection.
	 * 
	 * @param multiple Boolean to describe the selection.
	 */
	public void setMultipleSelect(boolean multiple) {
		if (multiple != m_multiselect) {
			// Turning multiselect off clears the whole selection, even a single object, with
			// events.
			if (!multiple)
				deselectAll();
			m_multiselect = multiple;
		}
	}
	
	/**
	 * Retrieves the selection capability of the SelectionManager.
	 * The method implements the method specified by the SelectionState interface.
	 *
	 * @return boolean depicting ability to multiselect.
	 */
	public boolean isMultipleSelect() {
		return m_multiselect;
	}

	/**
	 * Adds the specified SelectionListener
	 * 
	 * @param listener The SelectionListener that is to be added.
	 */
	public void addSelectionListener(SelectionListener listener) {
		if (m_listeners == null) {
			m_listeners = listener;
			return;
		}
		// A second listener turns the single reference into a vector; the same listener registered
		// twice is notified twice.
		if ( !(m_listeners instanceof NSVector) ) {
			NSVector v = new NSVector();
			v.addElement(m_listeners);
			m_listeners = v;
		} 
		((NSVector)m_listeners).addElement(listener);
	}
	
	/**
	 * Removes the specified SelectionListener from the SelectionManager
	 * 
	 * @param listener The SelectionListener that is to be removed.
	 */	
	public void removeSelectionListener(SelectionListener listener) {
		if (m_listeners == null)
			return;

		if (m_listeners == listener) {
			m_listeners = null;
			return;
		}

		if ( !(m_listeners instanceof NSVector) )
			return;

		NSVector listeners = (NSVector)m_listeners; 
		// With one listener left the vector stays; the field goes back to null only when it is
		// empty.
		if (listeners.removeElement(listener) && listeners.size() == 0 ) {
			m_listeners = null;
		}
	}
	
	/**
	 * Convenience method to be called whenever selection state
	 * changes for <b>obj</b>. This method iterates through 
	 * any registered selection listeners and fires each 
	 * selectionStateChanged() message to them.
	 * All listeners are notified in the order that they registered
	 * their interest in the control. 
	 * 
	 * @param obj The object to consider.
	 * @param selected Boolean true to specify selected.
	 */
	protected void fireSelectionStateChanged(Object obj, boolean selected) { 
		if (m_listeners == null)
			return;

		if ( !(m_listeners instanceof NSVector) ) {
			((SelectionListener)m_listeners).selectionStateChanged(obj, selected, this);
			return;
		} 

		NSVector	listeners = (NSVector)m_listeners; 
		int			c = listeners.size();

		for (int i=0; i<c; i++)
			((SelectionListener)listeners.elementAt(i)).selectionStateChanged(obj, selected, this);
	}
	
}
