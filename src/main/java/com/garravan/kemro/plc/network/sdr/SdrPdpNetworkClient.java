/*
 * Adapts the abstract profile client to a remote service reached through an MsPdpClient. Each
 * public operation fills a request structure, calls the matching remote method with a response
 * object it created beforehand, and passes the returned status code to checkResult, which turns
 * any nonzero code into a NetworkException; SDRException failures are rewrapped with code 1. A
 * second SvNetworkClient, created in connect, is used to look up the IEC type of each variable
 * returned in pdg, pdp and pdm profile data, so connect must succeed before any other call.
 * Private converters translate ids, type codes, measurement settings, change counters and typed
 * values between the local classes and the wire structures, in both directions.
 */
package com.garravan.kemro.plc.network.sdr;

import com.ibm.log4j.Category;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.MsPdpClient;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsChangeCnt;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsIecValue;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsIecValue_u;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdDoubleResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdIntRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdIntResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdIntsResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdMeasStatusResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdMeasure;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdMeasureParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdMeasureResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdPIdResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdResult;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdVarDataRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdVarDataResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdVarIntParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdVarParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdVarsParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdgProfileResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdgProfile_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdgVar_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdgVarsRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdgVarsResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmProfileResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmProfile_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmTolWarnParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmTolWarnResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmTolWarn_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmVar_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmVarsRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdmVarsResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpId;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpMeasureParamRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpProfileResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpProfile_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpTrigCondAlarm;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpTrigCondAlarmAction;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpTrigCondEvent;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpTrigCondValue;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpVar_1;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpVarsRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpVarsResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsProfileName;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsProfilesResp;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsStartPdMeasureRequ;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsSvId_1;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;
import com.garravan.kemro.plc.network.sdr.var.SdrId;

import java.io.IOException;
import java.util.Date;

/**
 * This class implements all methods of the PdpClient. This is the SDR
 * implementation of the network.
 *
 * @see PdpNetworkClient
 */
public class SdrPdpNetworkClient extends PdpNetworkClient {

  /**
   * Created and connected in connect and null before then, so calling any other method first fails
   * with a NullPointerException when this field is dereferenced.
   */
  private MsPdpClient m_pdpClient; // handle to PdpClient (for SDR)

  /**
   * Set in connect after the pdp client connects. getPdgProfile, getPdpProfile and
   * convertToPdmSvData use it to resolve each returned SvId to an item name, fetch that item as
   * SvBasic and copy its IEC type into the result.
   */
  private SvNetworkClient m_svClient; // we need it to get the iec types

  /**
   * Receives the per-call traces and the negative-result traces; each message is written only when
   * the matching flag is on, and unsupported IEC types are always logged at error level.
   */
  private Category CAT = Category.getInstance("SdrPdpNetworkClient");

  /**
   * Does no setup, so both client fields stay null until connect has run.
   */
  public SdrPdpNetworkClient() {
  }

  /**
   * Add more pdg-curves for profile with profId.
   *
   * @see PdpNetworkClient#addPdgCurves
   */
  public void addPdgCurves(int profId, SvId[] ids)
      throws NetworkException, IOException {

    // debugCalls is not declared in this class, so it comes from PdpNetworkClient; when it is
    // false the trace line is skipped.
    if (debugCalls) CAT.debug("addPdgCurves");
    try {
      TMsPdgVarsRequ requ = new TMsPdgVarsRequ();
      requ.profId = profId;
      // The count is sent separately from the array. Both come from ids.length so they agree, and
      // an empty array sends a request with zero curves.
      requ.varIds_count = ids.length;
      requ.varIds = new TMsPdgVar_1[ids.length];

      for (int i = 0; i < requ.varIds_count; i++) {
        requ.varIds[i] = new TMsPdgVar_1();
        // convertToSdrId fills the var field of the new element in place instead of returning an
        // id; a null entry in ids leaves that field untouched.
        convertToSdrId(ids[i], requ.varIds[i].var);
      }

      TMsPdResult result = new TMsPdResult();
      // The remote call reports rejection through the status in result rather than by throwing, so
      // checkResult must follow; without it a refused request would look successful to the caller.
      m_pdpClient.AddPdgCurves(requ, result);
      checkResult(result.value);
    } catch (SDRException e) {
      // Library failures become a NetworkException with code 1 that keeps the SDRException as its
      // cause.
      throw convertToNetworkException(e);
    }
  }

