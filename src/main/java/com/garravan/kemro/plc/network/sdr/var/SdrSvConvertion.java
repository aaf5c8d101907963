/*
 * Builds local SvItem descriptions from browse nodes returned by the remote variable server, and
 * converts between SdrId, SdrSvGroupID and remote node ids. createIECSvItem picks an SvItem
 * subclass by node type and sets id, depth and name through fillSvItem. For basic and enum types
 * it also reads the current value through the SV client. fillBasicItem then sets the IEC type and
 * display attributes, taken from a system properties file that is loaded once through the system
 * client and kept in a static PropertyParser shared by all calls.
 */
package com.garravan.kemro.plc.network.sdr.var;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvAlarm;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvBasicEnum;
import com.garravan.kemro.plc.network.SvBasicSubRange;
import com.garravan.kemro.plc.network.SvEvent;
import com.garravan.kemro.plc.network.SvFu;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvOpenArray;
import com.garravan.kemro.plc.network.SvRefTo;
import com.garravan.kemro.plc.network.SvRenamed;
import com.garravan.kemro.plc.network.SvStruct;
import com.garravan.kemro.plc.network.sdr.SdrSvNetworkClient;
import com.garravan.kemro.plc.network.sdr.SdrSystemNetworkClient;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNode;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;

import java.io.IOException;

public class SdrSvConvertion
{
	private static final String FORMAT_NAME = "FormatName";
	private static final String REL_UNIT_NAME = "RelUnitName";
	private static final String UPDATE_CYCLE_IDS[] = { "fast", "medium", "slow" };
	private static final String UPDATE_CYCLE = "UpdateCycle";
	private static final String VISIBILITY_CLASS = "VisibilityClass";
	private static final String SECURITY_CHECK = "SecurityCheck";
	private static final String UNIT_NAME = "UnitName";
	private static final String INPUT_LEVEL = "InputLevel";
	private static final String DISPLAY_LEVEL = "DisplayLevel";
	private static final String SYS_VAR_AT_PROPERTIES = "/system/view/config/sysVarAt.properties";
	/**
	 * Null until the first successful load, and it stays null after a failed load so the next
	 * basic item tries again.
	 */
	private static PropertyParser m_varAttributes;

