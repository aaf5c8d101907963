/*
 * Sets the page renderer's font colour for FONT tags and restores the enclosing colour when a FONT
 * closes. The COLOR parameter is parsed once into setColor, and each opening render pushes that
 * colour onto a stack shared by all FONTTag instances before applying it. A closing render
 * discards the top entry and reapplies the one below it, or falls back to black when nothing is
 * left.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

import java.awt.Color;
import java.util.Stack;

public class FONTTag extends AbstractHTMLSubsetTag {
	/**
	 * Static, so it is shared by every FONTTag; this lets a closing tag find the colour of
	 * whichever FONT encloses it.
	 */
	private static Stack colorStack = new Stack();
	private Color lastColor = Color.black;
	private boolean firstRender;
	private Color setColor = Color.black;
 /**
 * Constructor for FONTTag.
 */
public FONTTag() {
	super();
	this.setTagId("FONT");
	firstRender = true;
}

public void render(PageRenderer aPageRenderer) {
	if (!isClosingTag()) {
		if (firstRender) {
			String color = getParameterValue("color");
			if(color!=null) {
				color=color.trim();
				// A leading # is decoded as hex; otherwise the name is compared case-insensitively
				// against sixteen colour names, and an unknown name leaves setColor black.
				if(color.startsWith("#"))
					setColor=Color.decode(color);
				else if(color.toLowerCase().equals("black"))
					setColor=Color.black;
				else if(color.toLowerCase().equals("white"))
					setColor=Color.white;
				else if(color.toLowerCase().equals("gray"))
					setColor=Color.gray;
				else if(color.toLowerCase().equals("red"))
					setColor=Color.red;
				else if(color.toLowerCase().equals("green"))
					setColor=Color.decode("0x008000");
				else if(color.toLowerCase().equals("yellow"))
					setColor=Color.yellow;
				else if(color.toLowerCase().equals("blue"))
					setColor=Color.blue;
				else if(color.toLowerCase().equals("maroon"))
					setColor=Color.decode("0x800000");
				else if(color.toLowerCase().equals("lime"))
					setColor=Color.decode("0x00FF00");
				else if(color.toLowerCase().equals("olive"))
					setColor=Color.decode("0x808000");
				else if(color.toLowerCase().equals("navy"))
					setColor=Color.decode("0x000080");
				else if(color.toLowerCase().equals("purple"))
					setColor=Color.decode("0x800080");
				else if(color.toLowerCase().equals("fuchsia"))
					setColor=Color.decode("0xFF00FF");
				else if(color.toLowerCase().equals("teal"))
					setColor=Color.decode("0x008080");
				else if(color.toLowerCase().equals("aqua"))
					setColor=Color.decode("0x00FFFF");
				else if(color.toLowerCase().equals("silver"))
					setColor=Color.decode("0xC0C0C0");
			}
			firstRender = false;
		}
		colorStack.push(setColor);
		aPageRenderer.setFontColor(setColor);
	} else if (isClosingTag()){
		// A closing tag with an empty stack simply resets to black.
		if(colorStack.empty()) {
			aPageRenderer.setFontColor(Color.black);
		} else {
			// Example: after opening red then blue the stack is [red, blue]; closing pops blue,
			// then pops red, applies it and pushes it back, leaving [red].
			lastColor=(Color)colorStack.pop();
			if(!colorStack.empty()) {
				lastColor=(Color)colorStack.pop();
				aPageRenderer.setFontColor(lastColor);
				colorStack.push(lastColor);
			} else {
				aPageRenderer.setFontColor(Color.black);
			}
		}
	}
	}
}
