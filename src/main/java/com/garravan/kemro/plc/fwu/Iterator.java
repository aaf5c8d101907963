package com.garravan.kemro.plc.fwu;

/**
 * Iterator is the wrapping class containing the nodes
 * which needs a firmware update. The iterator encapsulates
 * the concrete interface of iteration pattern.
 * Please use <hasMoreElements> to move to the next node and
 * <getSwVersion>, <getRefVersion> to read the current node.
 */
public class Iterator
{
	private SwVersionEntry[] m_swEntries;
	private AbstractRefVersionEntry[]  m_refEntries;
	private int m_currentIdx;

	/**
	 * Creates a new element iterator
	 */
	public Iterator( SwVersionEntry[] swVersion, AbstractRefVersionEntry[] refVersions )
	{
		m_swEntries = swVersion;
		m_refEntries = refVersions;
		m_currentIdx = -1;
	}

	/**
	 * moves the reference to the next array element.
   	 *
	 * @return true if there is at least more element within the array.
	 */
	public boolean hasMoreElements()
	{
		if ( m_swEntries == null )
			return false;
		m_currentIdx++;
		while ( ( m_currentIdx < m_refEntries.length )
		        && m_refEntries[ m_currentIdx ] == null )
			m_currentIdx++;
		return m_currentIdx < m_swEntries.length;
	}

	
	/**
	 * Returns the current software version entry.
	 *
	 *
	 * @return the firmware information.
	 */
	public SwVersionEntry getSwVersion()
	{
		return m_swEntries[ m_currentIdx ];
	}

	
	/**
	 * Returns the current reference version entry.
	 *
	 *
	 * @return the firmware information.
	 */
	public AbstractRefVersionEntry getRefVersion()
	{
		return m_refEntries[ m_currentIdx ];
	}
}
