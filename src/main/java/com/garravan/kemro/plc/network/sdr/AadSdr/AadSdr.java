package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

/**
 * SDR client for the Aad API.
 */
public class AadSdr extends SDRClient
{
  /**
   * All calls go over the given connection.
   */
  public AadSdr(SdrConnection connection)
  {
    super(connection);
  }

  /**
   * Boolean values as plain ints.
   */
  public static final int FALSE = 0;
  public static final int TRUE = 1;
  /**
   * These length limits are 32 characters or bytes. cSDRAadUserLen caps SDRIdString_1.name, and
   * SDRIdOpaque_1 applies its own limit of 32 to passwords.
   */
  public static final int cSDRAadPwdLen = 32;
  public static final int cSDRAadUserLen = 32;
  public static final int cSDRAadLocaleLen = 32;
  public static final int cSDRAadTextPatternLen = 32;
  public static final int cSDRAadSelClassesLen = 32;
  public static final int cSdrAasMaxUserNameLen = 256;

  /**
   * API call aadIsLocalStation.<br>
   * 
   * @param retVal SDRBool
   */
  public SDRBool aadIsLocalStation(SDRBool retVal) throws SDRException, IOException
  {
    // The wrappers differ only in their call number (3100 to 3125 in declaration order), the
    // boolean flag and the types. The number is what tells the calls apart. A null parameter sends
    // no input structure.
    call(3100, false, null, retVal);
    return retVal;
  }

