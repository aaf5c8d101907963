package rentaria.datasource.selection;

import java.io.Serializable;

/**
 * The changing side of SelectionState. deselect takes a flag to suppress the listener
 * notification, and setMultipleSelect decides whether more than one object may be selected at a
 * time.
 */
public interface SelectionManager extends SelectionState, Serializable {

	/**
	 * Selects the Object passed as an argument.
	 * This method uses the "Equal" semantics of the Object class.
	 *
	 * @param object The object that is to be selected.
	 */
	public void select(Object object);
	
	/**
	 * De-selects the specified item. 
	 * 
	 * @param object The object to consider.
	 * @param notify Specifies whether listeners should be notified
	 *		of the change.
	 */
	public void deselect(Object object, boolean notify);

	/**
	 * De-selects all the items.
	 */
	public void deselectAll();

	/**
	 * Sets multiselect ability.
	 * 
	 * @param multiple Boolean to set multiselect.
	 */
	public void setMultipleSelect(boolean multiple);
			
	/**
	 * Registers a SelectionListener with the 
	 * SelectionManager. 
	 * 
	 * @param listener The selection listener that is to be registered.
	 */
	public void addSelectionListener(SelectionListener listener);
	
	/**
	 * Unregisters a currently registered SelectionListener.
	 * 
	 * @param listener The SelectionListener that should be unregistered.
	 */
	public void removeSelectionListener(SelectionListener listener);
	
}
