/*
 * Runs a TCP server that answers browse requests from a client by forwarding them to two DTServer
 * instances, an OPC server and an attribute server, and sending back the results. It handles one
 * client at a time. Each connection must first send CONNECT, then the server, attribute-server and
 * project names, then exactly one command code with that command's parameters, after which
 * handleRequest closes the socket. The server names, project name, connection flag and DtsBrowser
 * are static, so one connection set up by doConnect is reused by later clients that name the same
 * servers and project. main either starts the listener, as a thread or in its own loop, or runs a
 * one-off test connect chosen by command-line switches.
 */
package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.dtsvc.DTServer;
import com.garravan.os.com.opcda.OpcServerStatus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Instances share the static connection state, so running more than one at a time would let them
 * replace each other's browser and server names; run is only reached through start(), which main
 * calls when no arguments are given.
 */
public class DesignTimeServer extends Thread
{
    /**
     * Command codes read with readInt from the client; handleRequest waits for CONNECT and then
     * dispatches exactly one of the remaining codes that has a case in its switch.
     */
    public static final int    CONNECT      = 1;
    public static final int    DISCONNECT   = 2;
    public static final int    GET_TREE_OVERVIEW   = 3;
    public static final int    GET_BRANCHES_OVERVIEW   = 4;
    public static final int    GET_LEAFSS_OVERVIEW   = 5;
    public static final int    GET_TREE     = 6;
    public static final int    GET_BRANCHES = 7;
    public static final int    GET_LEAFS    = 8;
    public static final int    GET_ITEM     = 9;
    public static final int    GET_FORMAT   = 10;
    public static final int    GET_UNIT     = 11;
    public static final int    GET_PROPERTIES_FILES = 12;
    public static final int    GET_VAR_GROUP_NAMES = 13;
    public static final int    GET_LIST_GROUP_NAMES = 14;
    public static final int    TEST         = 15;

    // result state
    public static final int    OK            = 0 ;
    /**
     * Values sent as the first int of every reply; convertResult maps browser codes 0 to 3 onto
     * these by equal value, while a reply after a failed connect sends -1, which is none of them.
     */
    public static final int    E_DATA_CHANGED= 1 ;
    public static final int    E_ITEM_NAME   = 2 ;
    public static final int    E_BROWSE_POS  = 3 ;
    public static final int    E_GENERAL     = 4 ;

    /**
     * Created by doConnect and destroyed and set to null by doDisconnect; the attribute server may
     * stay null when creating it fails.
     */
    private DTServer opcDtServer, attribDtServer;
    /**
     * Bound to the current client socket in handleRequest and closed when that connection ends;
     * every cmd method reads and writes through these two fields.
     */
    private ObjectOutputStream out;
    private ObjectInputStream  in;

    private ServerSocket serverSocket = null;
    private Socket clientSocket = null;
    private DtsUserInfo    userInfo=null;

    /**
     * Names of the current connection, kept across client sockets; cmdConnect compares the next
     * request's names against them to decide whether to reconnect.
     */
    private static String   opcServerName="";
    private static String   attribServerName="";
    private static String   projectName="";
    /**
     * Overwritten by cmdConnect with the project name read from each request, so a value left by
     * setProject lasts only until the next CONNECT.
     */
    private static String   newProjectName;

    /**
     * Set to true by cmdConnect before doConnect runs, so a doConnect that throws still lets
     * doDisconnect release whatever it had created.
     */
    private static boolean opcConnected=false;

    /**
     * Replaced on each successful doConnect; every cmd method except cmdTest calls it when the
     * connect step has not failed.
     */
    private static DtsBrowser browser=null;

    // test mode, server extern, paramete intern
    private static boolean   testMode=false;
    /**
     * Filled from the two words after the /t switch; main passes them to doConnect in place of a
     * client request.
     */
    private static String    testServer="";
    private static String    testProject="";

