package rentaria.datasource;

import java.io.Serializable;

/**
 * Registered listeners are told of content changes, and every data source also carries the
 * read/write locking of ReadWriteAccess.
 */
public interface DataSource extends ReadWriteAccess, Serializable {
	
	/**
	 * Adds a data source listener.
	 *
	 * @param listener The data source listener to be added.
	 */
	public void addDataSourceListener(DataSourceListener listener);
	
	/** 
	 * Removes a data source listener.
	 *
	 * @param listener The data source listener to be removed.
	 */
	public void removeDataSourceListener(DataSourceListener listener);
	
	/**
	 * Marks all registered listeners that contents have changed.
	 */
	public void markContentChange();
	
}
