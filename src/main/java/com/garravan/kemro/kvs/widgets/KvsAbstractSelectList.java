/*
 * Drop-down list bound to one PLC variable whose integer value selects an entry. Subclasses supply
 * the entry values through getItemList. initControl rebuilds the list model from them and selects
 * the entry at the variable's current value, and actionPerformed writes the chosen entry's index
 * back. valueChanged re-runs initControl on each variable change and sets varValueChanged
 * meanwhile, so the resulting selection is not written back. Before the popup opens, showPopup
 * disables entries outside the variable's plausibility ranges and, when showInvalidValues is
 * false, drops them from the model. Additions to the model are wrapped in writeBegin and
 * writeFinish, with writeFinish in a finally block.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarPlausException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.Utilities;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.IOException;

/**
 * 	Die Basisklasse for alle von der Enum-Datenstruktur
 *  abgeleiteten KEBA HMI-Listen.
 *  <p>Die angezeigten Werte liefert die abgeleitete Klasse
 *  über {@link #getItemList(KFormat)}.</p>
 */
public abstract class KvsAbstractSelectList
	extends KvAbstractSelectListStd
		implements ValueChangedListener,
				   ActionListener
{
	protected static final Category CAT = Category.getInstance(KvsAbstractSelectList.class.getName());
	/**
	 * Placeholder entry shown while no variable is bound; one shared static instance serves every
	 * list.
	 */
	protected static final ComboItem DEF_ITEM = new ComboItem(" ??? ", 0);

	/**
	 * Bound variable: its format decides the entries and its integer value the selected position.
	 * Null means unbound.
	 */
	protected KVariable variable;

	/**
	 * 	Flag, ob Wert zuletzt von VariablenEvent geändert wurde.
	 *	Dann muss ein ActionEvent ignoriert werden.
	 */
	private boolean varValueChanged;

	/**
	 * Flag, ob ungültige Werte im Popup angezeigt werden sollen.
	 */
	private boolean showInvalidValues = true;

	/**
	 * Model taken from the superclass once in the constructor and used for every rebuild.
	 */
	private KvListModelInterface listModel;
	/**
	 * Entries built from the last getItemList result and kept between rebuilds so that showPopup
	 * can enable and disable them; null until initControl runs with a variable bound.
	 */
	private ComboItem[] comboItems;

	protected KvsAbstractSelectList()
	{
		super();
		listModel = super.getModel();
		// The model starts with only the placeholder until a variable is bound and initControl
		// runs.
		listModel.writeBegin();

		try
		{
			listModel.addData(DEF_ITEM);
		}
		finally
		{
			listModel.writeFinish();
		}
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
			// Resolves the name through the variable service and delegates to
			// setVariable(KVariable).
			setVariable(HmiVariableService.getService().getVariable(variableName));
		}
		catch (NetworkException ex)
		{
			// A NetworkException gets an error message dialog and any other failure a generic
			// exception dialog; at design time both are only logged.
			CAT.debug(null, ex);
			//Beim Entwicklungsprozeß ist die Verbindung zur SPS nicht gegeben.
			if (!Beans.isDesignTime())
			{
				KvMessageDialog.showErrorMessage(ex.getLocalizedMessage(), getClass().getName(), true, null);
			}
		}
		catch (Exception ex)
		{
			CAT.debug(null, ex);
			//Beim Entwicklungsprozeß ist die Verbindung zur SPS nicht gegeben.
			if (!Beans.isDesignTime())
			{
				KvMessageDialog.showException(ex, false, null);
			}
		}
	}

	/**
	 * Flag, ob ungültige Werte im Popup angezeigt werden sollen.
	 */
	public void setShowInvalidValues(boolean show)
	{
		showInvalidValues = show;
	}

	/**
	 * Flag, ob ungültige Werte im Popup angezeigt werden sollen.
	 */
	public boolean isShowInvalidValues()
	{
		return showInvalidValues;
	}

	/**
	 * 	Setzt eine iecVar-Variable.
	 *
	 *@param  variable
	 */
	public void setVariable(KVariable variable)
	{
		try
		{
			KVariable old_var = this.variable;
			// The service gets the new and the previous variable together with this list as
			// listener; the field is updated only if that call does not throw.
			HmiVariableService.registerVariable(variable, old_var, this, null);
			this.variable = variable;

			// A bound variable supplies the help ID and the display, input and visibility
			// settings; the entries themselves are filled later by initControl, for instance when
			// valueChanged runs.
			if (this.variable != null)
			{
				setHelpID(this.variable.getHelpId());
				getVisiController().setDisplayLevel(this.variable.getDisplayLevel());
				getVisiController().setInputLevel(this.variable.getInputLevel());
				getVisiController().setVisibilityClass(this.variable.getVisibilityClass());
				getVisiController().setVariableExists(true);
			}
			else
			{
				// Unbinding clears the help ID and resets the list to the placeholder alone.
				setHelpID(null);
				listModel.removeAll();
				listModel.writeBegin();

				try
				{
					listModel.addData(DEF_ITEM);
				}
				finally
				{
					listModel.writeFinish();
				}
			}
		}
		catch (Exception ex)
		{
			// Failures are logged and shown in an exception dialog, without the design-time check
			// used in setVariable(String).
			CAT.debug(null, ex);

			KvMessageDialog.showException(ex, false, null);
		}
	}

	/**
	 * 	Liefert die Werte die auf diesem Objekt angezeigt werden.
	 */
	protected abstract Object[] getItemList(KFormat format);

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
	 * 	Liefert die Variable, die gerade auf dieses Objekt angemeldet ist.
	 */
	public KVariable getKVariable()
	{
		return variable;
	}

	/**
	 * 	Meldet dieses Objekt als ValueChangedListener von der Variable ab.
	 */
	public void removeVariable()
	{
		if (variable != null)
		{
			// Only detaches this list as ValueChangedListener; the variable field stays set.
			variable.remove(ValueChangedListener.class, this);
		}
	}

	/**
	 * 	Initialisiert das Object.
	 */
	public void initControl()
	{
		try
		{
			// The model is emptied and refilled on every call, so the selection afterwards follows
			// the variable's value.
			listModel.removeAll();
			listModel.writeBegin();
			if (variable != null)
			{
				Object[] list = getItemList(variable.getFormat());

				// A new array is made only when the entry count changes; otherwise entries whose
				// value is equal at the same position are reused. Example: [Off, On] followed by
				// [Off, Auto, On] gives a new three-element array and three new entries, while
				// [Off, On] twice reuses both.
				if (comboItems == null || comboItems.length != list.length)
				{
					comboItems = new ComboItem[list.length];
				}
				for (int i = 0; i < comboItems.length; i++)
				{
					if (comboItems[i] == null || !comboItems[i].getValue().equals(list[i]))
					{
						comboItems[i] = new ComboItem(list[i], i);
					}
					// Reused entries are re-enabled here because showPopup may have disabled them;
					// each entry's index is its position in getItemList's result.
					comboItems[i].setEnabled(true);
					listModel.addData(comboItems[i]);
				}
				try
				{
					// The variable's integer value is used as the entry position; a
					// VartypeException is only logged.
					setSelectedIndex(variable.getIntValue());
				}
				catch (VartypeException e)
				{
					CAT.kebaDebug("", e);
				}
			}
			else
			{
				// Without a variable only the placeholder is shown.
				listModel.addData(DEF_ITEM);
			}
		}
		finally
		{
			listModel.writeFinish();
		}
	}

	/**
	 * 	Das EnumEvent der geänderten Variable.
	 */
	public void valueChanged(ValueChangedEvent evt)
	{
		// Set during the rebuild so that an action event raised by the selection change in
		// initControl is not written back to the variable.
		varValueChanged = true;
		try
		{
			// The event source replaces the bound variable before the rebuild.
			variable = (KVariable) evt.getSource();
			initControl();
		}
		catch (Exception ex)
		{
			CAT.debug(null, ex);
			// On any failure the list is asked to select index -1.
			setSelectedIndex(-1);
		}
		varValueChanged = false;
	}


	public void showPopup()
	{
		// Plausibility filtering is skipped at design time and without a variable; the popup is
		// still opened below.
		if (!Beans.isDesignTime() && variable != null)
		{
			try
			{
				// nur Werte innerhalb der Plausbereiche der Variable freigeben
				SvPlaus sv = HmiVariableService.getService().getPlaus(variable);
				if (sv != null)
				{
					Number[][] limit = sv.getLimit();
					// Each entry is enabled only if its position lies inside at least one
					// inclusive [low, high] pair of the limits. Example: limits {{0,2},{5,5}}
					// enable positions 0, 1, 2 and 5 and disable 3 and 4.
					for (int i = 0; i < comboItems.length; i++)
					{
						comboItems[i].setEnabled(false);
						for (int j = 0; j < limit.length; j++)
						{
							if (i >= limit[j][0].intValue() &&
								i <= limit[j][1].intValue())
							{
								comboItems[i].setEnabled(true);
								break;
							}
						}
					}
					// With invalid values hidden, the model holds only the enabled entries and the
					// previously selected item is found again by its new position; in the example
					// above, entry 5 moves to position 3.
					if (!showInvalidValues)
					{
						Object o = getSelectedItem();
						try
						{
							listModel.removeAll();
							listModel.writeBegin();
							for (int i = 0; i < comboItems.length; i++)
							{
								if (comboItems[i].isEnabled())
								{
									listModel.addData(comboItems[i]);
								}
							}
						}
						finally
						{
							listModel.writeFinish();
						}
						setSelectedIndexInPopup(listModel.indexOf(o));
					}
				}
			}
			catch (Exception ex)
			{
				// Any failure here is only logged and the popup opens anyway.
				CAT.debug(null, ex);
			}
		}
		super.showPopup();
	}

	/**
	 * 	Erweiteres Tooltips.<br>
	 *  Anzeige eines Tooltips mit den exaktesten Variablendaten.
	 */
	protected void showAdditionalInfo()
	{
		// Nur für reale Variable ausführen.
		if (variable != null)
		{
			// The info text is the variable's string form followed by a padded hardware-path line.
			// If the path lookup fails, an exception dialog is shown and the info dialog still
			// appears, without the path.
			String text = variable.toString();

			HmiVariableService hmiService = HmiVariableService.getService();

			text += "\n" + "HW-Pfad" + "         ";
			try
			{
				String compilerPath = hmiService.getHWPath(variable.getName());
				if (compilerPath != null)
				{
					text += compilerPath;
				}
			}
			catch (NetworkException ioe)
			{
				CAT.debug(null, ioe);
				KvMessageDialog.showException(ioe, true, null);
			}
			catch (IOException ioe)
			{
				CAT.debug(null, ioe);
				KvMessageDialog.showException(ioe, true, null);
			}
			KvMessageDialog.showInfoMessage(text, "", false, null);
		}
	}

	public void setSelectedIndex(int index)
	{
		// A disabled entry is rejected with IllegalArgumentException; any other element at that
		// position goes to the superclass unchanged.
		Object o = getModel().getElementAt(index);
		if (o instanceof ComboItem
			&& !((ComboItem) o).isEnabled())
		{
			throw new IllegalArgumentException();
		}
		super.setSelectedIndex(index);
	}

	/**
	 * 	Liefert dieses Objekt als Action-Listener der Auswahl.
	 */
	protected java.awt.event.ActionListener createSelectionListener()
	{
		// Returning this routes every selection to actionPerformed.
		return this;
	}

	/**
	 * 	Setzt den Select-Wert auf der SPS-Variable.
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		if (Beans.isDesignTime())
		{
			return;
		}
		try
		{
			// The value written is the chosen entry's own index, its position in getItemList's
			// result, not its position in the possibly filtered model.
			int index = -1;

			if (variable != null)
			{
				ComboItem selectedItem = (ComboItem) getSelectedItem();
				if (selectedItem != null)
				{
					index = selectedItem.getIndex();
				}
			}

			// Nothing is written without a variable, during a valueChanged rebuild, or when no
			// entry is selected.
			if (variable != null
				&& !varValueChanged
				&& index >= 0)
			{
				// The anonymous writable only overrides toString to name the invoking class.
				WriteableObject writable = new WriteableObject(variable)
				{
					public String toString()
					{
						return getClass().getName() + "  invoker: " + getClass().getName() + ".actionPerformed(...)  ";
					}
				};

				// IEC-Typ 14: BOOL
				if ((variable).getIecType() == 14)
				{
					// For the BOOL type, index 0 writes FALSE and any other index writes TRUE.
					writable.setValue(index == 0 ? Boolean.FALSE : Boolean.TRUE);
				}
				else
				{
					// All other types receive the index as an Integer.
					writable.setValue(new Integer(index));
				}

				(HmiVariableService.getService()).writeValidValue(writable, true);
				// The input is logged only after writeValidValue returned without an exception.
				KvsInputLogService.writeLog(variable);
			}
		}
		catch (VarPlausException ex)
		{
			// Values out of plausibility range
			KvMessageDialog.showInfoMessage(variable.getShortName() + ": " + ex.getMessage(), variable.getShortName(), false, null);

			// After a plausibility rejection the message is shown and initControl is queued, which
			// resets the list to the variable's unchanged value.
			Utilities.invokeLater(new Runnable()
			{
				public void run()
				{
					initControl();
				}

				public String toString()
				{
					return "  invoker: " + KvsAbstractSelectList.this.getClass().getName() + ".actionPerformed(...)  ";
				}
			});

		}
		catch (Exception ex)
		{
			// Other failures are only logged.
			CAT.debug(null, ex);
		}
	}

	/**
	 * Repräsentiert ein Wert innnerhalb der Liste.
	 * (Mit InvalidObjectFunctionality)
	 */
	protected static class ComboItem
		extends KvIconicItem
	{
		private Object value;
		private int index;

		/**
		 * Image values are shown through an image bundle and all others by their String.valueOf
		 * text; index is the number written to the variable when this entry is chosen.
		 */
		protected ComboItem(Object value, int index, boolean enabled)
		{
			this.value = value;
			this.index = index;
			setEnabled(enabled);
			if (value instanceof Image)
			{
				setImageBundle(KvToolkit.createImageBundle((Image) value));
			}
			else
			{
				setName(String.valueOf(value));
			}
		}

		protected ComboItem(Object value, int index)
		{
			this(value, index, true);
		}

		public Object getValue()
		{
			return value;
		}

		public int getIndex()
		{
			return index;
		}
	}

}
