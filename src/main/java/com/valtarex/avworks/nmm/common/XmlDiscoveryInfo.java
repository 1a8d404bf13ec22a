/*
 * Holds what discovery found for one appliance: public lists of hosts, devices, services and
 * ports, plus network details, supported actions, three custom parameters, and HTTP and HTTPS
 * ports kept as strings. A new record takes its ID from IDCache. A copy built from another
 * ApplianceInfo either takes the default name from a source of this class or reloads each extra
 * field from AppliancePropertiesDb under the source's ID. The accessors are plain field reads and
 * writes, except that setSubnetMask turns null into an empty value and isActionSupported searches
 * the action text.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;

public class XmlDiscoveryInfo extends ApplianceInfo {
	/**
	 * The lists are raw and public, so callers fill them directly; toString prints each entry
	 * through the entry's own toString.
	 */
	public List discoveredHosts = new ArrayList();
	public List discoveredDevices = new ArrayList();
	public List discoveredServices = new ArrayList();
	public List discoveredPorts = new ArrayList();
	private String defaultName = "";
	protected String subnetMask;
	protected String gateway;
	protected String vendor;
	protected String macAddr;
	protected String supportedActions = "";
	/**
	 * The custom parameters stay null until they are set or loaded from the properties store.
	 */
	protected String customParm1 = null;
	protected String customParm2 = null;
	protected String customParm3 = null;
	protected String httpPort;
	protected String httpsPort;
	private static final String[] strings;

	public XmlDiscoveryInfo(String name) {
		this(name, true);
	}

	public XmlDiscoveryInfo(String name, boolean multicast) {
		// Port defaults come from the string table. Field initializers have already run by the
		// check below, so defaultName is non-null there and the given name is stored.
		super(IDCache.getNextID(), "", "", -1, "", "", "", "", 3, multicast);
		this.httpPort = strings[19];
		this.httpsPort = strings[18];
		if (AmpController.flowFlag || this.defaultName != null) {
			this.defaultName = name;
		}

	}

	public XmlDiscoveryInfo(ApplianceInfo appInfo) {
		super(appInfo);
		this.httpPort = strings[5];
		this.httpsPort = strings[10];
		boolean v = AmpController.flowFlag;
		if (!v) {
			// A source of this class passes on only its default name; the other fields keep their
			// initial values, including the ports set just above.
			if (appInfo instanceof XmlDiscoveryInfo) {
				this.defaultName = ((XmlDiscoveryInfo)appInfo).getDefaultName();
			} else {
				try {
					// Each property is read by the source's ID with a fallback; the two ports fall
					// back to table entries rather than an empty value.
					this.defaultName = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[13], "");
					this.subnetMask = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[9], "");
					this.gateway = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[0], "");
					this.vendor = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[7], "");
					this.macAddr = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[6], "");
					this.supportedActions = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[14], "");
					this.customParm1 = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[1], "");
					this.customParm2 = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[12], "");
					this.customParm3 = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[2], "");
					this.httpPort = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[4], strings[3]);
					this.httpsPort = AppliancePropertiesDb.getStringValue(appInfo.getID(), strings[8], strings[11]);
				} catch (ExceptionRequestFailed failed) {
					// On failure only defaultName is reset. Fields read before the failing call
					// keep their loaded values, and the rest keep their initial ones.
					this.defaultName = "";
				}
			}
		}

	}

	public void setSupportedActions(String supportedActions) {
		this.supportedActions = supportedActions;
	}

	public String getSupportedActions() {
		return this.supportedActions;
	}

	public boolean isActionSupported(String action) {
		// This is a substring match over the whole text. With supportedActions "ping,reboot", the
		// action "boot" is found at index 7 and counts as supported. A null action throws
		// NullPointerException.
		int index = this.supportedActions.indexOf(action);
		if (!AmpController.flowFlag) {
			index = index >= 0 ? 1 : 0;
		}
		return (index & 1) != 0;
	}

	public void setSubnetMask(String subnetMask) {
		// Null is stored as an empty value here, while the other setters store whatever they are
		// given.
		if (subnetMask == null || AmpController.flowFlag) {
			subnetMask = "";
		}

		this.subnetMask = subnetMask;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getDefaultName() {
		return this.defaultName;
	}

	public String getSubnetMask() {
		return this.subnetMask;
	}

	public String getGateway() {
		return this.gateway;
	}

	public String getMacAddr() {
		return this.macAddr;
	}

	public String getVendor() {
		return this.vendor;
	}

	@Override
	public String toString() {
		boolean v = AmpController.flowFlag;
		// Output is a header with the ID and name, then each host, device and service on its own
		// line; discoveredPorts is not printed.
		StringBuffer strBuff = new StringBuffer(strings[15] + this.getID() + strings[16] + this.getName() + strings[17]);
		int x = this.discoveredHosts.size();
		if (!v) {
			for(x = 0; x < this.discoveredHosts.size(); ++x) {
				strBuff.append(this.discoveredHosts.get(x)).append("\n");
			}

			for(x = 0; x < this.discoveredDevices.size(); ++x) {
				strBuff.append(this.discoveredDevices.get(x)).append("\n");
			}

			x = 0;
		}

		for(; x < this.discoveredServices.size(); ++x) {
			strBuff.append(this.discoveredServices.get(x)).append("\n");
			if (v) {
				break;
			}
		}

		return strBuff.toString();
	}

	public String getCustomParm1() {
		return this.customParm1;
	}

	public void setCustomParm1(String customParm1) {
		this.customParm1 = customParm1;
	}

	public String getCustomParm2() {
		return this.customParm2;
	}

	public void setCustomParm2(String customParm2) {
		this.customParm2 = customParm2;
	}

	public String getCustomParm3() {
		return this.customParm3;
	}

	public void setCustomParm3(String customParm3) {
		this.customParm3 = customParm3;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public String getHttpPort() {
		return this.httpPort;
	}

	public void setHttpsPort(String httpsPort) {
		this.httpsPort = httpsPort;
	}

	public String getHttpsPort() {
		return this.httpsPort;
	}

	// Strings are stored XOR-masked and decoded once when the class loads.
	static {
		String[] values = new String[20];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		values[6] = decode("");
		values[7] = decode("");
		values[8] = decode("");
		values[9] = decode("");
		values[10] = decode("");
		values[11] = decode("");
		values[12] = decode("");
		values[13] = decode("");
		values[14] = decode("");
		values[15] = decode("");
		values[16] = decode("");
		values[17] = decode("");
		values[18] = decode("");
		values[19] = decode("");
		strings = values;
	}

	/**
	 * Each char is XORed with a mask chosen by its position modulo 5, so index 8 gives 8 % 5 = 3
	 * and uses mask 3. The result is interned so that equal values share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int idx = 0; idx < chars.length; ++idx) {
			int mask;
			switch(idx % 5) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 3;
				break;
			default:
				mask = 105;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
