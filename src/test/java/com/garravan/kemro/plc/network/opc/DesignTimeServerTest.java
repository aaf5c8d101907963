/*
 * Starts the design time server once for the whole class and speaks its protocol over object
 * streams on localhost port 4444. send opens a new connection and writes CONNECT, the OPC server,
 * attribute server and project names, and then the command. The test then writes that command's
 * arguments, flushes and reads the answer from m_in. The streams are replaced on each send, so the
 * test always works on the latest connection.
 */
package com.garravan.kemro.plc.network.opc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The design time server as started (no switches) answers on its port 4444: each connection
 * connects to the OPC and attribute servers named and runs one command.
 */
public class DesignTimeServerTest {

    /**
     * These hold the streams of the connection last opened by send.
     */
    private ObjectOutputStream m_out;
    private ObjectInputStream m_in;

    @BeforeClass
    public static void start() throws IOException {
        DesignTimeServer.main(new String[0]);
    }

    /**
     * Connects and sends the command; the stream of the answer.
     */
    private ObjectInputStream send(int command) throws Exception {
        Socket socket = null;
        // The loop tries up to 51 times, 100 ms apart, because the server may not be listening yet
        // right after main returns. When attempt 50 fails, its exception is thrown on.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("localhost", 4444);
            } catch (ConnectException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
        // The output stream is made first. ObjectInputStream's constructor waits for the peer's
        // stream header, so creating the input first could block both sides.
        m_out = new ObjectOutputStream(socket.getOutputStream());
        m_in = new ObjectInputStream(socket.getInputStream());
        m_out.writeInt(DesignTimeServer.CONNECT);
        m_out.writeUTF("OPC.DesignTime");
        m_out.writeUTF("Attrib.DesignTime");
        m_out.writeUTF("project");
        // ObjectOutputStream buffers its block data, so nothing is sure to reach the server until
        // the test flushes after writing the arguments.
        m_out.writeInt(command);
        return m_in;
    }

    @Test
    public void answersEchoTreeItemAndUnknownCommand() throws Exception {
        send(DesignTimeServer.TEST);
        m_out.writeInt(4711);
        m_out.flush();
        assertEquals(4711, m_in.readInt());

        send(DesignTimeServer.GET_TREE);
        // The answer is OK, a string, then a count and an item array; the test checks that the
        // array length equals the count.
        m_out.writeUTF("");
        m_out.writeInt(0);
        m_out.writeInt(3);
        m_out.flush();
        assertEquals(DesignTimeServer.OK, m_in.readInt());
        m_in.readUTF();
        assertEquals(m_in.readInt(), ((OpcSvItem[]) m_in.readObject()).length);

        send(DesignTimeServer.GET_ITEM);
        // For an unknown name the server answers E_ITEM_NAME with a message that begins with the
        // name.
        m_out.writeUTF("APPL.none");
        m_out.writeInt(0);
        m_out.flush();
        assertEquals(DesignTimeServer.E_ITEM_NAME, m_in.readInt());
        assertTrue(m_in.readUTF().startsWith("APPL.none: "));

        // For command 99 the test expects the stream to end, an EOFException, and no answer.
        send(99);
        m_out.flush();
        try {
            m_in.readInt();
            fail("an unknown command gets no answer");
        } catch (EOFException e) {
        }
    }
}
