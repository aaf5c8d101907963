/*
 * Drives a modem through dial, hang-up and test operations, each run on its own worker thread that
 * reports progress and a final code to a KvsModemMask. Every public entry point stores the worker
 * in m_actThread, starts the shared timer and then starts the worker, and the workers stop that
 * timer when they finish. If the timer fires first, its listener aborts the pending read,
 * interrupts the worker until it has ended, closes the modem connection and tells the mask about
 * the timeout. The package-level helpers here are shared by the worker threads.
 */
package com.garravan.kemro.kvs.modem;

import com.ibm.log4j.Category;
import com.garravan.util.KTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class ModemConnection
{
  KvsModemMask m_mask;
  /**
   * Worker currently running; each start method overwrites it, and the timeout listener interrupts
   * it.
   */
  Thread m_actThread;  
  KTimer m_timer;
  static final Category CAT = Category.getInstance(ModemConnection.class.getName());
  /**
   * Escape sequence sent to bring the modem back to command mode before ATH is sent.
   */
  private String m_escape = "+++";
  
  /******************************************************************/
  public ModemConnection(final KvsModemMask mask)
  {
	m_mask = mask;
    // The timer is built with 60000 and this listener; repeats are switched off below, so the
    // listener is meant to run once per start.
    m_timer = new KTimer(60000, new ActionListener() {
      public void actionPerformed(final ActionEvent ev) {
        m_mask.addString("\n");
        m_mask.addMessageCR("StateTimeout");
        ModemService service = ModemService.getInstance();
        if (m_actThread != null) {
          try {
            service.quitRead();
          } catch (final Exception ex) {
            writeException(ex);
          }
          // Keeps interrupting until the worker has ended, pausing between tries, so the
          // connection is closed below only after the worker is gone.
          while (m_actThread.isAlive()) {
            m_actThread.interrupt();
            // Here this is the anonymous listener, so the wait is a pause of up to one second
            // unless that listener is notified.
            synchronized (this) {
              try {
                wait(1000);
              } catch (final InterruptedException ex) {
                CAT.kebaDebug("", ex);
              }
            }
          }
        }
        service.closeModemConntection();
        m_mask.commandTimeout();
      }
    });
    m_timer.setRepeats(false);
  }

  /******************************************************************/
  public void dialNumber(final ModemService service,
                         final String number,
                         final String name,
                         final String password,
                         final String subnetMask,
                         final boolean isDebug)
  {
    m_actThread = new ModemDialThread(this,
                                      "ModemDial",
                                      service,
                                      number,
                                      name,
                                      password,
                                      subnetMask,
                                      isDebug);
    // set a timeout
    m_timer.start();
    m_actThread.start();
  }

  /**
   * Hangs up in two stages. When the PPP state is not -1 it deletes PPP, waits 4 s, sends the
   * escape without waiting for a reply, waits 4 s again and then sends ATH, reading one more line
   * if no result code is found. After that it always flushes, sends the configured quit sequence
   * and reports any result other than OK, so with PPP active it blocks for at least 8 s.
   */
  final void sendHangup(final ModemService service,
                        final ModemSequences sequences) throws IOException
  {
    int pppState;

    pppState = service.getPPPInfo().getState();

    if (pppState != -1) {

      service.pppDelete();

      // wait a little bit (4 sec)
      synchronized (this) {
        try {
          wait(4000);
        } catch (final InterruptedException ex) {
          CAT.kebaDebug("", ex);
        }
      }
      service.flush();
      m_mask.addString(m_escape + "\n");
      service.sendCmd(m_escape, false);

      // wait a little bit (4 sec)
      service.flush();
      synchronized (this) {
        try {
          wait(4000);
        } catch (final InterruptedException ex) {
          CAT.kebaDebug("", ex);
        }
      }
      String ret = service.sendCmd("ATH", true);
      service.flush();
      // A reply counts as a result code if it parses as a whole or its last character does. For
      // example "ATH0" gives -1 as a whole, but its last character "0" gives 0, so no further read
      // happens.
      if (convertToNr(ret) == -1) {
        if (ret.length() == 0 || convertToNr(ret.substring(ret.length() - 1)) == -1) {
          // With more than one buffered entry, the next line is read and tested the same way.
          if (service.getReceivedBufferCnt() > 1) {
            ret = service.readModemResult();
          }
          if (convertToNr(ret) == -1) {
            if (ret.length() == 0 || convertToNr(ret.substring(ret.length() - 1)) == -1) {
              m_mask.addString("\n no resultcode for " + m_escape + "\n");
            }
          }
        }
      }
    }

    // delete the queue
    service.flush();

    String hangUpSequence = sequences.getQuitSequence();

    // hangup
    m_mask.addString(hangUpSequence + "\n");
    int resCode = convertToNr(service.sendCmd(hangUpSequence));
    if (resCode != ModemResultCode.OK) {
      m_mask.addString(ModemResultCode.getResultString(resCode) + "\n");
    }

    // A remaining buffered result is read here so it is not taken as the answer to a later
    // command.
    if (service.getReceivedBufferCnt() > 1) {
      service.readModemResult();
    }

  } // sendHangup()

  /**
   * Opens and initialises the modem only if no connection is open. If one is already open it
   * reports Connected_to_Modem and returns true without sending anything. An open failure, an I/O
   * error or an init reply other than OK closes the connection and returns false.
   */
  protected boolean initModemConnection(final ModemService service)
  {
    boolean isOK = false;
    int resultOfTest;

    final ModemSequences sequences = service.getSequences();
    m_mask.addString("\n");
    m_mask.addMessageCR("Connecting_to_Modem");

    if (!service.isOpenConnection()) {

      if (!service.openModemConnection()) {
        m_mask.addMessageCR("modemConnectionFailed");
        service.closeModemConntection();
        return isOK;
      }

      // flush the queue
      service.flush();

      String res = null;
      try {
        String initString = sequences.getInitSequence();
        m_mask.addString(initString + "\n");
        if (service.getReceivedBufferCnt() > 1) {
          service.readModemResult();
        }
        res = service.sendCmd(initString);
      } catch (final IOException ex) {
        writeException(ex);
        service.closeModemConntection();
        return isOK;
      }
      resultOfTest = convertToNr(res);

      // sometimes modem echos command,
      // so we have to read answer of modem
      if (res.indexOf("AT") > -1) {
        // For example an echoed reply such as "ATZ" parses to -1, so the following line is read
        // and parsed instead.
        try {
          res = service.readModemResult();
        } catch (final IOException ex) {
          writeException(ex);
          service.closeModemConntection();
          return isOK;
        }
        resultOfTest = convertToNr(res);
      }
      // Check the modem answer
      if (resultOfTest == ModemResultCode.OK) {
        isOK = true;
      } else {
        m_mask.addMessage("Error_initializing_modem");
        m_mask.addString(" - " + ModemResultCode.getResultString(resultOfTest)
            + "\n");
        service.closeModemConntection();
        return isOK;
      }
    }

    m_mask.addMessageCR("Connected_to_Modem");
    return true;
  }

  /**
   * Parses the trimmed reply as a numeric result code; null or non-numeric text gives -1. For
   * example " 7\r\n" gives 7 (BUSY) and "OK" gives -1.
   */
  protected int convertToNr(final String str)
  {
    int ret = -1;
    if (str != null) {
      try {
        ret = Integer.parseInt(str.trim());
      } catch (final NumberFormatException ex) {
        CAT.kebaDebug("", ex);
      }
    }
    return ret;
  }

  /**
   * 
   * disconnects the previous connection to the PPP-Server
   * 
   */
  public void hangUp(final ModemService service)
  {
    // The timer starts before the worker, so a hang-up that blocks is still cut off by the timeout
    // listener.
    m_actThread = new ModemHangUpThread(this, "ModemHangUp", service);

    // set a timeout
    m_timer.start();
    m_actThread.start();
  }

  /******************************************************************/
  /**
   * 
   * tests if a modem is connected to our com-port
   * 
   */
  public void testModem(final ModemService service, final String command)
  {
    m_actThread = new ModemTestThread(this, "ModemTest", service, command);

    // set a timeout
    m_timer.start();
    m_actThread.start();
  }

  public void testModem(final ModemService service)
  {
    // ATE0I4 is the default probe, sent after the test worker has switched echo and verbose
    // results off.
    testModem(service, "ATE0I4");
  }

  protected void writeException(final Throwable exp)
  {
    // With no mask, the exception is dropped without any output.
    if (m_mask != null) {
      m_mask.addString("Exception " + exp.getMessage() + "\n");
    }
  }

}
