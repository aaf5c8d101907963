/*
 * Holds the integer tag that decides which payload an RPCCatNodeValue_1 carries, along with the
 * named tag constants, and moves that tag over the stream as a single int. RPCCatNodeValue_1
 * writes this object before anything else and switches on value to choose the one field that
 * follows. Its read decodes the tag the same way first, so both sides depend on the same
 * numbering. Neither method here checks value against the constants.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

@SuppressWarnings("squid:S00115")
public class RPCCatNodeType implements XDR
{
        /**
         * Tags 0 to 4 select a plain scalar in RPCCatNodeValue_1 (boolean, 32-bit int, 64-bit
         * long, double or string), each sent with the matching primitive stream call rather than
         * through a nested XDR object.
         */
        public static final int CAT_BOOL_Type	            = 0;
        public static final int CAT_SINT32_Type			    = 1;
        public static final int CAT_SINT64_Type			    = 2;
        public static final int CAT_REAL_Type				= 3;
        public static final int CAT_STRING_Type			    = 4;
        
        /**
         * Every tag from 50 upward selects a nested XDR object. The numbers are not contiguous
         * across groups, so a new tag needs its own case in both switches of RPCCatNodeValue_1; no
         * range check covers it.
         */
        public static final int CAT_IoDigitalData		    = 50;
        public static final int CAT_IoAnalogData		    = 51;
        public static final int CAT_IoCompData			    = 52;
        public static final int CAT_IoPwmData			    = 53;
        public static final int CAT_IoHTData			    = 54; 	// high time
        public static final int CAT_IoBaData			    = 55;	// BusAdmin
        public static final int CAT_IoPanelData			    = 56;	// Panel
        public static final int CAT_IoAxisData			    = 57;	// quick interface
        public static final int CAT_IoCounterData		    = 58;
        public static final int CAT_IoVelocityData		    = 59;
        public static final int CAT_IoLatchCntData		    = 60;	// Latch counter - Daten
        public static final int CAT_IoZeroCntData		    = 61;	// Zero counter - Daten

        /**
         * The input tags 65 to 74 share holder types by width. The 8, 16 and 32-bit tags all
         * decode into RPCCat32BitData_1 and the 64-bit tags into RPCCat64BitData_1, so only the
         * tag records the declared width and signedness.
         */
        public static final int CAT_IoSINT8InData 		    = 65;
        public static final int CAT_IoSINT16InData 		    = 66;
        public static final int CAT_IoSINT32InData 		    = 67;
        public static final int CAT_IoSINT64InData	 	    = 68;
        public static final int CAT_IoUINT8InData		    = 69;
        public static final int CAT_IoUINT16InData		    = 70;
        public static final int CAT_IoUINT32InData		    = 71;
        public static final int CAT_IoUINT64InData	   	    = 72;
        public static final int CAT_IoFloatInData 		    = 73;
        public static final int CAT_IoDoubleInData 		    = 74;

        /**
         * The output tags 80 to 89 mirror the input block at an offset of 15 and use the same
         * holder types; for example, 65 and 80 both name a signed 8-bit value.
         */
        public static final int CAT_IoSINT8OutData 		    = 80;
        public static final int CAT_IoSINT16OutData 	    = 81;
        public static final int CAT_IoSINT32OutData 	    = 82;
        public static final int CAT_IoSINT64OutData 	    = 83;
        public static final int CAT_IoUINT8OutData	 	    = 84;
        public static final int CAT_IoUINT16OutData		    = 85;
        public static final int CAT_IoUINT32OutData		    = 86;
        public static final int CAT_IoUINT64OutData	   	    = 87;
        public static final int CAT_IoFloatOutData 		    = 88;
        public static final int CAT_IoDoubleOutData 	    = 89;
        
        public static final int CAT_IoPciData 		        = 100;

        public static final int CAT_IoKNetData		        = 101;
        public static final int CAT_IoSioData 		        = 102;

        public static final int CAT_IoCanDataExt 	        = 103;
        public static final int CAT_IoEthernetData	        = 104;
        public static final int CAT_IoAsiData 		        = 105;
        public static final int CAT_IoPbDpData 		        = 106;
        public static final int CAT_IoSsiData 		        = 107;
        public static final int CAT_IoSercosData 	        = 108;
        public static final int CAT_IoPbDpSData  	        = 109;
        /**
         * Tags 110 to 114, and 120 further down, are carried in RPCCatIoDummyData_1 fields. Tag
         * 110 maps to the field ioSlotKBus and 114 to ioSlotKBusS.
         */
        public static final int CAT_IoKBUS  		        = 110;
        public static final int CAT_IoSlotSI  		        = 111;

        public static final int CAT_IoSlotCan  		        = 112;
        public static final int CAT_IoSlotEthernet	        = 113;

        public static final int CAT_IoKBUSS  		        = 114;

        public static final int CAT_IoAsiDataExt 	        = 115;
        public static final int CAT_IoPbDpDataExt 		    = 116;
        public static final int CAT_IoSercosDataExt 	    = 118;
        public static final int CAT_IoPbDpSDataExt  	    = 119;

        public static final int CAT_IoPlcData 		        = 120;

        public static final int CAT_IoEtherCat				= 121;

        public static final int CAT_IoTraceData				= 150;

        public static final int CAT_IoBusDataActiveCmds     = 151;
        
        public static final int CAT_IoBusDataCmd            = 190;
        public static final int CAT_IoDataCmd	 	        = 191;

        public static final int CAT_IoDevData			    = 200;	//  normale Ios
        public static final int CAT_IoDevHWInfoData		    = 251;	//  HW Info
        public static final int CAT_IoDevFWInfoData		    = 252;	//  FW Info
        public static final int CAT_IoDevErrorBufferData	= 253;
        
        public static final int CAT_IoDevHwInfoExtData		= 254;  //  HW Info Erweiterung
        public static final int CAT_IoDevSwInfoExtData		= 255;	//  SW Info Erweiterung
        public static final int CAT_IoCpuInfoData		    = 256;  //  CPU Info Erweiterung
        public static final int CAT_IoDevGenericData	    = 257;	//  Generic Data
        public static final int CAT_IoStateData		        = 258;

        public static final int CAT_IoSioCmd                = 290;

        /**
         * The raw tag as sent or received. Any int is accepted; when it matches none of the
         * constants, RPCCatNodeValue_1 writes or reads nothing after it.
         */
        public int value;
        
        @Override
        @SuppressWarnings("squid:MethodCyclomaticComplexity")
    	public void write(RPCOutputStream out) throws RPCException, IOException {
    		// Emits only the tag; the enclosing RPCCatNodeValue_1 writes the selected payload
    		// straight after it.
    		out.writeInt(value);
            
    	}
        @Override
    	public void read(RPCInputStream in) throws RPCException, IOException {
    		value = in.readInt();
    	}
}
