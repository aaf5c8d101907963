package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kvs.print.Page;

/**
 * &lt;<code>KvsMaskPrintable</code>&gt;
 * <p>An interface for printable masks</p>
 */
public interface KvsMaskPrintable {
    /**
     * Print this mask
     * @param page				the page where the components will be added
     * @param mask				the reference to the mask that should be printed
     */
    public void print(Page page, KvsMask mask);
}
