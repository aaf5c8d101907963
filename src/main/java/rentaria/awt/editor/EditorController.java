package rentaria.awt.editor;

import com.rentaria.imf.InputMethod;
import com.rentaria.imf.InputMethodListener;
import com.rentaria.imf.InputMethodSupport;

import rentaria.awt.KeyFilter;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

/**
 * <code>EditorController</code> A controller that is placed in the event response chain
 * to deal with keyboard (including IM) events and mouse events.
 * <p>
 * An interface for a component that responds to keyboard, mouse and focus events
 * so that they don't trickle down.
 *
 */
public interface EditorController extends MouseListener, MouseMotionListener, KeyListener, Serializable {

    /**
     * <code>setup</code> assigns the editor to which user inputs (keys and mouse clicks) are relayed. The
     * controller registers itself with the listener and support.
     */
    void setup(Controllable toBeControlled, InputMethodListener listener, InputMethodSupport support);

    /**
     * Sets the filter for keyboard input.
     */
    void setKeyFilter(KeyFilter filter);

    /**
     * Sets the current IM to the one provided.
     */
    void setInputMethod(InputMethod engine);

    /**
     * Gets the current IM.
     */
    InputMethod getInputMethod();

}
