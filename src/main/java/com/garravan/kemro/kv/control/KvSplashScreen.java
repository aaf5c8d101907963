package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import rentaria.awt.EInternalWindow;
import rentaria.awt.borders.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

/**
* This class represents a splashscreen. The screen is shown centered in the
* application frame until it is closed. If the splash image cannot be loaded
* the default icon is shown instead.
*
*/
public class KvSplashScreen implements KvConstants
{
	/**
	 * Debug category instance.
	 */
	protected static Category CAT = Category.getInstance(KvSplashScreen.class.getName());

	private static EInternalWindow splashIntWindow;
	private static KvLabel splashLabel;
	private static String splashPath = "/system/hmi/images/";
	private static String splashImg = null;
	private static KvLabel splashImage;
    

	public static void setSplashPath(String path)
	{
		splashPath = path;
	}

	/**
	 * Creates the splashScreen's window and adds it to container.<br>
	 * Once called it remains as long as it is not closed.
	 */
	public static void showScreen()
	{
		// The window is built only once. Later calls do nothing until closeScreen sets it back to
		// null.
		if (splashIntWindow == null) 
		{	
		   	splashIntWindow = (EInternalWindow) KvToolkit.getRoot().createInternalWindow(true, false);
		   	splashIntWindow.setLayout(new BorderLayout());

			//set border of splashScreen
			splashIntWindow.setBorder(new BevelBorder(APP_BG, true));

			// The result is a classpath resource path such as "/system/hmi/images/splash.jpg", or
			// null when neither directory holds a splash image.
			splashImg = getSplashImagePath();

			Image img = null;
			if(splashImg == null) //splash.jpg does not exist
			{
				// If this bundled image cannot be loaded either, the catch below shows the default
				// icon instead.
				splashImg = "com/garravan/images/splash.jpg";
				CAT.error("URL for splashscreen not found");
			}

			try
			{
				img = ImageLoader.loadIcon(splashImg);
			}
			catch(Exception ex)
			{
				img = ImageLoader.getDefaultIcon();
			}

			//create splashImage label
			splashImage = new KvLabel();
			splashImage.setIcon(img);

			//create label -> inform user about progress of application
			splashLabel = new KvLabel("Creating Masks...");
			splashLabel.setFont(SPLASH_FONT);

			splashIntWindow.add(splashImage, BorderLayout.CENTER);
			splashIntWindow.add(splashLabel, BorderLayout.SOUTH);
			splashIntWindow.pack();

			Dimension dim = splashIntWindow.getSize();

			// The window is opened only when an application instance exists. It stays cached
			// either way, so a later showScreen call will not open it.
			if (KvsApplication.getInstance() != null)
			{
				Dimension frameSize = KvsApplication.getInstance().getFrameSize();

				// The window is centred in the frame: an 800x600 frame and a 400x300 window give
				// (200, 150). A window larger than the frame gives negative coordinates.
				int x = (frameSize.width - dim.width) / 2;
				int y = (frameSize.height - dim.height) / 2;

				splashIntWindow.open(x, y);
			}
		}
	}

	/**
	 * search the splash.jpg in the configured directory <p>
	 * if it isn't there try the default directory
	 * @return the path for the splashscreen, null if none was found
	 */
	private static String getSplashImagePath()
	{
		// Both slashes are enforced because checkpath appends the file name directly, and
		// getResource resolves a leading "/" from the classpath root. For example, "images"
		// becomes "/images/".
		String imgPath = Config.getStringProperty("UserImagePath", splashPath);
		if (!imgPath.endsWith("/"))
		{
			imgPath += "/";
		}
		if (!imgPath.startsWith("/"))
		{
			imgPath = "/" + imgPath;
		}
		CAT.info("UserImagePath=" + imgPath);

		String path = checkpath(imgPath);
		if (path != null)
		{
			return path;
		}
		else
		{
			// try default path
			String tmp = splashPath;
			if (!tmp.startsWith("/"))
			{
				tmp = "/" + tmp;
			}
			if (!tmp.endsWith("/"))
			{
				tmp += "/";
			}
			// The default directory is looked up again only if it differs from the configured one
			// after normalising.
			if (!tmp.equals(imgPath))
			{
				return checkpath(tmp);
			}
		}
		return null;
	}
	
	/**
	 * check if splash.jpg (or splash.gif) is in the given directory
	 * @param imgPath the path to search for the splash.jpg
	 * @return If a file is found, full path and filename, otherwise null
	 */
	private static String checkpath(String imgPath)
	{
		URL url = null;

		// test for jpg
		url = KvSplashScreen.class.getResource(imgPath + "splash.jpg");
		// A jpg takes precedence over a gif in the same directory.
		if (url != null)
		{ 
			return imgPath + "splash.jpg";
		}

		// test for gif
		url = KvSplashScreen.class.getResource(imgPath + "splash.gif");
		if (url != null)
		{ 
			return imgPath + "splash.gif";
		}

		return null;
	}

	/**
	 * Sets new text for splash screen.
	 * @param text The new text.
	 */
	public static void setText(String text)
	{
		// Calls made before showScreen or after closeScreen are ignored.
		if (splashLabel != null)
		{
			splashLabel.setText(text);
			splashLabel.repaint();
		}
	}

	public static void closeScreen()
	{
		if (splashIntWindow != null)
		{
			// splashImg must still be set when the icon is released. All fields are cleared
			// afterwards so the next showScreen builds a fresh window.
			splashIntWindow.removeAll();
			splashIntWindow.close();
			ImageLoader.removeIcon(splashImg);
			splashImage.setIcon(null);
			splashIntWindow = null;
			splashLabel = null;
			splashImage = null;
			splashImg = null;
		}
	}

}
