/*
 * Contract for the application's focus managers. It covers direct focus requests, the current
 * owner, saved owners per dialog, focus on the top-level AWT frame, and first, next, previous, up
 * and down navigation from a given component.
 */
package com.garravan.kemro.kv.control;

import rentaria.awt.EInternalFrame;
import rentaria.awt.InternalFrame;

import java.awt.Component;

public interface KvFocusManagerInterface {

	public boolean requestFocusOnComponent(Component component);

	public Component getFocusOwner();

	public void addPreviousFocusOwner(EInternalFrame frame, Component lastPeripheralFocusOwner);

	public boolean removeLatestPreviousFocusOwner(EInternalFrame internalFrame);

	public Component getLastPrevFocusOwner(InternalFrame internalFrame);

	public void setFocusOnAWTFrame();

	public boolean awtFrameHasFocus();
	
	public boolean focusFirstComponent( Component focusSearchStartComp );
	
	public boolean focusNext( Component focusedComp );
	
	public boolean focusPrevious( Component focusedComp );
	
	public boolean focusUp( Component focusedComp );
	
	public boolean focusDown( Component focusedComp );
}