  /**
   * API call aadGetSystemStatus.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRSysStatusRet_1
   */
  public SDRSysStatusRet_1 aadGetSystemStatus(SDRInt sessionID, SDRSysStatusRet_1 retVal) throws SDRException,
      IOException
  {
    // The passed retVal is filled in place and returned, so callers can reuse one result object.
    call(3101, false, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadGetUserNames.<br>
   * 
   * @param retVal SDRUserNameArrRet_1
   */
  public SDRUserNameArrRet_1 aadGetUserNames(SDRUserNameArrRet_1 retVal) throws SDRException, IOException
  {
    call(3102, false, null, retVal);
    return retVal;
  }

  /**
   * API call aadGetUserAttrs.<br>
   * 
   * @param parametersIn SDRUserName_1
   * @param retVal SDRUserRet_1
   */
  public SDRUserRet_1 aadGetUserAttrs(SDRUserName_1 parametersIn, SDRUserRet_1 retVal) throws SDRException,
      IOException
  {
    call(3103, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadGetUserConfig.<br>
   * 
   * @param retVal SDRUserConfigRet_1
   */
  public SDRUserConfigRet_1 aadGetUserConfig(SDRUserConfigRet_1 retVal) throws SDRException, IOException
  {
    call(3104, false, null, retVal);
    return retVal;
  }

  /**
   * API call aadIsValidPassword.<br>
   * 
   * @param password SDRUserPassword_1
   * @param retVal SDRBool
   */
  public SDRBool aadIsValidPassword(SDRUserPassword_1 password, SDRBool retVal) throws SDRException, IOException
  {
    call(3105, false, password, retVal);
    return retVal;
  }

  /**
   * API call aadGetSessions.<br>
   * 
   * @param retVal SDRSessionsRet_1
   */
  public SDRSessionsRet_1 aadGetSessions(SDRSessionsRet_1 retVal) throws SDRException, IOException
  {
    call(3106, false, null, retVal);
    return retVal;
  }

  /**
   * API call aadGetSession.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRSessionRet_1
   */
  public SDRSessionRet_1 aadGetSession(SDRInt sessionID, SDRSessionRet_1 retVal) throws SDRException, IOException
  {
    call(3107, false, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadGetWriteAccessSessions.<br>
   * 
   * @param retVal SDRWriteAccessRet_1
   */
  public SDRWriteAccessRet_1 aadGetWriteAccessSessions(SDRWriteAccessRet_1 retVal) throws SDRException,
      IOException
  {
    call(3108, false, null, retVal);
    return retVal;
  }

  /**
   * API call aadLogin.<br>
   * 
   * @param parametersIn SDRLogin_1
   * @param retVal SDRLoginRet_1
   */
  public SDRLoginRet_1 aadLogin(SDRLogin_1 parametersIn, SDRLoginRet_1 retVal) throws SDRException, IOException
  {
    call(3109, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadLoginTempUser.<br>
   * 
   * @param parametersIn SDRTempLogin_1
   * @param retVal SDRLoginRet_1
   */
  public SDRLoginRet_1 aadLoginTempUser(SDRTempLogin_1 parametersIn, SDRLoginRet_1 retVal) throws SDRException,
      IOException
  {
    call(3110, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadGetLoginStatus.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRInt
   */
  public SDRInt aadGetLoginStatus(SDRInt sessionID, SDRInt retVal) throws SDRException, IOException
  {
    call(3111, false, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadCancelLogin.<br>
   * 
   * @param sessionID SDRInt
   */
  public void aadCancelLogin(SDRInt sessionID) throws SDRException, IOException
  {
    // A null retVal means no reply structure is decoded.
    call(3112, false, sessionID, null);
    return;
  }

  /**
   * API call aadModifyPwd.<br>
   * 
   * @param parametersIn SDRIdOpaque_1
   * @param retVal SDRInt
   */
  public SDRInt aadModifyPwd(SDRIdOpaque_1 parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3113, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadLogout.<br>
   * 
   * @param parametersIn SDRInt
   * @param retVal SDRInt
   */
  public SDRInt aadLogout(SDRInt parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3114, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadLogoutAndModify.<br>
   * 
   * @param parametersIn SDRLogout_1
   * @param retVal SDRInt
   */
  public SDRInt aadLogoutAndModify(SDRLogout_1 parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3115, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadGetLoginRequests.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRLoginRequestsRet_1
   */
  public SDRLoginRequestsRet_1 aadGetLoginRequests(SDRInt sessionID, SDRLoginRequestsRet_1 retVal)
      throws SDRException, IOException
  {
    call(3116, false, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadAckLoginRequest.<br>
   * 
   * @param parametersIn SDRLoginAck_1
   */
  public void aadAckLoginRequest(SDRLoginAck_1 parametersIn) throws SDRException, IOException
  {
    call(3117, false, parametersIn, null);
    return;
  }

  /**
   * API call aadAddUser.<br>
   * 
   * @param parametersIn SDRIdUser_1
   * @param retVal SDRInt
   */
  public SDRInt aadAddUser(SDRIdUser_1 parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3118, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadRemoveUser.<br>
   * 
   * @param parametersIn SDRIdString_1
   * @param retVal SDRInt
   */
  public SDRInt aadRemoveUser(SDRIdString_1 parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3119, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadModifyUser.<br>
   * 
   * @param parametersIn SDRIdUser_1
   * @param retVal SDRInt
   */
  public SDRInt aadModifyUser(SDRIdUser_1 parametersIn, SDRInt retVal) throws SDRException, IOException
  {
    call(3120, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadTerminateUserSessions.<br>
   * 
   * @param parametersIn SDRIdString_1
   * @param retVal SDRInt
   */
  public SDRInt aadTerminateUserSessions(SDRIdString_1 parametersIn, SDRInt retVal) throws SDRException,
      IOException
  {
    call(3121, false, parametersIn, retVal);
    return retVal;
  }

  /**
   * API call aadLongGetSystemStatus.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRSysStatusRet_2
   */
  public SDRSysStatusRet_2 aadLongGetSystemStatus(SDRInt sessionID, SDRSysStatusRet_2 retVal)
      throws SDRException, IOException
  {
    // The flag is true only here and for call 3123, the two aadLong calls.
    call(3122, true, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadLongGetLoginRequests.<br>
   * 
   * @param sessionID SDRInt
   * @param retVal SDRLoginRequestsRet_2
   */
  public SDRLoginRequestsRet_2 aadLongGetLoginRequests(SDRInt sessionID, SDRLoginRequestsRet_2 retVal)
      throws SDRException, IOException
  {
    call(3123, true, sessionID, retVal);
    return retVal;
  }

  /**
   * API call aadGetUserNameByPos.<br>
   * 
   * @param recordID SDRInt
   * @param retVal SDRUserNameByPosRet_1
   */
  public SDRUserNameByPosRet_1 aadGetUserNameByPos(SDRInt recordID, SDRUserNameByPosRet_1 retVal)
      throws SDRException, IOException
  {
    // recordID selects an entry by position; aadGetSessionByPos uses the same scheme.
    call(3124, false, recordID, retVal);
    return retVal;
  }

  /**
   * API call aadGetSessionByPos.<br>
   * 
   * @param recordID SDRInt
   * @param retVal SDRSessionByPosRet_1
   */
  public SDRSessionByPosRet_1 aadGetSessionByPos(SDRInt recordID, SDRSessionByPosRet_1 retVal)
      throws SDRException, IOException
  {
    call(3125, false, recordID, retVal);
    return retVal;
  }
}
