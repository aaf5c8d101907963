/*
 * Holds the chart's lines in the default line model, treating each line as a TYBaseLine or ILine.
 * Sample array sizes come from the last sample position of the first line, and null or 0 is
 * returned when there are no lines. setSampleCnt records the count and applies it as the buffer
 * size of every line present at the time of the call.
 */
package com.garravan.kemro.kvs.base.chart.ty;

import com.garravan.kemro.kvs.base.chart.ILine;
import com.garravan.kemro.kvs.chart.KvsAbstractLine;
import com.garravan.kemro.kvs.chart.KvsDefaultLineModel;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;

/**
 * Model containing all t y lines added to the t y chart.
 */
public class TYLineModel extends KvsDefaultLineModel implements ITYLineModel
{
   
    /**
     * Creates the model.
     */
    public TYLineModel(int dim)
    {   
        super(dim);
    }
    
    /**
     * Allocates an empty array of lines × count. For example, with 3 lines and a first line whose
     * last sample position is 50, the result is double[3][50].
     */
    public double[][] getSamples()
    {
        if (lines.size()<=0)
            return null;
        TYBaseLine l=(TYBaseLine)lines.elementAt(0);
        int cnt=l.getLastSamplePos();
        return new double[lines.size()][cnt];
    }
    public Object[][] getSamplesObj()
    {
        if (lines.size()<=0)
            return null;
        TYBaseLine l=(TYBaseLine)lines.elementAt(0);
        int cnt=l.getLastSamplePos();
        return new Object[lines.size()][cnt];
    }
    
    public int getSamplesObj(Object[][] vObj)
    {
        if (lines.size()<=0)
            return 0;
        TYBaseLine l=(TYBaseLine)lines.elementAt(0);
        return l.getLastSamplePos();
    }
    /**
     * Lines added after this call keep their own buffer size.
     */
    public void setSampleCnt(int cnt)
    {
        m_sampleCount=cnt;
        for (int i=0;i<getLineCount();i++){
            ILine l=getLine(i);
            l.setBufferSize(cnt);
        }
    } 
   
    public void startNewMeasure()
    {
        // Starting a measure and clearing curve data both go through clear().
        clear();
    }
    
    public void clearAllCurveData()
    {
        clear();
    }
    
    public void addLine(ILine l)
    {
        // The cast throws ClassCastException unless l is a KvsAbstractLine; removeLine relies on
        // the same cast.
        addLine((KvsAbstractLine)l);
    }
    
    public ILine getLine(int indeX)
    {
        return (ILine)getLineAt(indeX);
    }

    public void modelChanged()
    {
        fireChangedEvent(new LineModelEvent(this,2));
    }
    
    public void removeLine(ILine l) 
    {
        removeLine((KvsAbstractLine)l);
    }
    
    public int getSampleCnt()
    {
        return m_sampleCount;
    }

    public void setShiftCnt(int cnt)
    {
        // Delegates to the inherited setShift.
        setShift(cnt);
    }    
}
