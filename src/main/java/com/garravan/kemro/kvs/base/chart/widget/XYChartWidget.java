/*
 * Sets up a chart that plots each recorded y variable against one shared x variable, using a
 * recorder named "xy" and 501 points per line. setXVariable must be called before addVariable or
 * removeVariable, because both look up the stored x variable name to build the element config that
 * pairs x with y. XYLineController turns each data event into matching x and y sample arrays
 * indexed by line. The x axis takes its unit, format and caption from the x variable.
 */
package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.base.chart.ILine;
import com.garravan.kemro.kvs.base.chart.ILineModel;
import com.garravan.kemro.kvs.base.chart.view.AbstractViewPanel;
import com.garravan.kemro.kvs.base.chart.view.XYViewPanel;
import com.garravan.kemro.kvs.base.chart.xy.IXYLineModel;
import com.garravan.kemro.kvs.base.chart.xy.XYBaseLine;
import com.garravan.kemro.kvs.base.chart.xy.XYLineModel;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;
import com.garravan.kemro.kvs.recorder.variable.AbstractVarElemConfig;
import com.garravan.kemro.kvs.recorder.variable.IECXYVarRecorder;
import com.garravan.kemro.kvs.recorder.variable.XYVarElemConfig;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Color;
import java.beans.Beans;
import java.io.IOException;

public class XYChartWidget extends AbstractChartWidget
{
	/**
	 * Name of the shared x variable; setXVariable stores it even when its lookup fails, and every
	 * added or removed line uses it.
	 */
	private String m_xVariableName;

	public XYChartWidget ()
	{
		super (1, 3, 0);
	}

	protected IDataRecorder createRecorder ()
	{
		try
		{
			return new IECXYVarRecorder ("xy");
		}
		catch (RecorderNotFoundException e)
		{
			e.printStackTrace ();
		}
		
		// When the recorder is not found, the trace is printed and null is returned.
		return null;
	}

	protected WidgetLineController createLineController ()
	{
		return new XYLineController (m_lineModel);
	}

	protected ILineModel createLineModel ()
	{
		return new XYLineModel (501);
	}

	protected AbstractViewPanel createViewPanel ()
	{
		AbstractViewPanel panel = new XYViewPanel ();
		panel.getXScale ().setResolution (501);
		// The 500 label steps are set here, one fewer than the 501 points of the model and the x
		// scale.
		m_xModel.setLabelCount (500);
		panel.setRulerVisible (1, true);
		return panel;
	}

	protected AbstractRecorderConfigController createConfigController ()
	{
		return new SimpleRecorderConfigController (m_mainRecorder);
	}

	protected AbstractLegendController createLegendController ()
	{
		return new BaseLegendController (m_legendPane, m_recorderConfigController);
	}
	
	public void addVariable (String name, Color color, double lowerScale, double upperScale)
	{
		if (!Beans.isDesignTime ())
		{
			KVariable var;
			try
			{
				// The x variable is looked up first, so a failure on the x name stops the add
				// before the y variable is read.
				var = HmiVariableService.getService ().getVariable (m_xVariableName);
				KVariable var2 = HmiVariableService.getService ().getVariable (name);
				
				// The config pairs the x and y variables and carries the line's color and scale
				// range.
				AbstractVarElemConfig config = new XYVarElemConfig (var, var2);
				config.setColor (color);
				config.setLowerScale (lowerScale);
				config.setUpperScale (upperScale);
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
	
	public void setXVariable (String name)
	{
		m_xVariableName = name;
		KVariable var = null;
		try
		{
			var = HmiVariableService.getService ().getVariable (name);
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
		
		// Unit, format and caption change only when the lookup succeeded; for example, a variable
		// with text Position and unit mm gives the caption "Position [mm]".
		if (var != null)
		{
			m_xModel.setUnit (var.getUnit ());
			m_xModel.setFormat (var.getFormat ());
			m_chartPanel.setChartLabelSouth (var.getLangText () + " [" + var.getUnit ().getUnitText () + "]");
		}
	}

	public void removeVariable (String name)
	{
		try
		{
			KVariable xVar = HmiVariableService.getService ().getVariable (m_xVariableName);
			KVariable yVar = HmiVariableService.getService ().getVariable (name);
			// A fresh config for the same x and y pair is passed, so removal depends on remove
			// matching it to the config added earlier.
			remove (new XYVarElemConfig (xVar, yVar));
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

	class XYLineController extends WidgetLineController
	{
		/**
		 * Last measure number seen, starting at 0; when it changes, the model starts a new measure
		 * before samples are added.
		 */
		private int m_currentMeasureNr;

		protected XYLineController (ILineModel model)
		{
			super (model);
		}

		protected ILine createLine ()
		{
			return new XYLine (XYChartWidget.this);
		}

		protected void importActivated ()
		{
		}

		public void dataChanged (RecorderDataEvent event)
		{
			try
			{
				// let the model know which new data will come in (in case of a new measure)
				if (event.getData ()[0].getMeasureNr () != m_currentMeasureNr)
				{
					m_currentMeasureNr = event.getData ()[0].getMeasureNr ();
					m_model.startNewMeasure ();
				}
				
				// read the data from the event
				IRecordedData [] data = event.getData ();
				
				// new samples for every line
				double ySamples [][] = new double [m_table.size ()][];
				double xSamples [][] = new double [m_table.size ()][];
				for (int i = 0; i < data.length; i++)
				{
					double yData [] = data [i].getYData (); 
					double xData [] = data [i].getXData (); 
					
					// find the right line for the element
					IRecorderElemId id = data [i].getId ();
					// Both arrays use the same line index, so each line's x and y values stay
					// paired; ids missing from the table are skipped, and lines without data stay
					// null in both arrays.
					Integer index = ((Integer) m_table.get (id));
					if (index != null)
					{
						ySamples [index.intValue ()] = yData;
						xSamples [index.intValue ()] = xData;
					}
				}
						
				// add the new data
				((IXYLineModel) m_model).addSamples (xSamples, ySamples);
			}
			catch (Exception e)
			{
				// Any failure, including an empty data array at the measure check, is printed and
				// the event is skipped.
				e.printStackTrace ();
			}
		}
	}

	static class XYLine extends XYBaseLine implements ILine
	{
		private final XYChartWidget chartWidget;
		
		XYLine(XYChartWidget widget)
		{
			chartWidget = widget;
		}
	}
}
