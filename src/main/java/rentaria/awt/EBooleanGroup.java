/*
 * Keeps at most one selected EBooleanControl, turning the previous one off and repainting it when
 * another is chosen.
 */
package rentaria.awt;

import java.awt.Component;
import java.io.Serializable;

public class EBooleanGroup implements Serializable
{

	public EBooleanGroup()
	{
	}

	public EBooleanControl getSelectedBooleanButton()
	{
		return m_selected;
	}

	public synchronized void setSelectedBooleanButton(EBooleanControl control)
	{
		// A control from another group is ignored; null clears the selection.
		if(control != null && control.getBooleanGroup() != this)
			return;
		EBooleanControl previous = m_selected;
		m_selected = control;
		if(previous != null && previous != control)
		{
			previous.setState(false);
			if(previous instanceof Component)
				((Component)previous).repaint();
		}
		// setState is called only when the control is still off, and a repaint follows each
		// change.
		if(control != null && previous != control && !control.getState())
		{
			control.setState(true);
			if(control instanceof Component)
				((Component)control).repaint();
		}
	}

	EBooleanControl m_selected;
}
