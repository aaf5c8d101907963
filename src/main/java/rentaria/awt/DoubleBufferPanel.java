/*
 * Panel whose update hands painting to DoubleBufferManager, which calls doPaint back. The m_update
 * and m_inUpdate flags make that nested paint draw directly instead of buffering again.
 */
package rentaria.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class DoubleBufferPanel extends Panel
{

	public DoubleBufferPanel()
	{
		m_inUpdate = false;
		m_update = false;
		m_dblBuffer = true;
	}

	void doPaint(Graphics graphics)
	{
		// While m_update is set, update and paint skip buffering and draw straight into the buffer
		// graphics.
		m_update = true;
		update(graphics);
		m_update = false;
	}

	public void paint(Graphics graphics)
	{
		// Inside an update, paint draws directly; otherwise it goes through update so it is
		// buffered too.
		if(m_update || m_inUpdate)
		{
			super.paint(graphics);
			return;
		}
		else
		{
			update(graphics);
			return;
		}
	}

	public final void setDoubleBufferingEnabled(boolean dblBuffer)
	{
		m_dblBuffer = dblBuffer;
	}

	public final boolean getDoubleBufferingEnabled()
	{
		return m_dblBuffer;
	}

	public void update(Graphics graphics)
	{
		m_inUpdate = true;
		if(m_dblBuffer && !m_update && isShowing())
		{
			Dimension dimension = getSize();
			if(DoubleBufferManager.paint(graphics, this, 0, 0, dimension.width, dimension.height))
				return;
		}
		super.update(graphics);
		m_inUpdate = false;
	}

	private transient boolean m_inUpdate;
	transient boolean m_update;
	private transient boolean m_dblBuffer;
}
