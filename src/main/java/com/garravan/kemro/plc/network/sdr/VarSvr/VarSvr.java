/*
 * Client for a variable server reached over an SDR connection. It defines integer tables for
 * result codes, node owners, value qualities, node types, node attributes, browse selectors, group
 * change and read options, and size limits. It offers one method per request: browsing nodes,
 * mapping between browse paths and node ids in both directions, reading attributes and values,
 * writing values, managing variable groups and turning result codes into text. Each request method
 * passes a fixed request id, a boolean flag, the caller's parameter object and the caller's reply
 * object to the inherited call, then returns that same reply object.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRString;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

/**
 * Adds no instance fields to SDRClient, so everything a request needs travels in the parameter
 * object and any connection handling stays in the base class.
 */
public class VarSvr extends SDRClient
{

  // ---------- VarSvr Constants ------------------------------------------------ // 
  
  public static final int FALSE = 0;
  /**
   * Truth values as plain ints, 0 and 1, for places that take an int rather than a Java boolean;
   * compare them with ==.
   */
  public static final int TRUE = 1;
  
  /**
   * Result codes are split by sign. The values -99, -2 and -1 are the not-implemented,
   * out-of-memory and internal-error codes, and 0 is success. Positive values run sparsely from 1
   * to 52, with gaps after 8 and after 21. Every code other than cSDRVarSvr_ResultOk is nonzero,
   * so a test result != 0 also treats PartsFailed (2) and NothingToDo (3) as not ok.
   */
  public static final int cSDRVarSvr_ResultNotYetImpl	= (-99);
  public static final int cSDRVarSvr_ResultOutOfMemory	= (-2);
  public static final int cSDRVarSvr_ResultInternalError	= (-1);
  public static final int cSDRVarSvr_ResultOk		= (0);
  public static final int cSDRVarSvr_ResultFailed		= (1);
  public static final int cSDRVarSvr_ResultPartsFailed	= (2);
  public static final int cSDRVarSvr_ResultNothingToDo	= (3);
  public static final int cSDRVarSvr_ResultInvalidContPnt= (4);
  public static final int cSDRVarSvr_ResultInvalidPath	= (5);
  public static final int cSDRVarSvr_ResultDamagedNodeId	= (6);
  public static final int cSDRVarSvr_ResultInvalidValue  = (7);
  public static final int cSDRVarSvr_ResultInvalidOption = (8);
  public static final int cSDRVarSvr_ResultAlreadyExists = (20);
  public static final int cSDRVarSvr_ResultNotExists     = (21);
  public static final int cSDRVarSvr_ResultNoReadRights    = (50);
  public static final int cSDRVarSvr_ResultNoWriteRights	= (51);
  public static final int cSDRVarSvr_ResultOutOfRange = (52);
  /**
   * Owner values 0 to 5 reuse numbers that result and quality codes also use; for example, 0 is
   * ResultOk, NodeOwner_LOC and QualityGood at once. Which table applies depends on the field the
   * number came from.
   */
  public static final int cSDRVarSvr_NodeOwner_LOC		= (0);
  public static final int cSDRVarSvr_NodeOwner_CAT		= (1);
  public static final int cSDRVarSvr_NodeOwner_SYS		= (2);
  public static final int cSDRVarSvr_NodeOwner_TT		= (3);
  public static final int cSDRVarSvr_NodeOwner_IEC		= (4);
  public static final int cSDRVarSvr_NodeOwner_VarGrp	= (5);
  
  public static final int cSDRVarSvr_QualityGood		= (0);
  public static final int cSDRVarSvr_QualityBad		= (1);
  public static final int cSDRVarSvr_QualityUncertain    = (2);
  
