package com.garravan.kemro.kvs.chart;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;
import com.garravan.kemro.kvs.chart.event.LineModelListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.Utilities;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the chart lines, which share a buffer of m_sampleCount samples per line. Most changes
 * reach listeners later through Utilities.invokeLater; a shift reaches them directly.
 */
public class KvsDefaultLineModel implements KvsLineModel {

    protected static  final Category
        CAT = Category.getInstance(KvsDefaultLineModel.class.getName());



    protected Vector lines = new Vector();
    protected EventListenerList listeners = new EventListenerList();
    
    protected int    m_sampleCount=0;
    /**
     * Number of samples each line drops on a shift; 0 means a whole buffer (see shift).
     */
    protected int    m_shift;

    /**
     * create the linemodel
     * @param sampleCount buffer size (number of samples)
     */
    
    public KvsDefaultLineModel(int sampleCount){
        m_sampleCount = sampleCount;
        
    }

    public void setShift(int shift){
        m_shift = shift;
    }
    
    public int getLineCount() { return lines.size(); }
    /**
     * Returns null for an index past the end; a negative index throws from Vector.elementAt.
     */
    public KvsAbstractLine getLineAt( int index ) {
        KvsAbstractLine line;

        if ( index >= lines.size() )  return(null);

        line = (KvsAbstractLine) lines.elementAt( index );

        return( line );
    }

    /**
     * Returns null when there are no lines. The width comes from the first line's last sample pos,
     * so every line must buffer at least that many samples.
     */
    public double[][] getSamples() {
        // the result will be a array[number_of_lines][sample_count]
        double  samples[][];
        int   pos;
        
        //check if lines are in model
        if ( lines.size() <= 0 ) return(null);

        //Buffer size = last sample pos of the first model (all models have equal size)        
        pos = ((KvsAbstractLine) lines.elementAt(0)).getLastSamplePos();   
        // alloc result buffer         
        samples = new double[lines.size()][pos];

        int sample_index=0;        
        //copy samples from all models
        Enumeration e = lines.elements();
        while ( e.hasMoreElements() ){
            KvsAbstractLine line = (KvsAbstractLine) e.nextElement();
            System.arraycopy(line.buffer,0,samples[sample_index++],0,pos);
        }
        return samples;
    }

    public void addLineModelListener( LineModelListener listener ) {
        listeners.add(LineModelListener.class, listener);
    }

    public void removeLineModelListener( LineModelListener listener ) {
        listeners.remove(LineModelListener.class, listener);
    }

    public void addLine( KvsAbstractLine line ) {
        lines.addElement( line );
        // Event types used here: 0 line added, 1 line removed, 2 samples added, 3 lines shifted, 4
        // cleared.
        fireChangedEvent( new LineModelEvent(this, 0, line) );
    }

    public void removeLine( KvsAbstractLine line ) {
        lines.removeElement( line );
        fireChangedEvent( new LineModelEvent(this, 1, line) );
    }

    public void removeAllLines()  {
        Enumeration e = lines.elements();
        while ( e.hasMoreElements() ) {
            // Remove events are queued before the vector is cleared; each carries its line, so
            // listeners still receive it afterwards.
            fireChangedEvent( new LineModelEvent(this, 1,
                                                   (KvsAbstractLine)e.nextElement()) );
        }
        lines.removeAllElements();
    }

