/*
 * Base component for the drawn shapes, holding a settable preferred size that starts at 10 by 10.
 */
package com.garravan.kemro.kv.widgets.geom;

import java.awt.Component;
import java.awt.Dimension;

public class BaseShape extends Component {
	
	Dimension m_prefSize = new Dimension(10,10);
	
	public Dimension getPreferredSize() {
		return m_prefSize;
	}
	
	public void setPreferredSize(Dimension d) {
		m_prefSize = d;
	}
}