  /**
   * Node types form four bands: 0 to 36 are the IEC data types ending at the marker comment below,
   * then 100 to 103, 200 to 204 and 990 to 999. Numbers between the bands have no constant here,
   * so a switch over these constants leaves them to its default branch.
   */
  public static final int cSDRVarSvr_NodeType_NONE 		= (0);
  public static final int cSDRVarSvr_NodeType_BOOL 		= (1);
  public static final int cSDRVarSvr_NodeType_SINT8 	= (2);
  public static final int cSDRVarSvr_NodeType_SINT16	= (3);
  public static final int cSDRVarSvr_NodeType_SINT32 	= (4);
  public static final int cSDRVarSvr_NodeType_SINT64 	= (5);
  public static final int cSDRVarSvr_NodeType_UINT8 	= (6);
  public static final int cSDRVarSvr_NodeType_UINT16 	= (7);
  public static final int cSDRVarSvr_NodeType_UINT32 	= (8);
  public static final int cSDRVarSvr_NodeType_UINT64 	= (9);
  public static final int cSDRVarSvr_NodeType_REAL 		= (10);
  public static final int cSDRVarSvr_NodeType_LREAL 	= (11);
  public static final int cSDRVarSvr_NodeType_BYTE 		= (12);
  public static final int cSDRVarSvr_NodeType_WORD 		= (13);
  public static final int cSDRVarSvr_NodeType_DWORD 	= (14);
  public static final int cSDRVarSvr_NodeType_LWORD 	= (15);
  public static final int cSDRVarSvr_NodeType_DATE 		= (16);
  public static final int cSDRVarSvr_NodeType_TIME 		= (17);
  public static final int cSDRVarSvr_NodeType_TOD 		= (18);
  public static final int cSDRVarSvr_NodeType_DT 		= (19);
  public static final int cSDRVarSvr_NodeType_ENUM 		= (20);
  public static final int cSDRVarSvr_NodeType_SUBRANGE	= (21);
  public static final int cSDRVarSvr_NodeType_STRING 	= (22);
  public static final int cSDRVarSvr_NodeType_WSTRING 	= (23);
  public static final int cSDRVarSvr_NodeType_ARRAY		= (24);
  public static final int cSDRVarSvr_NodeType_STRUCT	= (25);
  public static final int cSDRVarSvr_NodeType_USERDEF	= (26);
  public static final int cSDRVarSvr_NodeType_BITORBYTE 	= (27);
  public static final int cSDRVarSvr_NodeType_POINTER 	= (28);
  public static final int cSDRVarSvr_NodeType_VOID 		= (29);
  public static final int cSDRVarSvr_NodeType_REF 		= (30);
  public static final int cSDRVarSvr_NodeType_BIT 		= (31);
  public static final int cSDRVarSvr_NodeType_EVENT 	= (32);
  public static final int cSDRVarSvr_NodeType_RENAMED	= (33);
  public static final int cSDRVarSvr_NodeType_OPENARRAY	= (34);
  public static final int cSDRVarSvr_NodeType_ALARM 	= (35);
  public static final int cSDRVarSvr_NodeType_LBITORBYTE= (36);
  /* end IEC-Datatypes */

  public static final int cSDRVarSvr_NodeType_FU		= (100);
  public static final int cSDRVarSvr_NodeType_AB  	= (101);
  public static final int cSDRVarSvr_NodeType_FB  	= (102);
  public static final int cSDRVarSvr_NodeType_FOO 	= (103);

  public static final int cSDRVarSvr_NodeType_SYSTEMPRJ = (200);
  public static final int cSDRVarSvr_NodeType_GLOBALPRJ = (201);
  public static final int cSDRVarSvr_NodeType_USERPRJ   = (202);
  public static final int cSDRVarSvr_NodeType_PROG      = (203);
  public static final int cSDRVarSvr_NodeType_UNIT      = (204);

  /**
   * The top band is sparse: 990, 991, 998 and 999 are defined, while 992 to 997 are not.
   */
  public static final int cSDRVarSvr_NodeType_DIRECTORY = (990);
  public static final int cSDRVarSvr_NodeType_VARGROUP  = (991);
  public static final int cSDRVarSvr_NodeType_VARIANT   = (998);
  public static final int cSDRVarSvr_NodeType_OPAQUE    = (999);

