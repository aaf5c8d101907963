/*
 * Contract for a root panel that creates internal windows and frames, closes its popup and exposes
 * its content container.
 */
package rentaria.awt;

import java.awt.Container;

public interface RootPanel
    extends KalosComponent {
    public InternalWindow createInternalWindow(
        boolean maximized, boolean clip);

    public InternalFrame createInternalFrame(
        boolean maximized, String title);

    public void closePopup();

    public Container getContent();

}
