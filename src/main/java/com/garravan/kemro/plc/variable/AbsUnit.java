package com.garravan.kemro.plc.variable;

/**
 * Unit of absolute values (iso and imperial mode). Without a transform class the imperial value
 * is the iso value times multiplier divided by divisor.
 */
public class AbsUnit extends AbstractUnit {

	public AbsUnit(String name, String fileName, String transformClass, double divisor, double multiplier) {
		super(name, fileName, transformClass);
		if (transformer == IDENTITY)
			transformer = new LinearTransform(multiplier, divisor);
	}
}
