/*
 * Contract the VNC panels use to drive a viewer: connect to a host with a callback listener,
 * disconnect, switch fit-to-size scaling and read the desktop name.
 */
package com.garravan.kemro.kvs.vnc;

public interface KvsVncControllerInterface {

    public boolean isConnected();

    public void disconnect();

    public void setFitImage(boolean v);

    public boolean fitImage();

    public void connect(String hostname, KvsVncListenerInterface l);

    public String getDesktopName();
}
