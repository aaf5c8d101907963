package com.garravan.kemro.kv.control;

/**
 * Listener for changes of mask
 */
public interface KvMaskChangeListener
{
    /**
     * is called when the mask has changed
     *
     * @param newMask the new mask
     */
    public void maskChanged(KvMask newMask);
}
