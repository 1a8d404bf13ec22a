/*
 * Searches for appliances over AIDP while a $ThreadProgress thread drives the search page's
 * progress bar, then picks where the wizard goes. The results come from discoverIPV6 on a single
 * address or from discover over an IPv4 range. They are narrowed to entries whose address is 0 or
 * all ones and whose product matches, with duplicate MAC addresses dropped; the entries left go
 * into the wizard and page 5 is shown. An empty result, no entry left or any exception writes
 * error values and shows page 13; a mode other than 0 also shows page 13, without error values.
 * The progress thread is stopped in finally, and keys and log texts come from a 51-entry table
 * decoded when the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

class JPanelAddWizardLocateNew$StartSearchRunnable$DiscoverAppliancesRunnable implements Runnable
{
	/**
	 * The search task that created this runnable; its panel supplies the progress thread and,
	 * through JPanelAddWizardLocateNew.getWizard, the wizard.
	 */
	final JPanelAddWizardLocateNew$StartSearchRunnable parentTask;
	/**
	 * The address kind (site-local, link-local or other) picks the IPv6 query target.
	 * getInetAddress is called on this address on both paths, so it must be non-null even for a
	 * range search.
	 */
	final IpAddress PARAM_A_IP_ADDRESS;
	/**
	 * Checked only in mode 0, where it must be non-null because booleanValue is called on it.
	 */
	final Boolean PARAM_D_USE_IPV6;
	/**
	 * Range ends of the IPv4 search, passed to AidpSession as long values.
	 */
	final IpAddress PARAM_B_IP_ADDRESS_START_RANGE;
	final IpAddress PARAM_E_IP_ADDRESS_END_RANGE;
	/**
	 * Arguments for the MessageFormat patterns of the error values: the first formatted value uses
	 * PRODUCT_NAME_ARRAY and the third uses PRODUCT_NICK_NAME_ARRAY, with element 0 filling {0}.
	 */
	final Object PRODUCT_NAME_ARRAY[];
	final Object PRODUCT_NICK_NAME_ARRAY[];
	/**
	 * Only appliances whose model maps to this product's ID are kept.
	 */
	final ProductInfo PARAM_C_PRODUCT_INFO;

	JPanelAddWizardLocateNew$StartSearchRunnable$DiscoverAppliancesRunnable(JPanelAddWizardLocateNew$StartSearchRunnable parentTask, IpAddress paramA,
								 Boolean paramD, IpAddress paramB, IpAddress paramE, Object PRODUCT_NAME_ARRAY[],
								 Object PRODUCT_NICK_NAME_ARRAY[], ProductInfo paramC)
	{
		this.parentTask = parentTask;
		PARAM_A_IP_ADDRESS = paramA;
		PARAM_D_USE_IPV6 = paramD;
		PARAM_B_IP_ADDRESS_START_RANGE = paramB;
		PARAM_E_IP_ADDRESS_END_RANGE = paramE;
		this.PRODUCT_NAME_ARRAY = PRODUCT_NAME_ARRAY;
		this.PRODUCT_NICK_NAME_ARRAY = PRODUCT_NICK_NAME_ARRAY;
		PARAM_C_PRODUCT_INFO = paramC;
	}

	@Override
	public void run()
	{
		// Read once; a value other than 0 skips the IPv6 path and all result filtering.
		int MODE_OF_OPERATION = AmpControllerAvr.mode;
		Trace.logInfo( strings[5], strings[39] );

		// Started before any network call and stopped in finally, so the bar runs for the whole
		// search however it ends.
		JPanelAddWizardLocateNew$ThreadProgress threadProgress = new JPanelAddWizardLocateNew$ThreadProgress(parentTask.panel);
		Trace.logInfo( strings[11], strings[26] );
		threadProgress.start();

		try
		{
			// Evaluated before the branch, so a failure here reaches the catch block even when the
			// range search would have been used.
			InetAddress inet_address = PARAM_A_IP_ADDRESS.getInetAddress();
			AidpDiscoverInfo avWorksDiscoverInfo[] = null;
			if( (MODE_OF_OPERATION == 0) && ( PARAM_D_USE_IPV6.booleanValue() == true ) )
			{
				String address_string = strings[10];
				// The query target is strings[6] for a site-local address, strings[9] for a
				// link-local one and strings[10] otherwise.
				if( inet_address.isSiteLocalAddress() )
					address_string = strings[6];
				else if( inet_address.isLinkLocalAddress() )
					address_string = strings[9];
				Trace.logInfo( strings[50], strings[25] + address_string );
				AidpSession discover = new AidpSession( InetAddress.getByName( address_string ) );
				avWorksDiscoverInfo = discover.discoverIPV6();
			} else
			{
				if( MODE_OF_OPERATION == 0 )
					Trace.logInfo( strings[44], strings[45] + PARAM_B_IP_ADDRESS_START_RANGE.getString() ) ;
				// IPv4 search across the range from start to end, given as long values.
				AidpSession discover = new AidpSession( PARAM_B_IP_ADDRESS_START_RANGE.getLong(), PARAM_E_IP_ADDRESS_END_RANGE.getLong() );
				avWorksDiscoverInfo = discover.discover();
			}
			// Outside mode 0 the results are not examined; the page goes straight to 13 with no
			// error values set.
			if( MODE_OF_OPERATION != 0 )
			{
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).showPage( 13 );
				return;
			}
			// A null result throws NullPointerException here and ends in the catch block.
			if( avWorksDiscoverInfo.length == 0 )
			{
				Trace.logError( strings[33], strings[40] );
				// Five values for page 13: a message formatted from PRODUCT_NAME_ARRAY, Boolean
				// true, a text formatted from PRODUCT_NICK_NAME_ARRAY, a plain resource string and
				// Integer 5. The same set is written for the no-entry-left case and for
				// exceptions, each time under keys from other table entries.
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[19], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[4] ), PRODUCT_NAME_ARRAY ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[18], new Boolean( true ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[12], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[20] ), PRODUCT_NICK_NAME_ARRAY ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[0], JPanelAddWizardLocateNew.resources.getString( strings[16] ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[31], new Integer( 5 ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).showPage( 13 );
				return;
			}
			// Collects, in discovery order, the entries that pass both filters.
			Vector newVector = new Vector();
			for( int loop = 0; loop < avWorksDiscoverInfo.length; loop++ )
			{
				IpAddress ipAddr = avWorksDiscoverInfo[loop].getIpAddress();
				long amount = ipAddr.getLong();
				boolean isValid = ( amount == 0L ) || ( amount == 0xffffffffL );
				if( !isValid )
				{
					Trace.logInfo( strings[29]
									   , strings[17]
									   + avWorksDiscoverInfo[loop].getMacAddress().getString()
									   + strings[42]
									   + ipAddr.getString() );
					continue;
				}
				Trace.logInfo( strings[23], strings[37] + avWorksDiscoverInfo[loop].getMacAddress().getString() + strings[30] );
				// The model type is mapped to a product ID, and entries of other products fall
				// through the empty branch and are dropped.
				int productID = Products.getProductIDForModelType( avWorksDiscoverInfo[loop].getModel() );
				Trace.logInfo( strings[35], strings[34] + productID + strings[27] + PARAM_C_PRODUCT_INFO.getID() );
				if( PARAM_C_PRODUCT_INFO.getID() != productID ) {/* intentional */}
				else
				{
					boolean moveOn = false;
					// Linear scan comparing MAC address strings: moveOn turns true on the first
					// match, so a second reply from the same appliance is not added. For example,
					// replies from MACs A, B and A keep A and B.
					if( newVector.size() > 0 )
					{
						String macAddress = avWorksDiscoverInfo[loop].getMacAddress().getString();
						for( int loop2 = 0; loop2 < newVector.size(); loop2++ )
						{
							moveOn = ( (AidpDiscoverInfo)newVector.elementAt( loop2 ) ).getMacAddress().getString().equals( macAddress );
							if( moveOn == true )
								break;
						}

					}
					if( moveOn == false )
						newVector.addElement( avWorksDiscoverInfo[loop] );
				}
			}

			// Reached when replies came but none had an unset address, the right product and a new
			// MAC address.
			if( newVector.size() <= 0 )
			{
				Trace.logError( strings[21], strings[49] );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[41], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[43] ), PRODUCT_NAME_ARRAY ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[7], new Boolean( true ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[46], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[36] ), PRODUCT_NICK_NAME_ARRAY ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[13], JPanelAddWizardLocateNew.resources.getString( strings[22] ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[24], new Integer( 5 ) );
				JPanelAddWizardLocateNew.getWizard( parentTask.panel ).showPage( 13 );
				return;
			}
			// The Vector is copied into a typed array in the order kept above, stored in the
			// wizard, and then page 5 is shown.
			AidpDiscoverInfo array[] = new AidpDiscoverInfo[newVector.size()];
			newVector.copyInto( array );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[1], array );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).showPage( 5 );
		}
		catch( Exception e )
		{
			// Any exception from the search, including a failing address or a null result, gives
			// the same kind of error values and page 13.
			Trace.logError( strings[15]
						, strings[47]
							  , e );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[32], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[48] ), PRODUCT_NAME_ARRAY ) );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[14], new Boolean( true ) );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[8], MessageFormat.format( JPanelAddWizardLocateNew.resources.getString( strings[2] ), PRODUCT_NICK_NAME_ARRAY ) );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[28], JPanelAddWizardLocateNew.resources.getString( strings[38] ) );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).putValue( strings[3], new Integer( 5 ) );
			JPanelAddWizardLocateNew.getWizard( parentTask.panel ).showPage( 13 );
			return;
		}
		finally
		{
			// Runs after each return above as well as after the catch, so stopThread is called on
			// every path.
			threadProgress.stopThread();
		}
	}

	/**
	 * Fifty-one log texts and wizard keys that run indexes directly; filled once when the class
	 * loads.
	 */
	private static final String strings[];

	// Decodes the string table.
	static { String all[] = new String[51];
		 // Each pass decodes name, stores it at counter and moves on: phase -1 (default) fills
		 // index 0 and case k fills index k + 1, so case 49 fills index 50, publishes the table
		 // and leaves the loop.
		 String temp[] = all;
		 // A byte is enough because the largest index written is 50.
		 byte counter = 0;
		 String name = "";
		 byte base = -1;
		 do {
			 int base1 = base;
			 char name2[] = name.toCharArray();
			 int low1 = 0;
			 int hi1 = name2.length;
			 for(; hi1 > low1; low1++) {
				 char name3 = name2[low1];
				 // Each char is XORed with one of five masks chosen by its position modulo 5.
				 name2[low1] = (char)(name3 ^ (low1 % 5 == 0 ? 22 : low1 % 5 == 1 ? 54 : low1 % 5 == 2 ? 99 : low1 % 5 == 3 ? 22 : 56));
			 }

			 String name1 = new String(name2);
			 name1 = name1.intern();
			 switch(base1) {
				 case  0 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 2;
					 name = "";
					 base = 1;
					 continue;
				 case  1 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 3;
					 name = "";
					 base = 2;
					 continue;
				 case  2 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 4;
					 name = "";
					 base = 3;
					 continue;
				 case  3 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 5;
					 name = "";
					 base = 4;
					 continue;
				 case  4 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 6;
					 name = "";
					 base = 5;
					 continue;
				 case  5 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 7;
					 name = "";
					 base = 6;
					 continue;
				 case  6 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 8;
					 name = "";
					 base = 7;
					 continue;
				 case  7 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 9;
					 name = "";
					 base = 8;
					 continue;
				 case  8 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 10;
					 name = "";
					 base = 9;
					 continue;
				 case  9 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 11;
					 name = "";
					 base = 10;
					 continue;
				 case  10 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 12;
					 name = "";
					 base = 11;
					 continue;
				 case  11 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 13;
					 name = "";
					 base = 12;
					 continue;
				 case  12 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 14;
					 name = "";
					 base = 13;
					 continue;
				 case  13 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 15;
					 name = "";
					 base = 14;
					 continue;
				 case  14 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 16;
					 name = "";
					 base = 15;
					 continue;
				 case  15 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 17;
					 name = "";
					 base = 16;
					 continue;
				 case  16 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 18;
					 name = "";
					 base = 17;
					 continue;
				 case  17 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 19;
					 name = "";
					 base = 18;
					 continue;
				 case  18 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 20;
					 name = "";
					 base = 19;
					 continue;
				 case  19 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 21;
					 name = "";
					 base = 20;
					 continue;
				 case  20 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 22;
					 name = "";
					 base = 21;
					 continue;
				 case  21 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 23;
					 name = "";
					 base = 22;
					 continue;
				 case  22 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 24;
					 name = "";
					 base = 23;
					 continue;
				 case  23 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 25;
					 name = "";
					 base = 24;
					 continue;
				 case  24 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 26;
					 name = "";
					 base = 25;
					 continue;
				 case  25 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 27;
					 name = "";
					 base = 26;
					 continue;
				 case  26 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 28;
					 name = "";
					 base = 27;
					 continue;
				 case  27 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 29;
					 name = "";
					 base = 28;
					 continue;
				 case  28 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 30;
					 name = "";
					 base = 29;
					 continue;
				 case  29 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 31;
					 name = "";
					 base = 30;
					 continue;
				 case  30 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 32;
					 name = "";
					 base = 31;
					 continue;
				 case  31 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 33;
					 name = "";
					 base = 32;
					 continue;
				 case  32 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 34;
					 name = "";
					 base = 33;
					 continue;
				 case  33 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 35;
					 name = "";
					 base = 34;
					 continue;
				 case  34 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 36;
					 name = "";
					 base = 35;
					 continue;
				 case  35 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 37;
					 name = "";
					 base = 36;
					 continue;
				 case  36 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 38;
					 name = "";
					 base = 37;
					 continue;
				 case  37 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 39;
					 name = "";
					 base = 38;
					 continue;
				 case  38 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 40;
					 name = "";
					 base = 39;
					 continue;
				 case  39 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 41;
					 name = "";
					 base = 40;
					 continue;
				 case  40 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 42;
					 name = "";
					 base = 41;
					 continue;
				 case  41 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 43;
					 name = "";
					 base = 42;
					 continue;
				 case  42 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 44;
					 name = "";
					 base = 43;
					 continue;
				 case  43 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 45;
					 name = "";
					 base = 44;
					 continue;
				 case  44 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 46;
					 name = "";
					 base = 45;
					 continue;
				 case  45 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 47;
					 name = "";
					 base = 46;
					 continue;
				 case  46 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 48;
					 name = "";
					 base = 47;
					 continue;
				 case  47 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 49;
					 name = "";
					 base = 48;
					 continue;
				 case  48 :
					 temp[counter] = name1;
					 temp = all;
					 counter = 50;
					 name = "";
					 base = 49;
					 continue;
				 case  49 :
					 temp[counter] = name1;
					 // The only place strings is assigned; the loop then exits through the break
					 // after the switch.
					 strings = all;
					 break;
				 default :
					 temp[counter] = name1;
					 temp = all;
					 counter = 1;
					 name = "";
					 base = 0;
					 continue;
			 }
			 break;
		 } while(true);
	}
}
