/*
 * Encodes and decodes a tagged union: an RPCCatNodeType tag followed by exactly one payload chosen
 * by that tag. write sends the tag and then, through one switch, the matching scalar or nested XDR
 * object. read decodes the tag into a fresh RPCCatNodeType and runs a parallel switch that
 * allocates the matching object and lets it read itself. Of all the fields below, only the one
 * selected by type.value counts; the others are ignored on write and left untouched on read. Each
 * constant in RPCCatNodeType has one case in each switch, and the two switches must stay in step
 * or the stream falls out of alignment.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatNodeValue_1  implements XDR {
    /**
     * The tag that selects the payload. It must be non-null before write, because write calls
     * type.write first. read replaces it with a new instance.
     */
    public RPCCatNodeType type;
    /**
     * Scalar payloads for tags 0 to 4: boolValue for 0, int32Value for 1, int64Value for 2,
     * doubleValue for 3 and stringValue for 4. The primitives keep their Java defaults until read
     * or set.
     */
    public boolean boolValue;	
    public int int32Value;
    public long int64Value;
    public double doubleValue;
    public String stringValue;
    /**
     * Nested payloads for tags 50 to 61, one field per tag in declaration order. Each stays null
     * until read assigns it or a caller sets it.
     */
    public RPCCatIoDigitalData_1 ioDigData;
    public RPCCatIoAnalogData_1 ioAnaData;
    public RPCCatIoCompData_1 ioCompData;      
    public RPCCatIoPwmData_1 ioPwmData;        
    public RPCCatIoHTData_1 ioHTData; 	
    public RPCCatIoBaData_1 ioBaData;
    public RPCCatIoPanelData_1 ioPanelData;
    public RPCCatIoAxisData_1 ioAxisData;
    public RPCCatIoCounterData_1 ioCounterData;
    public RPCCatIoVelocityData_1 ioVelocityData;
    public RPCCatIoLatchCntData_1 ioLatchCntData;
    public RPCCatIoZeroCntData_1 ioZeroCntData;
    /**
     * Sized input payloads for tags 65 to 74. Several tags share a holder type (65, 66 and 67 all
     * use RPCCat32BitData_1), so the tag, not the field type, tells which width was meant.
     */
    public RPCCat32BitData_1 ioSINT8InData;
    public RPCCat32BitData_1 ioSINT16InData; 	
    public RPCCat32BitData_1 ioSINT32InData; 	
    public RPCCat64BitData_1 ioSINT64InData;
    public RPCCat32BitData_1 ioUINT8InData;
    public RPCCat32BitData_1 ioUINT16InData;
    public RPCCat32BitData_1 ioUINT32InData;
    public RPCCat64BitData_1 ioUINT64InData;
    public RPCCatFloatData_1 ioFloatInData; 	
    public RPCCatDoubleData_1 ioDoubleInData; 	       

    /**
     * Sized output payloads for tags 80 to 89, laid out like the input block and using the same
     * holder types.
     */
    public RPCCat32BitData_1 ioSINT8OutData;
    public RPCCat32BitData_1 ioSINT16OutData; 	
    public RPCCat32BitData_1 ioSINT32OutData; 	
    public RPCCat64BitData_1 ioSINT64OutData;
    public RPCCat32BitData_1 ioUINT8OutData;
    public RPCCat32BitData_1 ioUINT16OutData;
    public RPCCat32BitData_1 ioUINT32OutData;
    public RPCCat64BitData_1 ioUINT64OutData;
    public RPCCatFloatData_1 ioFloatOutData; 	
    public RPCCatDoubleData_1 ioDoubleOutData;
    
    /**
     * ioPciData serves tag 100 and ioKNetData serves tag 101.
     */
    public RPCCatIoPciData_1 ioPciData;    		
    public RPCCatIoKNetData_1 ioKNetData;

    /**
     * Payloads for tags 102 to 109 and for the variants 115, 116, 118 and 119. Each variant field
     * sits next to its base field rather than in tag order.
     */
    public RPCCatIoSioData_1 ioSioData; 
    public RPCCatIoCanDataExt_1 ioCanDataExt;
    public RPCCatIoEthernetData_1 ioEthernetData;
    public RPCCatIoAsiData_1 ioAsiData;
    public RPCCatIoAsiDataExt_1 ioAsiDataExt;
    public RPCCatIoPbDpData_1 ioPbDpData;
    public RPCCatIoPbDpDataExt_1 ioPbDpDataExt;
    public RPCCatIoSsiData_1 ioSsiData;	
    public RPCCatIoSercosData_1 ioSercosData;
    public RPCCatIoSercosDataExt_1 ioSercosDataExt;
    public RPCCatIoPbDpSData_1 ioPbDpSData;
    public RPCCatIoPbDpSDataExt_1 ioPbDpSDataExt;

    /**
     * Six tags share the holder type RPCCatIoDummyData_1: 110 to 114 and 120. Each has its own
     * field, so the holder type alone does not identify the tag. ioSlotKBus serves tag 110 and
     * ioSlotKBusS serves tag 114.
     */
    public RPCCatIoDummyData_1 ioSlotKBus;      //   Dummy Card  
    public RPCCatIoDummyData_1 ioSlotSI;        //   Dummy Card  
    public RPCCatIoDummyData_1 ioSlotCan;       //   Dummy Card  
    public RPCCatIoDummyData_1 ioSlotEthernet;  //   Dummy Card  
    public RPCCatIoDummyData_1 ioSlotKBusS;     //   Dummy Card  
    public RPCCatIoDummyData_1 ioPlcData;       //   Dummy Card
    
    /**
     * ioEthercatData serves tag 121.
     */
    public RPCCatIoEthercatData_1 ioEthercatData;
    
    /**
     * ioTraceData through ioDataCmd serve tags 150, 151, 190 and 191, in that order.
     */
    public RPCCatIoTraceData_1 ioTraceData;
    public RPCCatIoBusDataActiveCmds_1 ioBusDataActiveCmds;
    public RPCCatIoBusDataCmd_1 ioBusDataCmd;
    public RPCCatIoDataCmd_1 ioDataCmd;
    /**
     * ioDevData serves tag 200. The next eight fields serve tags 251 to 258 in order, and ioSioCmd
     * serves tag 290.
     */
    public RPCCatIoDevData_1 ioDevData;
    public RPCCatIoDevHWInfoData_1 ioDevHWInfoData;    //  HWInfo
    public RPCCatIoDevFWInfoData_1 ioDevFWInfoData;    //  FWInfo
    public RPCCatIoDevErrorBufferData_1 ioDevErrorBufferData;
    public RPCCatIoDevHwInfoExtData_1 ioDevHwInfoExtData;
    public RPCCatIoDevSwInfoExtData_1 ioDevSwInfoExtData;
    public RPCCatIoCpuInfoData_1 ioCpuInfoData;
    public RPCCatIoDevGenericData_1 ioDevGenericData;
    public RPCCatIoStateData_1 ioStateData;
    public RPCCatIoSioCmd_1 ioSioCmd;
    
    /**
     * Writes the tag and then only the payload it selects. A tag that matches no case falls out of
     * the switch with nothing after it, so for a value of 999 the stream gets just that one int.
     * The field for a matched case must be non-null; otherwise calling its write throws a
     * NullPointerException after the tag has already been written.
     */
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
	@Override
    public void write(RPCOutputStream out) throws RPCException, IOException {
		// The tag must go out first, because read decodes it before it knows which payload to
		// expect.
		type.write(out);
				
	    switch (type.value) {
	        // Tags 0 to 4 write primitives directly. For example, type.value 2 writes int64Value
	        // as a hyper, and type.value 3 writes doubleValue.
	        case RPCCatNodeType.CAT_BOOL_Type:	               out.writeBool(boolValue);                     break;
	        case RPCCatNodeType.CAT_SINT32_Type:	           out.writeInt(int32Value);                     break;
	        case RPCCatNodeType.CAT_SINT64_Type:	           out.writeHyper(int64Value);                   break;
	        case RPCCatNodeType.CAT_REAL_Type:                 out.writeDouble(doubleValue);                 break;
	        case RPCCatNodeType.CAT_STRING_Type:               out.writeString(stringValue);                 break;
	        // From here on, each case delegates to the nested object's own write, so that class
	        // defines the payload encoding. For type.value 51 the stream carries the int 51
	        // followed by ioAnaData's encoding.
	        case RPCCatNodeType.CAT_IoDigitalData:	           ioDigData.write(out);                         break;
	        case RPCCatNodeType.CAT_IoAnalogData:				ioAnaData.write(out);		                  break;
	        case RPCCatNodeType.CAT_IoCompData:	            ioCompData.write(out);		                  break;
	        case RPCCatNodeType.CAT_IoPwmData:				 	ioPwmData.write(out);		                  break;
	        case RPCCatNodeType.CAT_IoHTData:		    ioHTData.write(out);		                  break;
	        case RPCCatNodeType.CAT_IoBaData:		            ioBaData.write(out);		                  break;
			case RPCCatNodeType.CAT_IoPanelData:	            ioPanelData.write(out);		                  break;
			case RPCCatNodeType.CAT_IoAxisData:	    			ioAxisData.write(out);		                  break;
			case RPCCatNodeType.CAT_IoCounterData:	            ioCounterData.write(out);		  break;
			case RPCCatNodeType.CAT_IoVelocityData:                   ioVelocityData.write(out);			  break;
			case RPCCatNodeType.CAT_IoLatchCntData:	            ioLatchCntData.write(out);		  break;
			case RPCCatNodeType.CAT_IoZeroCntData:	            ioZeroCntData.write(out);		  break;
			// The 8, 16 and 32-bit cases write an RPCCat32BitData_1 and the 64-bit cases write an
			// RPCCat64BitData_1. ioSINT8InData and ioSINT32InData therefore produce the same kind
			// of encoding, and only the tag before them tells them apart.
			case RPCCatNodeType.CAT_IoSINT8InData:	            ioSINT8InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT16InData:	    		ioSINT16InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT32InData:	    		ioSINT32InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT64InData:                  	ioSINT64InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT8InData:	            ioUINT8InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT16InData:                  	ioUINT16InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT32InData:	    		ioUINT32InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT64InData:                  	ioUINT64InData.write(out);		  break;
			case RPCCatNodeType.CAT_IoFloatInData:                  	ioFloatInData.write(out);		  break;
			case RPCCatNodeType.CAT_IoDoubleInData:                  	ioDoubleInData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT8OutData:	            ioSINT8OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT16OutData:	    		ioSINT16OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT32OutData:	    		ioSINT32OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoSINT64OutData:                  	ioSINT64OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT8OutData:	            ioUINT8OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT16OutData:                  	ioUINT16OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT32OutData:	            ioUINT32OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoUINT64OutData:                  	ioUINT64OutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoFloatOutData:                  	ioFloatOutData.write(out);		  break;
			case RPCCatNodeType.CAT_IoDoubleOutData:                  	ioDoubleOutData.write(out);		  break;

			case RPCCatNodeType.CAT_IoPciData:	    			ioPciData.write(out);		      break;

			case RPCCatNodeType.CAT_IoKNetData:	    			ioKNetData.write(out);            break;
			case RPCCatNodeType.CAT_IoSioData:	                ioSioData.write(out);             break;
			case RPCCatNodeType.CAT_IoCanDataExt:	            ioCanDataExt.write(out);          break;
			case RPCCatNodeType.CAT_IoEthernetData:	            ioEthernetData.write(out);        break;
			case RPCCatNodeType.CAT_IoAsiData:	                ioAsiData.write(out);             break;
			case RPCCatNodeType.CAT_IoPbDpData:	                ioPbDpData.write(out);            break;
			case RPCCatNodeType.CAT_IoSsiData:	                ioSsiData.write(out);             break;
			case RPCCatNodeType.CAT_IoSercosData:	            ioSercosData.write(out);          break;
			case RPCCatNodeType.CAT_IoPbDpSData:	            ioPbDpSData.write(out);          break;
			// Tag 110 is written from ioSlotKBus, and tag 114 below from ioSlotKBusS, so a caller
			// setting these must fill the field with that name.
			case RPCCatNodeType.CAT_IoKBUS:	                    ioSlotKBus.write(out);          break;
			case RPCCatNodeType.CAT_IoSlotSI:	                ioSlotSI.write(out);          break;
			case RPCCatNodeType.CAT_IoSlotCan:	                ioSlotCan.write(out);          break;
			case RPCCatNodeType.CAT_IoSlotEthernet:	            ioSlotEthernet.write(out);          break;
			case RPCCatNodeType.CAT_IoKBUSS:	                ioSlotKBusS.write(out);          break;

			case RPCCatNodeType.CAT_IoAsiDataExt:	            ioAsiDataExt.write(out);          break;
			case RPCCatNodeType.CAT_IoPbDpDataExt:	            ioPbDpDataExt.write(out);         break;
			case RPCCatNodeType.CAT_IoSercosDataExt:	        ioSercosDataExt.write(out);          break;
			case RPCCatNodeType.CAT_IoPbDpSDataExt:	            ioPbDpSDataExt.write(out);         break;
			// Tag 120 also uses an RPCCatIoDummyData_1, stored in ioPlcData.
			case RPCCatNodeType.CAT_IoPlcData:	                ioPlcData.write(out);         break;
			case RPCCatNodeType.CAT_IoEtherCat:					ioEthercatData.write(out);         break;

			case RPCCatNodeType.CAT_IoTraceData:				ioTraceData.write(out);			  break;
			case RPCCatNodeType.CAT_IoBusDataActiveCmds:		ioBusDataActiveCmds.write(out); break;
			case RPCCatNodeType.CAT_IoBusDataCmd:				ioBusDataCmd.write(out); break;
			case RPCCatNodeType.CAT_IoDataCmd:					ioDataCmd.write(out);            break;
			case RPCCatNodeType.CAT_IoDevData:                   ioDevData.write(out);               break;
			case RPCCatNodeType.CAT_IoDevHWInfoData:			 ioDevHWInfoData.write(out);           break;
			case RPCCatNodeType.CAT_IoDevFWInfoData:			 ioDevFWInfoData.write(out);           break;
			case RPCCatNodeType.CAT_IoDevErrorBufferData:		 ioDevErrorBufferData.write(out);       break;

			case RPCCatNodeType.CAT_IoDevHwInfoExtData:			 ioDevHwInfoExtData.write(out);          break;
			case RPCCatNodeType.CAT_IoDevSwInfoExtData:			 ioDevSwInfoExtData.write(out);        break;
			case RPCCatNodeType.CAT_IoCpuInfoData:			     ioCpuInfoData.write(out);       break;
			case RPCCatNodeType.CAT_IoDevGenericData:			 ioDevGenericData.write(out);        break;
			case RPCCatNodeType.CAT_IoStateData:			     ioStateData.write(out);             break;
			
			// This is the last case. With no default branch, an unknown tag is written without a
			// payload instead of raising an error.
			case RPCCatNodeType.CAT_IoSioCmd:                    ioSioCmd.write(out);       break;
	    }                                
    }
	/**
	 * Reads a tag and then exactly the payload it selects, in the order write produced them. Only
	 * the selected field is assigned. When an instance is reused, fields set by an earlier read or
	 * by a caller keep their old contents, so code must check type.value before using any payload
	 * field.
	 */
	@Override
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    public void read(RPCInputStream in) throws RPCException, IOException {
		// A new tag object is created on every read, so an RPCCatNodeType a caller held from
		// before the call is not modified.
		type = new com.garravan.kemro.plc.network.rpc.RPCCatNodeType();
		type.read(in);
		
		// This switch must mirror write's case for case. A case that decodes a different holder
		// type than write encoded would misread the payload and shift every following byte.
		switch (type.value) {
	        // Scalar tags assign the primitive directly. For example, tag 1 reads one int into
	        // int32Value, and tag 2 reads a hyper into int64Value.
	        case RPCCatNodeType.CAT_BOOL_Type:	    boolValue = in.readBool();	            break;
	        case RPCCatNodeType.CAT_SINT32_Type:	    int32Value = in.readInt();              break;
	        case RPCCatNodeType.CAT_SINT64_Type:	    int64Value = in.readHyper();            break;
	        case RPCCatNodeType.CAT_REAL_Type:      doubleValue = in.readDouble();          break;
	        case RPCCatNodeType.CAT_STRING_Type:      stringValue = in.readString();          break;
	        // Each object case allocates a fresh holder before calling its read, so a payload
	        // object from an earlier decode is replaced rather than refilled.
	        case RPCCatNodeType.CAT_IoDigitalData:
	   			ioDigData = new RPCCatIoDigitalData_1();ioDigData.read(in);
	   			break;
	        case RPCCatNodeType.CAT_IoAnalogData: 
	   			ioAnaData = new RPCCatIoAnalogData_1();ioAnaData.read(in);
	   			break;
	        case RPCCatNodeType.CAT_IoCompData:
	   			ioCompData = new RPCCatIoCompData_1();ioCompData.read(in);
	   			break;
	        case RPCCatNodeType.CAT_IoPwmData:
	   			ioPwmData = new RPCCatIoPwmData_1();ioPwmData.read(in);
	   			break;
	        case RPCCatNodeType.CAT_IoHTData:
	   			ioHTData = new RPCCatIoHTData_1();ioHTData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoBaData:
	   			ioBaData = new RPCCatIoBaData_1();ioBaData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoPanelData:
	   			ioPanelData = new RPCCatIoPanelData_1();ioPanelData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoAxisData:
	   			ioAxisData = new RPCCatIoAxisData_1();ioAxisData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoCounterData:
	   			ioCounterData = new RPCCatIoCounterData_1();ioCounterData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoVelocityData:
				ioVelocityData = new RPCCatIoVelocityData_1();ioVelocityData.read(in);
				break;
			case RPCCatNodeType.CAT_IoLatchCntData:
	   			ioLatchCntData = new RPCCatIoLatchCntData_1();ioLatchCntData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoZeroCntData:
	   			ioZeroCntData = new RPCCatIoZeroCntData_1();ioZeroCntData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT8InData:
	   			// Holder types here must match those in write: tags 65, 66 and 67 decode into
	   			// RPCCat32BitData_1, while tag 68 below decodes into RPCCat64BitData_1.
	   			ioSINT8InData = new RPCCat32BitData_1();ioSINT8InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT16InData:
	   			ioSINT16InData = new RPCCat32BitData_1();ioSINT16InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT32InData:
	   			ioSINT32InData = new RPCCat32BitData_1();ioSINT32InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT64InData:
				ioSINT64InData = new RPCCat64BitData_1();ioSINT64InData.read(in);
				break;
			case RPCCatNodeType.CAT_IoUINT8InData:
	   			ioUINT8InData = new RPCCat32BitData_1();ioUINT8InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT16InData:
	   			ioUINT16InData = new RPCCat32BitData_1();ioUINT16InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT32InData:
	   			ioUINT32InData = new RPCCat32BitData_1();ioUINT32InData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT64InData:
				ioUINT64InData = new RPCCat64BitData_1();ioUINT64InData.read(in);
				break;
			case RPCCatNodeType.CAT_IoFloatInData:
	   			ioFloatInData = new RPCCatFloatData_1();ioFloatInData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoDoubleInData:
	   			ioDoubleInData = new RPCCatDoubleData_1();ioDoubleInData.read(in);
	   			break;

			// Output tags 80 to 89 decode like input tags 65 to 74, each fifteen higher, with the
			// same holder types but into the Out fields.
			case RPCCatNodeType.CAT_IoSINT8OutData:
	   			ioSINT8OutData = new RPCCat32BitData_1();ioSINT8OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT16OutData:
	   			ioSINT16OutData = new RPCCat32BitData_1();ioSINT16OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT32OutData:
	   			ioSINT32OutData = new RPCCat32BitData_1();ioSINT32OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoSINT64OutData:
				ioSINT64OutData = new RPCCat64BitData_1();ioSINT64OutData.read(in);
				break;
			case RPCCatNodeType.CAT_IoUINT8OutData:
	   			ioUINT8OutData = new RPCCat32BitData_1();ioUINT8OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT16OutData:
	   			ioUINT16OutData = new RPCCat32BitData_1();ioUINT16OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT32OutData:
	   			ioUINT32OutData = new RPCCat32BitData_1();ioUINT32OutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoUINT64OutData:
				ioUINT64OutData = new RPCCat64BitData_1();ioUINT64OutData.read(in);
				break;
			case RPCCatNodeType.CAT_IoFloatOutData:
	   			ioFloatOutData = new RPCCatFloatData_1();ioFloatOutData.read(in);
	   			break;
			case RPCCatNodeType.CAT_IoDoubleOutData:
				ioDoubleOutData = new RPCCatDoubleData_1();ioDoubleOutData.read(in);
	   			break;

			case RPCCatNodeType.CAT_IoPciData:
				ioPciData = new RPCCatIoPciData_1();ioPciData.read(in);
	   			break;

			case RPCCatNodeType.CAT_IoKNetData:
				ioKNetData = new RPCCatIoKNetData_1();ioKNetData.read(in);
	   			break;

			case RPCCatNodeType.CAT_IoSioData:
                ioSioData = new RPCCatIoSioData_1();ioSioData.read(in);
                break;
            case RPCCatNodeType.CAT_IoCanDataExt:
                ioCanDataExt = new RPCCatIoCanDataExt_1();ioCanDataExt.read(in);
                break;
            case RPCCatNodeType.CAT_IoEthernetData:
                ioEthernetData = new RPCCatIoEthernetData_1();ioEthernetData.read(in);
                break;
            case RPCCatNodeType.CAT_IoAsiData:
                ioAsiData = new RPCCatIoAsiData_1();ioAsiData.read(in);
                break;
            case RPCCatNodeType.CAT_IoPbDpData:
                ioPbDpData = new RPCCatIoPbDpData_1();ioPbDpData.read(in);
                break;
            case RPCCatNodeType.CAT_IoSsiData:
                ioSsiData = new RPCCatIoSsiData_1();ioSsiData.read(in);
                break;
            case RPCCatNodeType.CAT_IoSercosData:
                ioSercosData = new RPCCatIoSercosData_1();ioSercosData.read(in);
                break;
            case RPCCatNodeType.CAT_IoPbDpSData:
                ioPbDpSData = new RPCCatIoPbDpSData_1();ioPbDpSData.read(in);
                break;
            // Tags 110 to 114 all decode into RPCCatIoDummyData_1. As in write, 110 fills
            // ioSlotKBus and 114 fills ioSlotKBusS.
            case RPCCatNodeType.CAT_IoKBUS:
                ioSlotKBus = new RPCCatIoDummyData_1();ioSlotKBus.read(in);
                break;
            case RPCCatNodeType.CAT_IoSlotSI:
                ioSlotSI = new RPCCatIoDummyData_1();ioSlotSI.read(in);
                break;
            case RPCCatNodeType.CAT_IoSlotCan:
                ioSlotCan = new RPCCatIoDummyData_1();ioSlotCan.read(in);
                break;
            case RPCCatNodeType.CAT_IoSlotEthernet:
                ioSlotEthernet = new RPCCatIoDummyData_1();ioSlotEthernet.read(in);
                break;
            case RPCCatNodeType.CAT_IoKBUSS:
                ioSlotKBusS = new RPCCatIoDummyData_1();ioSlotKBusS.read(in);
                break;
        case RPCCatNodeType.CAT_IoAsiDataExt:
            ioAsiDataExt = new RPCCatIoAsiDataExt_1();ioAsiDataExt.read(in);
            break;
		case RPCCatNodeType.CAT_IoPbDpDataExt:
	    	ioPbDpDataExt = new RPCCatIoPbDpDataExt_1();ioPbDpDataExt.read(in);
	  		break;
		case RPCCatNodeType.CAT_IoSercosDataExt:
	    	ioSercosDataExt = new RPCCatIoSercosDataExt_1();ioSercosDataExt.read(in);
	  		break;
		case RPCCatNodeType.CAT_IoPbDpSDataExt:
	    	ioPbDpSDataExt = new RPCCatIoPbDpSDataExt_1();ioPbDpSDataExt.read(in);
	  		break;
		// Tag 120 also decodes into RPCCatIoDummyData_1, kept in ioPlcData.
		case RPCCatNodeType.CAT_IoPlcData:
	    	ioPlcData = new RPCCatIoDummyData_1();ioPlcData.read(in);
	  		break;
		case RPCCatNodeType.CAT_IoEtherCat:
				ioEthercatData = new RPCCatIoEthercatData_1();ioEthercatData.read(in);
		  		break;
      			
	  	case RPCCatNodeType.CAT_IoTraceData:
	   			ioTraceData = new RPCCatIoTraceData_1();ioTraceData.read(in);
	   			break;
	   			
	  	case RPCCatNodeType.CAT_IoBusDataActiveCmds:
	   			ioBusDataActiveCmds =new RPCCatIoBusDataActiveCmds_1();ioBusDataActiveCmds.read(in);
	   			break;
	    case RPCCatNodeType.CAT_IoBusDataCmd:
	   			ioBusDataCmd =new RPCCatIoBusDataCmd_1();ioBusDataCmd.read(in);
	   			break;
	    case RPCCatNodeType.CAT_IoDataCmd:
	   			ioDataCmd =new RPCCatIoDataCmd_1();ioDataCmd.read(in);
	   			break;

	    // Tag 200 and tags 251 to 258 each allocate their own holder type, even though they sit
	    // together here.
	    case RPCCatNodeType.CAT_IoDevData:
	   			ioDevData =new RPCCatIoDevData_1();ioDevData.read(in);
	   			break;
   		    case RPCCatNodeType.CAT_IoDevHWInfoData:
	   			ioDevHWInfoData =new RPCCatIoDevHWInfoData_1();ioDevHWInfoData.read(in);
	   			break;
   		    case RPCCatNodeType.CAT_IoDevFWInfoData:
	   			ioDevFWInfoData =new RPCCatIoDevFWInfoData_1();ioDevFWInfoData.read(in);
	   			break;
   		    case RPCCatNodeType.CAT_IoDevErrorBufferData:
	   			ioDevErrorBufferData =new RPCCatIoDevErrorBufferData_1();ioDevErrorBufferData.read(in);
	   			break;

   		    case RPCCatNodeType.CAT_IoDevHwInfoExtData:
				ioDevHwInfoExtData =new RPCCatIoDevHwInfoExtData_1();ioDevHwInfoExtData.read(in);
				break;
   		    case RPCCatNodeType.CAT_IoDevSwInfoExtData:
				ioDevSwInfoExtData =new RPCCatIoDevSwInfoExtData_1();ioDevSwInfoExtData.read(in);
				break;
		    case RPCCatNodeType.CAT_IoCpuInfoData:
	   			ioCpuInfoData =new RPCCatIoCpuInfoData_1();ioCpuInfoData.read(in);
	   			break;
		    case RPCCatNodeType.CAT_IoDevGenericData:
	   			ioDevGenericData =new RPCCatIoDevGenericData_1();ioDevGenericData.read(in);
	   			break;
   		    case RPCCatNodeType.CAT_IoStateData:
                ioStateData =new RPCCatIoStateData_1();ioStateData.read(in);
                break;
                
		    // This is the final case, tag 290. With no default branch, an unknown tag leaves the
		    // switch having read nothing beyond the tag, and the bytes after it remain on the
		    // stream for the caller.
		    case RPCCatNodeType.CAT_IoSioCmd:
                ioSioCmd =new RPCCatIoSioCmd_1();ioSioCmd.read(in);
                break;
		}
    }
}
