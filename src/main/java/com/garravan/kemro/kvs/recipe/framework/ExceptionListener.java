/*
 * Callback through which recipe operations hand a caught exception back to their caller.
 */
package com.garravan.kemro.kvs.recipe.framework;

public interface ExceptionListener
{
    public void exceptionOccured(Exception e);
}
