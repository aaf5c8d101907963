package com.garravan.kemro.kvs.teach.basic.control;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.EContainer;
import rentaria.awt.EInternalWindow;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * KvtbSplashScreen creates a splash screen
 * 
 *  
 */
public class KvtbSplashScreen {
	/**
	 * internal window of the splash screen
	 */
	private static EInternalWindow splashIntWindow = null;

	/**
	 * label which displays the current information of the splash screen
	 */
	private static KvLabel splashLabel = new KvLabel("     Creating Masks...    ");

	/**
	 * label which displays the title of the splash screen
	 */
	private static KvLabel titleLabel = new KvLabel("");

	/**
	 * label which displays the logo
	 */
	private static KvLabel logoLabel = new KvLabel("ACME");

	/**
	 * only static methods
	 */
	private KvtbSplashScreen() {
	}

	/**
	 * return if Splash Screen is open
	 * @return opened
	 */
	public static boolean isOpen() {
		// True from showScreen until closeScreen.
		return splashIntWindow != null;
	}

	/**
	 * sets the text of the splash screen
	 */
	public static void setText(final String text) {
		// closeScreen nulls the labels, so afterwards this is a no-op.
		if (splashLabel != null) {
			splashLabel.setText(text);
			splashIntWindow.repaint();
		}
	}

	/**
	 * sets the title of the splash screen
	 */
	private static void setTitle(String text) {
		if (titleLabel != null) {
			titleLabel.setText("   " + text + "   ");
			splashIntWindow.repaint();
		}
	}

	/**
	 * show the splash screen
	 */
	public static void showScreen() {

		splashIntWindow = (EInternalWindow) KvToolkit.getRoot()
				.createInternalWindow(true, false);
		splashIntWindow.setLayout(new BorderLayout(5, 5));
		((EContainer) splashIntWindow).setBorder(new BevelBorder(KvConstants.APP_BG, true));

		((LabelDef) logoLabel).setJustification(1);

		splashLabel.setFont(KvConstants.SPLASH_FONT);
		titleLabel.setFont(KvConstants.SPLASH_FONT);

		splashLabel.setPreferredSize(320, 32);
		titleLabel.setPreferredSize(320, 32);

		splashIntWindow.add(titleLabel, BorderLayout.NORTH);
		splashIntWindow.add(splashLabel, BorderLayout.CENTER);
		splashIntWindow.add(logoLabel, BorderLayout.SOUTH);

		// pack sizes the window from the 320x32 labels, the logo and the 5 px gaps.
		splashIntWindow.pack();
		Dimension dim = splashIntWindow.getSize();
		splashIntWindow.setSize(dim);

		splashIntWindow.open();

		// The title is set after open; setTitle repaints the window itself.
		String version = KvtSystem.getTeachViewTitle();
		if (version != null) {
			KvtbSplashScreen.setTitle(version);
		}
	}

	/**
	 * close the splash screen
	 */
	public static void closeScreen() {
		if (splashIntWindow != null) {
			// Children are removed before close. Nulling the labels afterwards makes later setText
			// calls do nothing.
			splashIntWindow.removeAll();
			splashIntWindow.close();
			splashIntWindow = null;
			splashLabel = null;
			titleLabel = null;
		}
	}

}
