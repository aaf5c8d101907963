package rentaria.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/*
The ESystem class includes methods to update the graphics when calling paint, as well as access to the clipboard and the version information.
 
Fields: 

final	java.lang.String	RENTARIA_CLIPBOARD_NAME
								The clipboard that Rentaria components use.
final	java.lang.String	BUILD_TIME_STAMP
								This time stamp is applied to every class.

Methods: 

static	java.lang.String getVersionMajor()
									Returns the major version of Rentaria. For example, if the Rentaria version is 3.0R1, 
									this method returns 3.
static 	java.lang.String getVersionMinor()
									Returns the minor version of Rentaria. For example, if the Rentaria version is 3.0R1, 
									this metod returns 0.
static	java.lang.String getVersion()
									Returns the version of Rentaria. For example, if the Rentaria version is 3.0R1, this metod 
									returns 3.0R1.  
static	boolean	getVersionRelease()
									Returns true if this copy of Rentaria is a released version. If this is still under 
									development, it returns false.
static	Clipboard	getClipboard()
									Returns Rentaria's clipboard.
static	void	updateGraphics(Graphics g, Component parent)
								Updates g to have the same color and font as the specified parent.
static	void	useSystemClipboard()
									Mimics the behavior of java.awt.Toolkit.getSystemClipboard(). If you call this method, you should do it immediately after loading the Rentaria classes.
*/
public abstract class ESystem 
{
	
	public static final String RENTARIA_CLIPBOARD_NAME = "RentariaClipboard";

/**
 * The clipboard used by Rentaria components. It is a private clipboard named
 * RENTARIA_CLIPBOARD_NAME until useSystemClipboard() replaces it with the
 * system clipboard.
 */
    private static Clipboard SYSTEM_CLIPBOARD;

/**
 * Mimics the behavior of java.awt.Toolkit.getSystemClipboard().
 * If you call this method, you should do it immediately after loading the Rentaria classes.
 */
    public static final synchronized void useSystemClipboard()
    {
    	// Any failure here is swallowed and leaves the current clipboard in place. This includes a
    	// null clipboard coming back from getClipboard().
    	try
		{
			// The private clipboard is created first so that the name check below has a clipboard
			// to read.
			if (SYSTEM_CLIPBOARD == null)
				getClipboard();
	    	// The name is compared by reference, not by content. While the private clipboard built
	    	// from RENTARIA_CLIPBOARD_NAME is current, the check passes and it is replaced.
	    	if (SYSTEM_CLIPBOARD.getName() != RENTARIA_CLIPBOARD_NAME)
	    		return;
			// Contents already placed on the private clipboard are not carried over to the system
			// clipboard.
			SYSTEM_CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch (Throwable t)
		{
		}
    }

/**
 * Returns Rentaria's clipboard.
 */
    public static final Clipboard getClipboard()
    {
		try
		{
			// The private clipboard is created lazily on first use. Later calls return the same
			// instance until useSystemClipboard() swaps it.
			if (SYSTEM_CLIPBOARD == null)
				SYSTEM_CLIPBOARD = new Clipboard(RENTARIA_CLIPBOARD_NAME);
		}
		catch (Throwable t)
		{
			// Callers get null when creation fails, and the next call tries again.
			SYSTEM_CLIPBOARD = null;
		}
		return SYSTEM_CLIPBOARD;
    }
    
/**
 * This function is used by all the Rentaria components to change the graphics context
 * to have the same font and color as the component.
 */
    public static final void updateGraphics( Graphics graphics, Component component )
    {
		// the font is changed only if set; the color defaults to black
		Font font = component.getFont();
		// setFont is skipped when the component has no font or the context already holds that same
		// Font object.
		if (font != null && font != graphics.getFont())
		{
			graphics.setFont(font);
		}
   		// A null foreground falls back to black, so the context color is always set.
   		Color color = component.getForeground();
   		if (color == null)
   		{
  			color = Color.black;
   		}
		graphics.setColor(color);
    }
 
    static final String VERSION_MAJOR = "3";
    static final String VERSION_MINOR = "5";
    static final boolean VERSION_RELEASE = false;
    static final String VERSION = "3.5EA";

/**
 * Returns the major version of Rentaria.  
 * For example, if the Rentaria version is 3.0R1, this method returns 3.
 */
    public static final String getVersionMajor()
    {
        return VERSION_MAJOR;
    }
    
/**
 * Returns the minor version of Rentaria.  
 * For example, if the Rentaria version is 3.0R1, this metod returns 0.
 */
    public static final String getVersionMinor()
    {
        return VERSION_MINOR;
    }
    
/**
 * Returns the version of Rentaria.  
 * For example, if the Rentaria version is 3.0R1, this metod returns 3.0R1.
 */
    public static final String getVersion() 
    {
        return VERSION;
    }
    
/**
 * Returns true if this copy of Rentaria is a released version. 
 * If this is still under development, it returns false.
 */
    public static final boolean getVersionRelease() 
    {
        return VERSION_RELEASE;
    }
    
  /**
 * This time stamp is applied to every class.
 */
    public final static String BUILD_TIME_STAMP = "30918_1455";
    
    
/**
 * Return a relative position from an ancisotr compared to a child component,
 * or null if the container is not an ancestor of the child.
 */

    public static Point computeRelativePos(Container ancister, Component child)
    { 
		// The position starts as the child's offset in its direct parent, and each loop step adds
		// the offset of one intermediate container, never the ancestor's own. Example: a child at
		// (5,5) in a panel at (10,20) inside the ancestor gives (15,25). If the ancestor is the
		// direct parent, the child's location is returned as is.
		Point pos = child.getLocation();
		Component component = child.getParent();
		while (component != ancister)
		{
			// The top of the hierarchy was reached without meeting the ancestor.
			if (component == null)
				return null;
			Point ancistorLocation = component.getLocation();
			pos.x += ancistorLocation.x;
			pos.y += ancistorLocation.y;    
			component = component.getParent();
		}
		return pos;
    }
    
}
