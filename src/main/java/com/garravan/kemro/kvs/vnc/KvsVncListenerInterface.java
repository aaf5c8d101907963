/*
 * Callbacks a VNC controller sends to its host: numbered connection states with the host text, the
 * remote screen size on connect, disconnection, and a password request whose answer is returned.
 */
package com.garravan.kemro.kvs.vnc;

public interface KvsVncListenerInterface {
	public static final int STATE_CONNECTING=1;
	public static final int STATE_CONNECTED=2;
	public static final int STATE_ERROR_CONNECTING=3;
	public static final int STATE_AUTH_FAILED=4;
	public static final int STATE_DISCONNECTED=5;

	public void setState(int state,String host);
	
	public void connected(int width,int height);
	public void disconnected();
	public String getPassword();
}
