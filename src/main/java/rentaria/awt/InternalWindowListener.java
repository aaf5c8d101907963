package rentaria.awt;

import java.util.EventListener;

/**
 * Receives internal window events in Kalos environment. These
 * events are different from ComponentEvent in the sense that
 * the component receiving these events could either be
 * a top-level window (with peer from underlying toolkit)
 * or (in this case) one simulated by Kalos.
 *
 */
public interface InternalWindowListener extends EventListener {

    /**
     * Each callback receives the window itself rather than an event object, so it works for
     * simulated windows too.
     */
    void windowOpened(InternalWindow w);

    void windowClosing(InternalWindow w);

    void windowClosed(InternalWindow w);

    void windowIconified(InternalWindow w);

    void windowDeiconified(InternalWindow w);

}
