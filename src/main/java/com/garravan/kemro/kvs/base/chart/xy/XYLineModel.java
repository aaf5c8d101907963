/*
 * Model that holds chart lines, feeds them x/y samples in step and notifies LineModelListeners of
 * every change. addSamples reads the first line's last sample position to split each batch into
 * pieces that fit within m_sampleCount, and it shifts all lines whenever the first line is full.
 * Every event is wrapped in a Runnable for Utilities.invokeLater and then delivered by fireEvent.
 * Samples are added to the lines by index, so row i of a batch goes to line i.
 */
package com.garravan.kemro.kvs.base.chart.xy;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.base.chart.ILine;
import com.garravan.kemro.kvs.chart.KvsAbstractLine;
import com.garravan.kemro.kvs.chart.KvsLineModel;
import com.garravan.kemro.kvs.chart.KvsXYLine;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;
import com.garravan.kemro.kvs.chart.event.LineModelListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.Utilities;

import java.util.Enumeration;
import java.util.Vector;

public class XYLineModel implements KvsLineModel, IXYLineModel
{
    protected static final Category CAT = Category.getInstance(XYLineModel.class.getName());

    protected Vector lines = new Vector();
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Capacity in sample positions per line, which addSamples uses to split batches and
     * setSampleCnt pushes into each line's buffer size.
     */
    protected int m_sampleCount = 0;
	/**
	 * Shift width used when a line is full; 0 means unset and is replaced by m_sampleCount on the
	 * first shift.
	 */
	protected int m_shift;

	public XYLineModel(int sampleCount){
		super();
		m_sampleCount = sampleCount;
	}

	public void setShift(int shift){
	    m_shift = shift;
	}

    public int getLineCount()
    {
        return lines.size();
    }

    /**
     * Returns null only for an index past the end; a negative index goes to Vector and throws.
     */
    public KvsAbstractLine getLineAt( int index)
    {
        if( index >= lines.size())
            return null;
        return ( KvsAbstractLine) lines.elementAt( index);
    }

    public void addLineModelListener( LineModelListener listener)
    {
        listeners.add( LineModelListener.class, listener);
    }

    public void removeLineModelListener( LineModelListener listener)
    {
        listeners.remove( LineModelListener.class, listener);
    }

    public void addLine( KvsAbstractLine line)
    {
        lines.addElement( line);
        // 0: line added
        fireChangedEvent( new LineModelEvent( this, 0, line));
    }

    public void removeLine( KvsAbstractLine line)
    {
        lines.removeElement( line);
        // 1: line removed
        fireChangedEvent( new LineModelEvent( this, 1, line));
    }

    public void removeAllLines()
    {
        Enumeration eLines = lines.elements();
        while( eLines.hasMoreElements())
            fireChangedEvent( new LineModelEvent(this, 1, ( KvsAbstractLine) eLines.nextElement()));
        lines.removeAllElements();
    }

    public void addSamples( double[][] xSamples, double[][] ySamples)
    {
        // Einfügen der Samples, auch mehrfach, falls die Anzahl Samples
        // größer als die Anzahl anzuzeigen ist, also bei niedrigem Samplesize
        int idxStart = ( ( XYBaseLine) lines.elementAt( 0)).getLastSamplePos();
        int idxInstStart = 0;
        if( xSamples.length > 0)
        {
            int addCount = xSamples[0].length;

            while( addCount + idxStart - idxInstStart > m_sampleCount)
            {
                // A zero result means the first line is exactly full, so the loop shifts instead
                // of inserting.
                int instCnt = m_sampleCount - idxStart;
              
                if( instCnt == 0)
                {
                    // Shift
                    shift();
                } else
                {
                    insertPartialSamples( xSamples, ySamples, idxInstStart, instCnt);
                    idxInstStart += instCnt;
                }

                // The position is read again after each insert or shift, because both change it.
                idxStart = ( ( KvsAbstractLine) lines.elementAt( 0)).getLastSamplePos();
            }

            // und den Rest einfügen
            if( idxInstStart == 0)
                insertSamples( xSamples, ySamples);
            else
                insertPartialSamples( xSamples, ySamples, idxInstStart, addCount - idxInstStart);
        }
    }

