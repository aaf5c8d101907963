/*
 * Builds a single row that places a label and a value component side by side, with KRatioLayout
 * constraint strings deciding each one's area; the preferred-size overrides only delegate to the
 * superclass.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The <CODE>RowPanel</CODE> class is a simple layout container 
 * holding one label and a component for the values.
 */
class RowPanel extends KvPanel
{	
	// ====================================================================
	// === Implementation =================================================
	// ====================================================================

	private static final String CONSTR_RIGHT = "40,0,60,100";
	private static final String CONSTR_LEFT  = "0,0,40,100";

	// Constructors ---------------------------------------------------------

	RowPanel(Component label, Component value)
	{			
		// The layout is set before adding, because AWT's add(String, Component) hands the string
		// to the current layout manager as that component's constraint.
		setLayout(new KRatioLayout());
		add(CONSTR_LEFT, label);
		add(CONSTR_RIGHT,value);
	}

	// Methods --------------------------------------------------------------

	public void setPreferredSize(Dimension preferredSize)
	{
		super.setPreferredSize(preferredSize);
	}

	/**
	 * Pass-through override kept beside the Dimension overload.
	 */
	public void setPreferredSize(int width, int height)
	{
		super.setPreferredSize(width, height);
	}

	public Dimension getPreferredSize()
	{
		return super.getPreferredSize();
	}

}
