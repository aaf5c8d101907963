package rentaria.awt;

/**
 * InternalWindow is the interface for all secondary
 * windows (top-level, but in Kalos, they are simulated as InternalWindows
 * floating inside a main window.
 * This interface is specified similarly as
 * the java.awt.window class.
 *
 */
public interface InternalWindow extends KalosContainer {

    boolean isMaximized();

    /**
     * FocusManager treats a modal internal window as a traversal boundary: focus wraps inside it
     * instead of leaving.
     */
    boolean isModal();

    /**
     * KvRootPanel passes this value to the modal filler when the window is registered.
     */
    boolean isPopup();

    void pack();

    RootPanel getRoot();

    /**
     * Opens this window.
     * @param xs position x.
     * @param ys position y.
     * @param layer in window hierarchy.
     */
    void open(int xs, int ys, int layer);

    /**
     * Opens this window.
     * @param xs position x.
     * @param ys position y.
     */
    void open(int xs, int ys);

    /**
     * Opens this window.
     */
    void open();

    /**
     * Hides this component.
     */
    void close();

    void toFront();

    void addInternalWindowListener(InternalWindowListener listener);

    void removeInternalWindowListener(InternalWindowListener listener);

}
