package rentaria.datasource.list;

/**
 * The MutableListDataSource interface should be
 * implemented by MutableListDataSource classes.
 */
public interface MutableListDataSource extends ListDataSource {
		
	/**
	 * Inserts data at a particular index.
	 *
	 * @param data The data to be added.
	 * @param index The position of the data.
	 */
	public void addData(Object data, int index);
	
	/**
	 * Adds data at the end of the list.
	 *
	 * @param data The data to be added.
	 */
	public void addData(Object data);
	
	/**
	 * Removes a data node from list. This method uses 
	 * the "equal" semantics of the Object class.
	 *
	 * @param data The data to be removed.
	 * @return     The removed data.
	 */
	public Object removeData(Object data);
	
	/**
	 * Removes data at a particular index of the list.
	 *
	 * @param index The position of the data.
	 * @return      The removed data.
	 */
	public Object removeData(int index);
	
	/**
	 * Removes all data from the list.
	 */
	public void removeAll();

}
