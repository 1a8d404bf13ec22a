/*
 * Builds the path records and argument strings used on viewer command lines, reading devices,
 * interfaces and appliances from the service databases. getCmdLinePathInfo and
 * getPathInfoForAggregator look up a device, list its interfaces and turn each appliance that
 * supports AMP into one path. An appliance without AMP support is expanded through
 * getCmdLinePathInfoForAppliance, and its paths are then given the outer device's details.
 * createPathArguments turns the resulting records into strings. A static table of decoded texts,
 * filled at class load, supplies the log messages, query fragments and resource keys.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

/**
 * Helpers for gathering the path information used to build viewer command
 * lines.
 */
public class ViewerCmdLineHelper {
	/**
	 * Set once in the static initializer, so it is ready before any method that reads localized
	 * error messages runs.
	 */
	static ResourceManager resourceManager;

	/** Scrambled texts used for log messages, queries and resource keys. */
	private static final String[] strings;
	static {
		// Decoded once at class load so that every later call indexes the table instead of
		// decoding again; the methods depend on the fixed positions of the entries.
		String[] scrambled = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] unpacked = new String[scrambled.length];
		for (int k = 0; k < scrambled.length; k++) {
			unpacked[k] = unscramble(scrambled[k]);
		}
		strings = unpacked;

