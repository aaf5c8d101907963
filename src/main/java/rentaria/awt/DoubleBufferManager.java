/*
 * Paints a DoubleBufferPanel through one off-screen image shared by all panels: the panel draws
 * into the buffer, then the region is copied to the screen graphics. Whether to buffer is decided
 * on the first call and cached for every panel afterwards. The doublebuffering.disabled property
 * decides it if set; otherwise the panel's own isDoubleBuffered result does. paint returns false
 * when buffering is off or no graphics is got, and the caller then paints directly.
 */
package rentaria.awt;

import java.awt.Graphics;
import java.awt.Image;

abstract class DoubleBufferManager
{

	public static boolean paint(Graphics graphics, DoubleBufferPanel dblBufComp, int x, int y, int width, int height)
	{
		boolean painted = false;
		if(doDoubleBuffering(dblBufComp))
		{
			if(m_offScrBuffer == null)
			{
				// createImage returns null when the panel is not yet displayable, so the caller
				// falls back to a direct paint.
				m_offScrBuffer = dblBufComp.createImage(width, height);
				int newWidth = width;
				int newHeight = height;
				if(m_offScrBuffer == null)
					return false;
			}
			else
			{
				int oldWidth = m_offScrBuffer.getWidth(dblBufComp);
				int oldHeight = m_offScrBuffer.getHeight(dblBufComp);
				// The shared buffer only ever grows
				if(oldWidth < width || oldHeight < height)
				{
					m_offScrBuffer.flush();
					int maxWidth;
					// Each side takes the larger size, e.g. a 200x50 buffer and a 100x80 request
					// give 200x80.
					m_offScrBuffer = dblBufComp.createImage(maxWidth = Math.max(oldWidth, width), Math.max(oldHeight, height));
				}
			}
			Graphics bufferGraphics = m_offScrBuffer.getGraphics();
			if(bufferGraphics != null)
			{
				bufferGraphics.setClip(graphics.getClipBounds());
				bufferGraphics.setColor(graphics.getColor());
				bufferGraphics.setFont(graphics.getFont());
				dblBufComp.doPaint(bufferGraphics);
				// Only the top-left width x height part of the possibly larger buffer is copied,
				// to x,y.
				graphics.drawImage(m_offScrBuffer, x, y, width, height, 0, 0, width, height, dblBufComp);
				bufferGraphics.dispose();
				painted = true;
			}
		}
		return painted;
	}

	private static final boolean doDoubleBuffering(DoubleBufferPanel dblBufComp)
	{
		if(!m_doBuffChecked)
		{
			Object unused = null;
			String s = null;
			try
			{
				s = System.getProperty("doublebuffering.disabled");
			}
			catch(Throwable throwable) { }
			// Without the property, buffer only when AWT does not already do it
			if(s != null)
				m_doBuff = !Boolean.valueOf(s).booleanValue();
			else
				m_doBuff = !isAWTDoubleBuffered(dblBufComp);
			m_doBuffChecked = true;
		}
		return m_doBuff;
	}

	private static final boolean isAWTDoubleBuffered(DoubleBufferPanel dblBufComp)
	{
		Class panelClass = dblBufComp.getClass();
		try
		{
			// Looked up by reflection; any failure counts as not buffered by AWT.
			java.lang.reflect.Method method = panelClass.getMethod("isDoubleBuffered", new Class[0]);
			Boolean result = (Boolean)method.invoke(dblBufComp, new Object[0]);
			return result.booleanValue();
		}
		catch(Exception exception)
		{
			return false;
		}
	}

	static boolean m_doBuffChecked;
	static boolean m_doBuff;
	static Image m_offScrBuffer;

	static 
	{
		m_doBuff = true;
		m_offScrBuffer = null;
		m_doBuffChecked = false;
	}
}
