/*
 * Stand-in for the robot/machine controller (not rebuilt here): the one program that starts its
 * port mapper and RPC services on localhost, so that the operator programs have a controller to
 * talk to.
 */
package stubs.controller;

import com.ibm.log4j.Category;

import java.io.IOException;

/**
 * Starts the port mapper on port 111 of localhost and the controller's RPC programs on one more
 * port: the server manager (1000), the system (8000), variable (4711), alarm and info-log (6000)
 * and catalog (8989) servers, the UOS server (1468), the task monitor (1234), the micrograph
 * (3333) and the process data (5555). Its data comes from the file given as first
 * argument, else from controller.properties in the class path.
 * <p>
 * The port mapper's port can be changed with the system property
 * {@code stubs.controller.pmapPort}, the services' port with {@code stubs.controller.port}
 * (default: a free one), the address of localhost they serve on with
 * {@code stubs.controller.address} (default: the loopback address).
 */
public class Controller {

    private static Category CAT = Category.getInstance(Controller.class.getName());

    private ControllerData m_data;
    private RpcServer m_server;
    private RpcServer m_portMapper;
    private SdrServer m_sdr;

    /**
     * Binds the ports and starts serving.
     */
    public Controller(ControllerData data, int pmapPort, int port) throws IOException {
        m_data = data;
        m_server = new RpcServer(port);
        m_server.addProgram(new ServerManager(m_server));
        m_server.addProgram(new SystemServer(data));
        m_server.addProgram(new VariableServer(data));
        m_server.addProgram(new TaskMonitor(data));
        m_server.addProgram(new ProcessData(data));
        m_server.addProgram(new Micrograph(data));
        AlarmServer alarms = new AlarmServer(data);
        CatalogServer catalog = new CatalogServer(data);
        m_server.addProgram(alarms);
        m_server.addProgram(catalog);
        TeachControl teach = new TeachControl(data);
        m_server.addProgram(new UosServer(data, catalog, alarms, teach));
        m_server.addProgram(teach);
        m_portMapper = new RpcServer(pmapPort);
        m_portMapper.addProgram(new PortMapper(m_server));
        m_server.start();
        m_portMapper.start();
        m_sdr = SdrServer.start(m_server, data);
        CAT.info("controller " + data.getStation() + ": port mapper on port " + m_portMapper.getPort()
            + ", services on port " + m_server.getPort());
    }

    public ControllerData getData() {
        return m_data;
    }

    public RpcServer getServer() {
        return m_server;
    }

    public void close() throws IOException {
        m_portMapper.close();
        m_server.close();
        if (m_sdr != null)
            m_sdr.close();
    }

    public static void main(String[] args) throws Exception {
        org.apache.log4j.BasicConfigurator.configure();
        ControllerData data = new ControllerData(args.length > 0 ? args[0] : null);
        new Controller(data, Integer.getInteger("stubs.controller.pmapPort", 111).intValue(),
            Integer.getInteger("stubs.controller.port", 0).intValue());
        System.out.println("controller stand-in running, Ctrl-C ends it");
        synchronized (Controller.class) {
            Controller.class.wait();
        }
    }
}
