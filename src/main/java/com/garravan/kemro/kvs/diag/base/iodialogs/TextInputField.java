package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.util.KChangeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Special KvtextField for IO Config which can handle virtual Keyboard listener
 * 
 */
public class TextInputField extends KvTextFieldStd implements KvVirtualKeyboardListener
{
    /**
     * Signature looked up on the target: exactly one String parameter.
     */
    private static Class[] PARAM = new Class[] { String.class };

    private Object m_target;

    private String m_methodName;

    public TextInputField()
    {
        super();
        // Registers itself so stateChanged receives the virtual keyboard input.
        addVirtualKeyboardListener ( this );
    }

    /**
     * set the tgt and the associated method wich will called if kyeboard send input return
     * 
     * @param tgt owner of the method <code>m</code>
     * @param m name of the method which will called within this <code>tgt</code>
     */
    public void setTarget( Object tgt, String m )
    {
        m_target = tgt;
        m_methodName = m;
    }

    /**
     * called if kyeboard send input return; calls the method associated in <code>setTarget</code>
     * 
     * @param event event whose source is the entered text
     */
    public void stateChanged( KChangeEvent event )
    {
        // Without a target or method name, the input is dropped.
        if( m_target == null || m_methodName == null )
        {
            return;
        }
        Class cl = m_target.getClass();
        try
        {
            // getMethod finds only public methods, including inherited ones. The lookup is
            // repeated on every event.
            Method m = cl.getMethod( m_methodName, PARAM );
            try
            {
                // The event source must be a String, because a ClassCastException here is not
                // caught. A missing method, access failures and exceptions thrown by the target
                // are shown to the user in an error dialog.
                m.invoke( m_target, (String) event.getSource() );
            }
            catch( IllegalArgumentException e )
            {
                KvMessageDialog.showException( e, true, null );
            }
            catch( IllegalAccessException e )
            {
                KvMessageDialog.showException( e, true, null );
            }
            catch( InvocationTargetException e )
            {
                KvMessageDialog.showException( e.getTargetException(), true, null );
            }
        }
        catch( SecurityException e )
        {
            KvMessageDialog.showException( e, true, null );
        }
        catch( NoSuchMethodException e )
        {
            KvMessageDialog.showException( e, true, null );
        }
    }

}
