/*
 * Declares a menu processor that is reset and then run over one file.
 */
package com.garravan.kemro.kv.menu;

public interface MenuProcessor {

    public void reset();
    public void go(String file);

}