    // show Parameter
    private static boolean   showCommands=false;
    private static boolean   showDetails=false;
    private static boolean   showBranches=false;
    private static boolean   showLeafs=false;

    /**
     * Replaced by argsValid when /l names a file that LogFile accepts; otherwise the default from
     * the static block stays.
     */
    private static LogFile   logFile;

    static
    {
        // If user.home is unset, the name below is appended to an empty string, giving the
        // separator followed by hmidts.log.
        String logFileName = System.getProperty("user.home");
        if (logFileName == null)
            logFileName = "";
        logFileName += java.io.File.separator + "hmidts.log";
        logFile = new LogFile(logFileName);
    }

    /**
     * Every message shown through userInfo is looked up by key in this resource bundle, so a
     * missing key makes getString throw at the point of use.
     */
    static final String BASE_NAME = "com.garravan.kemro.plc.network.opc.text.serverTx";

    public DesignTimeServer(DtsUserInfo userInfo)
    {
        this.userInfo=userInfo;
    }

    /**
     * Updates the shared project name and the display; cmdConnect later overwrites the name with
     * the project sent by the client, and only differences from projectName cause a reconnect.
     */
    public void setProject(String project)
    {
        newProjectName = project;
        userInfo.setProject(project);
    }

    /**
     * creates the server socket listening on the given port
    */
    public void createSocket(int port) throws IOException
    {
	    try
	    {
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("createServerSocketMsg"));
            // Binding fails if the port is in use; the catch below reports the port to the user
            // info and rethrows, so run and main stop before accepting anything.
            serverSocket=new ServerSocket(port);
            userInfo.setPort(""+port);
        }
        catch(IOException e)
        {
            // The failure is logged, shown as text and reported through portException before the
            // exception is passed on to the caller.
            logFile.logException(e,"createSocket");
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("errorListeningPort")+" "+port+
                    ResourceBundle.getBundle(BASE_NAME).getString("infoMsg")+" "+e.getMessage());
            userInfo.portException(port,e.getMessage());
            throw e;
        }
	}

	/**
	* client/server
	*/
	public void handleRequest()
	{
        // open i/o-stream for new connection
        try
        {
            // Blocks until a client connects; only one client is served at a time because the next
            // accept happens only after this method returns.
            clientSocket=serverSocket.accept();
            // Disables Nagle's algorithm so the small int and string replies are sent at once
            // rather than held back waiting for more data.
            clientSocket.setTcpNoDelay(true);

   		    // The output stream is created first because the ObjectInputStream constructor blocks
   		    // until it reads the peer's stream header; writing our header first avoids both sides
   		    // waiting if the client opens its streams in the same order.
   		    out =  new ObjectOutputStream(clientSocket.getOutputStream());
    	    in  =  new ObjectInputStream(clientSocket.getInputStream());
    	}
    	catch (IOException e)
    	{
	        logFile.logException(e, "handleRequest, accept, open i/o stream");
            // Any half-opened socket is closed and reported; the return lets the caller's loop
            // come back to accept again.
            try
            {
                if(clientSocket!=null)
                    clientSocket.close();
            }
            catch(IOException ex)
            {}
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("acceptFailedMask"));
            userInfo.portException(serverSocket.getLocalPort(),e.getMessage());
            return;
        }

		// In practice the loop runs once: a handled command and any exception both set leave, so
		// each connection carries one CONNECT and one command.
		boolean leave=false;
		while(!leave)
        {
            try
            {
                // wait for command
                while(true)
                {
                    // Ints before CONNECT are read and dropped; an end of stream here throws,
                    // reaching the outer catch, which ends this connection.
                    int cmd=in.readInt();
                    if(cmd==CONNECT)
                        break;
                }

                // executing command (CONNECT)
                boolean connectFailed=false;
                try
                {
                    // Reads the three names and reconnects only when they differ from the last
                    // ones; a failure is shown but the command is still read and answered with the
                    // failed-connect reply.
                    cmdConnect();
                }
                catch(Exception e)
                {
                    userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("connectExceptMsg")+" "+
                            e.getMessage());
                    // Releases whatever doConnect created, since opcConnected was already true;
                    // clearing opcServerName makes the next CONNECT with the same names differ and
                    // so try again.
                    doDisconnect();
                    connectFailed=true;
                    opcServerName="";
                    userInfo.setDisconnected();
                    userInfo.setAttribDtsBuild("");
                    userInfo.setAttribDtsInterface("");
                    userInfo.setAttribDtsVendor(ResourceBundle.getBundle(BASE_NAME).getString( "notConnectedMsg"));
                    userInfo.setAttribDtsVersion(0,0);
                    userInfo.setOpcDtsBuild("");
                    userInfo.setOpcDtsInterface("");
                    userInfo.setOpcDtsVendor(ResourceBundle.getBundle(BASE_NAME).getString("notConnectedMsg"));
                    userInfo.setOpcDtsVersion(0,0);
                    opcConnected=false;
                }

                // execute commands
                int cmd=in.readInt();
                // Each handler reads its own parameters and writes its own reply; any other code,
                // including CONNECT or DISCONNECT sent again, only prints a message and the client
                // gets no reply.
                switch(cmd)
                {
                case GET_TREE_OVERVIEW:
                    cmdGetTreeOverview(connectFailed);
                    break;
                case GET_BRANCHES_OVERVIEW:
                    cmdGetBranchesOverview(connectFailed);
                    break;
                case GET_TREE:
                    cmdGetTree(connectFailed);
                    break;
                case GET_BRANCHES:
                    cmdGetBranches(connectFailed);
                    break;
                case GET_LEAFS:
                    cmdGetLeafs(connectFailed);
                    break;
                case GET_ITEM:
                    cmdGetItem(connectFailed);
                    break;
                case GET_FORMAT:
                    cmdGetFormat(connectFailed);
                    break;
                case GET_UNIT:
                    cmdGetUnit(connectFailed);
                    break;
                case GET_PROPERTIES_FILES:
                    cmdGetPropFiles(connectFailed);
                    break;
                case GET_VAR_GROUP_NAMES:
                    cmdGetVarGroupNames(connectFailed);
                    break;
                case GET_LIST_GROUP_NAMES:
                    cmdGetListGroupNames(connectFailed);
                    break;
                case TEST:
                    cmdTest(connectFailed);
                    break;
                default:
                    userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("unknownCmdMsg"));
                }
                // After one command the connection is finished and the display shows the server as
                // disconnected; the DTServer connection itself stays open for the next client.
                leave=true;
                userInfo.setDisconnected();
            }
            catch(Exception e)
            {
                // An IOException from the stream, such as the client closing early, ends this
                // connection without a message or a reply.
                leave=true;
            }
        }

        // clean up
        try
        {
            // Closing out first flushes anything still buffered; an exception here is only
            // printed, so the caller can still go on to accept again.
            out.close();
            in.close();
            clientSocket.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * connect and connected testen.
     */
    private void cmdConnect() throws Exception
    {
        // Reads the OPC server name, the attribute server name and the project name in that order,
        // matching what the client writes after CONNECT.
        userInfo.setConnected();
        String opcName  = in.readUTF();
        String attribName = in.readUTF();
        newProjectName      = in.readUTF();

        // Reconnects when any of the three names changed. For example, a previous OPC1/ATT1/P1
        // followed by OPC1/ATT1/P2 differs in project, so the old servers are destroyed and new
        // ones are created; the same three names again keep the existing connection and browser.
        if(!opcName.equals(opcServerName) || !newProjectName.equals(projectName) || !attribName.equals(attribServerName))
        {
            if(opcConnected)
            {
                doDisconnect();
            }

            opcServerName     = opcName;
            attribServerName  = attribName;
            projectName       = newProjectName;
            opcConnected      = true;
            doConnect();
            // Host name and time are shown only when a reconnect happened, so repeated requests
            // with the same names leave the display unchanged.
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+" -- "+clientSocket.
                    getInetAddress().getHostName());
            userInfo.setHost(clientSocket.getInetAddress().getHostName());
        }
    }

    /**
     * @throws Exception
     */
    protected void doConnect() throws Exception
    {
        // Creates and sets up the OPC server, then the attribute server, then builds the browser
        // over both; callers must set opcServerName, attribServerName and projectName first.
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date()) +
                    ResourceBundle.getBundle(BASE_NAME).getString("connectMsg"));

        if(showDetails)
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("createOpcServerMsg") + " "+ opcServerName);
        // A null OPC server is fatal and throws, which sends cmdConnect's caller into its failure
        // path.
        opcDtServer=DTServer.createDTServer(opcServerName);
        userInfo.setOpcDtsInterface(opcServerName);
        if(opcDtServer==null)
        {
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("nullOpcServerMsg"));
            throw new Exception(ResourceBundle.getBundle(BASE_NAME).getString("nullOpcServerMsg"));
        }
        if(showDetails)
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("busyWaitMsg"));
        opcDtServer.setWaitOnBusy(true);

        // Vendor, version and build come from the server's status and are shown through the user
        // info.
        OpcServerStatus opcStatus = opcDtServer.getStatus();
        userInfo.setOpcDtsVendor(opcStatus.szVendorInfo);
        userInfo.setOpcDtsVersion(opcStatus.wMajorVersion, opcStatus.wMinorVersion);
        userInfo.setOpcDtsBuild ("" + opcStatus.wBuildNumber);

        userInfo.setProject(projectName);

        try
        {
            // A project that cannot be selected is only shown; the connection carries on and
            // browsing still goes ahead.
            opcDtServer.select(projectName);
        }
        catch(Exception e)
        {
            userInfo.setProject(ResourceBundle.getBundle(BASE_NAME).getString("opcFailedSelectPrj") +" "+ projectName);
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("opcFailedSelectPrjMsg")+" "+
                    projectName+"\n");
        }
        // set browse position at ITEM
        opcDtServer.changeBrowsePosition(3,"");
        // Called only after the browse position has been set on the OPC server.
        OpcItemProperties.initGlobalChangeCount(opcDtServer);

        if(showDetails)
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("attribServerMsg") + " "+ attribServerName);
        // Set up in the same order as the OPC server, but here a null result does not throw.
        attribDtServer=DTServer.createDTServer(attribServerName);
        userInfo.setAttribDtsInterface(attribServerName);
        if(attribDtServer==null)
        {
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("nullattribServerMsg"));
            // Returning here skips building the browser, so browse commands then use whatever the
            // static browser field already holds.
            return;
        }
        if(showDetails)
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("busyWaitMsg"));
        attribDtServer.setWaitOnBusy(true);

        OpcServerStatus attribStatus = attribDtServer.getStatus();
        userInfo.setAttribDtsVendor(attribStatus.szVendorInfo);
        userInfo.setAttribDtsVersion(attribStatus.wMajorVersion, attribStatus.wMinorVersion);
        userInfo.setAttribDtsBuild ("" + attribStatus.wBuildNumber);

        try
        {
            attribDtServer.select(projectName);
        }
        catch(Exception e)
        {
            userInfo.setProject(ResourceBundle.getBundle(BASE_NAME).getString("attribFailedSelectPrj")+" "+
                    projectName);
            userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("attribFailedSelectPrjMsg")+" "+
                    projectName+"\n");
        }
        // set browse position at ITEM
        attribDtServer.changeBrowsePosition(3,"");
        AttribItemProperties.initGlobalChangeCount(attribDtServer);

        // Built last, only after both servers exist, had a project selected and had their browse
        // positions set.
        browser= new DtsBrowser(opcDtServer, attribDtServer, userInfo, logFile);
    }

    protected void doDisconnect()
    {
        // Does nothing when nothing is connected, so calling it twice or before any connect does
        // nothing.
        if(!opcConnected)
            return;

        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date()) +" "+
                    ResourceBundle.getBundle(BASE_NAME).getString("disconnectMsg"));

        // Each server is destroyed and its field cleared, so a later doDisconnect does not destroy
        // it again.
        if(opcDtServer != null)
        {
            opcDtServer.destroyObject();
            opcDtServer = null;
        }
        if(attribDtServer != null)
        {
            attribDtServer.destroyObject();
            attribDtServer = null;
        }

        opcConnected=false;

        userInfo.setOpcDtsVendor("");
        userInfo.setOpcDtsVersion(0,0);
        userInfo.setOpcDtsBuild("");
        userInfo.setAttribDtsVendor("");
        userInfo.setAttribDtsVersion(0,0);
        userInfo.setAttribDtsBuild("");
        // Shows the display's idle text, waiting for a new project and host.
        userInfo.setProject(ResourceBundle.getBundle(BASE_NAME).getString("noProjectMsg"));
        userInfo.setHost(ResourceBundle.getBundle(BASE_NAME).getString("waitForMsg"));
    }

    /**
     * Browse Commands
     */
    private void cmdGetTreeOverview(boolean connectFailed) throws IOException
    {
        // Reply layout, shared by the other array commands below: result int, resultInfo string,
        // entry count, then the array as one object; after a failed connect it is -1, an empty
        // string and 0 with no array.
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

        // read parameters
        String path   = in.readUTF();
        // filter is read so that the request is consumed in full; only path and depth reach the
        // browser.
        int    filter = in.readInt();
        int    depth  = in.readInt();

        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date()) +
                        ResourceBundle.getBundle(BASE_NAME).getString("getTreeOverviewMsg")+
                        " " + path + " ... ");
            // The browser's result code and info describe its last call, so they must be read
            // right after this call and before any other browser call.
            OpcSvItem[] itemInfos=browser.getTreeOverview(path, depth);

            int result = convertResult(browser.getResult());
            String resultInfo = browser.getResultInfo();

            // write results
            out.writeInt(result);
            out.writeUTF(resultInfo);

            // The count goes ahead of the array so the client knows the number of entries before
            // it reads the serialized array.
            out.writeInt(itemInfos.length);
            out.writeObject(itemInfos);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
            if(showCommands)
                userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("entriesMsg")+
                        " "+itemInfos.length);
        }
        else
        {
            // The failed-connect reply writes no object after the count of 0, so the client must
            // not try to read an array here.
            out.writeInt(-1);
            out.writeUTF("");
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * Same request layout and reply layout as the tree overview, using the browser's branches
     * overview; the path is also printed on its own when commands are shown.
     */
    private void cmdGetBranchesOverview(boolean connectFailed) throws IOException
    {
        if(showCommands)
            userInfo.print(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("getBranchOverviewMsg"));

        // read parameters
        String path=in.readUTF();
        // Read to consume the request; the browser gets only path and depth.
        int    filter=in.readInt();
        int    depth=in.readInt();

        if(showCommands)
            userInfo.println(path);

        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+" "+
                        ResourceBundle.getBundle(BASE_NAME).getString("getBranchOverviewMsg")+
                        " "+path+" ... ");

            OpcSvItem[] itemInfos=browser.getBranchesOverview(path, depth);

            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            // write results
            out.writeInt(result);
            out.writeUTF(resultInfo);

            out.writeInt(itemInfos.length);
            out.writeObject(itemInfos);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
            if(showCommands)
                userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("entriesMsg")+
                        " "+itemInfos.length);
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * Full tree under path to the given depth; same request fields and reply layout as the
     * overview commands.
     */
    private void cmdGetTree(boolean connectFailed) throws IOException
    {
        String path=in.readUTF();
        int    filter=in.readInt();
        int    depth=in.readInt();

        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("getTreeMsg")+
                        " "+path+" ... ");
            OpcSvItem[] itemInfos=browser.getTree(path,depth);

            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);

            out.writeInt(itemInfos.length);
            out.writeObject(itemInfos);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
            if(showCommands)
                userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("entriesMsg")+
                        " "+itemInfos.length);
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * Branches under path; unlike the tree command, the request is shown before the connect check,
     * so it also appears after a failed connect.
     */
    private void cmdGetBranches(boolean connectFailed) throws IOException
    {
        String path=in.readUTF();
        int    filter=in.readInt();
        int    depth=in.readInt();
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("getBranchesMsg")+
                    " "+path+" ... ");
        if(!connectFailed)
        {
            // The browser's result code is taken only after this call, so it reflects the branches
            // query.
            OpcSvItem[] itemInfos=browser.getBranches(path,depth);

            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);

            out.writeInt(itemInfos.length);
            out.writeObject(itemInfos);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
            if(showCommands)
                userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("entriesMsg")+itemInfos.length);
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * Leaves under path; same request fields and reply layout as the other array commands.
     */
    private void cmdGetLeafs(boolean connectFailed) throws IOException
    {
        String path=in.readUTF();
        int    filter=in.readInt();
        int    depth=in.readInt();

        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("getLeafsMsg")+
                        " "+path+" ... ");
            OpcSvItem[] itemInfos=browser.getLeafs(path,depth);

            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);

            out.writeInt(itemInfos.length);
            out.writeObject(itemInfos);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
            if(showCommands)
                userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("entriesMsg")+
                        itemInfos.length);
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * Single item: the request is a path and a filter int; the reply is result, resultInfo and one
     * OpcSvItem object, with no count.
     */
    private void cmdGetItem(boolean connectFailed) throws IOException
    {
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

        // filter is read to consume the request; only path goes to the browser.
        String   path = in.readUTF();
        int      filter = in.readInt();

        if(!connectFailed)
        {
            OpcSvItem itemInfo=browser.getItem(path);
            int    result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            // The item is written as returned by the browser, with no count in front of it.
            out.writeObject(itemInfo);
            out.flush();
        }
        else
        {
            // After a failed connect an empty OpcSvItem is sent, so the client always reads one
            // object in the same place.
            out.writeInt(-1);
            out.writeUTF("");
            out.writeObject(new OpcSvItem());
            out.flush();
        }
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
    }

    /**
     * Format lookup: the request is a path and a format name, both strings; the reply ends with an
     * OpcSvFormat, which is empty after a failed connect.
     */
    private void cmdGetFormat(boolean connectFailed) throws IOException
    {
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

        String   path = in.readUTF();
        // The second parameter is a string here, unlike the filter int of the browse commands.
        String   format = in.readUTF();

        if(!connectFailed)
        {
            OpcSvFormat formatInfo=browser.getFormat(path,format);
            int         result=convertResult(browser.getResult());
            String      resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            out.writeObject(formatInfo);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeObject(new OpcSvFormat());
            out.flush();
        }
    }

    /**
     * Unit lookup: the request is a path and a unit name; the reply ends with an OpcSvUnit, which
     * is empty after a failed connect.
     */
    private void cmdGetUnit(boolean connectFailed) throws IOException
    {
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

        String   path = in.readUTF();
        String   unit = in.readUTF();

        if(!connectFailed)
        {
            OpcSvUnit unitInfo=browser.getUnit(path,unit);
            int    result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            out.writeObject(unitInfo);
            out.flush();
        }
        else
        {
            out.writeInt(-1);
            out.writeUTF("");
            out.writeObject(new OpcSvUnit());
            out.flush();
        }
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
    }

    /**
     * Property file names for a path, sent as a String array after result and resultInfo.
     */
    private void cmdGetPropFiles(boolean connectFailed) throws IOException
    {
        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

            // path is read only on this branch; after either reply handleRequest closes the
            // connection.
            String path = in.readUTF();
            String[] fileNames = browser.getPropFile(path);
            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            out.writeObject(fileNames);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
        }
        else
        {
            // An empty array rather than null, so the client gets the same reply shape whether or
            // not the connect step worked.
            out.writeInt(-1); //result
            out.writeUTF(""); //resultInfo
            out.writeObject(new String[0]);
            out.flush();
        }
    }

    /**
     * Takes no parameters; replies with result, resultInfo and the variable group names as a
     * String array, or -1, an empty string and an empty array after a failed connect.
     */
    private void cmdGetVarGroupNames(boolean connectFailed) throws IOException
    {
        if(showCommands)
            userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));

        if(connectFailed)
        {
            out.writeInt(-1); //result
            out.writeUTF(""); //resultInfo
            out.writeObject(new String[0]);
            out.flush();
        }
        else
        {
            String[] names=browser.getVarGroupNames();
            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            out.writeObject(names);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
        }
    }

    /**
     * Takes no parameters; same reply shape as the variable group names, for the list group names.
     */
    private void cmdGetListGroupNames(boolean connectFailed) throws IOException
    {
        if(!connectFailed)
        {
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                        ResourceBundle.getBundle(BASE_NAME).getString("beginBrowsingMsg"));
            String[] names=browser.getListGroupNames();
            int result=convertResult(browser.getResult());
            String resultInfo=browser.getResultInfo();

            out.writeInt(result);
            out.writeUTF(resultInfo);
            out.writeObject(names);
            out.flush();
            if(showCommands)
                userInfo.println(DateFormat.getTimeInstance().format(new Date())+
                    ResourceBundle.getBundle(BASE_NAME).getString("endOfTransferMsg"));
        }
        else
        {
            out.writeInt(-1); //result
            out.writeUTF(""); //resultInfo
            out.writeObject(new String[0]);
            out.flush();
        }
    }

    /**
     * Echoes one int back whether or not the connect step failed, which lets a client check the
     * round trip without touching the browser.
     */
    private void cmdTest(boolean connectFailed) throws IOException
    {
        int command=in.readInt();
        out.writeInt(command);
        out.flush();
    }

    /**
     * Changes only the display state; the DTServer objects stay open until doDisconnect runs.
     */
    private void cmdDisconnect()
    {
        userInfo.setDisconnected();
    }

    /**
     * Maps the browser's code onto the reply constants: 0 to 3 keep their value, anything else
     * becomes E_GENERAL, so a browser code of 7 is sent as 4.
     */
    private int convertResult(int paramBrowserResult)
    {
        switch(paramBrowserResult)
        {
        case 0:
            return OK;
        case 1:
            return E_DATA_CHANGED;
        case 2:
            return E_ITEM_NAME;
        case 3:
            return E_BROWSE_POS;
        default:
            return E_GENERAL;
        }
    }

    /**
     * check the command line switches
     */
    private static boolean argsValid(String args[])
    {
        // Switches are matched one at a time; any word that matches none, /h included, prints the
        // help and makes main return without starting.
        for (int i=0; i < args.length; i++)
        {
            // The bound check needs two more words: with args of length 3 and i at 0, 0 + 3 <= 3
            // passes, and i moves past the server and project names. A /t with fewer words falls
            // through to the help.
            if (args[i].equals("/t") &&  i + 3 <= args.length)
            {
                testMode      = true;
                testServer    = args[i+1];
                testProject   = args[i+2];
                i+=2;  //mehrere parameter
            }
            else if (args[i].equals("/l") &&  i + 2 <= args.length)
            {
                // The word after /l is taken as the log file name; i is advanced only if LogFile
                // accepts it.
                String arg=args[i+1];
                try
                {
                    // If the constructor throws, the default log stays and i is not advanced, so
                    // the file name is then read as a switch of its own.
                    logFile = new LogFile(arg);
                    i++;
                }
                catch (Exception e)
                {}
	    	}
            else if (args[i].equals("/sc"))
		        showCommands = true;
            else if (args[i].equals("/sd"))
		        showDetails = true;
	        else if (args[i].equals("/sb"))
                showBranches = true;
	        else if (args[i].equals("/sl"))
                showLeafs = true;
	        else if (args[i].equals("/sa"))
            {
	            showLeafs    = true;
                showBranches = true;
		        showDetails  = true;
    		    showCommands = true;
	        }
	        else
	        {
                // Printed for any word that is not a known switch, after which argsValid returns
                // false.
                System.out.println("-----------------------");
                System.out.println("HELP Desing Time Server");
                System.out.println("-----------------------");
                System.out.println("");
                System.out.println("switches: /t server project  starts the server in testmode");
                System.out.println("          /sc                enables command output");
                System.out.println("          /sd                enables command details output");
                System.out.println("          /sb                enables branch output");
                System.out.println("          /sl                enables leaf   output");
                System.out.println("          /l logFileName     writes errors to logfile");
                System.out.println("          /h                 shows this help");
                return false;
	        }
        }
        // All words were switches; testMode and the show flags now hold what main needs to decide
        // how to start.
        return true;
    }

    /**
     * Thread body used when main runs with no arguments: it binds port 4444 and serves one client
     * after another.
     */
    public void run()
    {
        // start server (waiting auf client, e.g. browser ...)
        userInfo.println(ResourceBundle.getBundle(BASE_NAME).getString("dtsStartMsg"));
        logFile.logTimeStamp("Design Time Server started ...");
        try
        {
            // If binding fails, createSocket has already shown the error, and the empty catch lets
            // the thread end quietly.
            createSocket(4444);
            // handleRequest returns after each connection or failed accept, so this loop accepts
            // the next client indefinitely.
            while(true)
                handleRequest();
        }
        catch(Exception e)
        {}
    }

    /**
     * main class
     */
    public static void main(String[] args) throws IOException
    {
        // With no arguments the server runs as its own thread with a parameterized user info; any
        // argument selects command-line user info instead.
        DtsUserInfo ui=null;
        DtsCmdLineUserInfo cmdLineUserInfo = new DtsCmdLineUserInfo();

        ui=null;
    	System.out.println("");
    	
        // check parameters
        if(!argsValid(args))
       	    return;

        // The length check runs after argsValid, so every argument given has already been accepted
        // as a switch.
        if(args.length == 0)
            new DesignTimeServer(new DtsParameterizedUserInfo()).start();
        else
        {
	        // Created for both normal command-line mode and test mode; the two differ only in what
	        // follows.
	        DesignTimeServer server = new DesignTimeServer(cmdLineUserInfo);

	        // test mode
	        if(!testMode)
	        {
        		// start server (waiting auf client, e.g. browser ...)
                System.out.println("Design Time Server started ...");
                logFile.logTimeStamp("Design Time Server started ...");
                // A bind failure here propagates out of main as an IOException; otherwise the loop
                // serves clients in the main thread and never returns.
                server.createSocket(4444);
                while(true)
                    server.handleRequest();
	        }

            // Test mode: the names given with /t replace a client's CONNECT; the attribute server
            // name keeps its empty starting value.
            opcServerName=testServer;
            projectName=testProject;

            System.out.println("Design Time Server started in T E S T M O D E...");
            logFile.logTimeStamp("Design Time Server started in T E S T M O D E...");
            try
            {
                // Runs the full connect sequence once; any failure is printed instead of stopping
                // main.
                server.doConnect();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Only marks the display as disconnected; the servers created by doConnect are not
            // destroyed here.
            server.cmdDisconnect();
        }
    }
}
