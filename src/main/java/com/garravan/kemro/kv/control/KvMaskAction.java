package com.garravan.kemro.kv.control;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Base Action to display a mask. Used within KvMask
 */
public abstract class KvMaskAction extends KvAbstractAction
{

    /**
     * The component passed in at construction; KvMask passes the frame's mask pane.
     */
    protected Component invoker;

    protected KvMaskAction(Component invoker)
    {
        super();
        this.invoker = invoker;
    }


    /**
     * calls onInvoke()
     *
     * @param e the actionevent causing this action
     */
    public void actionPerformed(ActionEvent e)
    {
        // Every action event goes straight to onInvoke; enabling is left to the superclass.
        onInvoke(e);
    }

    /**
     * This method is called when showing the mask is invoked.
     */
    protected abstract void onInvoke(ActionEvent e);
}
