package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * Centralized queue for broadcasting AVWorks events like modifications to the database, etc.
 */

public class AVWorksEventBroadcaster
{
	/*
	--------------------------------------------------------------------------------
	Class Variables
	--------------------------------------------------------------------------------
	*/

	/**
	 * List of listeners where this will notify of modifications to the database.
	 */
	private static Vector listeners;

	/*
		The following static integer constants define the various events
		this manager fires.
	*/

	/**
	 * Database servers modified event.
	 */
	public  static final int DATABASE_SERVERS_MODIFIED_EVENT = 2;
	/**
	 * Database appliances modified event.
	 */
	public  static final int DATABASE_APPLIANCES_MODIFIED_EVENT = 3;

	/**
	 * Database custom field labels modified event.
	 */
	public  static final int DATABASE_CUSTOM_FIELD_LABELS_MODIFIED_EVENT = 4;

	/**
	 * Database loaded event.
	 */
	public  static final int DATABASE_LOADED_EVENT = 5;
	/**
	 * Database appliances deleted event.
	 */
	public  static final int DATABASE_APPLIANCES_DELETED_EVENT = 6;
	/**
	 * Database appliances added event.
	 */
	public  static final int DATABASE_APPLIANCES_ADDED_EVENT = 7;
	/**
	 * Database servers deleted event.
	 */
	public  static final int DATABASE_SERVERS_DELETED_EVENT = 8;
	/**
	 * Database servers added event.
	 */
	public  static final int DATABASE_SERVERS_ADDED_EVENT = 9;
	/**
	 * Database appliance resynch
	 */
	public  static final int DATABASE_APPLIANCE_RESYNCHED_EVENT = 10;
	/**
	 * Database units modified event.
	 */
	public  static final int DATABASE_UNITS_MODIFIED_EVENT = 11;
	/**
	 * Database folder modified event.
	 */
	public  static final int DATABASE_FOLDER_MODIFIED_EVENT = 12;
	/**
	 * Database servers merged.
	 */
	public  static final int DATABASE_SERVERS_MERGED_EVENT = 13;

	/**
	 * Display names of the events, indexed by event ID.
	 */
	public  static final String[] eventNames;

	/**
	 * List of appliance UnitInfos that have been deleted this loop.
	 */
	private static ArrayList deletedAppliances;
	/**
	 * List of server UnitInfos that have been deleted this loop.
	 */
	private static ArrayList deletedServers;
	static private final String[] strings;
	static
	{
		String[] decryptStrings = new String[22];
		int cx;
		int ix = -1;
		int sx = 0;

		while (sx < decryptStrings.length)
		{
			String encryptedString = "";

			while (true)
			{
				char[] charArray = encryptedString.toCharArray();

				for (cx = 0; cx < charArray.length; cx++)
				{
					switch (cx % 5)
					{
						case 0:
						{
							charArray[cx] ^= '7';
							break;
						}
						case 1:
						{
							charArray[cx] ^= '\013';
							break;
						}
						case 2:
						{
							charArray[cx] ^= 'E';
							break;
						}
						case 3:
						{
							charArray[cx] ^= '\026';
							break;
						}
						default:
						{
							charArray[cx] ^= 'Q';
							break;
						}
					}
				}

				String decryptedString = new String(charArray);

				// All encrypted strings are to be interned.
				String internedString = decryptedString.intern();

				switch (ix)
				{
					case 0:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 1;

						encryptedString = "";
						break;
					}
					case 1:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 2;

						encryptedString = "";
						break;
					}
					case 2:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 3;

						encryptedString = "";
						break;
					}
					case 3:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 4;

						encryptedString = "";
						break;
					}
					case 4:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 5;

