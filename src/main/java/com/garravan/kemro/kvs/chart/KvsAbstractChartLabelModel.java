package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kvs.chart.event.LabelModelEvent;
import com.garravan.kemro.kvs.chart.event.LabelModelListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.Utilities;

/**
 * Base class for chart label models. Subclasses supply the label and line counts and the buffer
 * handling. Listeners are notified asynchronously.
 */
public abstract class KvsAbstractChartLabelModel
{
    protected EventListenerList listeners = new EventListenerList();

    protected KvsAbstractChartLabelModel()
    {
        super();
    }

    /**
     * gets the label at a axis position depending on the type <i> double </i> and the parameter <b>
     * index </b>. As return value an empty string "" will returned.
     * 
     * @param index
     *            the index of the value in an array with all axis values
     * @param value
     *            the axis value at <b> index </b>
     * @return returns the label at a axis position
     */
    public String getLabelAt(int index, double value)
    {
        return "";
    }

    /**
     * gets the label at a axis position depending on the type <i> int </i> and the parameter <b>
     * index </b>. As return value an empty string "" will returned.
     * 
     * @param index
     *            the index of the value in an array with all axis values
     * @param value
     *            the axis value at <b> index </b>
     * @return returns the label at a axis position
     */
    public String getLabelAt(int index, int value)
    {
        // The int overload widens to double and delegates, so a subclass that overrides only the
        // double version covers both.
        return getLabelAt(index, (double) value);
    }

    public abstract int getLabelCount();

    public abstract int getLineCount();

    public void addModelListener(LabelModelListener lis)
    {
        // Listeners are stored under the LabelModelListener class key.
        listeners.add(LabelModelListener.class, lis);
    }

    public void removeModelListener(LabelModelListener lis)
    {
        listeners.remove(LabelModelListener.class, lis);
    }

    public void fireLabelsUpdated(final int start, final int end)
    {
        // Event type 2 is the type this class uses for a label update over start..end.
        final LabelModelEvent e = new LabelModelEvent(2, start, end);
        e.setSource(this);
        notifyListeners(e);
    }

    public abstract void shift(int indx);

    public abstract void clear();

    private void notifyListeners(final LabelModelEvent e)
    {
        // Delivery is deferred through Utilities.invokeLater, so listeners run after this call
        // returns, not inside it.
        Utilities.invokeLater(new Runnable()
        {
            public void run()
            {
                int count = listeners.getListenerCount();
                Object[] lisList = listeners.getListenerList();
                // The list holds (class key, listener) pairs: count listeners take count*2 slots,
                // and each listener sits at the odd index after its key.
                for (int i = 0; i < count * 2; i += 2)
                {
                    ((LabelModelListener) lisList[i + 1]).modelChanged(e);
                }
            }

            public String toString()
            {
                return "  invoker: " + getClass().getName() + ".notifyListeners(...)  ";
            }
        });
    }
}
