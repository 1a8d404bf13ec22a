package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class AVWorksEventBroadcaster
{
	private static Vector registeredListeners = new Vector();
	private static ArrayList deletedAppliances;
	private static ArrayList deletedServers;

	public synchronized static void addListener(InterfaceAVWorksEventBroadcasterListener listener, int[] events)
	throws ExceptionInvalidArgument
	{
		if ((listener == null) || ((AVWorksBranding.branchFlag == 0) && (events == null)) || (events.length == 0))
		{
			Trace.logError(xorString(""), xorString(""));
			throw new ExceptionInvalidArgument();
		} else
		{
			registeredListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener, events));
			Trace.logInfo(xorString(""), xorString(""));
		}
	}

	public synchronized static void addListener(InterfaceAVWorksEventBroadcasterListener listener, int event)
	throws ExceptionInvalidArgument
	{
		if(listener == null)
		{
			Trace.logError(xorString(""), xorString(""));
			throw new ExceptionInvalidArgument();
		}
		else
		{
			int[] evtArray = new int[1];
			evtArray[0] = event;
			registeredListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener, evtArray));
			Trace.logInfo(xorString(""), xorString(""));
		}
	}
    /**
     * Removes an {@link InterfaceAVWorksEventBroadcasterListener} from the list of listeners<br>
     * <br>
     * @param listener the {@link InterfaceAVWorksEventBroadcasterListener} to remove
     * @exception ExceptionInvalidArgument thrown if invalid parameters are sent
     */
	public synchronized static void removeListener(InterfaceAVWorksEventBroadcasterListener listener)
	throws ExceptionInvalidArgument
	{
		int branchFlag = AVWorksBranding.branchFlag;
		
		if(listener == null)
		{
			Trace.logError(xorString(""), xorString(""));
			throw new ExceptionInvalidArgument();
		}
		else
		{
			for(int cnt=0; cnt<registeredListeners.size(); cnt++)
			{
				AVWorksEventBroadcasterRegisteredListener rl = (AVWorksEventBroadcasterRegisteredListener)registeredListeners.elementAt(cnt);
				
				if((branchFlag == 0) && (rl.getListener() == listener))
				{
					registeredListeners.removeElement(rl);
					Trace.logInfo(xorString(""), xorString(""));
					// Stay on this index, the next element has moved into it.
					cnt--;
				}
				
				if (branchFlag != 0)
				{
					break;
				}
			}
		}
	}
	
    /**
     * Notifies each registered listener of the event, each on its own thread
     * @param changedObject the new updated object
     * @param event what kind of event has occurred
     */
	private static void fireEvent(Object changedObject, int event)
	{
		Vector threadSafeClone;
		int branchFlag = AVWorksBranding.branchFlag;
 
		synchronized(registeredListeners)
		{
			threadSafeClone = (Vector)registeredListeners.clone();
		}
		
		for (int cnt=0; cnt<threadSafeClone.size(); cnt++)
		{
			AVWorksEventBroadcasterRegisteredListener rl = (AVWorksEventBroadcasterRegisteredListener)threadSafeClone.elementAt(cnt);
			int[] events = rl.getEventList();

			if (branchFlag != 0)
			{
				return;
			}
			
			for (int cnt2=0; cnt2<events.length; cnt2++)
			{
				if (event != events[cnt2])
				{
					continue;
				}

				final Object threadSafeRefToChangedObject = changedObject;
				final int threadSafeRefToEvent = event;
				final InterfaceAVWorksEventBroadcasterListener threadSafeRefToListener = rl.getListener();
				Thread threadDB = new Thread(new Runnable() 
				{
					public void run()
					{
						threadSafeRefToListener.eventFired(threadSafeRefToChangedObject, threadSafeRefToEvent);
					}
				});
				
				threadDB.start();
				Trace.logInfo(xorString(""), xorString("") + threadSafeRefToEvent);
				
				// each listener is notified at most once per event
				break;
			}
		}
	}	
	
	public static void fireDatabaseModifiedEvent()
	{
	}

	/**
	 * Fires the database loaded event
	 */
	public static void fireDatabaseLoadedEvent()
	{
		fireEvent(null, 5);
	}

	/**
	 * Fires the appliances modified event<br>
	 * <br>
	 * @param applianceList all of the changed appliances
	 *
	 */
	public static void fireDatabaseAppliancesModifiedEvent(UnitInfo[] applianceList)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (applianceList != null)) || (branchFlag != 0))
		{
			if (branchFlag == 0)
			{
				if (applianceList.length > 0)	
				{
					fireEvent(applianceList, 3);	
				}
			}
			else
			{
				fireEvent(applianceList, 3);	
			}
		}
	}

	/**
	 * Fires the servers modified event<br>
	 * <br>
	 * @param serverList all of the changed servers
	 */
	public static void fireDatabaseServersModifiedEvent(UnitInfo[] serverList)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (serverList != null)) || (branchFlag != 0))
		{
			if (branchFlag == 0)
			{
				if (serverList.length > 0)	
				{
					fireEvent(serverList, 2);	
				}
			}
			else
			{
				fireEvent(serverList, 2);	
			}
		}
	}

	/**
	 * Fires the custom field labels modified event<br>
	 * <br>
	 * @param labelIdList the ids of the changed labels
	 * @exception ExceptionInvalidArgument thrown if invalid parameters are sent
	 */
	public static void fireDatabaseCustomFieldLabelsModifiedEvent(int[] labelIdList)
	throws ExceptionInvalidArgument
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (labelIdList != null) && (labelIdList.length != 0)) || (branchFlag != 0))
		{
			fireEvent(labelIdList, 4);
		}
		else
		{
			Trace.logError(xorString(""), xorString(""));
			throw new ExceptionInvalidArgument();
		}
	}

	/**
	 * The list of deletedAppliances is filled up by a series of appendDeletedAppliances() and then
	 * this method is called to fire off the event<br>
	 * <br>
	 * @see #appendDeletedAppliances
	 */
	public synchronized static void fireDatabaseAppliancesDeletedEvent()
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if ((branchFlag == 0) && (deletedAppliances == null))
		{
			deletedAppliances = null;
		}
		else
		{
			if ((branchFlag != 0) || (deletedAppliances.size() > 0))
			{
				fireEvent((UnitInfo[]) deletedAppliances.toArray(new UnitInfo[0]), 6);
			}
	
			deletedAppliances = null;
		}
	}

	/**
	 * This method prepares an array to fill up with deleted appliances. The 
	 * array is filled by a series of appendDeletedAppliances() calls and fired using the
	 * fireDatabaseAppliancesDeletedEvent() method
	 * @see #appendDeletedAppliances
	 * @see #fireDatabaseAppliancesDeletedEvent
	 */
	private synchronized static void startDeletedAppliancesEvent()
	{
		deletedAppliances = ((AVWorksBranding.branchFlag == 0) && (deletedAppliances == null)) ? new ArrayList() : deletedAppliances;
	}
	
	/**
	 * Appends a list of recently deleted appliances for the appliances deleted event<br>
	 * <br>
	 * @param deletedApplianceList the list to add
	 */
	public synchronized static void appendDeletedAppliances(UnitInfo[] deletedApplianceList)
	{
		if ((AVWorksBranding.branchFlag == 0) && (deletedAppliances == null))
		{
			startDeletedAppliancesEvent();
		}
		deletedAppliances.addAll(Arrays.asList(deletedApplianceList));
	}

	/**
	 * Fires the appliances added event<br>
	 * <br>
	 * @param addedApplianceList the list of newly added {@link UnitInfo} objects
	 */
	public static void fireDatabaseAppliancesAddedEvent(UnitInfo[] addedApplianceList)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (addedApplianceList != null)) || (branchFlag != 0))
		{
			if (branchFlag == 0)
			{
				if (addedApplianceList.length > 0)	
				{
					fireEvent(addedApplianceList, 7);	
				}
			}
			else
			{
				fireEvent(addedApplianceList, 7);	
			}
		}

	}

	/**
	 * The list of deletedServers is filled up by a series of appendDeletedServers() and then
	 * this method is called to fire off the event<br>
	 * <br>
	 * @see #appendDeletedServers
	 */
	public synchronized static void fireDatabaseServersDeletedEvent()
	{
		int branchFlag = AVWorksBranding.branchFlag;
		Trace.logInfo(xorString(""), xorString("") + deletedServers);

		if (branchFlag == 0)
		{
			if (deletedServers != null)
			{
				if (deletedServers.size() > 0)
				{
					UnitInfo[] deletedServerArray = (UnitInfo[]) deletedServers.toArray(new UnitInfo[0]);
					
					Trace.logInfo(xorString(""), xorString("") + StringUtilities.arrayToString(deletedServerArray));
					
					fireEvent(deletedServerArray, 8);
				}
			}		
			
			deletedServers = null;
		}
	}

	/**
	 * This method prepares an array to fill up with deleted servers. The 
	 * array is filled by a series of appendDeletedServers() calls and fired using the
	 * fireDatabaseServersDeletedEvent() method
	 * @see #appendDeletedServers
	 * @see #fireDatabaseServersDeletedEvent
	 */
	private synchronized static void startDeletedServersEvent()
	{
		deletedServers = ((AVWorksBranding.branchFlag == 0) && (deletedServers == null)) ? new ArrayList() : deletedServers;
	}
	
	/**
	 * Appends a list of recently deleted servers for the servers deleted event<br>
	 * <br>
	 * @param deletedServerList the list of {@link UnitInfo} objects to add
	 */
	public synchronized static void appendDeletedServers(UnitInfo[] deletedServerList)
	{
		if ((AVWorksBranding.branchFlag == 0) && (deletedServers == null))
		{
			startDeletedServersEvent();
		}
		deletedServers.addAll(Arrays.asList(deletedServerList));
	}

	/**
	 * Fires the servers added event<br>
	 * <br>
	 * @param addedServerList the list of {@link UnitInfo} objects to add
	 */
	public static void fireDatabaseServersAddedEvent(UnitInfo[] addedServerList)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (addedServerList != null)) || (branchFlag != 0))
		{
			if (branchFlag == 0)
			{
				if (addedServerList.length > 0)
				{
					fireEvent(addedServerList, 9);	
				}
			}
			else
			{
				fireEvent(addedServerList, 9);	
			}
		}
	}

	/**
	 * Fires the appliance re-synched event<br>
	 * <br>
	 * @param changedAppliance the appliance that has been re-synched
	 * @exception ExceptionInvalidArgument thrown if invalid parameters are sent
	 */
	public static void fireDatabaseApplianceResynchedEvent(UnitInfo changedAppliance)
	throws ExceptionInvalidArgument
	{
		if ((AVWorksBranding.branchFlag == 0) && (changedAppliance == null))
		{
			Trace.logError(xorString(""), xorString(""));
			throw new ExceptionInvalidArgument();
		} else
		{
			fireEvent(changedAppliance, 10);
		}
	}
	
	/**
     * Fires the units modified event<br>
     * <br>
     * 
     * @param iSelectedUnits the modified units
     */
	public static void fireDatabaseUnitsModifiedEvent(UnitInfo[] iSelectedUnits)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if(((branchFlag == 0) && (iSelectedUnits != null)) || (branchFlag != 0))
		{
			if (branchFlag == 0)
			{
				if (iSelectedUnits.length > 0)
				{
					fireEvent(iSelectedUnits, 11);
				}
			}
			else
			{
				fireEvent(iSelectedUnits, 11);
			}
		}
	}
	
	/**
     * Fires the folder modified event<br>
     * <br>
     * 
     * @param iFolderName the name of the modified folder
     */
	public static void fireDatabaseFolderModifiedEvent(String iFolderName)
	{
		fireEvent(iFolderName, 12);
	}
	
	public static void fireApplianceOrServerModifiedEvent(UnitInfo iApplianceOrServer)
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if (iApplianceOrServer != null)
		{
			UnitInfo[] unitInfoArray = new UnitInfo[1];
			unitInfoArray[0] = iApplianceOrServer;
			
			if((branchFlag == 0) && iApplianceOrServer.isAppliance())
			{
				fireDatabaseAppliancesModifiedEvent(unitInfoArray);
			}
			else
			{
				fireDatabaseServersModifiedEvent(unitInfoArray);
			}
		}
	}
	
	private static String xorString(String s)
	{
		char[] chars = s.toCharArray();

		for(int i=0, len=chars.length; i < len; i++ )
		{
			xorChar(i, chars);
		}

		return new String(chars);
	}
	
	private static void xorChar( int idx, char[] chars )
	{
		switch ( idx % 5 )
		{
			case  0 : chars[idx] = (char)(chars[idx] ^ 0x13); break;
			case  1 : chars[idx] = (char)(chars[idx] ^ 0x63); break;
			case  2 : chars[idx] = (char)(chars[idx] ^ 0x52); break;
			case  3 : chars[idx] = (char)(chars[idx] ^ 0x51); break;
			default : chars[idx] = (char)(chars[idx] ^ 0x18); break;
		}
	}
}