  /* Attributes of a node */
  public static final int cSDRVarSvr_Attr_NodeId             = (1);
  public static final int cSDRVarSvr_Attr_NodeOwner          = (2);
  public static final int cSDRVarSvr_Attr_BrowseName         = (3);
  public static final int cSDRVarSvr_Attr_DisplayName        = (4);
  public static final int cSDRVarSvr_Attr_Description        = (5);
  public static final int cSDRVarSvr_Attr_IsAbstract         = (6);
  public static final int cSDRVarSvr_Attr_Symmetric          = (7);
  public static final int cSDRVarSvr_Attr_InverseName        = (8);
  public static final int cSDRVarSvr_Attr_ContainsNoLoops    = (9);
  public static final int cSDRVarSvr_Attr_EventNotifier      = (10);
  public static final int cSDRVarSvr_Attr_Value              = (11);
  public static final int cSDRVarSvr_Attr_DataType           = (12);
  public static final int cSDRVarSvr_Attr_ValueRank          = (13);
  public static final int cSDRVarSvr_Attr_AccessLevel        = (14);
  public static final int cSDRVarSvr_Attr_UserAccessLevel    = (15);
  public static final int cSDRVarSvr_Attr_MinSamplInterval   = (16);
  public static final int cSDRVarSvr_Attr_Historizing        = (17);
  public static final int cSDRVarSvr_Attr_Executable         = (18);
  public static final int cSDRVarSvr_Attr_UserExecutable     = (19);
  public static final int cSDRVarSvr_Attr_WriteAccess		   = (20);
  public static final int cSDRVarSvr_Attr_UserWriteAccess    = (21);
  public static final int cSDRVarSvr_Attr_LowerBound         = (500);
  public static final int cSDRVarSvr_Attr_UpperBound         = (501);
  public static final int cSDRVarSvr_Attr_TypeId             = (502);
  public static final int cSDRVarSvr_Attr_TypeName           = (503);

  /* Browse options */
  public static final int cSDRVarSvr_BrowseSel_Leaf			  = (1);
  public static final int cSDRVarSvr_BrowseSel_Branch		  = (2);
  public static final int cSDRVarSvr_BrowseSel_Both		  = (3);
  
  /* Options for varSvr_VarGroupChange() */
  public static final int cSDRVarSvr_ChangeOpt_None		  = (0x00);
  public static final int cSDRVarSvr_ChangeOpt_Add		  = (0x01);
  public static final int cSDRVarSvr_ChangeOpt_Remove	  = (0x02);
  public static final int cSDRVarSvr_ChangeOpt_Reconfigure = (0x04);
  
  /* Options for varSvr_VarGroupVarsRead() */
  public static final int cSDRVarSvr_ReadOpt_All			  = (0x00);
  public static final int cSDRVarSvr_ReadOpt_Changed	  = (0x01);
  
