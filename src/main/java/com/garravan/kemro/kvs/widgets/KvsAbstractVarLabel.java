/*
 * Label base class that displays one variable. setVariable(String) registers the label with the
 * variable service by name, initialises the visibility controller from the variable and calls the
 * subclass's valueChanged once, so the current value appears without waiting for a change. With no
 * variable the text is "???". A Ctrl+right click opens a dialog with the variable's short name,
 * long text and unit, placed next to the label.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 	Abstrakte Basisklasse für die KEBA HMI-eigenen Label
 *  zur Anzeige von Variablen in der Anzeige (Live-View) und
 *  im Dialog-Editor. 
 * 
 */
public abstract class KvsAbstractVarLabel
	extends com.garravan.kemro.kvs.widgets.KvsLabel
		implements ValueChangedListener,
				   MouseListener
{
	protected KVariable variable;

	/**
	 * Default tLen's for Columns
	 */
	public static final int COLUMNS_LONGTEXT = 20;
	public static final int COLUMNS_SHORTTEXT = 10;
	public static final int COLUMNS_UNIT = 5;

	/**
	 * 	Abstrakter Constructor.
	 */
	protected KvsAbstractVarLabel()
	{
		addMouseListener(this);
		setText("???");
	}
	/**
	 * 	Setzt eine AGVL-Variable, bestehend aus
	 *  $VariablenGruppe.VariablenName
	 *
	 *@param  variableName 
	 */
	public void setVariable(String variableName)
	{
		try
		{
			// The previous variable is passed along with this label as listener; a null result
			// resets the text to "???".
			variable = HmiVariableService.registerVariable(variableName, variable, this, null);
			if (variable == null)
			{
				setText("???");
			}
			else
			{
				getVisiController().init(variable);
				// A synthetic event with this variable as its source lets the subclass show the
				// current value at once.
				valueChanged(new ValueChangedEvent(variable, 3));
			}
		}
		catch (Exception e)
		{
			// Failures are only logged at debug level.
			Category.getInstance(KvsAbstractVarLabel.class.getName()).debug(null, e);
		}
	}
	/**
	 * 	Liefer den Variablennamen der gerade auf dieses Objekt angemeldet ist.
	 */
	public String getVariable()
	{
		if (variable != null)
		{
			return variable.getName();
		}
		return null;
	}
	/**
	 * This method overides Component.isEnabled: with a variable set the
	 * label is always enabled.
	 */
	public boolean isEnabled()
	{
		if (variable != null)
		{
			return true;
		}
		return super.isEnabled();
	}
	/**
	 * Infos zur Variable.
	 */
	public void mouseClicked(MouseEvent event)
	{
		// The modifiers must match exactly: the right button with Ctrl and nothing else, so
		// holding Shift or Alt as well opens no dialog.
		if (event.getModifiers() == (InputEvent.BUTTON3_MASK | InputEvent.CTRL_MASK))
		{
			Container cont = new KvPanel();
			cont.setLayout(new GridLayout(0, 1));

			if (variable != null)
			{
				KvsLabel shortName = new KvsLabel("ShortName: " + variable.getShortName());
				KvsLabel longName = new KvsLabel("LongName: " + variable.getLangText());
				KvsLabel unit = new KvsLabel("Unit: " + variable.getUnit().getUnitText());
				shortName.setJustification(32);
				longName.setJustification(32);
				unit.setJustification(32);
				cont.add(shortName);
				cont.add(longName);
				cont.add(unit);
			}
			else
			{
				KvsLabel nvl = new KvsLabel("Variable missing...");
				nvl.setJustification(32);
				cont.add(nvl);
			}

			KvDialog dia = new KvMessageDialog(cont, 1, null, 0, "Variable info", true);
			dia.pack();

			int width = dia.getSize().width;
			int height = dia.getSize().height;
			int x = 0;
			int y = 0;

			Point loc = KvToolkit.getScreenPos(KvsAbstractVarLabel.this);
			// In the lower half of the screen the dialog opens above the label, otherwise directly
			// below it; in the right half its right edge lines up with the label's, otherwise the
			// left edges line up. Example: on a 1024x768 screen, a label at (700, 500) sized
			// 100x20 with a 200x80 dialog gives y = 420 and x = 600.
			if (loc.y > KvToolkit.getScreenSize().height / 2)
				y = loc.y - height;
			else
				y = loc.y + getSize().height;

			if (loc.x > KvToolkit.getScreenSize().width / 2)
				x = loc.x + getSize().width - width;
			else
				x = loc.x;

			dia.showDialog(x, y);
		}
	}
	public void mousePressed(MouseEvent event)
	{
		//empty
	}
	public void mouseReleased(MouseEvent event)
	{
		//empty
	}
	public void mouseEntered(MouseEvent event)
	{
		//empty
	}
	public void mouseExited(MouseEvent event)
	{
		//empty
	}

	/**
	 * 	Muss von den ableitenden Klassen implementiert werden.
	 */
	public abstract void valueChanged(ValueChangedEvent event);
}