  /**
   * Add more pdm-curves for profile with profId.
   *
   * @see PdpNetworkClient#addPdmCurves
   */
  public void addPdmCurves(int profId, PdSvData[] data)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("addPdmCurves: ");
    try {
      TMsPdResult result = new TMsPdResult();
      TMsPdmVarsRequ requ = new TMsPdmVarsRequ();
      requ.profId = profId;

      requ.varIds_count = data.length;
      requ.varIds = new TMsPdmVar_1[data.length];

      for (int i = 0; i < requ.varIds_count; i++) {
        requ.varIds[i] = new TMsPdmVar_1();
        // convertToMsPdmVar writes the id, all four limits and both counters. A limit whose IEC
        // type convertToRemoteValue does not handle throws NetworkException before the request is
        // sent, and that exception passes through this catch unchanged.
        convertToMsPdmVar(data[i], requ.varIds[i]);
      }

      m_pdpClient.AddPdmCurves(requ, result);
      checkResult(result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Add more pdp-curves for profile with profileId.
   *
   * @see PdpNetworkClient#addPdpCurves
   */
  public void addPdpCurves(int profId, SvId[] ids)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("addPdpCurves: ");
    try {
      TMsPdpVarsRequ requ = new TMsPdpVarsRequ();
      TMsPdResult result = new TMsPdResult();

      requ.profId = profId;

      requ.vars_count = ids.length;
      // This request names its array vars and its count vars_count, unlike the pdg and pdm
      // requests, which use varIds.
      requ.vars = new TMsPdpVar_1[requ.vars_count];

      for (int i = 0; i < requ.vars_count; i++) {
        requ.vars[i] = new TMsPdpVar_1();
        // Only the id of each variable is sent for pdp curves; no limits or types are involved.
        convertToSdrId(ids[i], requ.vars[i].var);
      }

      m_pdpClient.AddPdpCurves(requ, result);
      checkResult(result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Deletes the recorded data of one variable in one profile. A server status such as 8 becomes a
   * NetworkException with the message 'pdp unknown variable'.
   */
  public void deletePdVarData(int profileId, SvId varId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("deletePdVarData: ");
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      TMsPdResult result = new TMsPdResult();

      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);
      m_pdpClient.DeletePdVarData(requ, result);
      checkResult(result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Closes the pdp client first, then disconnects the sv client. Anything thrown by the second
   * step is discarded, while an exception from close itself propagates and the sv client is then
   * left connected.
   */
  public void disconnect() throws NetworkException, IOException {
    if (debugCalls) CAT.debug("disconnect: ");
    m_pdpClient.close();
    try {
      m_svClient.disconnect();
    } catch (Throwable ignored) {
    }
  }

  /**
   * Return the part-change counters.
   *
   * @see PdpNetworkClient#getPartChangeCounts
   */
  public int[] getPartChangeCounts(int profileId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("getPartChangeCounts: ");
    // Declared outside the try so the response is still in scope below it; the try either
    // completes or throws, so resp is never null after it.
    TMsPdIntsResp resp = null;
    try {
      TMsPdpId req = new TMsPdpId();
      resp = new TMsPdIntsResp();
      req.TMsPdpId_value = profileId;
      m_pdpClient.GetPdPartChangeCounts(req, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    // Index order follows convertToPdChangeCntArray: 0 other, 1 param, 2 curve.
    int[] result = new int[3]; // 0=others, 1=param, 2=pdcurves
    convertToPdChangeCntArray(resp.changeCnt, result);
    return result;
  }

  /**
   * Get max value count.
   *
   * @see PdpNetworkClient#getPdMaxValueCnt
   */
  public int getPdMaxValueCnt(int profId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("getPdMaxValueCnt: ");
    TMsPdIntResp resp = new TMsPdIntResp();
    try {
      TMsPdpId req = new TMsPdpId();
      req.TMsPdpId_value = profId;
      // The profile id travels in the single TMsPdpId_value field, as in every per-profile query
      // of this class.
      m_pdpClient.GetPdMaxValueCount(req, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    // Read only after checkResult has passed; on any failure an exception leaves the method before
    // this line.
    return resp.val;
  }

  /**
   * Get pd measure status.
   *
   * @see PdpNetworkClient#getPdMeasStatus
   */
  public int getPdMeasStatus(int profId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdMeasStatus: ");
    TMsPdMeasStatusResp resp = new TMsPdMeasStatusResp();
    try {
      TMsPdpId req = new TMsPdpId();
      req.TMsPdpId_value = profId;

      m_pdpClient.GetPdMeasStatus(req, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    // status is a wrapper whose value field holds the raw status code from the server; it is
    // returned without translation.
    return resp.status.value;
  }

  /**
   * Return PdProfileMeasure for profile with profId.
   *
   * @return PdProfileMeasure
   * @see PdpNetworkClient#getPdMeasure
   */
  public PdProfileMeasure getPdMeasure(int profId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("getPdMeasure: ");
    // Filled by convertToPdMeasure, which copies the c-fields unchanged and turns the three
    // t-fields from milliseconds into seconds.
    PdProfileMeasure result = new PdProfileMeasure();

    try {
      TMsPdpId req = new TMsPdpId();
      req.TMsPdpId_value = profId;
      TMsPdMeasureResp resp = new TMsPdMeasureResp();
      m_pdpClient.GetPdMeasure(req, resp);
      checkResult(resp.result.value);
      convertToPdMeasure(result, resp.measure);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Return trigger index for profile with profId.
   *
   * @see PdpNetworkClient#getPdTriggerIndex
   */
  public int getPdTriggerIndex(int profId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdTriggerIndex: ");
    TMsPdIntResp resp = new TMsPdIntResp();
    try {
      TMsPdpId req = new TMsPdpId();
      req.TMsPdpId_value = profId;
      // Returns the val field of the response unchanged once the status is zero.
      m_pdpClient.GetPdpTriggerIndex(req, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  public PdTriggerProfileMeasure getPdTriggerMeasure(int profileId)
      throws NetworkException, IOException {
    return null;
  }

  /**
   * Returns the pd-data for the variable specified by varId.
   *
   * @see PdpNetworkClient#getPdVarData
   */
  public PdMessData getPdVarData(int profileId, SvId varId, int iecType,
                                 int startIndex, int elementCnt)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdVarData: ");
    // Built from the response: change counters, count, converted values and statistics. iecType
    // and varId are copied from the arguments, not read from the server.
    PdMessData result = new PdMessData();
    try {
      TMsPdVarDataRequ requ = new TMsPdVarDataRequ();

      // elementCnt and startIndex are passed through without any local range check.
      requ.count = elementCnt;
      requ.index = startIndex;
      convertToSdrId(varId, requ.varId);
      requ.profId = profileId;
      TMsPdVarDataResp resp = new TMsPdVarDataResp();

      m_pdpClient.GetPdVarData(requ, resp);
      checkResult(resp.result.value);

      int[] changeCnt = new int[3];
      // A fresh three-element array receives the counters in the order other, param, curve.
      convertToPdChangeCntArray(resp.changeCnt, changeCnt);

      result.setChangeCounters(changeCnt);
      result.setCount(resp.count);
      // createMeasureData converts each element on its own; an element whose union kind has no
      // case becomes null in the array instead of failing the call.
      result.setData(createMeasureData(resp.data));
      result.setIecType(iecType);
      result.setStat(resp.statAvailable);
      result.setStatS(resp.statS);
      result.setStdDeviation(resp.stdDeviation);
      result.setSvId(varId);
      result.setXq(resp.statXq);
      result.setXqq(resp.statXqq);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Behaves exactly like getPdVarData in this class apart from its own trace line.
   */
  public PdMessData getPdVarDataExt(int profileId, SvId varId, int iecType,
                                    int startIndex, int elementCnt) throws
      NetworkException, IOException {
    if (debugCalls) CAT.debug("getPdVarDataExt: ");
    return getPdVarData(profileId, varId, iecType, startIndex, elementCnt);
  }

  /**
   * Returns the index of the pd-data for the variable specified by varId.
   *
   * @see PdpNetworkClient#getPdVarDataIndex
   */
  public int getPdVarDataIndex(int profileId, SvId varId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdVarDataIndex: ");
    TMsPdIntResp resp = new TMsPdIntResp();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);

      // Same request shape as the other per-variable queries: profile id plus the converted
      // variable id.
      m_pdpClient.GetPdVarDataIndex(requ, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  /**
   * Return pdg-curves of the profile with ProfileId.
   *
   * @see PdpNetworkClient#getPdgCurves
   */
  public SvId[] getPdgCurves(int profId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdgCurves: ");
    SvId[] result = null;

    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdgVarsResp resp = new TMsPdgVarsResp();

      req.TMsPdpId_value = profId;
      m_pdpClient.GetPdgCurves(req, resp);
      checkResult(resp.result.value);

      // The array length comes from vars_count, and the loop reads exactly that many entries from
      // vars.
      result = new SvId[resp.vars_count];

      for (int i = 0; i < resp.vars_count; i++) {
        // convertToSvId builds a new SdrId with its own copy of the offset bytes, so the result
        // shares no arrays with the response.
        result[i] = convertToSvId(resp.vars[i].var);
      }
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Get PdProfileData (pdg curves).
   *
   * @see PdpNetworkClient#getPdgProfile
   */
  public PdProfileData getPdgProfile(int profileId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdgProfile: ");
    PdProfileData result = new PdProfileData();

    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdgProfileResp resp = new TMsPdgProfileResp();
      req.TMsPdpId_value = profileId;

      m_pdpClient.GetPdgProfile(req, resp);
      checkResult(resp.result.value);

      int[] changeCnt = new int[3];
      // Here the counters come from prefs, the profile block of the response, and not from a
      // top-level field as in getPdVarData.
      convertToPdChangeCntArray(resp.prefs.changeCnt, changeCnt);
      result.setChangeCounts(changeCnt);
      result.setProfileId(profileId);

      PdProfileMeasure pdProfileMeasure = new PdProfileMeasure();
      convertToPdMeasure(pdProfileMeasure, resp.prefs.measure);
      result.setMeasure(pdProfileMeasure);

      // One PdSvData per curve, carrying only an id and an IEC type; limits and counts are not
      // part of the pdg response.
      PdSvData[] pdSvData = new PdSvData[resp.prefs.vars_count];
      for (int i = 0; i < resp.prefs.vars_count; i++) {
        pdSvData[i] = new PdSvData();
        pdSvData[i].setSvId(convertToSvId(resp.prefs.vars[i].var));
        // Two more calls on the sv client for each variable: getItemName resolves the id to a name
        // and getAbsItem fetches the item, which is cast to SvBasic. A profile with n curves
        // therefore makes 2n extra calls, and an item of another class throws ClassCastException,
        // which is not wrapped.
        SvBasic svBasic = (SvBasic) (m_svClient.getAbsItem(m_svClient.
            getItemName(pdSvData[i].getSvId())));
        pdSvData[i].setIecType(svBasic.getIecType());
      }
      result.setPdSvData(pdSvData);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Return pdm-curves of the profile with ProfileId.
   *
   * @see PdpNetworkClient#getPdmCurves
   */
  public PdSvData[] getPdmCurves(int profId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdmCurves: ");
    PdSvData[] result = null;

    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdmVarsResp resp = new TMsPdmVarsResp();

      req.TMsPdpId_value = profId;
      m_pdpClient.GetPdmCurves(req, resp);
      checkResult(resp.result.value);

      result = new PdSvData[resp.varIds_count];

      for (int i = 0; i < resp.varIds_count; i++) {
        result[i] = new PdSvData();
        // convertToPdmSvData fills limits, sample size, mean count and id from the response, then
        // asks the sv client for the IEC type, so this method needs both connections.
        convertToPdmSvData(resp.varIds[i], result[i]);
      }
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Gibt MeanValCount fuer PD-Mean-Statistik zurueck.
   *
   * @see PdpNetworkClient#getPdmFlMeanValCount
   */
  public int getPdmFlMeanValCount(int profileId, SvId varId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdmFlMeanValCount: ");
    TMsPdIntResp resp = new TMsPdIntResp();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);

      // Returns the mean count as the server reports it; no local check relates it to the sample
      // size.
      m_pdpClient.GetPdmFlMeanValCount(requ, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  /**
   * Return PdProfileData (pdm curves).
   *
   * @see PdpNetworkClient#getPdmProfile
   */
  public PdProfileData getPdmProfile(int profileId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdmProfile: ");
    PdProfileData result = new PdProfileData();

    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdmProfileResp resp = new TMsPdmProfileResp();
      req.TMsPdpId_value = profileId;

      m_pdpClient.GetPdmProfile(req, resp);
      checkResult(resp.result.value);

      PdProfileMeasure pdProfileMeasure = new PdProfileMeasure();
      // The measure is converted before the counters and curves; its t-fields arrive in
      // milliseconds and are stored in seconds.
      convertToPdMeasure(pdProfileMeasure, resp.prefs.measure);
      result.setMeasure(pdProfileMeasure);

      int[] changeCnt = new int[3];
      convertToPdChangeCntArray(resp.prefs.changeCnt, changeCnt);
      result.setChangeCounts(changeCnt);
      result.setProfileId(profileId);

      // Each pdm entry carries its limits, so unlike the pdg and pdp profiles the IEC type lookup
      // happens inside convertToPdmSvData.
      PdSvData[] pdSvData = new PdSvData[resp.prefs.vars_count];

      for (int i = 0; i < resp.prefs.vars_count; i++) {
        pdSvData[i] = new PdSvData();
        convertToPdmSvData(resp.prefs.vars[i], pdSvData[i]);
      }
      result.setPdSvData(pdSvData);

    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Get samplesize of the variable (for pd).
   *
   * @see PdpNetworkClient#getPdmSamplesize
   */
  public int getPdmSamplesize(int profileId, SvId varId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("getPdmSamplesize: ");
    TMsPdIntResp resp = new TMsPdIntResp();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();

      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);
      // The sample size is read per variable, not per profile.
      m_pdpClient.GetPdmSampleSize(requ, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  /**
   * Get tole- and warnlimits for varid of the profile with profileId.
   *
   * @see PdpNetworkClient#getPdmTolWarnLimits
   */
  public PdSvData getPdmTolWarnLimits(int profileId,
                                      SvId varId) throws NetworkException,
      IOException {

    if (debugCalls) CAT.debug("getPdmTolWarnLimits: ");
    PdSvData result = new PdSvData();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      TMsPdmTolWarnResp resp = new TMsPdmTolWarnResp();
      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);

      m_pdpClient.GetPdmTolWarnLimits(requ, resp);
      checkResult(resp.result.value);

      // Each limit arrives as a tagged union and comes back as a boxed value of the kind that
      // union holds, for example Float for kind 16; no IEC type from the caller is involved here.
      result.setLowerTol(convertToLocalValue(resp.limits.lowerTol.value));
      result.setLowerWarn(convertToLocalValue(resp.limits.lowerWarn.value));
      result.setUpperTol(convertToLocalValue(resp.limits.upperTol.value));
      result.setUpperWarn(convertToLocalValue(resp.limits.upperWarn.value));
      result.setSvId(varId);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Get the mean value (only available for REAL and LREAL).
   *
   * @see PdpNetworkClient#getPdmVarFloatMean
   */
  public double getPdmVarFloatMean(int profileId, SvId varId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdmVarFloatMean: ");
    TMsPdDoubleResp resp = new TMsPdDoubleResp();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);
      // No type check is made locally; once the status is zero the val field is returned as sent.
      m_pdpClient.GetPdmVarFloatMean(requ, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  /**
   * Get mean value for variable from profile with id = profileId.
   *
   * @see PdpNetworkClient#getPdmVarOverallMean
   */
  public double getPdmVarOverallMean(int profileId, SvId varId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdmVarOverallMean: ");
    TMsPdDoubleResp resp = new TMsPdDoubleResp();
    try {
      TMsPdVarParamRequ requ = new TMsPdVarParamRequ();
      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);
      // Same request and response types as getPdmVarFloatMean; only the remote method differs.
      m_pdpClient.GetPdmVarOverallMean(requ, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.val;
  }

  /**
   * Return pdp-curves of the profile with profId.
   *
   * @see PdpNetworkClient#getPdpCurves
   */
  public SvId[] getPdpCurves(int profId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdpCurves: ");
    SvId[] result = null;
    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdpVarsResp resp = new TMsPdpVarsResp();

      req.TMsPdpId_value = profId;
      m_pdpClient.GetPdpCurves(req, resp);
      checkResult(resp.result.value);

      // This response names its array varIds and its count varIds_count, unlike the pdg response.
      result = new SvId[resp.varIds_count];

      for (int i = 0; i < resp.varIds_count; i++) {
        result[i] = convertToSvId(resp.varIds[i].var);
      }

    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Return PdProfileData (pdp curves).
   *
   * @see PdpNetworkClient#getPdpProfile
   */
  public PdProfileData getPdpProfile(int profileId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getPdpProfile: ");
    PdProfileData result = new PdProfileData();

    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdpProfileResp resp = new TMsPdpProfileResp();
      req.TMsPdpId_value = profileId;

      m_pdpClient.GetPdpProfile(req, resp);
      checkResult(resp.result.value);

      PdProfileMeasure pdProfileMeasure = new PdProfileMeasure();
      convertToPdMeasure(pdProfileMeasure, resp.prefs.measure);
      result.setMeasure(pdProfileMeasure);

      int[] changeCnt = new int[3];
      convertToPdChangeCntArray(resp.prefs.changeCnt, changeCnt);
      result.setChangeCounts(changeCnt);
      result.setProfileId(profileId);

      // Built the same way as in getPdgProfile: id from the response, IEC type from the sv client.
      PdSvData[] pdSvData = new PdSvData[resp.prefs.vars_count];
      for (int i = 0; i < resp.prefs.vars_count; i++) {
        pdSvData[i] = new PdSvData();
        // Each id is converted first so that the sv client lookup on the next line can use it.
        pdSvData[i].setSvId(convertToSvId(resp.prefs.vars[i].var));
        SvBasic svBasic = (SvBasic) (m_svClient.getAbsItem(m_svClient.
            getItemName(pdSvData[i].getSvId())));
        pdSvData[i].setIecType(svBasic.getIecType());
      }
      result.setPdSvData(pdSvData);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Get profile id for "name".
   *
   * @see PdpNetworkClient#getProfileId
   */
  public int getProfileId(String name)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getProfileId: ");
    TMsPdPIdResp resp = new TMsPdPIdResp();
    try {
      TMsProfileName req = new TMsProfileName();
      // The name is appended to the name field of a freshly created request, so nothing from an
      // earlier call is carried over.
      req.name.append(name);
      m_pdpClient.GetProfileId(req, resp);
      checkResult(resp.result.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return resp.profId;
  }

  /**
   * Return all available profiles.
   *
   * @see PdpNetworkClient#getProfiles
   */
  public PdProfiles getProfiles()
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("getProfiles: ");
    PdProfiles result = null;
    try {
      TMsProfilesResp resp = new TMsProfilesResp();
      m_pdpClient.GetProfiles(resp);
      checkResult(resp.result.value);
      // Three parallel arrays of length info_count; index i in each refers to the same profile,
      // which is the form PdProfiles receives.
      String[] names = new String[resp.info_count];
      int[] types = new int[resp.info_count];
      int[] ids = new int[resp.info_count];

      for (int i = 0; i < resp.info_count; i++) {
        names[i] = resp.info[i].profName.name.toString();
        // types.value is the raw type code from the server and is passed on untranslated.
        types[i] = resp.info[i].types.value;
        ids[i] = resp.info[i].profId;
      }
      result = new PdProfiles(names, types, ids);

    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
    return result;
  }

  /**
   * Increase parallel part-change count
   *
   * @see PdpNetworkClient#incPartChangeCount
   */
  public void incPartChangeCount(int profileId, int partId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("incPartChangeCount: ");
    try {
      TMsPdIntRequ requ = new TMsPdIntRequ();
      TMsPdResult resp = new TMsPdResult();
      requ.profId = profileId;
      // partId travels in the generic val field of an int request; the changed counters can then
      // be read with getPartChangeCounts.
      requ.val = partId;
      m_pdpClient.IncPdPartChangeCount(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Remove pd-curves
   *
   * @see PdpNetworkClient#removePdCurves
   */
  public void removePdCurves(int profileId, SvId[] varIds)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("removePdCurves: ");
    try {
      TMsPdVarsParamRequ requ = new TMsPdVarsParamRequ();
      TMsPdResult resp = new TMsPdResult();
      requ.profId = profileId;

      requ.varIds_count = varIds.length;
      // Here each array element is itself the id, so convertToSdrId writes into the element rather
      // than into a var field of it.
      requ.varIds = new TMsSvId_1[requ.varIds_count];

      for (int i = 0; i < requ.varIds_count; i++) {
        requ.varIds[i] = new TMsSvId_1();
        convertToSdrId(varIds[i], requ.varIds[i]);
      }
      m_pdpClient.RemovePdCurves(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Not supported by this implementation; only the call is logged.
   *
   * @see PdpNetworkClient#resetMeasureCnt
   */
  public void resetMeasureCnt(int profileId)
      throws NetworkException, IOException {
    if (debugCalls) CAT.debug("resetMeasureCnt: ");
  }

  /**
   * Set PdProfileMeasure.
   *
   * @see PdpNetworkClient#setPdMeasure
   */
  public void setPdMeasure(int profileId, PdProfileMeasure profileMeasure)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdMeasure: ");
    try {
      TMsPdMeasureParamRequ requ = new TMsPdMeasureParamRequ();
      TMsPdResult resp = new TMsPdResult();
      // convertToMsMeasure turns the seconds held in profileMeasure into whole milliseconds by
      // truncation, so 0.0015 s is sent as 1 ms; a null counter id leaves cCounter as the new
      // request holds it.
      convertToMsMeasure(profileMeasure, requ.measure);
      requ.profId = profileId;
      m_pdpClient.SetPdMeasure(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set PdTriggerProfileMeasure.
   *
   * @see PdpNetworkClient#setPdTriggerMeasure
   */
  public void setPdTriggerMeasure(int profileId, PdTriggerProfileMeasure profileTriggerMeasure) throws
      NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdTriggerMeasure: ");
    try {
      TMsPdpMeasureParamRequ requ = new TMsPdpMeasureParamRequ();
      TMsPdResult resp = new TMsPdResult();

      requ.profId = profileId;
      // Interval and post-trigger values are copied as given, with no scaling, unlike the t-fields
      // handled by convertToMsMeasure.
      requ.tInterval = profileTriggerMeasure.getInterval();
      requ.tPostTrigger = profileTriggerMeasure.getPostTrigger();

      // Modes 1, 2 and 3 each set exactly one trigger condition; any other mode sets none, and the
      // request is sent with the trigger as the new request object holds it.
      switch (profileTriggerMeasure.getTriggerMode()) {
        case 1: {
          TMsPdpTrigCondValue msPdpTrigCondValue = new TMsPdpTrigCondValue();
          // isEdge is stored as the overshoot flag of the value condition.
          msPdpTrigCondValue.overshoot = profileTriggerMeasure.isEdge();
          convertToSdrId(profileTriggerMeasure.getTriggerVarId(),
                         msPdpTrigCondValue.var);
          // The threshold is encoded with the trigger variable's IEC type; an unsupported type
          // throws NetworkException before any request is sent.
          convertToRemoteValue(profileTriggerMeasure.getTriggerLimit(),
                               profileTriggerMeasure.getVarIecType(),
                               msPdpTrigCondValue.threshold.value);
          requ.trigger.valueCond_set(msPdpTrigCondValue);
        }
        break;
        case 2: {
          TMsPdpTrigCondEvent msPdpTrigEvent = new TMsPdpTrigCondEvent();
          // The event condition and the alarm condition both take their id from getAlarmId.
          convertToSdrId(profileTriggerMeasure.getAlarmId(),
                         msPdpTrigEvent.event);
          requ.trigger.eventCond_set(msPdpTrigEvent);
        }
        break;
        case 3: {
          TMsPdpTrigCondAlarm msPdpTrigAlarm = new TMsPdpTrigCondAlarm();
          // The alarm action is set to ePdTrigCondAlarmSet in every case, whatever the measure
          // object holds.
          msPdpTrigAlarm.action.value = TMsPdpTrigCondAlarmAction.ePdTrigCondAlarmSet;
          convertToSdrId(profileTriggerMeasure.getAlarmId(),
                         msPdpTrigAlarm.alarm);
          int[] subIds = profileTriggerMeasure.getAlarmSubIds();
          // Without sub-ids all four slots are zeroed and marked unused.
          if (subIds == null) {
            msPdpTrigAlarm.subId1 = 0;
            msPdpTrigAlarm.subId1Used = false;
            msPdpTrigAlarm.subId2 = 0;
            msPdpTrigAlarm.subId2Used = false;
            msPdpTrigAlarm.subId3 = 0;
            msPdpTrigAlarm.subId3Used = false;
            msPdpTrigAlarm.subId4 = 0;
            msPdpTrigAlarm.subId4Used = false;
          }
          else {
            // When sub-ids exist, both arrays need at least four entries and the enable array must
            // not be null; otherwise an ArrayIndexOutOfBoundsException or NullPointerException
            // escapes unwrapped. Entries after the fourth are ignored.
            boolean[] used = profileTriggerMeasure.getEnablealarmSubIds();
            msPdpTrigAlarm.subId1 = subIds[0];
            msPdpTrigAlarm.subId1Used = used[0];
            msPdpTrigAlarm.subId2 = subIds[1];
            msPdpTrigAlarm.subId2Used = used[1];
            msPdpTrigAlarm.subId3 = subIds[2];
            msPdpTrigAlarm.subId3Used = used[2];
            msPdpTrigAlarm.subId4 = subIds[3];
            msPdpTrigAlarm.subId4Used = used[3];
          }

          requ.trigger.alarmCond_set(msPdpTrigAlarm);
        }
        break;
      }

      m_pdpClient.SetPdpTriggerMeasure(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set profile data (pdg curves).
   *
   * @param data der Profildatensatz
   * @throws NetworkException
   */
  public void setPdgProfile(PdProfileData data)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdgProfile: ");
    try {
      TMsPdgProfile_1 req = new TMsPdgProfile_1();
      TMsPdResult resp = new TMsPdResult();

      // The caller's change counters are sent to the server; convertToMsChangeCntArray reads
      // indexes 0 to 2, so the array needs at least three entries.
      convertToMsChangeCntArray(data.getChangeCounts(), req.changeCnt);
      convertToMsMeasure(data.getMeasure(), req.measure);
      req.profId = data.getProfileId();

      PdSvData[] pd = data.getPdSvData();
      // An empty PdSvData array sends a profile with no curves.
      req.vars_count = pd.length;
      req.vars = new TMsPdgVar_1[req.vars_count];

      for (int i = 0; i < req.vars_count; i++) {
        req.vars[i] = new TMsPdgVar_1();
        // Only the id of each entry is used for pdg curves; its limits and IEC type are ignored.
        convertToSdrId(pd[i].getSvId(), req.vars[i].var);
      }

      m_pdpClient.SetPdgProfile(req, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set MeanValCount fuer PD-Mean-Statistik.
   *
   * @see PdpNetworkClient#setPdmFlMeanValCount
   */
  public void setPdmFlMeanValCount(int profileId,
                                   SvId varId, int flMeanValCount)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdmFlMeanValCount: ");
    try {
      TMsPdVarIntParamRequ requ = new TMsPdVarIntParamRequ();
      TMsPdResult resp = new TMsPdResult();

      requ.profId = profileId;
      // The mean count goes into the same generic val field that setPdmSampleSize uses for the
      // sample size.
      requ.val = flMeanValCount;
      convertToSdrId(varId, requ.varId);
      m_pdpClient.SetPdmFlMeanValCount(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set profile data.
   *
   * @see PdpNetworkClient#setPdmProfile
   */
  public void setPdmProfile(PdProfileData profData)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdmProfile: ");
    try {
      TMsPdmProfile_1 req = new TMsPdmProfile_1();
      TMsPdResult resp = new TMsPdResult();

      // For pdm curves each entry also sends its limits, so every PdSvData needs an IEC type that
      // convertToRemoteValue handles and limit objects of the class that type expects.
      convertToMsChangeCntArray(profData.getChangeCounts(), req.changeCnt);
      convertToMsMeasure(profData.getMeasure(), req.measure);
      req.profId = profData.getProfileId();
      PdSvData[] pd = profData.getPdSvData();
      req.vars_count = pd.length;
      req.vars = new TMsPdmVar_1[req.vars_count];

      for (int i = 0; i < req.vars_count; i++) {
        req.vars[i] = new TMsPdmVar_1();
        convertToMsPdmVar(pd[i], req.vars[i]);
      }

      m_pdpClient.SetPdmProfile(req, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set samplesize for variable (for pd).
   *
   * @see PdpNetworkClient#setPdmSampleSize
   */
  public void setPdmSampleSize(int profileId, int sampleCnt,
                               SvId varId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdmSampleSize: ");
    try {
      TMsPdVarIntParamRequ requ = new TMsPdVarIntParamRequ();
      TMsPdResult resp = new TMsPdResult();

      requ.profId = profileId;
      // sampleCnt comes before varId in this method's parameters, unlike setPdmFlMeanValCount,
      // where the value comes last.
      requ.val = sampleCnt;
      convertToSdrId(varId, requ.varId);
      m_pdpClient.SetPdmSampleSize(requ, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set tole- and warnlimits for varid of profile with profileId.
   *
   * @see PdpNetworkClient#setPdmTolWarnLimits
   */
  public void setPdmTolWarnLimits(int profileId, SvId varId, int iecType,
                                  Object lowerTolLimit,
                                  Object upperTolLimit,
                                  Object lowerWarnLimit,
                                  Object upperWarnLimit)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdmTolWarnLimits: ");
    try {
      TMsPdmTolWarnParamRequ requ = new TMsPdmTolWarnParamRequ();
      TMsPdResult resp = new TMsPdResult();

      requ.profId = profileId;
      convertToSdrId(varId, requ.varId);

      // limits is given a fresh TMsPdmTolWarn_1 before its four union fields are written in place.
      requ.limits = new TMsPdmTolWarn_1();

      // All four limits use the same iecType. The lower limits are written before the upper ones,
      // and any conversion failure stops the method before the remote call.
      convertToRemoteValue(lowerTolLimit, iecType, requ.limits.lowerTol.value);
      convertToRemoteValue(lowerWarnLimit, iecType,
                           requ.limits.lowerWarn.value);
      convertToRemoteValue(upperTolLimit, iecType, requ.limits.upperTol.value);
      convertToRemoteValue(upperWarnLimit, iecType,
                           requ.limits.upperWarn.value);

      m_pdpClient.SetPdmTolWarnLimits(requ, resp);

      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set profile data.
   *
   * @see PdpNetworkClient#setPdpProfile
   */
  public void setPdpProfile(PdProfileData profData)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("setPdpProfile: ");
    try {
      TMsPdpProfile_1 req = new TMsPdpProfile_1();
      TMsPdResult resp = new TMsPdResult();

      // Counters and measure are converted first; a missing counters array or measure throws
      // NullPointerException before any remote call.
      convertToMsChangeCntArray(profData.getChangeCounts(), req.changeCnt);
      convertToMsMeasure(profData.getMeasure(), req.measure);
      req.profId = profData.getProfileId();
      PdSvData[] pd = profData.getPdSvData();
      req.vars_count = pd.length;
      req.vars = new TMsPdpVar_1[req.vars_count];

      for (int i = 0; i < req.vars_count; i++) {
        req.vars[i] = new TMsPdpVar_1();
        // As for pdg profiles, only the id of each curve is sent.
        convertToSdrId(pd[i].getSvId(), req.vars[i].var);
      }

      m_pdpClient.SetPdpProfile(req, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Set timeout on SdrConnection
   *
   * @param timeout the new timeout
   * @throws IOException Exeception while set new timeout
   */
  public void setSoTimeout(int timeout) throws IOException {

    if (debugCalls) CAT.debug("setSoTimeout: ");
    // Only the pdp client gets the new timeout; the sv client keeps its own.
    m_pdpClient.setTimeout(timeout);
  }

  /**
   * Start pd measure.
   *
   * @see PdpNetworkClient#startPdMeasure
   */
  public void startPdMeasure(int profileId, boolean initMeasurement)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("startPdMeasure: ");
    try {
      TMsStartPdMeasureRequ req = new TMsStartPdMeasureRequ();
      TMsPdResult resp = new TMsPdResult();

      // A server status of 5 becomes 'pdp allready started' and 4 becomes 'pdp not started'
      // through checkResult.
      req.initMeasure = initMeasurement;
      req.profId = profileId;
      m_pdpClient.StartPdMeasure(req, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Stop pd measure.
   *
   * @see PdpNetworkClient#stopPdMeasure
   */
  public void stopPdMeasure(int profileId)
      throws NetworkException, IOException {

    if (debugCalls) CAT.debug("stopPdMeasure: ");
    try {
      TMsPdpId req = new TMsPdpId();
      TMsPdResult resp = new TMsPdResult();

      req.TMsPdpId_value = profileId;
      // Uses the plain profile id request, like the per-profile queries.
      m_pdpClient.StopPdMeasure(req, resp);
      checkResult(resp.value);
    } catch (SDRException e) {
      throw convertToNetworkException(e);
    }
  }

  /**
   * Connect to the server at ip with password.
   *
   * @param ip       der Server
   * @param password das Passwort
   */
  public void connect(String ip, String password)
      throws Throwable {
    // The pdp client is connected before the sv client, which all later iec type lookups depend
    // on. If the sv client fails to connect, the pdp client is closed again before the failure
    // is passed on.
    try {
      SdrConnection conn = new SdrConnection();
      conn.ip = ip;
      // Timeout and station are fixed here; setSoTimeout can change the timeout after connecting.
      conn.timeOut = 6000;
      conn.station = -1;
      m_pdpClient = new MsPdpClient(conn);
      m_pdpClient.connect();

      try {
        m_svClient = NetworkClientFactory.getFactory(3).createSvNetworkClient();
        m_svClient.connect(ip, password);
      } catch (Throwable t) {
        try {
          m_pdpClient.close();
        } catch (Throwable ignored) {
        }
        // The same Throwable is rethrown, so a failure of the sv connection reaches the caller in
        // its own type.
        throw t;
      }
    } catch (SDRException e) {
      // This also catches an SDRException rethrown from the inner block, so SDR failures on the sv
      // side end up wrapped with code 1 as well.
      throw convertToNetworkException(e);
    }

  }

  /**
   * Package-private. It always uses code 1 and keeps the exception as its cause, so callers cannot
   * tell different SDR failures apart by code.
   */
  NetworkException convertToNetworkException(SDRException e) {
    return new NetworkException(1, e.getMessage(), e);
  }

  private void checkResult(int result) throws NetworkException {
    // Zero is the only success value. Java matches case labels regardless of their order, so the
    // default branch written second catches only values no case lists: 42, for example, yields
    // code 1 with the message 'plc general error: result=42'.
    switch (result) {
      case 0:
        return;
      default:
        if (debugNegativeResults)
          CAT.debug("checkResult: plc general error: result=" + result);
        throw new NetworkException(1,
                                   "plc general error: result=" + result);
      // -1, -2, 2 and 7 get their own codes (6, 10, 9 and 17); every other failure uses code 1 and
      // differs only in its message.
      case -1:
        if (debugNegativeResults) CAT.debug("checkResult: pdp internal error");
        throw new NetworkException(6,
                                   "plc internal error");
      case -3:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp variable redefined");
        throw new NetworkException(1,
                                   "pdp subcall failed");
      case 6:
        if (debugNegativeResults) CAT.debug("checkResult: pdp invalid profile");
        throw new NetworkException(1,
                                   "pdp invalid profile");
      case 1:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp invalid value error");
        throw new NetworkException(1,
                                   "pdp invalid value error");
      case 8:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp unknown variable");
        throw new NetworkException(1,
                                   "pdp unknown variable");
      case 9:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp variable redefined");
        throw new NetworkException(1,
                                   "pdp not available");
      case 5:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp allready started");
        throw new NetworkException(1,
                                   "pdp allready started");
      case 4:
        if (debugNegativeResults) CAT.debug("checkResult: pdp not started");
        throw new NetworkException(1,
                                   "pdp not started");
      case -2:
        if (debugNegativeResults) CAT.debug("checkResult: pdp out of memory");
        throw new NetworkException(10,
                                   "plc out of memory");
      case 2:
        if (debugNegativeResults) CAT.debug("checkResult: pdp invalid type");
        throw new NetworkException(9,
                                   "pdp invalid type");
      case 3:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp profile changed");
        throw new NetworkException(1,
                                   "pdp profile changed");
      case 7:
        if (debugNegativeResults)
          CAT.debug("checkResult: pdp variable redefined");
        throw new NetworkException(17,
                                   "pdp variable redefined");
    }

  }

  /**
   * Convert plc (pd) id to sdr id.
   *
   * @param id
   * @param msSvr
   */
  private void convertToSdrId(SvId id, TMsSvId_1 msSvr) {

    // A null id writes nothing and leaves msSvr as it was. The cast assumes every SvId passed in
    // is an SdrId; any other subclass throws ClassCastException.
    if (id != null) {
      SDRVarSvr_NodeId sdrId = ( (SdrId) id).getId();
      // The node type is translated by convertToVarMsType; a type it does not list is sent as -1.
      msSvr.mainId.type = convertToVarMsType(sdrId.nodeType);
      msSvr.mainId.base = sdrId.nodeOwner;
      // Only the first handleData_count bytes are copied, into a new array of exactly that size,
      // so the request does not share the id's buffer.
      msSvr.deRefOffset_count = sdrId.handleData_count;
      msSvr.deRefOffset = new byte[sdrId.handleData_count];
      System.
          arraycopy(sdrId.handleData, 0, msSvr.deRefOffset, 0,
                    sdrId.handleData_count);
    }
  }

  /**
   * Convert sdr id to plc (pd) id.
   *
   * @param msId
   * @return SvId
   */
  private SvId convertToSvId(TMsSvId_1 msId) {
    // Reverses convertToSdrId: the type goes through convertToVarSvrType, the owner comes from
    // base, and the offsets are copied. The length here is deRefOffset.length, not
    // deRefOffset_count.
    SDRVarSvr_NodeId id = new SDRVarSvr_NodeId();

    id.nodeOwner = msId.mainId.base;
    id.nodeType = convertToVarSvrType(msId.mainId.type);

    id.handleData = new byte[msId.deRefOffset.length];
    id.handleData_count = msId.deRefOffset.length;
    System.
        arraycopy(msId.deRefOffset, 0, id.handleData, 0, id.handleData_count);

    return new SdrId(id);
  }

  /**
   * Create plc MeasureData from array.
   *
   * @param msData
   * @return Object[]
   */
  private Object[] createMeasureData(TMsIecValue[] msData) {

    // One slot per element, in the same order; a null array throws NullPointerException.
    Object[] result = new Object[msData.length];

    for (int i = 0; i < msData.length; i++) {
      result[i] = convertToLocalValue(msData[i].value);
    }
    return result;
  }

  /**
   * Convert sdr measure to plc measure.
   *
   * @param localMeasure
   * @param remoteMeasure
   */
  private void convertToPdMeasure(PdProfileMeasure localMeasure,
                                  TMsPdMeasure remoteMeasure) {

    // The c-fields are copied unchanged, while the three t-fields are divided by 1000, so 2500
    // becomes 2.5.
    localMeasure.setCDelay(remoteMeasure.cDelay);
    localMeasure.setCDuration(remoteMeasure.cDuration);
    localMeasure.setCInterval(remoteMeasure.cInterval);
    // cCounter is always converted, so the counter id is always a new SdrId and never null.
    localMeasure.setCounterId(convertToSvId(remoteMeasure.cCounter));
    localMeasure.setMeasType(remoteMeasure.measureType.value);
    localMeasure.setMinMaxValCount(remoteMeasure.minMaxValCnt);
    // The cast to float happens before the division; without it integer division would turn 1 into
    // 0 instead of 0.001.
    localMeasure.setTDelay( (float) remoteMeasure.tDelay / 1000);
    localMeasure.setTDuration( (float) remoteMeasure.tDuration / 1000);
    localMeasure.setTInterval( (float) remoteMeasure.tInterval / 1000);
  }

  /**
   * Convert MsPdmVar_1 to PdSvData.
   *
   * @param varData
   * @param data
   * @throws NetworkException
   */
  private void convertToPdmSvData(TMsPdmVar_1 varData, PdSvData data) throws
      NetworkException, IOException {

    // Counts and limits come straight from the response; only the IEC type needs the sv client.
    data.setFlMeanValCount(varData.flMeanValCount);

    data.setLowerTol(convertToLocalValue(varData.limits.lowerTol.value));
    data.setUpperTol(convertToLocalValue(varData.limits.upperTol.value));
    data.setLowerWarn(convertToLocalValue(varData.limits.lowerWarn.value));
    data.setUpperWarn(convertToLocalValue(varData.limits.upperWarn.value));
    data.setSampleCnt(varData.sampleSize);
    data.setSvId(convertToSvId(varData.var));
    // Needs a connected sv client and makes two calls on it for every variable converted.
    SvBasic svBasic = (SvBasic) (m_svClient.
                                 getAbsItem(m_svClient.getItemName(data.
        getSvId())));
    data.setIecType(svBasic.getIecType());
  }

  /**
   * Convert plc measure to sdr measure
   *
   * @param localMeasure
   * @param remoteMeasure
   */
  private void convertToMsMeasure(PdProfileMeasure localMeasure,
                                  TMsPdMeasure remoteMeasure) {

    // A null counter id leaves cCounter untouched.
    convertToSdrId(localMeasure.getCounterId(), remoteMeasure.cCounter);

    remoteMeasure.cDelay = localMeasure.getCDelay();
    remoteMeasure.cDuration = localMeasure.getCDuration();
    remoteMeasure.cInterval = localMeasure.getCInterval();
    remoteMeasure.measureType.value = localMeasure.getMeasType();
    remoteMeasure.minMaxValCnt = localMeasure.getMinMaxValCount();

    // Seconds go back to milliseconds with truncation toward zero, so 1.2345 becomes 1234; by
    // Java's float-to-int rule anything above about 2147483 seconds becomes Integer.MAX_VALUE.
    remoteMeasure.tDelay = (int) (localMeasure.getTDelay() * 1000);
    remoteMeasure.tDuration = (int) (localMeasure.getTDuration() * 1000);
    remoteMeasure.tInterval = (int) (localMeasure.getTInterval() * 1000);
  }

  /**
   * Convert change count.
   * Order: 0=others, 1=param, 2=pdcurves
   *
   * @param localChangeCnt der plc-counter
   * @param remote         der sdr-counter
   */
  private void convertToMsChangeCntArray(int[] localChangeCnt,
                                         TMsChangeCnt remote) {
    // The array must hold at least three entries; any entries after the third are ignored.
    remote.other = localChangeCnt[0];
    remote.param = localChangeCnt[1];
    remote.curve = localChangeCnt[2];
  }

  /**
   * Convert change count.
   * Order: 0=others, 1=param, 2=pdcurves
   *
   * @param remoteChangeCnt
   * @param localChangeCnt  der plc-counter
   */
  private void convertToPdChangeCntArray(TMsChangeCnt remoteChangeCnt,
                                         int[] localChangeCnt) {

    // The array passed in must hold at least three entries; the fields are written to indexes 0, 1
    // and 2.
    localChangeCnt[0] = remoteChangeCnt.other;
    localChangeCnt[1] = remoteChangeCnt.param;
    localChangeCnt[2] = remoteChangeCnt.curve;
  }

  /**
   * Convert ms type to varserver type.
   *
   * @param msType der ms-typ
   * @return int
   */
  private int convertToVarSvrType(int msType) {

    // Inputs with no case, such as 0 or 23, return 0. It inverts convertToVarMsType for the codes
    // that function returns, for example 4 and 12, but 2 and 3 also map to 1, which maps back to
    // 1, so a round trip does not always restore the starting value.
    int result = 0; // unknown type

    switch (msType) {
      case 1:
      case 2:
      case 3:
        result = 1;
        break;
      case 4:
        result = 12;
        break;
      case 5:
        result = 2;
        break;
      case 6:
        result = 6;
        break;
      case 7:
        result = 13;
        break;
      case 8:
        result = 3;
        break;
      case 9:
        result = 7;
        break;
      case 10:
        result = 14;
        break;
      case 11:
        result = 4;
        break;
      case 12:
        result = 8;
        break;
      case 13:
        result = 15;
        break;
      case 14:
        result = 5;
        break;
      case 15:
        result = 9;
        break;
      case 16:
        result = 10;
        break;
      case 17:
        result = 11;
        break;
      case 18:
        result = 17;
        break;
      case 19:
        result = 16;
        break;
      case 20:
        result = 18;
        break;
      case 21:
        result = 19;
        break;
      case 22:
        result = 22;
        break;
      case 29:
        result = 20;
        break;

    }
    return result;
  }

  /**
   * Convert varserver type to ms type
   *
   * @param varSvrType der varserver-typ
   * @return int
   */
  private int convertToVarMsType(int varSvrType) {

    // -1 marks a type with no case, for example 0 or 21; convertToSdrId writes it into the request
    // without a check.
    int result = -1;

    switch (varSvrType) {
      case 1:
        result = 1;

        break;
      case 2:
        result = 5;
        break;
      case 3:
        result = 8;
        break;
      case 4:
        result = 11;
        break;
      case 5:
        result = 14;
        break;
      case 6:
        result = 6;
        break;
      case 7:
        result = 9;
        break;
      case 8:
        result = 12;
        break;
      case 9:
        result = 15;
        break;
      case 10:
        result = 16;
        break;
      case 11:
        result = 17;
        break;
      case 12:
        result = 4;
        break;
      case 13:
        result = 7;
        break;
      case 14:
        result = 10;
        break;
      case 15:
        result = 13;
        break;
      case 16:
        result = 19;
        break;
      case 17:
        result = 18;
        break;
      case 18:
        result = 20;
        break;
      case 19:
        result = 21;
        break;
      case 20:
        result = 29;
        break;
      case 22:
        result = 22;
        break;
    }
    return result;

  }

  /**
   * Convert message server value to local value.
   *
   * @param msValue der message server-wert
   * @return Object
   */
  private Object convertToLocalValue(TMsIecValue_u msValue) {

    Object result = null;

    try {
      // getUnionKind tells which member the union holds, and only that member's getter is called;
      // a kind with no case, such as 23, leaves result null.
      switch (msValue.getUnionKind().value) {
        case 1:
          result = msValue.boolValue_get() ? Boolean.TRUE : Boolean.FALSE;
          break;
        case 2:
          result = msValue.boolFEdgeValue_get() ? Boolean.TRUE :
              Boolean.FALSE;
          break;
        case 3:
          result = msValue.boolREdgeValue_get() ? Boolean.TRUE :
              Boolean.FALSE;
          break;
        case 5:
          // Kinds 4 to 12 and 29 are boxed as Integer, 13 to 15 and 18 as Long, 16 as Float and 17
          // as Double; 19 to 21 become a Date and 22 becomes a String.
          result = new Integer(msValue.sIntValue_get());
          break;
        case 4:
          result = new Integer(msValue.byteValue_get());
          break;
        case 8:
          result = new Integer(msValue.intValue_get());
          break;
        case 7:
          result = new Integer(msValue.wordValue_get());
          break;
        case 11:
          result = new Integer(msValue.dIntValue_get());
          break;
        case 10:
          result = new Integer(msValue.dWordValue_get());
          break;
        case 6:
          result = new Integer(msValue.uSintValue_get());
          break;
        case 9:
          result = new Integer(msValue.uIntValue_get());
          break;
        case 12:
          result = new Integer(msValue.uDintValue_get());
          break;
        case 14:
          result = new Long(msValue.lIntValue_get());
          break;
        case 13:
          result = new Long(msValue.lWordValue_get());
          break;
        case 15:
          result = new Long(msValue.uLintValue_get());
          break;
        case 16:
          result = new Float(msValue.realValue_get());
          break;
        case 17:
          result = new Double(msValue.lRealValue_get());
          break;
        case 18:
          result = new Long(msValue.timeValue_get());
          break;
        case 19:
          // new Date(long) reads the number as milliseconds since the epoch, the same unit
          // convertToRemoteValue sends through getTime.
          result = new Date(msValue.dateValue_get());
          break;
        case 20:
          result = new Date(msValue.timeOfDayValue_get());
          break;
        case 21:
          result = new Date(msValue.dateAndTimeValue_get());
          break;
        case 22:
          result = (msValue.stringValue_get()).toString();
          break;
        case 29:
          result = new Integer(msValue.enumValue_get());
          break;
      }
    } catch (IllegalAccessException e) {
      // An IllegalAccessException from a getter is printed and swallowed, and the method then
      // returns null instead of throwing.
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Convert iec type to remote value.
   *
   * @param localValue der plc-wert
   * @param iecType    der plc type
   * @param remoteType der msg-value
   * @throws NetworkException
   */
  private void convertToRemoteValue(Object localValue, int iecType,
                                    TMsIecValue_u remoteType) throws
      NetworkException {

    // localValue must be of the class its branch casts to: Number for the numeric types and TIME,
    // Date for the three date types and Boolean for BOOL. A mismatch throws ClassCastException,
    // which is not wrapped.
    switch (iecType) {
      case IecType.IECSINT:
        // The low eight bits are kept and the byte cast makes them signed, so 200 is sent as -56
        // and -1 as -1.
        remoteType.sIntValue_set( (byte) (( (Number) localValue).intValue() &
                                          0xff));
        break;
      case IecType.IECINT:
        // The short cast keeps the low 16 bits, so 40000 is sent as -25536.
        remoteType.intValue_set( (short) ( ( (Number) localValue).intValue()));
        break;
      case IecType.IECDINT:
        remoteType.dIntValue_set( ( (Number) localValue).intValue());
        break;
      case IecType.IECLINT:
        remoteType.lIntValue_set( ( (Number) localValue).longValue());
        break;
      case IecType.IECUSINT:
        remoteType.byteValue_set( (byte) (( (Number) localValue).intValue() &
                                          0xff));
        break;
      case IecType.IECUINT:
        remoteType.uSintValue_set( (short) ( ( (Number) localValue).intValue()));
        break;
      case IecType.IECUDINT:
        remoteType.uDintValue_set( ( (Number) localValue).intValue());
        break;
      case IecType.IECULINT:
        remoteType.uLintValue_set( ( (Number) localValue).longValue());
        break;
      case IecType.IECREAL:
        remoteType.realValue_set( ( (Number) localValue).floatValue());
        break;
      case IecType.IECLREAL:
        remoteType.lRealValue_set( ( (Number) localValue).doubleValue());
        break;
      case IecType.IECTIME:
        remoteType.timeValue_set( ( (Number) localValue).longValue());
        break;
      case IecType.IECDATE:
        // Dates are sent as the millisecond count from getTime.
        remoteType.dateValue_set( ( (Date) localValue).getTime());
        break;
      case IecType.IECTIMEOFDAY:
        remoteType.timeOfDayValue_set( ( (Date) localValue).getTime());
        break;
      case IecType.IECDATEANDTIME:
        remoteType.dateAndTimeValue_set( ( (Date) localValue).getTime());
        break;
      case IecType.IECBOOL:
        remoteType.boolValue_set( (Boolean) localValue);
        break;
      case IecType.IECBYTE:
        remoteType.byteValue_set( (byte) ( (Number) localValue).intValue());
        break;
      case IecType.IECWORD:
        remoteType.wordValue_set( ( (Number) localValue).shortValue());
        break;
      case IecType.IECDWORD:
        remoteType.dWordValue_set( ( (Number) localValue).intValue());
        break;
      case IecType.IECLWORD:
        remoteType.lWordValue_set( ( (Number) localValue).longValue());
        break;
      case IecType.IECENUM:
        remoteType.enumValue_set( ( (Number) localValue).intValue());
        break;
      // Any IEC type not listed above is logged at error level and rejected with code 6.
      default:
        CAT.error("IEC type not supported: " + iecType);
        throw new NetworkException(6,
                                   "unknown iec type");
    }
  }

  /**
   * Conver to message server pdm svid.
   *
   * @param svData der Svr-Data
   * @param msVar  die Id
   * @throws NetworkException
   */
  private void convertToMsPdmVar(PdSvData svData, TMsPdmVar_1 msVar) throws
      NetworkException {

    // Sends the id and all four limits in the variable's own IEC type; the first limit that cannot
    // be converted throws NetworkException and leaves msVar partly filled.
    convertToSdrId(svData.getSvId(), msVar.var);

    convertToRemoteValue(svData.getLowerTol(), svData.getIecType(),
                         msVar.limits.lowerTol.value);
    convertToRemoteValue(svData.getUpperTol(), svData.getIecType(),
                         msVar.limits.upperTol.value);
    convertToRemoteValue(svData.getLowerWarn(), svData.getIecType(),
                         msVar.limits.lowerWarn.value);
    convertToRemoteValue(svData.getUpperWarn(), svData.getIecType(),
                         msVar.limits.upperWarn.value);

    // The counts are copied last, so they stay unset when a limit conversion fails.
    msVar.flMeanValCount = svData.getFlMeanValCount();
    msVar.sampleSize = svData.getSampleCnt();
  }
}
