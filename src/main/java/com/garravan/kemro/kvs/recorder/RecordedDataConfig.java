package com.garravan.kemro.kvs.recorder;

import com.ibm.log4j.Category;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * defines a configuration for a recorded data group<BR>
 * every config element represents a one recorded data element<BR>
 *@see IRecorderElemConfig
 */
public class RecordedDataConfig implements Cloneable
{
	/**
	 * Lookup by id, while m_dataSorted holds the same elements in display order. Every change must
	 * update both collections.
	 */
	protected Hashtable m_data;
	protected static Category CAT = Category.getInstance(RecordedDataConfig.class.getName());
	protected Vector m_dataSorted;
	
	/**
	 * constructor
	 * @param initialSize the (minimum) initial size of this object
	 */
	public RecordedDataConfig(int initialSize)
	{
		m_data = new Hashtable(initialSize);
		m_dataSorted = new Vector(initialSize);
	}    
	/**
	 * A duplicate id replaces the map entry but is still appended to the ordered list.
	 */
	public void add(IRecorderElemConfig recElem)
	{
		m_data.put(recElem.getId(),recElem);
		m_dataSorted.addElement(recElem);
	}

	public void remove(IRecorderElemConfig recElem)
	{
		m_data.remove(recElem.getId());
		m_dataSorted.removeElement(recElem);
	}

	/**
	 * Returns -1 for an unknown id, otherwise the position in display order.
	 */
	public int indexOf(IRecorderElemId id) {
	    Object o = m_data.get(id);
	    if (o == null) return -1;
	    else return m_dataSorted.indexOf(o);
	}

	/**
	 * Method to get the element config for the specified id
	 * @param id id of the element to search for
	 */
	public IRecorderElemConfig get(IRecorderElemId id)
	{
	    return (IRecorderElemConfig)m_data.get(id);
	}
    public Enumeration elements()
    {
        return m_dataSorted.elements();
    }
	/**
	 * Replaces the whole content with clones of src's elements, kept in src's order. An element
	 * that cannot be cloned is logged and left out of both collections.
	 */
	public void assignDataFrom(RecordedDataConfig src)
	{
		
		m_data.clear();
		m_dataSorted.removeAllElements();
		Enumeration elems = src.elements();
		IRecorderElemConfig recElem = null, copy;
		while(elems.hasMoreElements())
		{
			recElem = (IRecorderElemConfig)elems.nextElement();

			try {
				copy = (IRecorderElemConfig)recElem.clone();
			    m_data.put(recElem.getId(), copy);
			    m_dataSorted.addElement(copy);
			} catch (CloneNotSupportedException e) {
			    CAT.kebaDebug("could not clone object", e);
			}
		}
	}
	public int getSize()
	{
		return m_data.size();
	}
	/**
	 * @return a copy of this object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies only the collection references, so both collections are rebuilt below
		// with cloned elements.
		RecordedDataConfig cl = (RecordedDataConfig)super.clone();
		// copy the data in detail
		cl.m_data = new Hashtable(m_data.size());
		cl.m_dataSorted = new Vector(m_dataSorted.size());
		Enumeration keys = m_data.keys();
		Object active;
		while( keys.hasMoreElements() )
		{
			active = keys.nextElement();
			cl.m_data.put( active, ((IRecorderElemConfig)m_data.get(active)).clone());
		}
		for (int i = 0; i< m_dataSorted.size(); i++) {
		    IRecorderElemConfig elem = (IRecorderElemConfig)m_dataSorted.elementAt(i);
		    Object copy = elem.clone();
		    cl.m_dataSorted.addElement(copy);
		    if (m_data.get(elem.getId()) == elem) cl.m_data.put(elem.getId(), copy);
		}
		return cl;
	}
	/**
	 * Changes the position of the specified element in the sorted order.<br>
	 * @param newIndex specifies the new index for the element. 
	 */
	public void changeOrder(IRecorderElemId recElemId, int newIndex) {
	    Object o = m_data.get(recElemId);
	    m_dataSorted.removeElement(o);
	    // newIndex is taken after the removal, so valid values run from 0 to getSize()-1. Other
	    // values throw ArrayIndexOutOfBoundsException.
	    m_dataSorted.insertElementAt(o, newIndex);
	}
}
