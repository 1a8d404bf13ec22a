/*
 * Starts an appliance search from the add wizard's locate page. On the calling thread it resets
 * the wizard buttons and the progress bar. It then collects the search parameters stored in the
 * wizard and hands them to a new thread that runs DiscoverAppliancesRunnable. Log texts and wizard
 * value keys come from a nine-entry string table, which the static initializer builds once when
 * the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

class JPanelAddWizardLocateNew$StartSearchRunnable implements Runnable
{
	/**
	 * The discovery runnable is passed this object, so it can reach the panel through this field.
	 */
	final JPanelAddWizardLocateNew panel;

	JPanelAddWizardLocateNew$StartSearchRunnable(JPanelAddWizardLocateNew owner)
	{
		this.panel = owner;
	}

	@Override
	public void run()
	{
		// The two names differ only in the flag passed to getApplianceName. Each is wrapped in a
		// one-element array and passed unchanged to the discovery runnable.
		final String productDisplayName = AVWorksBranding.getApplianceName( true );
		final String productNickName = AVWorksBranding.getApplianceName( false );

		final Object[] PRODUCT_NAME_ARRAY = new Object[] {productDisplayName};
		final Object[] PRODUCT_NICK_NAME_ARRAY = new Object[] {productNickName};

		Trace.logInfo( strings[0], strings[5] );
		JPanelAddWizardLocateNew.getWizard( panel ).setWizardButtons( 8 );
		JPanelAddWizardLocateNew.getWizard( panel ).setDefaultButton( 8 );
		// The bar is reset to 0 of 100 for the new search. Any exception from it is swallowed, so
		// the search still starts.
		try
		{
			panel.progressBar.setMinimum( 0 );
			panel.progressBar.setMaximum( 100 );
			panel.progressBar.setValue( 0 );
		}
		catch( Exception e )
		{
		}

		// Each wizard value is cast to the type the discovery runnable takes. A value of another
		// type throws ClassCastException here, before any thread exists.
		final IpAddress PARAM_A_IP_ADDRESS = (IpAddress) JPanelAddWizardLocateNew.getWizard( panel ).getValue( strings[4] );
		final IpAddress PARAM_B_IP_ADDRESS_START_RANGE = (IpAddress) JPanelAddWizardLocateNew.getWizard( panel ).getValue( strings[8] );
		final ProductInfo PARAM_C_PRODUCT_INFO = (ProductInfo) JPanelAddWizardLocateNew.getWizard( panel ).getValue( strings[7] );
		final Boolean PARAM_D_USE_IPV6 = (Boolean) JPanelAddWizardLocateNew.getWizard( panel ).getValue( strings[6] );
		final IpAddress PARAM_E_IP_ADDRESS_END_RANGE = (IpAddress) JPanelAddWizardLocateNew.getWizard( panel ).getValue( strings[1] );
		// Discovery gets its own thread, so run returns at once. The second log call finishes
		// before that thread starts.
		Thread t = new Thread( new JPanelAddWizardLocateNew$StartSearchRunnable$DiscoverAppliancesRunnable(this, PARAM_A_IP_ADDRESS, PARAM_D_USE_IPV6, PARAM_B_IP_ADDRESS_START_RANGE, PARAM_E_IP_ADDRESS_END_RANGE, PRODUCT_NAME_ARRAY, PRODUCT_NICK_NAME_ARRAY, PARAM_C_PRODUCT_INFO));
		Trace.logInfo( strings[2], strings[3] );
		t.start();
	}

	private static final String strings[];

	// Decodes the string table.
	static { String all[] = new String[9];
		 String temp[] = all;
		 byte counter = 0;
		 String name = "";
		 byte base = -1;
		 // Each pass builds one string: every character is XORed with one of five key values,
		 // chosen by its position modulo 5, and the result is interned.
		 do {
			 int base1 = base;
			 char name2[] = name.toCharArray();
			 int low1 = 0;
			 int hi1 = name2.length;
			 for(; hi1 > low1; low1++) {
				 char name3 = name2[low1];
				 name2[low1] = (char)(name3 ^ (low1 % 5 == 0 ? 103 : low1 % 5 == 1 ? 92 : low1 % 5 == 2 ? 32 : low1 % 5 == 3 ? 30 : 53));
			 }

			 String name1 = new String(name2);
			 name1 = name1.intern();
			 // base starts at -1, so the default branch stores index 0 and sets base 0. After
			 // that, case k stores index k+1 and moves to base k+1, until case 7 stores index 8.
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
					 // Only case 7 publishes the table and leaves the switch; the break after the
					 // switch then ends the loop, while every other branch continues it.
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