	/**
	 * Returns null for node types 0, 27 to 29, 101 to 103 and any type without a case, so callers
	 * must accept a null item. The prefix becomes the item's name.
	 */
	public static SvItem createIECSvItem(	String prefix, 
																				SDRVarSvr_BrowseNode node, 
																				SdrSvNetworkClient svNetClient, 
																				SdrSystemNetworkClient sysNetClient) 
																																		throws NetworkException
	{
		SvItem svi = null;
		switch (node.id.nodeType)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 19 :
			case 22 :
			case 23 :
				{
					SvBasic item = new SvBasic();
					svi = item;
					fillSvItem(prefix, svi, node);
					try
					{
						// Element 3 of the read result holds the value. If the read fails with
						// IOException, the item keeps no value but is still returned.
						Object[] res = svNetClient.readValue(item.getId());
						item.setValue(res[3]);
					}
					catch (IOException e)
					{
					}
					fillBasicItem(prefix, node, item, sysNetClient);
					break;
				}
			case 20 :
				{
					SvBasicEnum item = new SvBasicEnum();
					svi = item;
					fillSvItem(prefix, svi, node);
					try
					{
						Object[] res = svNetClient.readValue(item.getId());
						item.setValue(res[3]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					fillBasicItem(prefix, node, item, sysNetClient);
					break;
				}
			case 21 :
				{
					// Subranges get attributes but no value read.
					SvBasicSubRange var = new SvBasicSubRange();
					svi = var;
					fillSvItem(prefix, svi, node);
					fillBasicItem(prefix, node, var, sysNetClient);
					break;
				}
			case 24 :
				{
					SvArray item = new SvArray();
					svi = item;
					fillSvItem(prefix, svi, node);
					try
					{
						// The bounds come from the helper items name.%.Min and name.%.Max. Only a
						// single dimension is built, and an IOException leaves all bounds unset.
						String lowerReq = "IEC:" + node.name + ".%.Min";
						SvBasic res = (SvBasic) svNetClient.getAbsItem(lowerReq);
						Object[] lo = svNetClient.readValue(res.getId());
						int[] lowerBound = new int[1];
						lowerBound[0] = ((Number) lo[3]).intValue();

						String upperReq = "IEC:" + node.name + ".%.Max";
						res = (SvBasic) svNetClient.getAbsItem(upperReq);
						Object[] uo = svNetClient.readValue(res.getId());
						int[] upperBound = new int[1];
						upperBound[0] = ((Number) uo[3]).intValue();

						item.setLowerBound(lowerBound);
						item.setUpperBound(upperBound);
						item.setDimension(1);
					}
					catch (IOException e)
					{
					}
					break;
				}
			case 25 :
				{
					SvStruct item = new SvStruct();
					svi = item;
					fillSvItem(prefix, svi, node);
					try
					{
						// The struct's data type is the text form of the number read from
						// name.%.Type.
						String typeReq = "IEC:" + node.name + ".%.Type";
						SvBasic res = (SvBasic) svNetClient.getAbsItem(typeReq);
						Object[] type = svNetClient.readValue(res.getId());
						item.setDataType(((Number) type[3]).toString());
					}
					catch (IOException e)
					{
					}

					break;
				}
			case 0 :
			case 27 :
			case 28 :
			case 29 :
				break;
			case 100 :
				svi = new SvFu();
				fillSvItem(prefix, svi, node);
				break;
			case 990 :
				svi = new SvFu();
				fillSvItem(prefix, svi, node);
				break;
			case 26 :
				svi = new SvFu();
				fillSvItem(prefix, svi, node);
				break;
			case 30 : // refto
				svi = new SvRefTo();
				fillSvItem(prefix, svi, node);
				break;
			case 32 : // event
				svi = new SvEvent();
				fillSvItem(prefix, svi, node);
				break;
			case 33 : // renamed
				svi = new SvRenamed();
				fillSvItem(prefix, svi, node);
				break;
			case 34 : // open array
				svi = new SvOpenArray();
				fillSvItem(prefix, svi, node);
				break;
			case 35 : // alarm
				svi = new SvAlarm();
				fillSvItem(prefix, svi, node);
				break;
			case 101 :
			case 102 :
			case 103 :
			default :
		}
		return svi;
	}

	private static void fillBasicItem(	String prefix, 
																			SDRVarSvr_BrowseNode node, 
																			SvBasic item, 
																			SdrSystemNetworkClient sysNetClient) 
																																					throws NetworkException
	{
		item.setIecType(SdrIecConvertion.toLocalType(node.id.nodeType));

		// Defaults are set first, so items without an attribute entry, or with no loaded file,
		// still get display and input level 1 and update cycle 2.
		item.setDisplayLevel(1);
		item.setInputLevel(1);
		item.setFormatName(null);
		item.setUnitName(null);
		item.setSecurityCheck(false);
		item.setVisibilityClass(null);
		item.setRelUnitName(null);
		item.setUpdateCycle(2);

		// Ends with '|' to match the prefix|name=value keys of the attribute file, and parse drops
		// the '|' for the cache lookup.
		String idString = "IEC:" + node.name.toString() + '|';

		if (m_varAttributes == null)
			try
			{
				SvcInputStream is = new SvcInputStream(sysNetClient, SYS_VAR_AT_PROPERTIES);
				m_varAttributes = new PropertyParser(is, true);
			}
			catch (IOException e)
			{
			}

		PropertyParser.PropertyTable prop = null;
		if (m_varAttributes != null)
			prop = m_varAttributes.parse(idString);

		if (prop != null)
		{
			item.setDisplayLevel(prop.getIntProperty(DISPLAY_LEVEL, 1));
			item.setInputLevel(prop.getIntProperty(INPUT_LEVEL, 1));
			item.setUnitName(prop.getStringProperty(UNIT_NAME, null));
			item.setSecurityCheck(prop.getBooleanProperty(SECURITY_CHECK, false));

			item.setVisibilityClass(prop.getStringProperty(VISIBILITY_CLASS, null));
			// The cycle text maps to 1, 2 or 3 for fast, medium and slow. A missing or unknown
			// value gives index 0 and so cycle 1, not the default 2 that applies when the item has
			// no entry at all.
			item.setUpdateCycle(prop.getEnumValueProperty(UPDATE_CYCLE, UPDATE_CYCLE_IDS, 0) + 1);
			item.setRelUnitName(prop.getStringProperty(REL_UNIT_NAME, null));
			item.setFormatName(prop.getStringProperty(FORMAT_NAME, null));
		}
	}

	private static void fillSvItem(String prefix, SvItem svi, SDRVarSvr_BrowseNode node)
	{
		SvId id = SdrSvConvertion.createSvId(node.id);
		svi.setId(id);
		svi.setDepth(1);
		svi.setName(prefix);
	}

	public static SvId createSvId(SDRVarSvr_NodeId id)
	{
		return new SdrId(id);
	}
	
	public static SDRVarSvr_NodeId createSdrNodeId(SdrId id)
	{
		return id.getId();	
	}
	
	/**
	 * Accepts only SdrSvGroupID, and another SvGroupID implementation causes a ClassCastException.
	 */
	public static SDRVarSvr_NodeId createSdrNodeId(SvGroupID id)
	{
		return ((SdrSvGroupID) id).toRemote();
	}
	
	public static SvGroupID createSvGroupID(SDRVarSvr_NodeId id)
	{
		return new SdrSvGroupID(id);
	}
}
