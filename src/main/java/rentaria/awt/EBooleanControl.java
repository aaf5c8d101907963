/*
 * Contract for an on/off control that may belong to an EBooleanGroup.
 */
package rentaria.awt;

public interface EBooleanControl
{

	public abstract boolean getState();

	public abstract void setState(boolean state);

	public abstract boolean inBooleanGroup();

	public abstract EBooleanGroup getBooleanGroup();

	public abstract void setBooleanGroup(EBooleanGroup group);
}
