package com.garravan.kemro.kvs.teach.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvExtVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbRenderingToolkit;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.KChangeEvent;
import com.garravan.util.Utilities;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Modal entry of an address as four number fields, plus a fifth port field when a port is given.
 * okPressed tells the static helpers whether the result counts.
 */
public class KvtIpDialogController extends KvDialog implements KvDialogInfoInterface {

	protected static final Category	CAT	= Category.getInstance(KvtSelectHostDialog.class.getName());

	public static String enterIp(String hostName)
	{

		// Port -1 hides the port field (isPortEnabled is port >= 0).
		KvtIpDialogController dlg = new KvtIpDialogController(hostName, -1,"KvtIpDialogController.title.enterIP");
		dlg.startInterrupted(true);
		dlg.showDialog();
		// The result is read only after showDialog returns, and only if OK closed the dialog.
		if (dlg.okPressed)
			return dlg.getIpAdress();
		return null;
	}

	public static String enterIpAndPort(String hostName)
	{
		if (hostName == null)
		{
			hostName = "127.0.0.1";
		}
		int port = 5900; // VNC default port
		int i = hostName.lastIndexOf(':');
		if (i > 0)
		{
			try
			{
				port = Integer.parseInt(hostName.substring(i + 1));
			}
			catch (Exception e)
			{
				port = 5900; // VNC default port
			}
			hostName = hostName.substring(0, i);
		}
		KvtIpDialogController dlg = new KvtIpDialogController(hostName, port,"KvtIpDialogController.title.enterIPandPort");
		dlg.startInterrupted(true);
		dlg.showDialog();
		if (dlg.okPressed)
			return dlg.getIpAdress();
		return null;
	}

	static class MyNumField extends KvNumFieldStd implements KvExtVirtualKeyboardListener {

		private String actualValue;
		private final KvtIpDialogController controller;

		/**
		 * Values outside min..max fail the field's plausibility range. With setPostComma(0) the
		 * value has no decimals.
		 */
		private MyNumField(KvtIpDialogController controller, int val, int min, int max)
		{
			super();
			this.controller = controller;

			setPlausibilityRanges(new Number[] { new Integer(min), new Integer(max) });
			setValue(val);
			setMinColumns(6);
			setPostComma(0);
			addVirtualKeyboardListener(this);
		}

		/**
		 * Once a changed value still gives a usable address, the keyboard moves on to the next
		 * octet field. val4 and val5 have no successor. invokeLater opens the next keyboard after
		 * this one has closed.
		 */
		public void keyboardClosed() {
			if (!getText().equals(actualValue) && controller.checkOkButton())
			{
				// Fokus setzen
				MyNumField numField = null;
				if (this == controller.val1)
				{
					numField = controller.val2;
				}
				else if (this == controller.val2)
				{
					numField = controller.val3;
				}
				else if (this == controller.val3)
				{
					numField = controller.val4;
				}
				if (numField != null)
				{
					controller.updateDescription();
					final MyNumField finalNumField = numField;
					Utilities.invokeLater(new Runnable() {
						public void run() {
							finalNumField.showKeyboard();
						}
					});
				}
			}
		}

		/**
		 * Text before editing, so keyboardClosed can tell whether anything changed.
		 */
		public void keyboardOpened() {
			actualValue = getText();
		}

		public void stateChanged(KChangeEvent e) {
		}

	}

	private MyNumField	val1, val2, val3, val4, val5;

	boolean okPressed = false;
	boolean isPortEnabled = false;

	private String m_hostname;

