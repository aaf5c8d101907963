/*
 * Base for GUI panels that wrap an AWT component together with a parameter string and a title.
 * Subclasses must supply the primary output. The second output, preferences saving, text printing
 * and progress updates are no-ops unless a subclass overrides them.
 */
package com.garravan.kemro.kvs.diag.clickrecorder.gui;

import com.garravan.kemro.kvs.diag.clickrecorder.RecorderOutput;

import java.awt.Component;

public abstract class GuiElement {

	protected int GAP=5;
	protected String parameter;
	protected String titleString;
	protected Component component;
	
	protected GuiElement(Component component,String parameter,String title){
		this.component=component;
		this.parameter=parameter;
		this.titleString=title;
	}
	
	public abstract RecorderOutput getRecorderOutputA();

	/**
	 * Returns null unless a subclass provides a second output.
	 */
	public RecorderOutput getRecorderOutputB(){
		return null;
	}

	public Component getComponent(){
		return component;
	}

	public void savePreferences(){
		
	}

	public void print(String s){}
	
	public void progress(int value,int errors,int warnings){}
	
	public final String getParameter(){
		return parameter;
	}

	public final String getTitle(){
		return titleString;
	}
	
}
