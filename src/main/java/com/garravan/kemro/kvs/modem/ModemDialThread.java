/*
 * Dials a number on a worker thread and brings up PPP over the modem. It initialises the modem,
 * sends the dial sequence followed by the number, and stops on a negative or unparsable result
 * code. Otherwise it runs pppInit with the timer stopped, hangs up if that fails, and polls the
 * PPP state until it reaches 9 or -1. It reports 1 to the mask on success and -1 on failure,
 * stopping the timer before reporting.
 */
package com.garravan.kemro.kvs.modem;

import com.garravan.kemro.jni.NativeNetConfig;

import java.io.IOException;

class ModemDialThread extends Thread
{
  private final ModemService service;
  private final String number;
  private final String userName;
  private final String userPassword;
  private final String subnetMask;
  private final boolean isDebug;

  private final ModemConnection connection;

  ModemDialThread(final ModemConnection connection,
                  final String name,
                  final ModemService service,
                  final String number,
                  final String userName,
                  final String userPassword,
                  final String subnetMask,
                  final boolean isDebug)
  {
    super(name);
    this.connection = connection;
    this.service = service;
    this.number = number;
    this.userName = userName;
    this.userPassword = userPassword;
    this.subnetMask = subnetMask;
    this.isDebug = isDebug;
  }

  public void run()
  {
    final ModemSequences sequences = service.getSequences();

    int resultCode;
    String res;
    // initModemConnection has already closed the connection on failure, so only the report and the
    // timer are left to handle.
    if (!connection.initModemConnection(service)) {
      connection.m_mask.commandFinished(-1);
      connection.m_timer.stop();
      return;
    }

    // dial number
    connection.m_timer.start();
    connection.m_mask.addMessage("Dialing_number");
    connection.m_mask.addString(" " + number + "\n");
    try {
      service.flush();
      String modemCommand = sequences.getDialSequence() + number;
      connection.m_mask.addString(modemCommand + "\n");
      res = service.sendCmd(modemCommand);
    } catch (final IOException ex) {
      connection.writeException(ex);
      connection.m_mask.commandFinished(-1);
      connection.m_timer.stop();
      return;
    }
    resultCode = connection.convertToNr(res);
    connection.m_mask.addString(ModemResultCode.getResultString(resultCode)
        + "\n");

    // return with an error
    if (ModemResultCode.isNegativeResult(resultCode)
        || resultCode == -1) {
      // A busy, no-answer or other negative code, or a reply that is not a number, ends the
      // attempt and passes the code to the mask.
      service.closeModemConntection();
      connection.m_mask.commandFinished(-1, resultCode);
      connection.m_timer.stop();
      return;
    }

    int err = -1;
    if (resultCode != -1) {
      try {
        NativeNetConfig.readConfiguration();
      } catch (final IOException ex) {
        ModemConnection.CAT.kebaDebug("", ex);
      }
      String ipaddr = NativeNetConfig.getIpAddress();
      connection.m_mask.addMessage("PPP_init");
      // The timer is stopped while pppInit runs, so PPP setup is not cut off by the timeout
      // listener.
      connection.m_timer.stop();
      
      try {
    	// If the full pppInit throws, the code falls back to the overload that takes the IP
    	// address read from the network configuration.
    	err = service.pppInit(userName, userPassword, subnetMask, isDebug);
      } catch (final Exception ex) {
    	ex.printStackTrace();
    	err = service.pppInit(ipaddr, null);
      }

      if (err != 0) {
        connection.m_mask.addMessage("failed");
        connection.m_mask.addString(" " + err + "\n");
      } else {
        connection.m_mask.addMessageCR("succeeded");
      }
    } else {
      return;
    }
    // check if PPP is running
    int pppState = service.getPPPInfo().getState();

    // The hang-up after a failed PPP setup runs under the timeout again.
    connection.m_timer.start();
    if (err != 0) {
      // PPP is deleted before the hang-up only when its state is positive.
      if (pppState > 0) {
        service.pppDelete();
      }

      try {
        connection.sendHangup(service, sequences);
      } catch (final IOException ex) {
        connection.writeException(ex);
      }
      connection.m_timer.stop();
      connection.m_mask.commandFinished(-1);
      return;
    }
    connection.m_timer.stop();
    // Wait until the connection is established or PPP is gone
    int cnt = 0;
    // Polls at most 60 times with 5 s pauses, about 300 s in all. State 9 ends the wait as
    // connected, and -1 ends it as PPP gone.
    while (cnt < 60) {
      pppState = service.getPPPInfo().getState();
      if ((pppState == 9)
          || (pppState == -1)) {
        break;
      }
      cnt++;
      synchronized (this) {
        try {
          wait(5000);
        } catch (final Exception ex) {
          ModemConnection.CAT.kebaDebug("", ex);
        }
      }
    }
    // tell error to callback function
    if (pppState != 9) {
      // Any final state other than 9, including running out of polls, leads to a hang-up and a PPP
      // delete.
      try {
        connection.m_timer.start();

        connection.sendHangup(service, sequences);
      } catch (final Exception ex) {
        connection.writeException(ex);
      }
      service.pppDelete();
      connection.m_timer.stop();
      connection.m_mask.commandFinished(-1);
      return;
    }

    // The connection was established
    connection.m_timer.stop();
    connection.m_mask.commandFinished(1);

  } // run()

}