	private KvtIpDialogController(String hostname, int port, String key)
	{
		super(1, KvtTranslation.getTranslationText(key), true);
		m_hostname = hostname;
		isPortEnabled = port >= 0;

		KvPanel contentPane;
		setBackground(KvConstants.APP_BG);
		setDialogInfoInterface(this);

		init(hostname, port);

		contentPane = getContent();
		// Laid out on the 8x16 cells of the basic view's text grid, as its dialogs (KvtbXmlDialog):
		// no insets above and below, the fields a cell below the title and above the keys.
		setContentInsets(0, 8, 0, 8);
		contentPane.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 16));
		if (KvToolkit.getRenderingToolkit() instanceof KvtbRenderingToolkit)
		{
			// The basic view draws a field higher than a row as a box of two rows: the fields a row high.
			MyNumField[] fields = { val1, val2, val3, val4, val5 };
			for (int i = 0; i < fields.length; i++)
				fields[i].setPreferredSize(fields[i].getPreferredSize().width, 16);
		}

		contentPane.add(val1);
		contentPane.add(new KvLabel("."));
		contentPane.add(val2);
		contentPane.add(new KvLabel("."));
		contentPane.add(val3);
		contentPane.add(new KvLabel("."));
		contentPane.add(val4);
		if (isPortEnabled)
		{
			contentPane.add(new KvLabel(":"));
			contentPane.add(val5);
		}
		pack();
	}

	/**
	 * Centred on the cells, as the basic view shows its dialogs on them (KvtbXmlDialog.open): the
	 * basic view draws each component into the cell its top left corner lies in, so a dialog
	 * centred between cells drew its keys in the row above the place that takes their clicks.
	 */
	public void showDialog()
	{
		showOnTheCells(this);
	}

	/**
	 * Shows the dialog centred on the cells (this dialog and the Connect dialog, KvtSelectHostDialog).
	 */
	static void showOnTheCells(KvDialog dialog)
	{
		Dimension size = dialog.getSize();
		dialog.showDialog((KvConstants.DEFAULT_APPL_SIZE.width - size.width) / 16 * 8, (KvConstants.DEFAULT_APPL_SIZE.height - size.height) / 32 * 16);
	}

	/**
	 * Each field's description is the whole address with its own part shown as xxx. For example,
	 * with 192, 168, 0, 7 and port 5901, val2 reads "192.xxx.0.7:5901".
	 */
	public void updateDescription()
	{
		if (isPortEnabled)
		{
			val1.setDescription("xxx." + val2.getText() + "." + val3.getText() + "." + val4.getText() + ":" + val5.getText());
			val2.setDescription(val1.getText() + ".xxx." + val3.getText() + "." + val4.getText() + ":" + val5.getText());
			val3.setDescription(val1.getText() + "." + val2.getText() + ".xxx." + val4.getText() + ":" + val5.getText());
			val4.setDescription(val1.getText() + "." + val2.getText() + "." + val3.getText() + ".xxx" + ":" + val5.getText());
			val5.setDescription(val1.getText() + "." + val2.getText() + "." + val3.getText() + "." + val4.getText() + ":xxxx");
		}
		else
		{
			val1.setDescription("xxx." + val2.getText() + "." + val3.getText() + "." + val4.getText());
			val2.setDescription(val1.getText() + ".xxx." + val3.getText() + "." + val4.getText());
			val3.setDescription(val1.getText() + "." + val2.getText() + ".xxx." + val4.getText());
			val4.setDescription(val1.getText() + "." + val2.getText() + "." + val3.getText() + ".xxx");
		}
	}

	public boolean getPressedOption(int option) {
		if (option == 0)
			return true;
		return true;
	}

	/**
	 * Port 5900 is left out, matching the fallback in enterIpAndPort. Without a port field, an
	 * address already in the host list gives null and an error message. checkOkButton calls this
	 * on every edit, so that message can appear while typing.
	 */
	public String getIpAdress() {
		String ip = null;
		if (val4 != null)
		{
			ip = ((int) val1.getDoubleValue()) + "." + ((int) val2.getDoubleValue()) + "." + ((int) val3.getDoubleValue()) + "."
					+ ((int) val4.getDoubleValue());
			if (isPortEnabled)
			{
				int v5 = (int) val5.getDoubleValue();
				if (v5 != 5900)
				{
					ip += ":" + (int) val5.getDoubleValue();
				}
			}
			else
			{
				Vector hn = KvtSystem.readHostNames(m_hostname);
				int count = hn.size();
				for (int i = 0; i < count; i++)
				{
					KvtSystem.Host robot = (KvtSystem.Host) hn.elementAt(i);
					if (ip.equalsIgnoreCase(robot.getIP()))
					{
						Utilities.invokeLater(new Runnable()
						{
							public void run()
							{
								KvMessageDialog box = new KvMessageDialog(KvtTranslation.getTranslationText("KvtIpDialogController.text.invalidIP"), KvMessageDialog.ERROR_MESSAGE, null, 0, KvtTranslation.getTranslationText("KvtIpDialogController.title.invalidIP"), true);
								// Centred on the nearest row of cells (as this dialog, showDialog), 2 px less above and below the message:
								// its OK key's top then lies just below a row's top, the row the basic view draws it in.
								box.setContentInsets(8, 20, 8, 10);
								box.startInterrupted(true);
								box.pack();
								Dimension size = box.getSize();
								box.showDialog((KvConstants.DEFAULT_APPL_SIZE.width - size.width) / 2, (KvConstants.DEFAULT_APPL_SIZE.height - size.height + 16) / 32 * 16);
							}
						});
						return null;
					}
				}
			}
		}
		return ip;
	}

	private boolean checkOkButton()
	{
		boolean isOk = getIpAdress() != null;
		getOkButton().setEnabled(isOk);
		return isOk;
	}

	private void init(String hostname, int port)
	{
		StringTokenizer tok = new StringTokenizer(hostname, ".");
		int num1, num2, num3, num4;
		num2 = num3 = num4 = num1 = -1;
		int num;

		// Get IP Adress from hostname
		while (tok.hasMoreElements())
		{
			num = -1;
			try
			{
				num = Integer.parseInt((String) tok.nextElement());
			}
			catch (Exception ex)
			{
			}

			if (num >= 0)
			{
				if (num1 < 0)
				{
					num1 = num;
				}
				else if (num2 < 0)
				{
					num2 = num;
				}
				else if (num3 < 0)
				{
					num3 = num;
				}
				else if (num4 < 0)
				{
					num4 = num;
				}
			}
		}
		// Fill in standard-Adresses
		if (num1 < 1)
			num1 = 127;
		if (num2 < 0)
			num2 = 0;
		if (num3 < 0)
			num3 = 0;
		if (num4 < 1)
			num4 = 1;
		val1 = new MyNumField(this, num1, 1, 255);
		val2 = new MyNumField(this, num2, 0, 255);
		val3 = new MyNumField(this, num3, 0, 255);
		val4 = new MyNumField(this, num4, 1, 255);
		val5 = new MyNumField(this, port, 5900, 5999); // VNC default port
		updateDescription();
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.dialog.KvDialog#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		// Set before delegating. Any other button clears it.
		okPressed = ev.getSource() == super.okButton;
		super.actionPerformed(ev);
	}

	public void stateChanged(KChangeEvent e) {

	}

}
