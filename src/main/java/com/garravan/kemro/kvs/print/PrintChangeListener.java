/*
 * Marker listener type for PrintChangeEvent notifications; it declares no methods.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.util.KChangeListener;

public interface PrintChangeListener extends KChangeListener {
    
}
