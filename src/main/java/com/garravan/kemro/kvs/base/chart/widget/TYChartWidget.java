/*
 * Sets up a chart that plots recorded variables over time from a recorder named "ty", with 501
 * sample points per line and x labels spanning one period of 500 samples. TYLineController maps
 * each element id of a data event to its line index and passes one sample array per line to the
 * line model. Variables are added or removed by name, and selection runs through
 * BaseLegendController and SimpleRecorderConfigController.
 */
package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.base.chart.ILine;
import com.garravan.kemro.kvs.base.chart.ILineModel;
import com.garravan.kemro.kvs.base.chart.ty.ITYLineModel;
import com.garravan.kemro.kvs.base.chart.ty.TYBaseLine;
import com.garravan.kemro.kvs.base.chart.ty.TYLineModel;
import com.garravan.kemro.kvs.base.chart.view.AbstractViewPanel;
import com.garravan.kemro.kvs.base.chart.view.TYViewPanel;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;
import com.garravan.kemro.kvs.recorder.variable.AbstractVarElemConfig;
import com.garravan.kemro.kvs.recorder.variable.IECTYVarRecorder;
import com.garravan.kemro.kvs.recorder.variable.TYVarElemConfig;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Color;
import java.beans.Beans;
import java.io.IOException;

public class TYChartWidget extends AbstractChartWidget
{

	public TYChartWidget ()
	{
		super (1, 3, 0);
		
	    // configure the x labels with absolute values for the period length: 500 samples of the
		// interval (ms), in seconds
		if (m_mainRecorder != null)
			m_xModel.setMax ((500.0 * (m_mainRecorder.getRecorderConfig (null).getInterval () / 1000d)));
		// Without a recorder the x maximum is left unchanged, but the label count is always set;
		// with a 20 ms interval the maximum is 500 * 0.02 = 10.
		m_xModel.setLabelCount (500);

	}
	
	protected ILineModel createLineModel ()
	{
		// 501 points per line, one more than the 500 label steps set in the constructor.
		return new TYLineModel (501);
	}

	protected IDataRecorder createRecorder ()
	{
		try
		{
			return new IECTYVarRecorder ("ty");
		}
		catch (RecorderNotFoundException e)
		{
			e.printStackTrace ();
		}
		
		// If the recorder is not found, the trace is printed and null is returned, so callers must
		// allow for a missing recorder.
		return null;
	}

	protected AbstractViewPanel createViewPanel ()
	{
		AbstractViewPanel panel = new TYViewPanel ();
		panel.getXScale ().setResolution (501);
		return panel;
	}

	class TYLineController extends WidgetLineController
	{
		/**
		 * Measure number of the data last seen; it starts at 0, so a first event whose measure
		 * number is 0 does not start a new measure.
		 */
		private int m_currentMeasureNr;
		
		protected TYLineController (ILineModel model)
		{
			super (model);
		}

		protected ILine createLine ()
		{
			return new TYLine (TYChartWidget.this);
		}

		public void dataChanged (RecorderDataEvent event)
		{
			try
			{
				// let the model know which new data will come in (in case of a new measure)
				if (event.getData()[0].getMeasureNr () != m_currentMeasureNr)
				{
					// Only the first data entry's measure number is checked; an empty data array
					// throws at this check, is caught below, and the event is dropped.
					m_currentMeasureNr = event.getData () [0].getMeasureNr ();				
					m_model.startNewMeasure ();
				}
				// read the data from the event
				IRecordedData [] data = event.getData ();
				// new samples for every line
				double samples [][] = new double [m_table.size ()][];
				for (int i = 0; i < data.length; i++)
				{
					// set the sample count to be added
					double yData [] = data [i].getYData (); 
					
					// find the right line for the element
					IRecorderElemId id = data [i].getId ();
					// Ids not in the table are skipped, and lines with no entry in this event keep
					// a null slot in samples; the index is the position given to the line when it
					// was added.
					Integer index = (Integer) m_table.get (id);
					if (data [i].getFailCount () > 0)
						System.out.println ("data is missing");
					if (index != null)
						samples [index.intValue ()] = yData;
				}
				
				// add the new data
				((ITYLineModel) m_model).addSamples (samples);
			}
			catch (Exception e)
			{
				// Any failure, including a failed cast of the model, is printed and the rest of
				// this event is skipped.
				e.printStackTrace ();
			}
		}
	}

	static class TYLine extends TYBaseLine implements ILine
	{
		private final TYChartWidget chartWidget;
		
		TYLine (TYChartWidget widget)
		{
			chartWidget = widget;
		}
	}
	
	protected WidgetLineController createLineController ()
	{
		return new TYLineController (m_lineModel);
	}

	protected AbstractRecorderConfigController createConfigController ()
	{
		return new SimpleRecorderConfigController (m_mainRecorder);
	}
	
	public void setSampleInterval (int sampleInterval)
	{
		super.setSampleInterval (sampleInterval);
		// Rescales the x labels to the new period: a 10 ms interval gives a maximum of 500 * 0.01
		// = 5, and then every label from 0 to the label count is refreshed.
		m_xModel.setMax (500.0 * (sampleInterval / 1000d));
		m_xModel.fireLabelsUpdated (0, m_xModel.getLabelCount ());
	}

	public void setCaptionTAxis(String str)
	{
		m_chartPanel.setChartLabelSouth(str);
	}
	
	public void addVariable (String name, Color color, double lowerScale, double upperScale)
	{
		// At design time no variable is looked up, so nothing is added.
		if (!Beans.isDesignTime ())
		{
			KVariable var;
			try
			{
				var = HmiVariableService.getService ().getVariable (name);
				
				AbstractVarElemConfig config = new TYVarElemConfig (var);
				config.setColor (color);
				config.setLowerScale (lowerScale);
				config.setUpperScale (upperScale);
				// Any lookup failure is printed, and the variable is not added.
				add (config);
			}
			catch (VartypeException e)
			{
				e.printStackTrace ();
			}
			catch (VarNotExistException e)
			{
				e.printStackTrace ();
			}
			catch (IOException e)
			{
				e.printStackTrace ();
			}
			catch (NetworkException e)
			{
				e.printStackTrace ();
			}
		}
	}
	
	public void removeVariable (String name)
	{
		KVariable var;
		try
		{
			var = HmiVariableService.getService ().getVariable (name);
			// Removal passes a new config built from the same variable, so it depends on remove
			// matching that config to the one added earlier.
			remove (new TYVarElemConfig (var));
		}
		catch (VartypeException e)
		{
			e.printStackTrace ();
		}
		catch (VarNotExistException e)
		{
			e.printStackTrace ();
		}
		catch (IOException e)
		{
			e.printStackTrace ();
		}
		catch (NetworkException e)
		{
			e.printStackTrace ();
		}
	}

	@Override
	protected AbstractLegendController createLegendController ()
	{
		// A legend click moves the selection from the previous line to the chosen one, and the
		// first line added is selected automatically.
		return new BaseLegendController (m_legendPane, m_recorderConfigController);
	}
}