    /**
     * Copies instCnt samples from offset idxInstStart of each row into two buffers and passes them
     * to the matching line. If a copy fails, the exception is only logged and the line still
     * receives the buffers.
     */
    protected void insertPartialSamples( double[][] xSamples, double[][] ySamples,
        int idxInstStart, int instCnt)
    {
        int idxStart = ( ( KvsAbstractLine) lines.elementAt( 0)).getLastSamplePos();
        double [] xBuffer = new double[instCnt];
        double [] yBuffer = new double[instCnt];
        for( int cnt = 0; cnt < xSamples.length; cnt++)
        {
            try
            {
            	System.arraycopy( xSamples[cnt], idxInstStart, xBuffer, 0, instCnt);
            	System.arraycopy( ySamples[cnt], idxInstStart, yBuffer, 0, instCnt);
         	} catch( Exception e)
		{
                CAT.debug( null, e);
            } 
                
            (( KvsXYLine) lines.elementAt( cnt)).addSamples( null, xBuffer, yBuffer);
        }

        int step = ( ( KvsAbstractLine) lines.elementAt( 0)).getSampleStep();
        // The start index passed in the event moves back one sample step, for example position 50
        // with step 4 gives 46; a position of 4 or less with that step stays unchanged.
        if( idxStart > step)
            idxStart -= step;
        // 2: samples added
        fireChangedEvent( new LineModelEvent(this, 2, idxStart));
    }

    /**
     * Used when the whole batch fits, so each complete row is handed over without copying.
     */
    protected void insertSamples( double[][] xSamples, double[][] ySamples)
    {
        int idxStart = ( ( KvsAbstractLine) lines.elementAt( 0)).getLastSamplePos();
        for( int cnt = 0; cnt < xSamples.length; cnt++)
            (( KvsXYLine) lines.elementAt( cnt)).addSamples( null, xSamples[cnt], ySamples[cnt]);

        // step beachten falls eines der KvsXYLine condensing eingeschaltet
        // hat und es somit weniger Samples zu zeichnen gibt
        int step = ( ( KvsAbstractLine) lines.elementAt( 0)).getSampleStep();
        if( idxStart > step)
            idxStart -= step;
        fireChangedEvent( new LineModelEvent( this, 2, idxStart));
    }

    public void clear()
    {
        Enumeration eLines = lines.elements();
        while( eLines.hasMoreElements())
            (( KvsAbstractLine) eLines.nextElement()).clear();
        // 4: cleared
        fireChangedEvent( new LineModelEvent( this, 4));
    }

	/**
	 * ev is final so the anonymous Runnable can capture it; toString only labels the runnable.
	 */
	protected void fireChangedEvent( final LineModelEvent ev) {
		Utilities.invokeLater( new Runnable() {
			public void run() {
				fireEvent( ev);
			}
			public String toString() {
				return "  invoker: " + this.getClass().getName() + ".fireChangedEvent(...)  ";
			}
		});
	}

    /**
     * The listener array holds class/listener pairs, so listeners sit at odd slots, reached as i+1
     * going back from the end. A Throwable from any listener ends delivery to those not yet called
     * and is only logged.
     */
    protected void fireEvent( LineModelEvent ev) {
        try {
            Object[] listenerList = listeners.getListenerList();
    		for( int i = listenerList.length - 2; i >= 0; i-=2)
                ( ( LineModelListener) listenerList[i+1]).modelChanged( ev);
        } catch( Throwable th) {
			CAT.debug( null, th);
		}
    }

    /**
     * The width applied is m_shift, except that a width equal to m_sampleCount is reduced by one:
     * with 100 positions and no shift set, every line shifts by 99. The same width goes into the
     * event, and the line loop runs while holding this model's lock.
     */
    protected void shift() {
		if (0 == m_shift) {
			m_shift = m_sampleCount;
		}

		try {
			synchronized (this) {
				for (int i=0, max=lines.size(); i<max; i++) {
					((KvsAbstractLine)lines.elementAt(i)).shift((m_shift==m_sampleCount)?(m_shift-1):m_shift);
				}
	        }
			// 3: shifted
			fireChangedEvent(new LineModelEvent(this, 3, (m_shift==m_sampleCount)?(m_shift-1):m_shift));
		} catch (Exception th) {
			CAT.debug(null, th);
		}
	}


	/**
	 * The ILine must also be a KvsAbstractLine, otherwise the cast throws ClassCastException.
	 */
	public void addLine(ILine line) {
		addLine((KvsAbstractLine)line);
	}


	public ILine getLine(int index) {
		return (ILine)getLineAt(index);
	}


	/**
	 * Sends a samples event built without a start index.
	 */
	public void modelChanged() {
		fireChangedEvent( new LineModelEvent(this, 2));
	}


	/**
	 * A new measurement clears every line's samples but keeps the lines and the listeners.
	 */
	public void startNewMeasure() {
		clear();
	}


	public void clearAllCurveData() {
		clear();
	}


	public void removeLine(ILine line) {
		removeLine((KvsAbstractLine)line);
	}


	public int getSampleCnt() {
		return m_sampleCount;
	}


	/**
	 * Only lines already in the model get the new buffer size.
	 */
	public void setSampleCnt(int sampleCnt) {
        m_sampleCount = sampleCnt;
        for (int i = 0; i < getLineCount(); i++) {
        	getLine(i).setBufferSize(m_sampleCount);
        }
	}


	public void setShiftCnt(int shiftCnt) {
		setShift(shiftCnt);
	}
}
