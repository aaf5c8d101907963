/*
 * Collects I/O objects that need a refresh and calls update on each one from a timer built with a
 * 700 ms period. add queues an object once, and every tick runs the queued updates and then
 * empties the queue. An object is therefore refreshed once per add and must be added again for the
 * next cycle. Both paths lock the queue, so adds from other threads wait while a cycle runs.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.ibm.log4j.Category;
import com.garravan.util.KTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stores all available IO Objects which are currently displayed and
 * updates their value (update cycle time 700ms)
 */
public class IOMonUpdater
    implements ActionListener
{
    private static Category CAT = Category.getInstance( IOMonUpdater.class.getName() );

    private static IOMonUpdater m_instance;
    private KTimer m_timer;
    private Vector m_updateList = new Vector(5);
    
    protected IOMonUpdater()
    {
	// The timer starts in the constructor, so the first getInstance call begins the update cycle.
	m_timer = new KTimer(700, this);
	m_timer.start();
    }
    
    public static synchronized IOMonUpdater getInstance()
    {
	if (m_instance == null)
	    m_instance = new IOMonUpdater();
	return m_instance;
    }

    public void actionPerformed(ActionEvent ev)
    {
	IOMonUpdateable updateEP;
	synchronized(m_updateList)
	{
	    int epCnt = m_updateList.size();
	    updateEP = null;
	    for (int i=0; i < epCnt; i++)
	    {
		try
		{                                                                              
		    // A failing update is logged at debug level and the loop goes on with the next entry.
		    updateEP = (IOMonUpdateable)m_updateList.elementAt(i);
		    updateEP.update();                                            
		} 
                // Fehlerbehandlung 
		catch (Exception ex)                                                                     
		{
		    CAT.debug(("error during updateProcess: "+updateEP),ex);                                                                 
		}                                                                                              
	    }
	    m_updateList.removeAllElements();
	} 
    } // end of actionPerformed

    public void add(IOMonUpdateable updateEP)
    {
	synchronized(m_updateList)
	{
	    try
	    {
		// Duplicates are ignored, so adding the same object twice before a tick still gives one
		// update.
		if (!m_updateList.contains(updateEP))
		    m_updateList.addElement(updateEP);
	    }
	    catch(Exception e)
	    {
		CAT.kebaDebug("",e);
	    }
	}
    } // end of add

} // end of class
