package com.garravan.kemro.kvs.base.chart.widget;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.chart.KvsGraphLegend;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.variable.TYRecorderElemVarId;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.io.IOException;
import java.util.Enumeration;

/**
 * BaseLegendController implements the default handling of the legend's controls<br>
 * <br>
 * The default implementation deselects a previously selected line and selects a new line.
 */
public class BaseLegendController extends AbstractLegendController
{
	/**
	 * Id of the line last reported as selected; null until the first selection, so the first
	 * change has nothing to deselect.
	 */
	protected IRecorderElemId m_selected;

	
	/**
	 * Creates a new BaseLegendController with the given legend display and recorder configuration controller instances.
	 * 
	 * @param legend the legend display
	 * @param recorderConfig the recorder configuration controller
	 */
	public BaseLegendController (KvsChartLegendPane legend,	AbstractRecorderConfigController recorderConfig)
	{
		super (legend, recorderConfig);
	}

	
	/**
	 * Deselects the previous line before selecting the new one, so at most one line is reported as
	 * selected at a time. The chosen legend's index must lie within m_elements.
	 */
	protected void changeSelection (KvsGraphLegend chosen)
	{
		int chosenIndex = chosen.getIndex ();
		// reset old selected
		if (m_selected != null)
			m_configController.elementSelected (m_selected, false);
		
		// and set new
		m_selected = m_elements [chosenIndex].getConfigId ();
		m_configController.elementSelected (m_selected, true);
	}
	
	
	/**
	 * Handles events by type code: 1 updates values, 4 removes a line, 5 adds a line; any other
	 * type is ignored.
	 */
	protected void changeConfiguration (RecorderConfigEvent e)
	{
		IRecorderElemConfig config = null;
		KVariable [] vars = null;
		BaseGraphLegend lastLegend = null;
		switch (e.getType ())
		{
			case 1:
				// just update the legend values
				if (e.getElement () != null) 
				{
					update (((IDataRecorder) e.getSource ()).getRecorderElemConfig (e.getElement (), null));
				}
				// we have a change of the whole configuration
				else 
				{
					// Configs are assigned to legend entries in enumeration order, starting at
					// index 0, so m_elements needs at least one entry per configured element.
					Enumeration enumeration = ((IDataRecorder) e.getSource ()).getRecordedDataConfig (null).elements ();
					// update every line
					int i = 0;
					boolean selected = false;
					while (enumeration.hasMoreElements ())
					{
						config = (IRecorderElemConfig) enumeration.nextElement ();
						m_elements [i].setConfig (config);
						selected |= m_elements [i].isSelected ();
						i++;
					}
				}
				break;
				
			case 4:
				IRecorderElemId elem = e.getElement ();
				vars = new KVariable [1];
				try
				{
                    // The removed element's id is cast to TYRecorderElemVarId. Network and I/O
                    // failures are only logged, and the legend entry is still removed afterwards.
                    vars[0] = HmiVariableService.getService ().get (((TYRecorderElemVarId) elem).getId ());
                    vars [0].remove (ValueChangedListener.class, this);
                    HmiVariableService.getService ().removeVariablesFromGroup (m_groupId, vars);
				}
				catch (NetworkException ex)
				{
					Category.getInstance (getClass ().getName ()).kebaDebug ("", ex);
				}
				catch (IOException ex)
				{
					Category.getInstance (getClass ().getName ()).kebaDebug ("", ex);
				}

				lastLegend = null;
				for (int i = 0; i < m_usedElements; i++)
				{
					// found the element
					if (m_elements [i].getConfigId ().equals (elem))
					{
						lastLegend = m_elements [i];
						// shift every legend
						if (i < m_usedElements - 1)
						{
							// Later configs move up one slot so the visible entries stay
							// contiguous from index 0. Example: with 4 used entries, removing
							// index 1 moves configs 2 and 3 to slots 1 and 2, then hides entry 3
							// and leaves 3 used.
							for (int j = i + 1; j < m_usedElements; j++)
							{
								m_elements [j - 1].setConfig (m_elements [j].getConfig ());
							}
							
							lastLegend = m_elements [m_usedElements - 1];
						}

						// hide the last one
						lastLegend.setVisible (false);
						lastLegend.select (false);
						m_usedElements--;
						// The removed line's highlight goes with it, and the next added line is
						// selected again.
						if (m_selected != null && m_selected.equals (elem))
						{
							m_elements [i].select (false);
							m_selected = null;
						}
						// Only the first matching entry is removed; if no entry matches, the
						// legend is left unchanged.
						return;
					}
				}
				break;
				
			case 5:
				config = ((IDataRecorder) e.getSource ()).getRecorderElemConfig (e.getElement (), null);
				vars = new KVariable [1];
				KvsGraphLegend [] addTabs = null;
				// When every slot is in use, the pane adds a legend tab and the array grows by
				// however many entries that tab returns; each new entry reports its actions to
				// this controller.
				if (m_usedElements == m_elements.length)
				{
					// add a new legend
					addTabs = m_pane.addLegendTab ();
					int addLen = addTabs.length;
					for (int i = 0; i < addLen; i++)
					{
						addTabs [i].addActionListener (this);
					}
					
					BaseGraphLegend [] tmp = new BaseGraphLegend [m_elements.length + addTabs.length];
					System.arraycopy (m_elements, 0, tmp, 0, m_elements.length); 
					System.arraycopy (addTabs, 0, tmp, m_elements.length, addLen); 
					m_elements = tmp;
				}
				
				// update from last 
				BaseGraphLegend last = m_elements [m_usedElements];
				
				// set the config and make the line visible
				last.setVisible (true);
				last.setConfig (config);

				// increase the used elements
				m_usedElements++;
				// the first line is selected, so the left scale shows its range from the start
				if (m_selected == null)
					changeSelection (last);
				break;
		}
	}
}