  /* Sizes */
  public static final int cSDRVarSvr_MaxLenAttrName       = (64);
  public static final int cSDRVarSvr_MaxLenNodePath       = (256);
  public static final int cSDRVarSvr_MaxLenNodeName		 = (64);
  public static final int cSDRVarSvr_MaxLenTypeName       = (256);
  public static final int cSDRVarSvr_MaxLenOptions        = (64);
  public static final int cSDRVarSvr_MaxLenResCodeString  = (80);
  
  
  /** ** ** ** ** ** ** ** ** ** ** **
   * Constructor
   */
  public VarSvr(SdrConnection conn)
  {
    // Only hands the connection to the SDRClient constructor; no other set-up happens here.
    super(conn);
  }
  
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_Browse  -    4200
   * Sends an order to browse the nodes according to the transferred parameter
   */
  public SDRVarSvr_Browse_Ret
  varSvr_Browse( SDRVarSvr_Browse_Param varSvr_Browse_Param,
		 SDRVarSvr_Browse_Ret varSvr_Browse_Ret )
    throws SDRException, IOException
  {
    // Passes request id 4200 and flag true to call, then returns the reply object the caller
    // supplied, so the return value and the second argument are the same object. SDRException and
    // IOException from call are not caught here and reach the caller, as in every request method
    // below.
    call(4200, true, varSvr_Browse_Param, varSvr_Browse_Ret);
    return varSvr_Browse_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_BrowseNext  -    4201
   * Sends an order to browse the next elements after varSvr_Browse
   */
  public SDRVarSvr_Browse_Ret
  varSvr_BrowseNext( SDRVarSvr_BrowseNext_Param varSvr_BrowseNext_Param,
		     SDRVarSvr_Browse_Ret varSvr_Browse_Ret )
    throws SDRException, IOException
  {
    // Shares the reply type SDRVarSvr_Browse_Ret with varSvr_Browse but sends its own parameter
    // type under request id 4201.
    call(4201, true, varSvr_BrowseNext_Param, varSvr_Browse_Ret);
    return varSvr_Browse_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_BrowsePaths2NodeIds  -    4230
   * Sends an order to browse the ordinals of the node for given browse paths
   */
  public SDRVarSvr_BPs2NIds_Ret
  varSvr_BrowsePaths2NodeIds( SDRVarSvr_BPs2NIds_Param 
			      varSvr_BrowsePaths2NodeIds_Param,
			      SDRVarSvr_BPs2NIds_Ret
			      varSvr_BrowsePaths2NodeIds_Ret )
    throws SDRException, IOException
  {
    // Pairs with varSvr_NodeIds2BrowsePaths under 4231, which converts in the opposite direction
    // between the same two forms.
    call(4230, true, 
	 varSvr_BrowsePaths2NodeIds_Param, 
	 varSvr_BrowsePaths2NodeIds_Ret);
    return varSvr_BrowsePaths2NodeIds_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_NodeIds2BrowsePaths  -    4231
   * Sends an order to get the browse paths for given node ids
   */
  public SDRVarSvr_NIds2BPs_Ret
  varSvr_NodeIds2BrowsePaths( SDRVarSvr_NIds2BPs_Param 
			      varSvr_NodeIds2BrowsePaths_Param,
			      SDRVarSvr_NIds2BPs_Ret 
			      varSvr_NodeIds2BrowsePaths_Ret )
    throws SDRException, IOException
  {
    call(4231, true, 
	 varSvr_NodeIds2BrowsePaths_Param, 
	 varSvr_NodeIds2BrowsePaths_Ret);
    return varSvr_NodeIds2BrowsePaths_Ret;
  }	
  
    
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_BrowseAttrs  -    4235
   * Sends an order to read attributes of specific tree nodes
   */
  public SDRVarSvr_BrowseAttrs_Ret
  varSvr_BrowseAttrs( SDRVarSvr_BrowseAttrs_Param varSvr_BrowseAttrs_Param,
		      SDRVarSvr_BrowseAttrs_Ret varSvr_BrowseAttrs_Ret )
    throws SDRException, IOException
  {
    call(4235, true, varSvr_BrowseAttrs_Param, varSvr_BrowseAttrs_Ret);
    return varSvr_BrowseAttrs_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_ReadValues  -    4240
   * Sends an order to read node values
   */
  public SDRVarSvr_ReadVals_Ret
  varSvr_ReadValues( SDRVarSvr_ReadVals_Param varSvr_ReadValues_Param,
		     SDRVarSvr_ReadVals_Ret varSvr_ReadValues_Ret )
    throws SDRException, IOException
  {
    call(4240, true, varSvr_ReadValues_Param, varSvr_ReadValues_Ret);
    return varSvr_ReadValues_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_WriteValues  -    4241
   * Sends an order to write node values
   */
  public SDRVarSvr_WriteVals_Ret
  varSvr_WriteValues( SDRVarSvr_WriteVals_Param varSvr_WriteValues_Param,
		      SDRVarSvr_WriteVals_Ret   varSvr_WriteValues_Ret   )
    throws SDRException, IOException
  {
    call(4241, true, varSvr_WriteValues_Param, varSvr_WriteValues_Ret);
    return varSvr_WriteValues_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_VarGroupCreate  -    4250
   * Sends an order to create a variable group
   */
  public SDRVarSvr_VarGrpCre_Ret
  varSvr_VarGroupCreate( SDRVarSvr_VarGrpCre_Param varSvr_VarGroupCreate_Param,
			 SDRVarSvr_VarGrpCre_Ret varSvr_VarGroupCreate_Ret )
    throws SDRException, IOException
  {
    // Group create passes false as the second argument to call, as do group delete and
    // varSvr_ResultCode2String; the other nine request methods in this class pass true.
    call(4250, false, varSvr_VarGroupCreate_Param, varSvr_VarGroupCreate_Ret);
    return varSvr_VarGroupCreate_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_VarGroupDelete  -    4251
   * Sends an order to delete a variable group
   */
  public SDRVarSvr_VarGrpDel_Ret
  varSvr_VarGroupDelete( SDRVarSvr_VarGrpDel_Param varSvr_VarGroupDelete_Param,
			 SDRVarSvr_VarGrpDel_Ret varSvr_VarGroupDelete_Ret )
    throws SDRException, IOException
  {
    call(4251, false, varSvr_VarGroupDelete_Param, varSvr_VarGroupDelete_Ret);
    return varSvr_VarGroupDelete_Ret;
  }	
  
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_VarGroupChange  -    4252
   * Sends an order to add/delete variables to/from a variable group
   */
  public SDRVarSvr_VarGrpChg_Ret
  varSvr_VarGroupChange( SDRVarSvr_VarGrpChg_Param varSvr_VarGroupChange_Param,
			 SDRVarSvr_VarGrpChg_Ret varSvr_VarGroupChange_Ret )
    throws SDRException, IOException
  {
    // Sent with flag true, unlike group create and delete. The cSDRVarSvr_ChangeOpt_ bits above
    // are the options named for this request.
    call(4252, true, varSvr_VarGroupChange_Param, varSvr_VarGroupChange_Ret);
    return varSvr_VarGroupChange_Ret;
  }	
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_VarGroupVarsRead  -    4253
   * Sends an order to read the values of a variable group
   */
  public SDRVarSvr_VarGrpRd_Ret
  varSvr_VarGroupVarsRead( SDRVarSvr_VarGrpRd_Param varSvr_VarGroupVarsRead_Param,
			   SDRVarSvr_VarGrpRd_Ret   varSvr_VarGroupVarsRead_Ret   )
    throws SDRException, IOException
  {
    // cSDRVarSvr_ReadOpt_All and cSDRVarSvr_ReadOpt_Changed are the options named for this
    // request.
    call(4253, true, varSvr_VarGroupVarsRead_Param, varSvr_VarGroupVarsRead_Ret);
    return varSvr_VarGroupVarsRead_Ret;
  }	
  
  
  /** ** ** ** ** ** ** ** ** ** ** ** ** ** **
   * - varSvr_ResultCode2String  -    4350
   * Sends an order to convert VarSvr errorcodes to descriptional texts
   */
  public SDRString
  varSvr_ResultCode2String( SDRVarSvr_Result varSvr_ResultCode2String_Param,
			    SDRString              varSvr_ResultCode2String_Ret )
    throws SDRException, IOException
  {
    // The result code travels wrapped in SDRVarSvr_Result, and the text comes back in the caller's
    // SDRString, which is then returned. cSDRVarSvr_MaxLenResCodeString, 80, is the size constant
    // named for this text.
    call(4350, false, varSvr_ResultCode2String_Param, 
	 varSvr_ResultCode2String_Ret);
    return varSvr_ResultCode2String_Ret;
  }	
  
}
