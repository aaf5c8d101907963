/*
 * Text area whose background and border are painted by a watermark. The watermark chooses colors
 * from the enabled and editable state and applies a matching foreground color on every paint.
 * After painting, it repositions the inner editor at the standard text offsets.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.Watermark;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvNoteAreaStd extends KvTextAreaStd
{
	/**
	 * Constructor
	 */
	public KvNoteAreaStd()
	{
		super(false, true);
		setWatermark(new KvNoteAreaWatermark());
	}

	private class KvNoteAreaWatermark implements Watermark
	{
		public void paint(Component comp, Graphics g)
		{
			Color bg = getBackground();
			// Falls back to the widget background color so the renderer is never handed a null
			// color, and logs the case to stderr.
			if (bg == null)
			{	
				System.err.println("KvNoteAreaStd bg == null");
				bg = KvConstants.COL_BG_WIDGET;
			}

			Color note_bg = KvConstants.TEXT_FIELD_NOT_EDITABLE_BG;

			KvTextFieldBackgroundRendererInterface renderer = getTextFieldBackgroundRenderer();
			// An enabled editable area uses its own background and the normal font color. An
			// enabled read-only area and a disabled area both use the non-editable colors. Only
			// the disabled case gets the disabled border color.
			if (isEnabled())
			{
				if (isEditable())	
				{
					renderer.drawFieldBackground(comp, g, bg);
					setForeground(KvConstants.COL_FONT);
				}
				else
				{
					renderer.drawFieldBackground(comp, g, note_bg);
					setForeground(KvConstants.TEXT_FIELD_NOT_EDITABLE_COL);
				}
				renderer.drawFieldBorder(comp, g, KvConstants.COL_WIDGET_BORDER);
			}
			else
			{
				renderer.drawFieldBackground(comp, g, note_bg);
				setForeground(KvConstants.TEXT_FIELD_NOT_EDITABLE_COL);
				renderer.drawFieldBorder(comp, g, KvConstants.COL_WIDGET_BORDER_DISABLED);
			}

			m_editor.setLocation(KvConstants.H_TEXT_OFFSET, KvConstants.V_TEXT_OFFSET);
		}
	}

}