		// The resource bundle name passes through the same decoding as the table entries.
		resourceManager = ResourceManager.getManager(unscramble(""));
	}

	// each character is XORed with a repeating five-value key
	private static String unscramble(String text) {
		// Works on a copy of the characters, and because XOR undoes itself, applying the same key
		// again gives back the input.
		char[] work = text.toCharArray();
		for (int j = 0; j < work.length; j++) {
			int key;
			// The position modulo 5 picks the key: index 7 gives 7 % 5 = 2, so that character is
			// XORed with 125.
			switch (j % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 85;
				break;
			}
			work[j] = (char)(work[j] ^ key);
		}
		// Interning returns the shared canonical instance of each decoded text.
		return new String(work).intern();
	}

	/**
	 * Returns one argument per record, in input order, so an empty input array gives an empty
	 * result; a null array is logged and rejected.
	 */
	public static String[] createPathArguments(ViewerCmdLinePathInfo[] pathInfo) throws ExceptionRequestFailed {
		if (pathInfo == null) {
			Trace.logError(strings[24], strings[23]);
			throw new ExceptionRequestFailed();
		}

		Vector<String> argVect = new Vector<String>();
		for (int i = 0; i < pathInfo.length; i++) {
			String argument = pathInfo[i].createPathArgument();

			argVect.add(argument);
		}

		String[] pathArguments = new String[argVect.size()];
		argVect.copyInto(pathArguments);

		return pathArguments;
	}

	/**
	 * Any failure in a lookup, or finding no usable path, is logged and reported to the caller as
	 * ExceptionRequestFailed with a localized message.
	 */
	public static ViewerCmdLinePathInfo[] getCmdLinePathInfo(int deviceID) throws ExceptionRequestFailed {
		Vector<ViewerCmdLinePathInfo> pathVector = new Vector<ViewerCmdLinePathInfo>();

		try {
			// lookup the device
			ServerInfo deviceInfo = ServersDb.getServerInfo(deviceID);
			// device's policy; a path uses its appliance's policy when the cache mode is 1
			UnitInfo.CredPolicy policy = deviceInfo.getPolicy();

			// The query joins table fragments with the device ID and the number 1; the appliance
			// variant uses 2 in the same place.
			InterfaceInfo[] interfaceList = InterfacesDb
			        .getInterfaceInfoList(strings[7] + Integer.toString(deviceID) + "" + strings[1] + strings[3] + Integer.toString(1) + "");

			for (int i = 0; i < interfaceList.length; ++i) {
				InterfaceInfo iface = interfaceList[i];

				int applianceID = iface.getApplianceID();
				ApplianceInfo appInfo = AppliancesDb.getApplianceInfo(applianceID);

				// only appliances with NMM ID 1 or 3 are used
				if (appInfo.getNmmID() != 1 && appInfo.getNmmID() != 3)
					continue;

				// Each interface gives either one direct path (AMP supported) or the paths of the
				// appliance behind it.
				boolean apcp;
				if (appInfo.isAmpSupported()) {
					UnitInfo.CredPolicy pathPolicy = policy;
					// With cache mode 1, the appliance's own policy decides the use-cache flag,
					// for example device mode 1 with appliance use-cache true gives true; any
					// other mode keeps the device's policy.
					if (policy.getCacheMode() == 1) {
						pathPolicy = appInfo.getPolicy();
					}

					// determine whether the path has APCP
					apcp = appInfo.getNmmID() == 3 || hasApcp(appInfo.getProductID());

					// add path info
					ViewerCmdLinePathInfo pathInfo = new ViewerCmdLinePathInfo(applianceID, appInfo.getAddress(), "", iface.getName(), "", deviceID, deviceInfo.getName(), pathPolicy.getUseCache(),
					        apcp);

					pathVector.add(pathInfo);

				} else {
					ViewerCmdLinePathInfo[] appPathInfo = getCmdLinePathInfoForAppliance(applianceID);

					if (appPathInfo != null) {
						for (int j = 0; j < appPathInfo.length; ++j) {
							ViewerCmdLinePathInfo pathInfo = appPathInfo[j];
							// The nested records were built with device ID 0, an empty server name
							// and their own interface as channel, so these setters replace those
							// values with the outer interface and device.
							pathInfo.setChannel(iface.getName());
							pathInfo.setDeviceID(deviceID);
							pathInfo.setServerName(deviceInfo.getName());
							pathVector.add(pathInfo);
						}
					}
				}
			}

			if (pathVector.size() == 0) {
				// if no paths found, the request fails
				Trace.logError(strings[5], strings[0]);
				throw new ExceptionRequestFailed(resourceManager.getString(strings[6]));
			}

		} catch (Exception e) {
			Trace.logError(strings[2], strings[4] + e.getMessage());
			throw new ExceptionRequestFailed(resourceManager.getString(strings[8]));

		}

		ViewerCmdLinePathInfo[] cmdLinePathInfo = new ViewerCmdLinePathInfo[pathVector.size()];
		pathVector.copyInto(cmdLinePathInfo);

		return cmdLinePathInfo;
	}

	/**
	 * Gets the command line information for the given appliance.
	 * @param applianceID The ID of the appliance to use.
	 * @return An array of command line information containing the devices
	 *         attached to the appliance.
	 */
	private static ViewerCmdLinePathInfo[] getCmdLinePathInfoForAppliance(int applianceID) throws ExceptionRequestFailed {
		// Gives the second-level paths behind an appliance; the caller fills in channel, device
		// and server afterwards.
		Vector<ViewerCmdLinePathInfo> pathVector = new Vector<ViewerCmdLinePathInfo>();
		try {
			InterfaceInfo[] interfaceList = InterfacesDb
			        .getInterfaceInfoList(strings[11] + Integer.toString(applianceID) + "" + strings[9] + strings[13] + Integer.toString(2) + "");

			for (int i = 0; i < interfaceList.length; ++i) {
				InterfaceInfo iface = interfaceList[i];

				int appliID = iface.getApplianceID();
				ApplianceInfo appInfo = AppliancesDb.getApplianceInfo(appliID);

				// only appliances with NMM ID 1 or 3 are used
				if (appInfo.getNmmID() != 1 && appInfo.getNmmID() != 3)
					continue;

				// Unlike the top-level methods, appliances without AMP support are skipped here
				// rather than expanded further.
				boolean isAmpEnabled = appInfo.isAmpSupported();
				if (!isAmpEnabled)
					continue;

				int nmmId = appInfo.getNmmID();
				boolean apcp = nmmId == 3 ? true : hasApcp(appInfo.getProductID());

				// The use-cache flag is fixed to false here and no policy is consulted.
				pathVector.add(new ViewerCmdLinePathInfo(appliID, appInfo.getAddress(), "", iface.getName(), "", 0, "", false, apcp));
			}
		} catch (Exception e) {
			Trace.logError(strings[10], strings[12] + e.getMessage());
			// Unlike the public methods, this failure carries no localized message.
			throw new ExceptionRequestFailed();
		}

		ViewerCmdLinePathInfo[] cmdLinePathInfo = new ViewerCmdLinePathInfo[pathVector.size()];
		pathVector.copyInto(cmdLinePathInfo);

		return cmdLinePathInfo;
	}

	/**
	 * Follows the same steps as getCmdLinePathInfo with two differences: it does not filter
	 * appliances by NMM ID, and direct paths carry the interface's port number.
	 */
	public static ViewerCmdLinePathInfo[] getPathInfoForAggregator(int deviceID) throws ExceptionRequestFailed {
		Vector<ViewerCmdLinePathInfo> pathVector = new Vector<ViewerCmdLinePathInfo>();

		try {
			// lookup the device
			ServerInfo deviceInfo = ServersDb.getServerInfo(deviceID);
			// device's policy; a path uses its appliance's policy when the cache mode is 1
			UnitInfo.CredPolicy policy = deviceInfo.getPolicy();

			InterfaceInfo[] interfaceList = InterfacesDb
			        .getInterfaceInfoList(strings[14] + Integer.toString(deviceID) + "" + strings[19] + strings[21] + Integer.toString(1) + "");

			for (int i = 0; i < interfaceList.length; ++i) {
				InterfaceInfo iface = interfaceList[i];

				int applianceID = iface.getApplianceID();
				ApplianceInfo appInfo = AppliancesDb.getApplianceInfo(applianceID);

				boolean apcp;
				if (appInfo.isAmpSupported()) {
					UnitInfo.CredPolicy pathPolicy = policy;
					if (policy.getCacheMode() == 1) {
						pathPolicy = appInfo.getPolicy();
					}

					// determine whether the path has APCP
					apcp = appInfo.getNmmID() == 3 ? true : hasApcp(appInfo.getProductID());

					// add path info
					ViewerCmdLinePathInfo pathInfo = new ViewerCmdLinePathInfo(applianceID, appInfo.getAddress(), "" + iface.getPortNum(), iface.getName(), "", deviceID, deviceInfo.getName(), pathPolicy
					        .getUseCache(), apcp);

					pathVector.add(pathInfo);

				} else {
					ViewerCmdLinePathInfo[] appPathInfo = getCmdLinePathInfoForAppliance(applianceID);

					if (appPathInfo != null) {
						for (int j = 0; j < appPathInfo.length; ++j) {
							ViewerCmdLinePathInfo pathInfo = appPathInfo[j];
							pathInfo.setChannel(iface.getName());
							pathInfo.setDeviceID(deviceID);
							pathInfo.setServerName(deviceInfo.getName());
							pathVector.add(pathInfo);
						}
					}
				}
			}

			// An empty result, for example when no interface matches the query, is treated as a
			// failure rather than returned as an empty array.
			if (pathVector.size() == 0) {
				// if no paths found, the request fails
				Trace.logError(strings[22], strings[20]);
				throw new ExceptionRequestFailed(resourceManager.getString(strings[18]));
			}

		} catch (Exception e) {
			Trace.logError(strings[16], strings[17] + e.getMessage());
			throw new ExceptionRequestFailed(resourceManager.getString(strings[15]));

		}

		ViewerCmdLinePathInfo[] cmdLinePathInfo = new ViewerCmdLinePathInfo[pathVector.size()];
		pathVector.copyInto(cmdLinePathInfo);

		return cmdLinePathInfo;
	}

	/**
	 * APCP support is decided only by the product family check on the product ID.
	 */
	public static boolean hasApcp(int productId) {
		return Products.isNautilusFamily(productId);
	}
}
