package rentaria.datasource;

import rentaria.util.NSVector;

public abstract class DataSourceImpl extends ReadWriteAccessImpl implements DataSource {

	/**
	 * Holds null, a single listener, or an NSVector of several; the vector is only created when a
	 * second listener arrives.
	 */
	protected Object 		m_dsListeners;

	/**
	 * Adds a data source listener.
	 *
	 * @param listener The data source listener to be added.
	 */
	public synchronized void addDataSourceListener(DataSourceListener listener) {
		if (m_dsListeners == null) {
			m_dsListeners = listener;
			return;
		}
		// A listener registered twice is stored twice and notified twice.
		if ( !(m_dsListeners instanceof NSVector) ) {
			NSVector v = new NSVector();
			v.addElement(m_dsListeners);
			m_dsListeners = v;
		} 
		((NSVector)m_dsListeners).addElement(listener);
	}
	
	/**
	 * Removes a data source listener.
	 *
	 * @param listener The data source listener to be removed.
	 */	
	public synchronized void removeDataSourceListener(DataSourceListener listener) {
		if (m_dsListeners == null)
			return;

		if (m_dsListeners == listener) {
			m_dsListeners = null;
			return;
		}

		if ( !(m_dsListeners instanceof NSVector) )
			return;

		NSVector listeners = (NSVector)m_dsListeners; 
		// With one listener left the vector stays in place; the field goes back to null only when
		// the vector is empty.
		if (listeners.removeElement(listener) && listeners.size() == 0 ) {
			m_dsListeners = null;
		}
	}
	
	/**
	 * Notifies all registered listeners that contents had been changed.
	 *
	 * @param flags the change flags.
	 */
	protected void fireContentsChangedEvent(int flags) { 
		// Listeners are called in registration order on the calling thread.
		if (m_dsListeners == null)
			return;

		if ( !(m_dsListeners instanceof NSVector) ) {
			((DataSourceListener)m_dsListeners).contentsChanged(flags, this);
			return;
		} 

		NSVector	listeners = (NSVector)m_dsListeners; 
		Object[]	snapshot = listeners.toArray();

		for (int i=0; i<snapshot.length; i++)
			((DataSourceListener)snapshot[i]).contentsChanged(flags, this);
	}

	/**
	 * Notifies all registered listeners that data had been removed.
	 *
	 * @param data the removed data.
	 */
	protected void fireDataRemovedEvent(Object data) { 
		if (m_dsListeners == null)
			return;

		if ( !(m_dsListeners instanceof NSVector) ) {
			((DataSourceListener)m_dsListeners).dataRemoved(data, this);
			return;
		} 

		NSVector	listeners = (NSVector)m_dsListeners; 
		Object[]	snapshot = listeners.toArray();

		for (int i=0; i<snapshot.length; i++)
			((DataSourceListener)snapshot[i]).dataRemoved(data, this);
	}
		
	/**
	 * Implementations record the change; DefaultListDataSource defers the actual event until
	 * writeFinish.
	 */
	public abstract void markContentChange();
	
}
