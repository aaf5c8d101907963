package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvDateKeyboardModelInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The class <code>KvDateTimeChooser</code> is used to set a date/time value
 * for a KemroVisu client.
 *
 */

public class KvDateTimeChooser extends KvVirtualKeyboard {


	/** the calendar which holds the actual values, set by the user with the buttons on the KvDateTimeKeybButtonPanel */
	Calendar calendar = new GregorianCalendar();

	/** the mode which is set, coming from the Kemrovisu-variable */
	protected int mode = 2;

	
    
    /**
     * Constructs a new KvDateTimeChooser instance
     */
    public KvDateTimeChooser(KvKeybDialog parent) {
    	super(parent);
  		// The panel shares this calendar instance, so changes made here show on the panel.
  		buttonCanvas = new KvDateTimeKeybButtonPanel(this, calendar);
			this.add(buttonCanvas, "Center");					
		parent.setFocusingEnabled(true);
    }
    
    
    /** adds the amount to the given calendar field; in mode 1 day, month
     * 	and year are restored afterwards. */
	void change_Date(int unit, int amount) {
		int day = 0;
		int month = 0;
		int year = 0;
		// The mode is read from the panel, not from the mode field.
		if (buttonCanvas.getMode() == 1) {
			day = calendar.get(Calendar.DAY_OF_MONTH);
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
		}

		calendar.add(unit, amount);

		if (buttonCanvas.getMode() == 1) {
			if (calendar.get(Calendar.DAY_OF_MONTH) != day)
				calendar.set(Calendar.DAY_OF_MONTH, day);
			if (calendar.get(Calendar.MONTH) != month)
				calendar.set(Calendar.MONTH, month);
			if (calendar.get(Calendar.YEAR) != year)
				calendar.set(Calendar.YEAR, year);		
		}
		
		buttonCanvas.repaint();

	}
	
	
	void help_pressed() {
    	KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
	}


	protected void ok_pressed() {
		// Closes only when there is no model or the model accepts the time.
		if (m_widget == null || m_widget.setModelValue(calendar.getTime())) {
			// call the super-ok_pressed which does the rest
	 		super.ok_pressed();
    	}
	}
	
	
	public void show() {
		// m_widget must implement KvDateKeyboardModelInterface. A model value that is not a Date
		// leaves the calendar as it was.
		mode = ((KvDateKeyboardModelInterface)m_widget).getMode();
		Object modelValue = m_widget.getModelValue();
		if (modelValue instanceof Date)
			calendar.setTime((Date)modelValue);
		((KvDateTimeKeybButtonPanel)buttonCanvas).setMode(mode);
		((KvDateTimeKeybButtonPanel)buttonCanvas).setSelectedButton();

        // The base show runs after the mode and selection are set on the panel.
        super.show();
	}



}
