/*
 * Callbacks for status messages, connection with framebuffer size, and disconnection.
 */
package com.garravan.kemro.kvs.vnc.gnu;

public interface KvsVncControlInterface {
	
	void setMessage(String s);
    
	void connected(int width, int height);

	void disconnected();

}
