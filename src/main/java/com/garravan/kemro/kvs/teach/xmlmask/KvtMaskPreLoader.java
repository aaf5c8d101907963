package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * masks preloader class.
 */
public class KvtMaskPreLoader
implements Runnable, KvtTeachviewConnectionListener {

    /**
     * the only one KvtMaskPreLoader.
     */
    private static KvtMaskPreLoader loader;

    /**
     * the thread to build the masks data structures.
     */
    private static Thread thread;

    /**
     * accumulated preloading time in milliseconds.
     */
    private static long time = 0;

    /**
     * the Vector to save the masks, that will be preloaded.
     */
    private static Vector masks = new Vector();

    /**
     * the preload priority for the controller's menu items.
     */
    private static Hashtable priority;

    /**
     * the position display controller with the highest priority at preloading.
     */
    private static  KvtUserXmlController positionController;

    /**
     * define the priority for preloading.
     */
    private static void initPriorities() {

        // The table is built once and kept until teachviewDisconnected() sets it back to null, so
        // the next addController() rebuilds it from the current command model.
        if( priority == null ) {

            KvtTeachViewController controller = KvtTeachViewController.getController();
            // Without a view controller the table stays null, and addController() simply appends
            // every controller to the queue.
            if( controller != null ) {

                priority = new Hashtable();

                KvtCommandModel model = controller.getCommandModel();
                KvtCommandMenu menu = null;
                KvtCommandItem item = null;
                Boolean value;

                for( int i = 0; i < model.getCommandMenuCount(); i++) {

                    menu = model.getCommandMenuAt( i );
                    for( int j = 0; j < menu.getCommandItemCount(); j++) {

                        item = menu.getCommandItemAt( j );
                        // Only items of the menu at index 5 map to TRUE; items of every other menu
                        // map to FALSE. Keys are item names, which addController() compares with
                        // the controller key.
                        if(i == 5) {
                            value = Boolean.TRUE;
                        } else { 
                            value = Boolean.FALSE;
                        }
                        priority.put(item.getName(), value);
                    }
                }
            }
        }
    }

    /**
     * start the preloader.
     */
    public static void startPreloading() {

        // Only one preload thread runs at a time; run() clears thread when it ends, so a later
        // call can start a new one.
        if(thread == null) {

            // The priority controller is taken under the lock and dropped so it is not loaded
            // again, then preloaded on the caller's thread before the background thread starts.
            KvtUserXmlController position;
            synchronized(KvtMaskPreLoader.class) {

                position = positionController;
                positionController = null;
            }
            if(position != null) {

                preloadController(position);
            }

            if(loader == null) {

                loader = new KvtMaskPreLoader();
            }

            thread = new Thread(loader);

            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * add a connction listener.
     */
    private KvtMaskPreLoader() {

        KvtSystemCommunicator.addConnectionListener(this);
    }

    /**
     * add a controller to the controllers-vector. the position controller will be saved apart.
     * @param    control        KvtUserXmlController.
     */
    public static synchronized void addController(KvtUserXmlController control) {

        try {
            initPriorities();
            Boolean hasprio = null;

            // TRUE keeps the controller apart and replaces any earlier one. FALSE with a non-empty
            // queue puts it at the head. An unknown key, a null table or an empty queue appends
            // it. Exceptions are swallowed.
            if( priority != null ) {
                hasprio = (Boolean)priority.get(((KvtAbstractController)control).getControllerKey());
            }

            if(hasprio != null && hasprio.booleanValue()) {

                positionController = control;

            } else if(hasprio !=null && !hasprio.booleanValue() && masks.size() > 0) {

                masks.insertElementAt(control,0);
            } else {

                masks.addElement(control);
            }

        } catch(Exception e) {
        }
    }

    /**
     * remove a controller from the controllers-vector.
     * @param    control        KvtUserXmlController.
     */
    public static synchronized void removeController(KvtUserXmlController control) {

        try {

            masks.removeElement(control);

        } catch(Exception e) {
        }
    }

    /**
     * remove all Masks from the mask-vector.
     */ 
    public static synchronized void removeAll() {

        try {

            masks.removeAllElements();

        } catch(Exception e) {
        }
    }

    /**
     * return a controller from the head of the controllers-vector.
     * delete the controller from vector.
     * @return    KvtUserXmlController.
     */
    public synchronized static KvtUserXmlController getController() {

        // An empty queue returns null, which ends the loop in run().
        if(masks.size() > 0){

            KvtUserXmlController control = (KvtUserXmlController)masks.elementAt(0);
            masks.removeElement(control);

            return control;
        }

        return null;
    }

    /**
     * show and hide a controller that is not visible, so that its visual model is loaded.
     * control can not be null.
     * @param    control        KvtUserXmlController.
     */
    private static void preloadController(KvtUserXmlController control) {

        long startTime = System.currentTimeMillis();

        // Visible controllers are skipped, but their elapsed time is still added to time.
        if(!((KvtAbstractController)control).isVisible()) {

            control.beforeFirstShow();
            control.getVisModel();
            control.onHideMask();
        }

        long elapsed = System.currentTimeMillis() - startTime;
        time += elapsed;
    }

    /**
     * preload the queued controllers one after another.
     */
    public void run() {

        try {

            KvtUserXmlController control =  getController();

            while( (control != null) && (thread != null)) {

                preloadController(control);
                control =  getController();

                // The sleep is where teachviewDisconnected()'s interrupt lands:
                // InterruptedException ends the loop through the catch.
                Thread.sleep(1);
            }

        } catch(Exception e) {

            return;

        } finally {

            // Runs on every exit, so startPreloading() can start a new thread.
            thread = null;
        }
    }

    public void teachviewConnected() {
    }

    /**
     * reset the masks preloader.
     */
    public void teachviewDisconnected() {

        removeAll();
        // Cleared after the queue, so the next addController() rebuilds priorities from the new
        // connection.
        priority = null;
        positionController = null;

        try {

            if(thread != null) {

                thread.interrupt();
            }

        } catch(Exception e) {

            e.printStackTrace();
        }
    }
}
