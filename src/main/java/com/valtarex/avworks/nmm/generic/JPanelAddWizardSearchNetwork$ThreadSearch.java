/*
 * Runs an SNMP query against one address off the GUI thread and, if the device matches the product
 * picked earlier in the wizard, stores it as a new appliance. run starts a progress ticker, calls
 * getApplianceInfo, and then stops the ticker. getApplianceInfo also sets fixed progress values
 * (20, 50, 75, 100) on the same bar the ticker updates. It starts the SNMP service and shuts it
 * down in finally. It ends by showing a wizard page: page 5 with finish values, or page 4 when the
 * reply is short or an exception occurs.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.net.InetAddress;
import java.text.MessageFormat;

class JPanelAddWizardSearchNetwork$ThreadSearch extends Thread
{

	/**
	 * Host text and SNMP community from the wizard; run passes them unchanged to getApplianceInfo.
	 */
	String address;
	String community;
	private final JPanelAddWizardSearchNetwork owner;

	public JPanelAddWizardSearchNetwork$ThreadSearch(JPanelAddWizardSearchNetwork panel, String address, String community)
	{
		super();
		owner = panel;
		this.address = address;
		this.community = community;

	}

	public void run()
	{
		Trace.logInfo(decode(""), decode(""));
		
		// The ticker keeps the bar moving while blocking SNMP calls run. getApplianceInfo catches
		// its own exceptions, so stopThread is reached after both success and failure.
		JPanelAddWizardSearchNetwork$ThreadProgress threadProgress = new JPanelAddWizardSearchNetwork$ThreadProgress(owner);
		Trace.logInfo(decode(""), decode(""));
		threadProgress.start();
		
		getApplianceInfo(address, community);
		threadProgress.stopThread();
		Trace.logInfo(decode(""), decode(""));
		
	}

	/**
	 * Returns true only when an appliance record was added. It returns false on a product
	 * mismatch, an ignored product type, a reply with the wrong number of values, or an exception.
	 */
	public boolean getApplianceInfo(String address, String community)
	{
		
		String name = AVWorksBranding.getApplianceName(true);
		// Holds the branded appliance name that fills the first message on each finish page.
		Object messageArgs[] = {
			name
		};
		ThreadSnmpService threadSnmpService = null;
		Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(address).toString());
		try
		{
			boolean result = false;
			// Holds the product chosen earlier in the wizard; its ID must equal the ID derived
			// from the device's reply.
			ProductInfo productInfo = (ProductInfo)owner.getWizard().getValue(decode(""));
			// A failed name lookup throws into the catch below, which shows page 4.
			InetAddress hostAddress = InetAddress.getByName(address);
			SnmpSessionInfo snmpSessionInfo = new SnmpSessionInfo(1, false, hostAddress, null, community, 4000, 0);
			SnmpHelper snmpHelper = new SnmpHelper();
			owner.setProgress(20);
			// Only after getInstance returns non-null does finally shut the service down.
			threadSnmpService = ThreadSnmpService.getInstance();
			ThreadSnmpService.startup();
			Object oids[] = {
				decode(""), decode("")
			};
			InterfaceValueObject valueObjects[] = snmpHelper.getMibValues(threadSnmpService, snmpSessionInfo, oids, "");
			owner.setProgress(50);
			// The reply must hold exactly one value per OID. Index 0 is read as the sysObjectId
			// and index 1 as the system name.
			if(valueObjects.length == oids.length)
			{
				String sysObjectId = valueObjects[0].toString();
				String systemName = valueObjects[1].toString();
				Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(sysObjectId).append("").toString());
				Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(sysObjectId).append("").toString());
				int id = Products.getProductIDForSysObjectId(sysObjectId);
				int selectedProductId = productInfo.getID();
				// On a mismatch, the finish values are set with the error flag true and page 5 is
				// shown; nothing is written to the database.
				if(id != selectedProductId)
				{
					Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(id).append(decode("")).append(productInfo.getID()).toString());
					
					GenericAddApplianceWizard.setFinishPageValues(owner.getWizard(), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), messageArgs), new Boolean(true), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), owner.getMessageArgs()), JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), new Integer(5));
					owner.getWizard().showPage(5);
				} else
				{
					// A matching product whose type the NMM interface ignores also ends on the
					// error finish page without being added.
					if(owner.getNmmInterface().isProductTypeIgnored(String.valueOf(id)) == true)
					{
						Trace.logInfo(decode(""), decode(""));
						
						GenericAddApplianceWizard.setFinishPageValues(owner.getWizard(), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), messageArgs), new Boolean(true), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), owner.getMessageArgs()), JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), new Integer(5));
						owner.getWizard().showPage(5);
					} else
					{
						owner.setStatusMessage(MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), owner.getMessageArgs()));
						Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(productInfo.getID()).toString());
						Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(productInfo.getName()).toString());
						owner.setStatusMessage(MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), owner.getMessageArgs()));
						owner.setProgress(75);
						String returnValue = systemName;
						// Without a system name, name the appliance after its MAC address, or its IP address if that fails
						if(returnValue == null || returnValue.length() <= 0)
						{
							Trace.logInfo(decode(""), decode(""));
							MacAddress macAddress = null;
							try
							{
								// A failed MAC lookup is swallowed so the add goes on with the
								// address fallback.
								macAddress = snmpHelper.getMacAddress(threadSnmpService, snmpSessionInfo);
							}
							catch(Exception exception)
							{
								macAddress = null;
							}
							if(macAddress == null)
							{
								returnValue = address;
							} else
							{
								returnValue = Unit.createDefaultApplianceName(productInfo.getName(), macAddress);
							}
							
							Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(returnValue).toString());
						}
						
						returnValue = Unit.getUniqueName(returnValue);
						
						Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(returnValue).toString());
						
						// The ID of 0 is only provisional. The next line replaces it with the
						// value AppliancesDb.add returns, so the broadcast carries the stored ID.
						ApplianceInfo applianceInfo = new ApplianceInfo(0, returnValue, productInfo.getName(), productInfo.getID(), "", address, "", "", productInfo.getNmmID(), true);
						applianceInfo.setID(AppliancesDb.add(applianceInfo));
						UnitInfo unitInfos[] = {
							applianceInfo
						};
						
						// Listeners get the appliances-added event first, then the general
						// database-modified event.
						AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(unitInfos);
						AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
						owner.setProgress(100);
						
						// On success the error flag is false and the last finish value is 4, while
						// page 5 is still the page shown.
						GenericAddApplianceWizard.setFinishPageValues(owner.getWizard(), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), messageArgs), new Boolean(false), MessageFormat.format(JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), owner.getMessageArgs()), JPanelAddWizardSearchNetwork.resourceManager.getString(decode("")), new Integer(4));
						owner.getWizard().showPage(5);
						result = true;
					}
				}
			} else
			{
				Trace.logInfo(decode(""), decode(""));
				// For a reply of the wrong length, nothing is added and the wizard shows page 4
				// rather than a finish page.
				owner.getWizard().showPage(4);
			}
			return result;
		}
		catch(Exception exception)
		{
			// Any exception from the lookup, SNMP or the database is logged, page 4 is shown and
			// false is returned; finally still runs.
			Trace.logError(decode(""), decode(""), exception);
			owner.getWizard().showPage(4);
			return false;
		}
		finally
		{
			Trace.logInfo(decode(""), decode(""));
			if(threadSnmpService != null)
				ThreadSnmpService.shutdown();
		}
	}

	// Reverses the XOR scrambling applied to a string constant.
	private static String decode(String text)
	{
		char chars[] = text.toCharArray();
		for(int index = 0; index < chars.length; index++)
		{
			int key;
			// The key cycles through five values by character position. XOR with the same key
			// restores each character, so applying decode twice returns the input.
			switch(index % 5)
			{
			case 0:
				key = 36;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 27;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars);
	}

}
