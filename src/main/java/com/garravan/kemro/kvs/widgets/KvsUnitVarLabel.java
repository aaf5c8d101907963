/*
 * Label that shows a variable's unit text, refreshed from value-change events; its column count is
 * preset for units.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsUnitVarLabel extends KvsAbstractVarLabel
{
	
	public KvsUnitVarLabel()
	{
		setColumns(COLUMNS_UNIT);
	}
	
	/**
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent vce)
	{
		// Only reason codes 2 and 3 update the text; a null unit keeps the old text.
		if ( vce.getReason() == 3 ||
			 vce.getReason() == 2 ) {
			KUnit unit = ((KVariable)vce.getSource()).getUnit();
			if ( unit != null ) {
				setText(unit.getUnitText());
				repaint();
			}
		}
	}
	
}
