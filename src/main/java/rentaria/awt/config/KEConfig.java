package rentaria.awt.config;

import rentaria.util.Utils;

/**
   This class is the central point to access configuration data.
   It will try to find proper classes for the configuration data
   objects, and revert to a default otherwise.
   <P>
 */
public abstract class KEConfig
{
	// Configuration objects, created on first use.
	static RenderingToolkit m_rtk;
	static InputMap m_inmap;
	static ColorMap m_colormap;

	/**
	   Retrieves the rendering toolkit.
	 */
	public static final RenderingToolkit getRenderingToolkit()
	{
		// The object is created on the first call and kept. A null from Utils.getConfigClass falls
		// back to the default, so these getters never return null.
		if(m_rtk==null) {
			m_rtk=(RenderingToolkit)Utils.getConfigClass("rentaria.awt.RenderingToolkit", RenderingToolkit.class);
			if(m_rtk==null)
				m_rtk=new DefaultRenderingToolkit();
		}
		return m_rtk;
	}
	
	/**
	   Retrieves the input map.
	 */
	public static final InputMap getInputMap()
	{
		if(m_inmap==null) {
			m_inmap=(InputMap)Utils.getConfigClass("rentaria.awt.InputMap", InputMap.class);
			if(m_inmap==null)
				m_inmap=new DefaultInputMap();
		}
		return m_inmap;
	}
	
	/**
	   Retrieves the color map.
	 */
	public static final ColorMap getColorMap()
	{
		if(m_colormap==null) {
			m_colormap=(ColorMap)Utils.getConfigClass("rentaria.awt.ColorMap", ColorMap.class);
			if(m_colormap==null)
				m_colormap=new DefaultColorMap();
		}
		return m_colormap;
	}
}
