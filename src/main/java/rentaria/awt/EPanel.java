/*
 * Plain container that adds nothing to its EContainer parent.
 */
package rentaria.awt;

public class EPanel extends EContainer
{}
