package rentaria.datasource.list;

import rentaria.datasource.DataSource;

/**
 * Provides a generic list of data nodes. The ListDataSource
 * can notify of changes in it's content, use DataSource's API
 * or override <b>markContentChange</b> to inform listener of data changes.
 */
public interface ListDataSource extends DataSource {
	
	/**
	 * Returns the number of data elements.
	 *
	 * @return the number of data elements.
	 */
	public int getDataCount();

	/**
	 * Retrieves the data with index <b>index</b>.
	 *
	 * @param index the index of the data node in the list. 
	 * The indexing of data arrays starts with 0.
	 * @return the data of type <b>Object</b>.
	 */ 
	public Object getData(int index);
	
	/**
	 * Returns the index of data. This method uses the "equal" semantics 
	 * of the Object class.
	 *
	 * @param data the Object to search for.
	 * @return the index of the data or -1 if not found.
	 */	 
	public int indexOf(Object data);

	/**
	 * Returns the index of data. This method uses the "identity" 
	 * semantics of the Object class.
	 *
	 * @param data the Object to search for.
	 * @return the index of the data or -1 if not found.
	 */	 
	public int indexOfRef(Object data);

}
