package rentaria.helpers.item;

import rentaria.awt.item.TextItem;

/**
 * Class for instantiating a TextItem object
 * from an argument array.
 *
 */
public class TextItemHelper extends TextItem{

    /**
     * Constructs a <code>TextItemHelper</code>.
     *
     * @param args arguements needed to construct object.
     */
    public TextItemHelper(Object[] args) {
        // args holds the name, then the justification as an Integer; further entries are ignored.
        setName((String)args[0]);
        setJustification(((Integer)args[1]).intValue());
    }
}