    /**
     * adds a array of sample
     * if the samplecount >  MaxBufferSize the models were shifted
     * @param samples new samples [number_of_line][sample]
     */
    public void addSamples(double[][] samples) {
        // The first line's fill level stands for all lines, so lines must be filled in step.
        // samples[i] goes to line i, so samples.length must not exceed getLineCount.
        int max  = ((KvsAbstractLine)lines.elementAt(0)).getLastSamplePos();        
        int offset=0;
        int freeSpace;       
        if (samples.length <= 0) return;
        int add = samples[0].length;        
        //as long as the remaining samples don't fit into the buffer
        while (max + add - offset > m_sampleCount){            
            freeSpace = m_sampleCount-max;   //get free space on buffer
            if (freeSpace == 0){
                shift();                
            }else{
                //buffer overflow -> add part of samples to the graph
                insertPartialSamples(samples,offset,freeSpace);
                offset += freeSpace;
            }   
            max = ((KvsAbstractLine)lines.elementAt(0)).getLastSamplePos();   
        }

        //add normal sample
        if (offset == 0){
            insertSamples(samples);
        }else{
            insertPartialSamples(samples,offset,add-offset);
        }        
    }

//------------------------------------------------------------------------------------------
    /**
     * insert a sub vector of the samples to the model
     * @param samples new samples [number_of_line][sample]
     * @param offset insert offset (starting pos)
     * @param no_of_samples for insert
     */
    protected void insertPartialSamples(double[][] samples,int offset,int no_of_samples){
       
        // last sample at horizontal pos before inserting
        int lastSample = ((KvsAbstractLine)lines.elementAt(0)).getLastSamplePos();

        double[] buffer = new double[no_of_samples];
        for (int i=0;i<samples.length;i++){
            try{
                System.arraycopy(samples[i],offset,buffer,0,no_of_samples);
            }catch (Exception e){
                CAT.debug(null,e);
            }
            ((KvsAbstractLine)lines.elementAt(i)).addSamples(null,buffer);
        }

        //because the last item mustn't be painted, decrease by one sample step
        int incr = ((KvsAbstractLine)lines.elementAt(0)).getSampleStep();
        // Type 2 reports the position before insertion, one sample step back: last pos 50 with
        // step 5 gives 45. A pos at or below the step is left unchanged.
        if (lastSample > incr){
            lastSample -= incr;
        }
        fireChangedEvent( new LineModelEvent(this, 2, lastSample) );

    }    

//------------------------------------------------------------------------------------------
    /**
     * insert a array of samples to the model
     * @param samples new samples [number_of_line][sample]
     */
    protected void insertSamples(double[][] samples){
        
        // last sample at horizontal pos before inserting
        int lastSample = ((KvsAbstractLine)lines.elementAt(0)).getLastSamplePos();

        for (int i=0;i<samples.length;i++){
            ((KvsAbstractLine)lines.elementAt(i)).addSamples(null,samples[i]);
        }
        //because the last item mustn't be painted, decrease by one sample step
        int incr = ((KvsAbstractLine)lines.elementAt(0)).getSampleStep();
        // Same adjustment as in insertPartialSamples.
        if (lastSample > incr){
            lastSample -= incr;
        }
        fireChangedEvent( new LineModelEvent(this, 2, lastSample) );        
    }    
    
    
    public void clear() {
        Enumeration e = lines.elements();
        while ( e.hasMoreElements() ) {
            ((KvsAbstractLine)e.nextElement()).clear();
        }
        fireChangedEvent( new LineModelEvent(this, 4) );
    }

    /**
     * Delivery is deferred through Utilities.invokeLater, and the one event object is passed to
     * every listener.
     */
    protected void fireChangedEvent(final LineModelEvent ev){
  
         Utilities.invokeLater(new Runnable() {                    
                        public void run(){                            
                            fireEvent(ev);                            
                        }                        
                        public String toString(){                           
                            return   "  invoker: "+getClass().getName() + ".fireChangedEvent(...)  ";                           
                        }                        
        });
    }

    protected void fireEvent( LineModelEvent event ) {
        try{
            Object l[] = listeners.getListenerList();
            // The list holds class/listener pairs, so listeners sit at odd indexes and the last
            // one added is called first. A throw from any listener ends the loop and is only
            // logged at debug level.
            for ( int i=l.length-2; i>=0; i-=2 ) {
                ((LineModelListener)l[i+1]).modelChanged( event );
            }
        }catch(Throwable th){
            CAT.debug(null,th);
        }
    }

    /**
     * shifts all lines to free buffer space for new samples
     */
    protected void shift(){

        // A shift of 0 defaults to the whole buffer, which is then passed on as m_sampleCount-1:
        // with 100 samples the lines shift by 99. Any other m_shift is passed on as is.
        if (m_shift == 0) m_shift = m_sampleCount;
        try{
            synchronized (this) {

                int size = lines.size();
                for (int i=0;i<size;i++){
                    KvsAbstractLine line = (KvsAbstractLine)lines.elementAt(i);
                    
                    line.shift(m_shift == m_sampleCount? m_shift-1:m_shift);
                    
                }
                
            }
            // Unlike other changes, this event is fired directly on the calling thread, after the
            // lock is released.
            fireEvent(new LineModelEvent(this, 3,m_shift == m_sampleCount? m_shift-1:m_shift));
        }catch (Exception ex){
            CAT.debug(null,ex);
        }
    }
}