						encryptedString = "";
						break;
					}
					case 5:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 6;

						encryptedString = "";
						break;
					}
					case 6:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 7;

						encryptedString = "";
						break;
					}
					case 7:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 8;

						encryptedString = "";
						break;
					}
					case 8:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 9;

						encryptedString = "";
						break;
					}
					case 9:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 10;

						encryptedString = "";
						break;
					}
					case 10:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 11;

						encryptedString = "";
						break;
					}
					case 11:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 12;

						encryptedString = "";
						break;
					}
					case 12:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 13;

						encryptedString = "";
						break;
					}
					case 13:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 14;

						encryptedString = "";
						break;
					}
					case 14:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 15;

						encryptedString = "";
						break;
					}
					case 15:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 16;

						encryptedString = "";
						break;
					}
					case 16:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 17;

						encryptedString = "";
						break;
					}
					case 17:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 18;

						encryptedString = "";
						break;
					}
					case 18:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 19;

						encryptedString = "";
						break;
					}
					case 19:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 20;

						encryptedString = "";
						break;
					}
					case 20:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 21;

						encryptedString = "";
						break;
					}
					default:
					{
						decryptStrings[sx] = internedString;
						sx++;
						ix = 0;

						encryptedString = "";
						break;
					}
				}

				if (ix == 21)
					break;

			}
		}

		strings = decryptStrings;
	}

	static
	{
		listeners = new java.util.Vector();

		String[] decryptStrings = new String[14];

		decryptStrings[0] = "";

		decryptStrings[1] = "";

		decryptStrings[2] = "";

		decryptStrings[3] = "";

		decryptStrings[4] = "";

		decryptStrings[5] = "";

		decryptStrings[6] = "";

		decryptStrings[7] = "";

		decryptStrings[8] = "";

		decryptStrings[9] = "";

		decryptStrings[10] = "";

		decryptStrings[11] = "";

		decryptStrings[12] = "";

		decryptStrings[13] = "";
		eventNames = decryptStrings;
	}

	/*
	--------------------------------------------------------------------------------
	Public Member Methods
	--------------------------------------------------------------------------------
	*/
	/**
	 * Adds an observer to the set of observers for this object.
	 * The order in which notifications will be delivered to multiple observers
	 * is not specified.
	 * This method doesn't directly notify the listener that a certain
	 * event has occurred.
	 *
	 * @param listener  the new listener.
	 * @param eventIDs  the IDs of the events the listener wants to receive
	 *                  notifications for
	 *
	 * @exception ExceptionInvalidArgument  if the listener is null, or event IDs
	 *            are null or the event IDs array is of 0 length.
	 */
	public synchronized static void addListener(
		InterfaceAVWorksEventBroadcasterListener listener,
		int[] eventIDs)
		throws ExceptionInvalidArgument
	{
		if (listener==null || eventIDs==null || eventIDs.length==0)
		{
			Trace.logError(strings[2], strings[1]);
			throw new ExceptionInvalidArgument();
		}
		listeners.addElement(new AVWorksEventBroadcasterRegisteredListener(
			listener, eventIDs));

		Trace.logInfo(strings[0], strings[3]);
	}

	/**
	 * Adds an observer to the set of observers for this object.
	 * The order in which notifications will be delivered to multiple observers
	 * is not specified.
	 * This method doesn't directly notify the listener that a certain
	 * event has occurred.
	 *
	 * @param listener  the new listener.
	 * @param eventID   the ID of the single event the listener wants to receive
	 *                  notifications for
	 *
	 * @exception ExceptionInvalidArgument  if the listener is null.
	 */
	public synchronized static void addListener(
		InterfaceAVWorksEventBroadcasterListener listener,
		int eventID)
		throws ExceptionInvalidArgument
	{
		if (listener == null)
		{
			Trace.logError(strings[7], strings[5]);
			throw new ExceptionInvalidArgument();
		}
		int[] eventIDs = {eventID};
		listeners.addElement(new AVWorksEventBroadcasterRegisteredListener(
														listener, eventIDs));

		Trace.logInfo(strings[6], strings[4]);
	}

	/**
	 * Deletes an observer from the set of observers of this object.
	 *
	 * @param listener  the listener to be deleted.
	 *
	 * @exception ExceptionInvalidArgument  if the listener is null.
	 */
	public synchronized static void removeListener(
		InterfaceAVWorksEventBroadcasterListener listener)
		throws ExceptionInvalidArgument
	{
		if (listener == null)
		{
			Trace.logError(strings[13], strings[12]);
			throw new ExceptionInvalidArgument();
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			AVWorksEventBroadcasterRegisteredListener registeredListener =
				(AVWorksEventBroadcasterRegisteredListener)listeners.elementAt(i);
			if (registeredListener.getListener() == listener)
			{
				listeners.removeElement(registeredListener);
				Trace.logInfo(strings[11], strings[10]);
				// Stay on this index, the next element has moved into it.
				i--;
			}
		}
	}

	/*
	--------------------------------------------------------------------------------
	Private Class Methods
	--------------------------------------------------------------------------------
	*/

	/**
	 * Notifies all listeners that registered for this eventID.
	 */
	private static void fireEvent(final Object data, final int eventID)
	{
		Vector tmpListeners;
		synchronized (listeners)
		{
			tmpListeners = (Vector)listeners.clone();
		}
		for (int i = 0, size = tmpListeners.size(); i<size; i++)
		{
			AVWorksEventBroadcasterRegisteredListener listener =
				(AVWorksEventBroadcasterRegisteredListener)tmpListeners.
					elementAt(i);
			int [] eventList = listener.getEventList();
			for (int j = 0; j<eventList.length; j++)
			{
				if (eventID == eventList[j])
				{
					final InterfaceAVWorksEventBroadcasterListener target =
						listener.getListener();
					new Thread(new Runnable() {public void run() {target.
						doHandleEvent(data, eventID);}}).start();
					Trace.logInfo(strings[8], strings[9]  +
						eventNames[eventID]);
					break;
				}
			}
		}
	}

	/**
	 * Fires no event.
	 */
	public static void fireDatabaseModifiedEvent()
	{
	}

	/**
	* Notifies all listeners that the database has been loaded.
	*/
	public static void fireDatabaseLoadedEvent()
	{
		fireEvent(null, DATABASE_LOADED_EVENT);
	}

	/**
	 * Notifies all listeners that the appliances whose UnitInfo was passed to
	 * this method have been modified.
	 */
	public static void fireDatabaseAppliancesModifiedEvent(UnitInfo[] appliances)
	{
		if (appliances == null || appliances.length <= 0)
		{
			return;
		}
		fireEvent(appliances, DATABASE_APPLIANCES_MODIFIED_EVENT);
	}

	/**
	 * Notifies all listeners that one or more servers whose UnitInfo was passed
	 * to this method have been modified.
	 */
	public static void fireDatabaseServersModifiedEvent(UnitInfo[] servers)
	{
		if (servers == null || servers.length <= 0)
		{
			return;
		}
		fireEvent(servers, DATABASE_SERVERS_MODIFIED_EVENT);
	}

	/**
	 * Notifies all listeners that the custom field labels have modified.
	 * @param indeces  the indices of the custom field labels that have been modified
	 */
	public static void fireDatabaseCustomFieldLabelsModifiedEvent(int[] indeces)
		throws ExceptionInvalidArgument
	{
		if (indeces == null || indeces.length == 0)
		{
			Trace.logError(strings[17], strings[16]);
			throw new ExceptionInvalidArgument();
		}
		fireEvent(indeces, DATABASE_CUSTOM_FIELD_LABELS_MODIFIED_EVENT);
	}


	/**
	 * Sends the DATABASE_APPLIANCES_DELETED event with the appliances that have
	 * been queued for as having been deleted during the current loop.
	 */
	public synchronized static void fireDatabaseAppliancesDeletedEvent()
	{
		if (deletedAppliances == null)
			deletedAppliances = null;
		else
		{
			if (deletedAppliances.size() > 0)
				fireEvent((UnitInfo [])deletedAppliances.
						  toArray(new UnitInfo [0] ),
						  DATABASE_APPLIANCES_DELETED_EVENT);
			deletedAppliances = null;
		}
	}


	/**
	 * Creates the list of deleted appliances that news will be sent about at
	 * the end of the loop.
	 */
	private synchronized static void startDeletedAppliancesEvent()
	{
		if (deletedAppliances == null)
			deletedAppliances = new ArrayList();
	}

	/**
	 * Queues the appliances passed in to be sent off as
	 * having been deleted at the end of the loop.
	 * Creates the list of deleted appliances if it does not already exist.
	 */
	public synchronized static void appendDeletedAppliances(UnitInfo[] appliances)
	{
		if (deletedAppliances == null)
			startDeletedAppliancesEvent();
		deletedAppliances.addAll(Arrays.asList(appliances));
	}

	/**
	 * Notifies all listeners that the appliances whose UnitInfo was passed to
	 * this method have been added.
	 */
	public static void fireDatabaseAppliancesAddedEvent(UnitInfo[] appliances)
	{
		if (appliances == null || appliances.length <= 0)
		{
			return;
		}
		fireEvent(appliances, DATABASE_APPLIANCES_ADDED_EVENT);
	}


	/**
	 * Sends the DATABASE_SERVERS_DELETED_EVENT with the servers that have been
	 * queued for as having been deleted during the current loop.
	 */
	public synchronized static void fireDatabaseServersDeletedEvent()
	{
		Trace.logInfo(strings[21],
			strings[18] + deletedServers);
		if (deletedServers != null && deletedServers.size() > 0)
		{
			UnitInfo[] deleted = (UnitInfo [])deletedServers.
				toArray(new UnitInfo [0] );
			Trace.logInfo(strings[19],
							   strings[20] +
							   StringUtilities.arrayToString(deleted));
			fireEvent(deleted,
					  DATABASE_SERVERS_DELETED_EVENT);
		}
		deletedServers = null;
	}

	/**
	 * Creates the list of deleted servers that news will be sent about at
	 * the end of the loop.
	 */
	private synchronized static void startDeletedServersEvent()
	{
		if (deletedServers == null)
			deletedServers = new ArrayList();
	}

	/**
	 * Queues the server list passed in to be sent off as
	 * having been deleted at the end of the loop.
	 * Creates the list of deleted servers if it does not already exist.
	 */
	public synchronized static void appendDeletedServers(UnitInfo[] servers)
	{
		if (deletedServers == null)
			startDeletedServersEvent();
		deletedServers.addAll(Arrays.asList(servers));
	}

	/**
	 * Notifies all listeners that one or more servers whose UnitInfo was passed
	 * to this method have been added.
	 */
	public static void fireDatabaseServersAddedEvent(UnitInfo[] servers)
	{
		if (servers == null || servers.length <= 0)
		{
			return;
		}
		fireEvent(servers, DATABASE_SERVERS_ADDED_EVENT);
	}

	/**
	 * Notifies all listeners that the appliance whose UnitInfo was passed
	 * to this method has been re-synched.
	 */
	public static void fireDatabaseApplianceResynchedEvent(UnitInfo appliance)
	{
		if (appliance == null)
		{
			Trace.logError(strings[15], strings[14]);
			return;
		}
		fireEvent(appliance, DATABASE_APPLIANCE_RESYNCHED_EVENT);
	}
	/**
	 * Notifies all listeners that units have been modified and passes in an array
	 * of the modified units.
	 * @param units  Array of the modified units.
	 */
	public static void fireDatabaseUnitsModifiedEvent(UnitInfo[] units)
	{
		if (units == null || units.length <= 0)
			return;
		fireEvent(units, DATABASE_UNITS_MODIFIED_EVENT);
	}
	/**
	 * Notifies all listeners that a folder has been modified and passes in the
	 * path for that folder.
	 * @param folderPath  Path to the folder.
	 */
	public static void fireDatabaseFolderModifiedEvent(String folderPath)
	{
		fireEvent(folderPath, DATABASE_FOLDER_MODIFIED_EVENT);
	}

	/**
	 * Instead of getting into the logic of whether the unit passed is a server
	 * or appliance, use this convenience method and let this class deal with
	 * it.
	 */
	public static void fireApplianceOrServerModifiedEvent(UnitInfo unit)
	{
		if (unit == null)
			return;
		UnitInfo[] units = {unit};
		if (unit.isAppliance())
			fireDatabaseAppliancesModifiedEvent(units);
		else
			fireDatabaseServersModifiedEvent(units);
	}

	/**
	 * Notifies all listeners that units have been merged.
	 * @param unitsMap  map describing the merged servers.
	 */
	public static void fireDatabaseServersMergedEvent(final Map unitsMap)
	{
		fireEvent(unitsMap, DATABASE_SERVERS_MERGED_EVENT);
	}
}
