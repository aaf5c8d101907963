package com.garravan.kemro.kvs.base.chart.widget;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.base.chart.ty.TYBaseLine;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.plc.variable.KUnit;

import java.awt.Color;

import org.junit.Test;

/**
 * The chart's axes: the left one shows the range of the first curve before any selection, the
 * time axis the seconds of its 500 samples, also after the interval changes. A curve's line
 * takes no batch of samples that its buffer has no room for.
 */
public class TYChartWidgetTest extends KvsRuntime {

    @Test
    public void axes() throws Exception {
        TYChartWidget chart = new TYChartWidget();
        chart.addVariable("APPL.Main.speed", Color.red, 0, 200);
        // the recorder tells its listeners on its own thread
        for (int i = 0; i < 50 && chart.m_yLeftModel.getMax() == 0; i++)
            Thread.sleep(100);
        assertEquals(200.0, chart.m_yLeftModel.getMax(), 0);
        assertEquals(500 * chart.getSampleInterval() / 1000.0, chart.m_xModel.getMax(), 1e-9);
        chart.setSampleInterval(100);
        assertEquals(50.0, chart.m_xModel.getMax(), 1e-9);
    }

    /**
     * In inches the left axis of a curve whose variable has no format reads with at most one
     * decimal (0 to 50 mm: 1.6 at 40 mm; it read 1.5748031496062993).
     */
    @Test
    public void inchLabelsOfAVariableWithoutFormat() throws Exception {
        TYChartWidget chart = new TYChartWidget();
        chart.addVariable("APPL.Main.position", Color.red, 0, 50);
        IRecorderElemConfig position = (IRecorderElemConfig) chart.m_mainRecorder.getRecordedDataConfig(null).elements().nextElement();
        chart.elementSelected(position.getId()); // as a press on its legend tells it
        KUnit.setUnitMode(KUnit.IMPERIAL);
        try {
            assertEquals("1.6", chart.m_yLeftModel.getLabelAt(0, chart.m_yLeftModel.getLabelCount() / 5.0));
        } finally {
            KUnit.setUnitMode(KUnit.ISO);
        }
    }

    /**
     * A batch of samples larger than the room left in a line's buffer is not taken, and the line
     * keeps the samples it holds (it counted the batch as stored, and reading its last sample
     * ran past the buffer).
     */
    @Test
    public void lineTakesNoBatchItHasNoRoomFor() throws Exception {
        TYBaseLine line = new TYBaseLine();
        line.setBufferSize(5);
        line.addSamples(null, new double[] { 1, 2, 3 });
        line.addSamples(null, new double[] { 4, 5, 6 });
        assertEquals(3, line.getLastSamplePos());
        assertEquals(3.0, line.getSampleAt(line.getLastSamplePos()), 0);
    }
}
