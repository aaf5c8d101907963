package com.garravan.kemro.kv.widgets;

/**
 * RadioButton Widget Kv
 * 
 * This Is a radiobutton Widget. These Radiobuttons are used in groups. 
 * All radiobuttons share one KvBooleanGroup object, which is created
 * statically on first use.
 */

public class KvRadioButton extends KvDialogCheckBox
{
	/**
	 * Every KvRadioButton instance joins this single group, created on the first init().
	 */
	private static KvBooleanGroup bgroup = null;

	public KvRadioButton() 
	{
		init();
	}

	public void init()
	{
		if (bgroup == null)
			bgroup = new KvBooleanGroup();

		setBooleanGroup(bgroup);
		setRenderAsCheckbox(false);
	}
}
