/*
 * Shows a splash window with an image and a progress label while the application starts, keeping
 * all of its state in static fields. showScreen builds the window once, setText changes the label
 * while the window exists, and closeScreen tears the window down. The image is searched for first
 * under the configured UserImagePath and then under splashPath, with a fixed fallback path if
 * neither directory has one.
 */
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

/**
 * Splashscreen for a KeMRoApplication with no parameters
 *
 */
public class KvSplashScreen implements KvConstants
{
    protected static Category CAT = Category.getInstance(KvSplashScreen.class.getName());
    private static EInternalWindow splashIntWindow = null;
    private static KvLabel splashLabel;
    private static String splashPath = "/system/hmi/images/";
    /**
     * Remembered so closeScreen can remove the same entry from the ImageLoader cache.
     */
    private static String splashImg = null;
    private static KvLabel splashImage;

    /**
     * Set default splashpath location for use with hmibase-path
     *
     * @param aSplashPath String the path of hmibase
     */
    public static void setSplashPath(String aSplashPath)
    {
        splashPath = aSplashPath;
    }

    /**
     * Create and show the splash Screen
     */
    public static void showScreen()
    {
        // The window field is only reset by closeScreen, so repeated calls before closing build
        // nothing new.
        if (splashIntWindow == null)
        {
            splashIntWindow = (EInternalWindow) KvToolkit.getRoot().createInternalWindow(true, false);
            splashIntWindow.setLayout(new BorderLayout());
            splashIntWindow.setBorder(new BevelBorder(APP_BG, true));
            Image img = null;

            // we need to remember the path, in order to remove it again
            splashImg = getSplashImagePath();

            if (splashImg == null)
            {
                // use embedded icon
                splashImg = "com/garravan/images/splash.jpg";
                CAT.error("URL for splashscreen not found");
            }

            try
            {
                img = ImageLoader.loadIcon(splashImg);
            }
            catch (Exception e)
            {
                // A failed load still leaves the label with the loader's default icon.
                img = ImageLoader.getDefaultIcon();
            }
            splashImage = new KvLabel();
            splashImage.setIcon(img);
            splashLabel = new KvLabel("Creating Masks...");
    		splashLabel.setFont(SPLASH_FONT);
            splashIntWindow.add(splashImage, BorderLayout.CENTER);
            splashIntWindow.add(splashLabel, BorderLayout.SOUTH);
            splashIntWindow.pack();
            // If no application instance exists, the window is built but never opened, and later
            // showScreen calls still do nothing because the field is already set.
            Dimension aSize = splashIntWindow.getSize();
            // need to check, as this might be null
            if (KvsApplication.getInstance() != null)
            {
                Dimension d = KvsApplication.getInstance().getFrameSize();
                // Centers the window in the frame: a 800x600 frame and a 400x300 window give
                // x=200, y=150.
                int x = (d.width - aSize.width) / 2;
                int y = (d.height - aSize.height) / 2;
                splashIntWindow.open(x, y);
            }
        }
    }

    private static String getSplashImagePath()
    {
        // splashPath is passed as the default when the property is absent.
        String userPath = Config.getStringProperty("UserImagePath", splashPath);

        // Ergänze Verzeichnis
        if (!userPath.endsWith("/"))
        {
            // Normalizes the path to a leading and trailing slash, so a value of "img" becomes
            // "/img/" before the file name is appended.
            userPath += "/";
        }

        if (!userPath.startsWith("/"))
        {
            userPath = "/" + userPath;
        }

        CAT.info("UserImagePath=" + userPath);
        String path = checkpath(userPath);
        if (path != null)
        {
            return path;
        }
        else
        {
            path = splashPath;

            // Ergänze Verzeichnis
            if (!path.startsWith("/"))
            {
                path = "/" + path;
            }

            if (!path.endsWith("/"))
            {
                path += "/";
            }

            // The normalized fallback is the directory just checked, so checking it again cannot
            // find anything and null is returned.
            if (path.equals(userPath))
            {
                return null;
            }
            else
            {
                return checkpath(path);
            }
        }
    }

    /**
     * The leading slash makes getResource resolve from the classpath root. splash.jpg wins over
     * splash.gif, and null means neither exists.
     */
    private static String checkpath(String path)
    {
        // Prüfe auf Bild vom Anwender
        if (KvSplashScreen.class.getResource(path + "splash.jpg") != null)
        {
            return path + "splash.jpg";
        }
        else if (KvSplashScreen.class.getResource(path + "splash.gif") != null)
        {
            return path + "splash.gif";
        }
        else
        {
            return null;
        }
    }

    /**
     * Show the text as an advancement
     *
     * @param text String the text to show
     */
    public static void setText(String text)
    {
        // Ignored before showScreen and after closeScreen, since the label is null then.
        if (splashLabel != null)
        {
            splashLabel.setText(text);
            splashLabel.repaint();
        }
    }

    /**
     * Closes the SplashScreen
     */
    public static void closeScreen()
    {
        if (splashIntWindow != null)
        {
            splashIntWindow.removeAll();
            splashIntWindow.close();

            // remove image from image loader cache
            ImageLoader.removeIcon(splashImg);
            splashImage.setIcon(null);

            // Clearing the fields lets the next showScreen build a fresh window and turns setText
            // into a no-op.
            splashIntWindow = null;
            splashLabel = null;
            splashImage = null;
            splashImg = null;
        }
    }


}
