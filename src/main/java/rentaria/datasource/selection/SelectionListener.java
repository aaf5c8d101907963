package rentaria.datasource.selection;

/**
 * The SelectionListener interface is implemented by classes
 * that are interested in receiving notifications when 
 * the selection changes.
 *
 */
public interface SelectionListener {

	/**
	 * Notifies observers that the selection has changed.
	 * Called from the selection manager.
	 *
	 * @param object The object for whom the selection status changed.
	 * @param status The status of the selection:
	 *    true - The item is selected.
	 *    false - The item is deslected.
	 * @param manager The selection manager notifying this event.
	 */
	 public void selectionStateChanged(Object object, boolean status, SelectionManager manager);
	
}
