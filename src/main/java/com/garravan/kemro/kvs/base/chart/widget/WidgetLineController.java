package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.base.chart.ILine;
import com.garravan.kemro.kvs.base.chart.ILineModel;
import com.garravan.kemro.kvs.base.chart.LineController;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps m_table mapping each recorder element to its line's index in the model, with indices kept
 * dense after removals.
 */
public abstract class WidgetLineController extends LineController implements
			IRecorderConfigListener, IRecorderDataListener
{
	/**
	 * Key: recorder element id. Value: Integer index of its line in the model.
	 */
	protected Hashtable m_table = new Hashtable ();

	protected WidgetLineController (ILineModel model)
	{
		super (model);
	}
	
	protected abstract ILine createLine ();

	protected void importActivated ()
	{
	}

	public void configChanged (RecorderConfigEvent e)
	{
		switch (e.getType ())
		{
			// Uses the same type codes as the legend: 5 adds a line, 4 removes one; other types
			// are ignored.
			case 5:
				addElement (e);
				break;
				
			case 4:
				removeElement (e);
			break;

		}
	}
	
	protected void addElement (RecorderConfigEvent e)
	{
		// create a new line and set the basic parameters
		ILine line = createLine ();
		line.setBufferSize (m_model.getSampleCnt ());
	
		IVisRecorderElemConfig config = (IVisRecorderElemConfig) ((IDataRecorder) e.getSource ()).getRecorderElemConfig (e.getElement (), null);
		initLine ((IDataRecorder) e.getSource (), config, line);
		
		// get the number of lines to add it to the table
		int index = m_model.getLineCount ();
		m_table.put (config.getId (), new Integer (index));
		
		// and add the configured line
		m_model.addLine (line);
	}

	private void initLine (IDataRecorder recorder, IVisRecorderElemConfig config, ILine line)
	{
		// This overrides the buffer size set just before in addElement; m_sampleCnt is the value
		// that stays.
		line.setBufferSize (m_sampleCnt);

		line.setMax (config.getUpperScale ());
		line.setMin (config.getLowerScale ());
		
		line.setColor (config.getColor ());
		line.setVisible (config.isVisible ());
	}

	protected void removeElement (RecorderConfigEvent e)
	{
		int index;
		// remove the line from the table
		Integer num = (Integer) m_table.remove (e.getElement ());
		// Ids that were never added are ignored.
		if (num != null)
		{
			index = num.intValue ();
		}
		else
		{
			return;
		}

		// get the line
		ILine[] line = new ILine [1];
		line [0] = m_model.getLine (index);
		
		// remove the line and the data buffer
		m_model.removeLine (line[0]);
		
		// update the remaining lines in the hashMap
		// if we have more lines and not the last one
		Enumeration en = m_table.keys ();
		// Indices above the removed one move down by one. Example: removing line 1 of lines 0 to 3
		// maps 2 to 1 and 3 to 2.
		while (en.hasMoreElements ())
		{
			Object key = en.nextElement ();
			Integer tmpNum = (Integer) m_table.get (key);
			if (tmpNum.intValue () > index)
				m_table.put (key, new Integer (tmpNum.intValue () - 1));
		}
	}

	protected void updateLine (IVisRecorderElemConfig config, ILine line)
	{
		line.setMax (config.getUpperScale ());
		line.setMin (config.getLowerScale ());
		
		line.setColor (config.getColor ());
		line.setVisible (config.isVisible ());
	}


	public abstract void dataChanged (RecorderDataEvent e);

}
