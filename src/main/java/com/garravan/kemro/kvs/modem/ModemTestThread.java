/*
 * Probes the modem with a command on a worker thread and copies its replies to the mask. It runs
 * only when no connection is open; otherwise it reports ConnectionAlreadyOpen and -1. After
 * opening the port it turns echo off, sends the command, prints the replies, closes the connection
 * and reports 0.
 */
package com.garravan.kemro.kvs.modem;

import java.io.IOException;

class ModemTestThread extends Thread
{

  private final ModemService service;
  private final String command;
  private final ModemConnection connection;

  ModemTestThread(final ModemConnection connection,
                  final String name,
                  final ModemService service,
                  final String command)
  {
    super(name);
    this.connection = connection;
    this.service = service;
    this.command = command;
  }

  public void run()
  {
    String ret;
    connection.m_mask.addString("\n");
    connection.m_mask.addMessageCR("Testing_Modem");

    if (!service.isOpenConnection()) {

      if (!service.openModemConnection()) {
        connection.m_mask.addMessageCR("modemConnectionFailed");
        connection.m_mask.commandFinished(-1);
      } else {
        connection.m_timer.restart();
        try {
          service.flush();
          // E0 turns command echo off and V0 selects numeric result codes, so the replies are not
          // mixed with the echoed command.
          ret = service.sendCmd("ATE0V0", true); // no Echo
          connection.m_mask.addString(command);
          service.sendCmd(command, false);
          // Keeps reading while two or more entries are buffered, so a multi-line answer is
          // printed in full.
          do {
            ret = service.readModemResult();
            connection.m_mask.addString(ret);
          }
          while (service.getReceivedBufferCnt() >= 2);
          connection.m_mask.addString("\n");

        } catch (final IOException ex) {
          ModemConnection.CAT.kebaDebug("", ex);
        }
        service.closeModemConntection();

        connection.m_mask.addMessageCR("ModemTestOk");
        connection.m_mask.commandFinished(0);
      }
    } else {
      connection.m_mask.addMessageCR("ConnectionAlreadyOpen");
      connection.m_mask.commandFinished(-1);
    }

    connection.m_timer.stop();
  }

}
