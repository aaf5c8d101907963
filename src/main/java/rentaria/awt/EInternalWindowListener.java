/*
 * Receives lifecycle callbacks from an EInternalWindow, which calls windowOpened when opened and
 * windowClosed when closed, passing itself.
 */
package rentaria.awt;

import java.util.EventListener;

public interface EInternalWindowListener extends EventListener
{
    public void windowOpened(EInternalWindow e);
    public void windowClosing(EInternalWindow e);
    public void windowClosed(EInternalWindow e);
    public void windowIconified(EInternalWindow e);
    public void windowDeiconified(EInternalWindow e);
}
