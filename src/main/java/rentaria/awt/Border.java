/*
 * A Watermark that also reports the insets it takes around a component.
 */
package rentaria.awt;

import java.awt.Component;
import java.awt.Insets;

public interface Border extends Watermark
{
	abstract Insets getInsets(Component component);
}
