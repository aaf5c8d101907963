package rentaria.awt.item;

/**A collection of constants to be used by the TextItem-class.
	@see		rentaria.awt.item.TextItem
 */

public interface TextItemConstants
{
	/**
	 * Horizontal values use the low nibble and vertical values the high nibble, so one of each can
	 * be ORed together.
	 */
	int	HLEFT=0x00;
	int HRIGHT=0x01;
	int HCENTER=0x02;
	int VTOP=0x00;
	int VBOTTOM=0x10;
	int VMIDDLE=0x20;
}
