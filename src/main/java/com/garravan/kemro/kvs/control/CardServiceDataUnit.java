/*
 * Interface to the user data on a card: CardService formats it on request and, at shutdown,
 * invalidates it before closing it; the other calls store, load and check a user.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.plc.network.AbstractUser;

import java.io.IOException;

public interface CardServiceDataUnit
{

	public void store(AbstractUser user, boolean revokeOnOverwrite)
										throws IOException;
	
	public void setSafetyKey(int key);
	
	public AbstractUser load() throws IOException;
	
	public void open() throws IOException;
	public void close() throws IOException;
	public void invalidate();
	public void format();
	
	public boolean isValid() throws IOException;
	
	
}
