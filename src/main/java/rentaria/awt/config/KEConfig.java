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

	// Cached class objects of the configuration interfaces.
	static Class renderingToolkitClass, inputMapClass, colorMapClass;

	/**
	   Retrieves the rendering toolkit.
	 */
	public static final RenderingToolkit getRenderingToolkit()
	{
		// The object is created on the first call and kept. A null from Utils.getConfigClass falls
		// back to the default, so these getters never return null.
		if(m_rtk==null) {
			// The interface class is looked up by name once and cached in a static field.
			m_rtk=(RenderingToolkit)Utils.getConfigClass("rentaria.awt.RenderingToolkit", renderingToolkitClass!=null ? renderingToolkitClass : (renderingToolkitClass=loadClass("rentaria.awt.config.RenderingToolkit")));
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
			m_inmap=(InputMap)Utils.getConfigClass("rentaria.awt.InputMap", inputMapClass!=null ? inputMapClass : (inputMapClass=loadClass("rentaria.awt.config.InputMap")));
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
			m_colormap=(ColorMap)Utils.getConfigClass("rentaria.awt.ColorMap", colorMapClass!=null ? colorMapClass : (colorMapClass=loadClass("rentaria.awt.config.ColorMap")));
			if(m_colormap==null)
				m_colormap=new DefaultColorMap();
		}
		return m_colormap;
	}
	
	/**
	 * A missing class is rethrown as NoClassDefFoundError. Because that is an Error, callers need
	 * not declare it and catch(Exception) will not absorb it.
	 */
	static Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
