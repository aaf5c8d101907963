/*
 * Modal dialog for editing the three modem command sequences: init, dial and stop. setSequences
 * copies a ModemSequences into the text fields, and getSequences builds a new ModemSequences from
 * what is typed. getPressedOption records the chosen button for getValue.
 */
package com.garravan.kemro.kvs.modem;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

public class SetupDialog extends KvDialog implements KvDialogInfoInterface
{

	private int m_value;
	public static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";
	
	// attributes
	private KvTextFieldStd m_initField;
	private KvTextFieldStd m_dialField;
	private KvTextFieldStd m_quitField;

	public SetupDialog(String title)
	{
		super(2, title, true);
		startInterrupted(true);
		init();
		switchYesNoTexts();
	}

	private void init()
	{
		setHelpID("modem.setup");
		
		// A 3x1 grid stacks the init, dial and stop panels in that order. Each field fills the
		// center of a titled BorderLayout panel.
		Container contentPane = new KvPanel(new GridLayout(3, 1));

		KvPanel dialogEntry;	// dialog entry

		// init sequence
		dialogEntry = new KvPanel(new BorderLayout());
		// Titles are read from the bundle once, while the dialog is built.
		BaseBorder ktb = new KvTitledBorder(MultiResourceBundle.getStringResource(BASE_NAME, "initSequence"));
		ktb.setInnerInsets(2, 0, 0, 1);
		dialogEntry.setBorder(ktb);
		m_initField = new KvTextFieldStd();
		m_initField.setHelpID("modem.setup.init");
		dialogEntry.add(m_initField, BorderLayout.CENTER);
		contentPane.add(dialogEntry);

		// dial sequence
		dialogEntry = new KvPanel(new BorderLayout());
		ktb = new KvTitledBorder(MultiResourceBundle.getStringResource(BASE_NAME, "dialSequence"));
		ktb.setInnerInsets(2, 0, 0, 1);
		dialogEntry.setBorder(ktb);
		m_dialField = new KvTextFieldStd();
		m_dialField.setHelpID("modem.setup.dial");
		dialogEntry.add(m_dialField, BorderLayout.CENTER);
		contentPane.add(dialogEntry);

		// stop sequence
		dialogEntry = new KvPanel(new BorderLayout());
		ktb = new KvTitledBorder(MultiResourceBundle.getStringResource(BASE_NAME, "stopSequence"));
		ktb.setInnerInsets(2, 0, 0, 1);
		dialogEntry.setBorder(ktb);
		m_quitField = new KvTextFieldStd();
		m_quitField.setHelpID("modem.setup.quit");
		dialogEntry.add(m_quitField, BorderLayout.CENTER);
		contentPane.add(dialogEntry);

		getContent().add(contentPane);
		
	}

	/**
	 * Overwrites all three fields. The argument must not be null.
	 */
	public void setSequences(ModemSequences sequences)
	{
		m_initField.setText(sequences.getInitSequence());
		m_dialField.setText(sequences.getDialSequence());
		m_quitField.setText(sequences.getQuitSequence());
	}

	public ModemSequences getSequences()
	{
		// A fresh object is returned on each call, so later typing does not change sequences
		// already handed out.
		ModemSequences sequences = new ModemSequences();

		sequences.setInitSequence(m_initField.getText());
		sequences.setDialSequence(m_dialField.getText());
		sequences.setQuitSequence(m_quitField.getText());

		return sequences;
	}

	/**
	 * Option 2 returns false and leaves m_value as it was. Any other option is stored and returns
	 * true, so getValue gives the last such option, or 0 before any.
	 */
	public boolean getPressedOption(int option)
	{
		if (option == 2)
			return false;

		m_value = option;

		return true;
	}

	public int getValue()
	{
		return m_value;
	}
}
