package rentaria.awt;

import rentaria.awt.config.IFrameRenderer;

import java.awt.Font;
import java.awt.Image;

/**
 * Specifies the InternalFrame window. It functions as a frame but it's contained
 * inside a parent container.
 */

public interface InternalFrame extends InternalWindow {

	/**
	 * Sets the InternalFrame title rendering.
	 * @param r the renderer to set.
	 */
	void setIFrameRenderer(IFrameRenderer r);

	/**
	 * Returns the renderer being used to render InternalFrame title.
	 * @return the frame renderer being used.
	 */
	IFrameRenderer getIFrameRenderer();

	/**
	 * Sets closable property for this internal frame.
	 *
	 * @param c set true for closable otherwise false.
	 */
	void setClosable(boolean c);

	/**
	 * Retrieves closable property for this internal frame.
	 *
	 * @return true if this internal frame is set closable otherwise false.
	 */
	boolean isClosable();

	/**
	 * Sets movable property for this internal frame.
	 * @param m set true for movable property otherwise false.
	 */
	void setMovable(boolean m);

	/**
	 * Retrieves movable property for this internal frame.
	 *
	 * @return true if this internal frame can be moved otherwise false.
	 */
	boolean isMovable();

	/**
	 * Sets minimizable property for this internal frame.
	 * I.e. one can minimize or iconize this internal frame
	 * or not.
	 *
	 * @param m set true to minimize otherwise false.
	 */
	void setMinimizable(boolean m);

	/**
	 * Retrieves minimizable property for this internal frame.
	 *
	 * @return true if this internal frame is minimizable otherwise false.
	 */
	boolean isMinimizable();

	/**
	 * Sets maximizable property for this internal frame.
	 */
	void setMaximizable(boolean m);

	/**
	 * Retrieves maximizable property for this internal frame.
	 * I.e. whether this internal frame can be maximized or not.
	 *
	 * @return true if this internal frame is maximizable otherwise false.
	 */
	boolean isMaximizable();

	/**
	 * Sets resizable property for this internal frame.
	 *
	 * @param r set true to allow resize otherwise false.
	 */
	void setResizable(boolean r);

	/**
	 * Retrieves resizable property for this internal frame. 
	 *
	 * @return true if this internal frame is set resizable otherwise false.
	 */
	boolean isResizable();

	/**
	 * Set the image to be displayed in the corner
	 * during minimize state.
	 */
	void setIconImage(Image image);

	/**
	 * Retrieve the image to be displayed in the corner
	 * during minimize state.
	 */
	Image getIconImage();

	/**
	 * Called when this internal frame is iconized.
	 */
	void minimize();

	/**
	 * Retrieves minimized state of this internal frame. I.e.
	 * whether it is in iconized state or not.
	 *
	 * @return true if this internal frame is iconized otherwise false.
	 */
	boolean isMinimized();

	/**
	 * Called when this internal frame is maximized.
	 */
	void maximize();

	/**
	 * Retrieves maximized state of this internal frame. I.e.
	 * whether it is in maximized state or not.
	 *
	 * @return true if this internal frame is maximized otherwise false.
	 */
	boolean isMaximized();

	/**
	 * Called when this component is closed.
	 */
	void close();

	/**
	 * Restores the size and location of window as before maximize.
	 */
	void restore();

	/**
	 * Sets the title font at runtime.
	 */
	void setTitleFont(Font f);

	/**
	 * Retrieves the title font being used in this title.
	 */
	Font getTitleFont();

	/**
	 * Set the title of this InternalFrame.
	 */
	void setTitle(String title);

	/**
	 * Returns the title string of this InternalFrame.
	 */
	String getTitle();

	/**
	 * Activate this component.
	 */
	void setActivated(boolean activated);

	/**
	 * Returns the client container of this InternalFrame.
	 * @return the client associated with this frame.
	 */
	EContainer getClient();

}
