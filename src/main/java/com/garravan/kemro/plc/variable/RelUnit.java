package com.garravan.kemro.plc.variable;

/**
 * Unit of relative values (the relative iso and imperial modes) of a unit group. The imperial
 * values come from the transform class of the unit; without one they equal the iso values.
 */
public class RelUnit extends AbstractUnit {

	public RelUnit(String name, String fileName, String transformClass, String unitGroup) {
		// the unit group only keys the unit in the table of KUnit
		super(name, fileName, transformClass);
	}
}
