package rentaria.awt.config;

/**
   Draws list items.
   <P>
*/
public interface ListRenderer extends ItemSelectionRenderer
{
}
