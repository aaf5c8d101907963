package rentaria.datasource;

/**
 * Interface to be implemented by objects to respond 
 * to changes that occur within a data source.
 */ 
public interface DataSourceListener {

	/** 
	 * Convenience constant.
	 */
	public static final int DATA_ADDED_FLAG = 1;

	/** 
	 * Convenience constant.
	 */
	public static final int	DATA_REMOVED_FLAG = 2;

	/** 
	 * Convenience constant.
	 */
	public static final int DATA_CHANGED_FLAG = 4;

	/** 
	 * Convenience constant.
	 */
	public static final int DATA_USER_FLAG = 0x10000000;

	/** 
	 * This method is called by model to notify a listener that
	 * contents of the data source have changed.
	 *
	 * @param flags the notification flags.
	 * @param source the data source.
	 */
	 public void contentsChanged(int flags, DataSource source);

	/** 
	 * This method is called by model to notify a listener that
	 * some data has been removed from the data source.
	 *
	 * @param data the removed data.
	 * @param source the data source.
	 */
	 public void dataRemoved(Object data, DataSource source);
	
}
