package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

class JPanelMigrateWizardProgress$RunnableMigrate implements Runnable 
{
  // the strings are kept XOR-encoded and decoded when the class loads
  private static final String[] strings;

  static
  {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", ""
    };
    strings = new String[ encoded.length ];
    for ( int index = 0; index < encoded.length; index++ )
    {
      strings[ index ] = decode( encoded[ index ] );
    }
  }

  final JPanelMigrateWizardProgress$RunnableStartMigration owner;

  JPanelMigrateWizardProgress$RunnableMigrate( JPanelMigrateWizardProgress$RunnableStartMigration owner )
  {
    this.owner = owner;
  }

  private static String decode( String encoded )
  {
    char[] chars = encoded.toCharArray();
    for ( int pos = 0; pos < chars.length; pos++ )
    {
      int key;
      switch ( pos % 5 )
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 30;
          break;
        default:
          key = 77;
          break;
      }
      chars[ pos ] = (char) ( chars[ pos ] ^ key );
    }
    return new String( chars ).intern();
  }

    @Override
    public void run()
      {
        try
        {
          final boolean bKeepMigrateDB          = false;
          
          boolean       bSuccessful             = true;
          ApplianceInfo mainApplianceInfo       = null;
          
          InterfaceAVWorksNMM nmmMain           = NmmDb.getNmm( 3 );
          InterfaceAVWorksNMM nmmMigrate        = NmmDb.getNmm( 1 );
          
          Vector              vecApplianceInfo  = (Vector) owner.progress.wizard.getValue( strings[ 20 ] );
          HashSet             setApplianceIDs   = new HashSet();
          
          for ( int index = 0; index <  vecApplianceInfo.size(); index++ )
          {
            boolean             bMigrationRetVal              = true;
            
            // get info for the appliance to migrate
            ApplianceInfo migrateApplianceInfo = (ApplianceInfo) vecApplianceInfo.get( index );
            
            // make a copy of the ip address
            String              IpAddress_String    = migrateApplianceInfo.getAddress();
            
            // replace the address while the appliance is rediscovered
            String s_unknown_IpAddress = strings[ 34 ];
            migrateApplianceInfo.setAddress( s_unknown_IpAddress );
            
            // create IP address
            IpAddress ipaddress_ip = new IpAddress( IpAddress_String );
            
            String defaultDiscoveryValue = strings[ 35 ];
            
            try
            {
              // fill in the discovery info
              HashMap discoveryInfo = new HashMap();
              discoveryInfo.put( strings[ 26 ], defaultDiscoveryValue );
              
              // extra discovery options when the branding flag is set
              if( owner.progress.foldersEnabled )
              {
                 String webserverPort = (String) owner.progress.wizard.getValue( strings[ 8 ]);
                 String sslPort       = (String) owner.progress.wizard.getValue( strings[ 22 ]);
                 discoveryInfo.put( strings[ 38 ], webserverPort );
                 discoveryInfo.put( strings[ 33 ], sslPort );
              }
              
              // discover the applaince
              mainApplianceInfo = nmmMain.discover( ipaddress_ip, discoveryInfo );
            }
            catch ( ExceptionNotSupported e )
            {
              Trace.logError( strings[ 37 ] + ipaddress_ip + strings[ 15 ], e.getMessage() );
              bSuccessful = false;
              continue;
            } 
            catch ( ExceptionNoValue e )
            {
              Trace.logError( strings[ 29 ] + ipaddress_ip + strings[ 7 ], e.getMessage() );
              bSuccessful = false;
              continue;
            }
            
            try
            {
              // set the network discovered info in the managed mirror
              nmmMain.addAppliance( mainApplianceInfo );
            }
            catch ( ExceptionRequestFailed e )
            {
              Trace.logError( strings[ 36 ], e.getMessage() );
              bSuccessful = false;
              continue;
            }
            
            // get the Appliance IDs of the two appliances
            int iMainAppID    = mainApplianceInfo.getID();
            int iMigrateAppID = migrateApplianceInfo.getID();
            
            // check to see if the migrate database should be cleaned out
            Boolean boolKeepMigrateDB = new Boolean( false );
            boolKeepMigrateDB = (Boolean) owner.progress.wizard.getValue( strings[ 11 ] );
            
            // programming error if this value is null
            // allow it to throw if it is null
            if ( boolKeepMigrateDB.booleanValue() == bKeepMigrateDB )
            {
              Trace.logInfo( strings[ 23 ], strings[ 30 ] );
              
              try
              {
                nmmMigrate.deleteAppliance( migrateApplianceInfo.getID(), true );
              } 
              catch ( ExceptionRequestFailed e )
              {
                Trace.logError( strings[ 2 ] + migrateApplianceInfo.getID(), e.getMessage() );
                bSuccessful = false;
              }
              
              continue;
            }
            else
            {
              Trace.logInfo( strings[ 39 ], strings[ 28 ] );
              
              // make it clear that all the required migrations are done to the databases
              boolean bRetVal = true;
              
              // migrate main database records
              bRetVal &= owner.progress.migrateAppliancesTable(
                      migrateApplianceInfo,
                      iMainAppID );
              
              bRetVal &= owner.progress.migrateApplianceCustomFolderMapTable(
                      migrateApplianceInfo,
                      iMainAppID );
              
              bRetVal &= owner.progress.migrateAppliancePropertiesTable(
                      migrateApplianceInfo.getID(),
                      iMainAppID );
              
              bMigrationRetVal &= bRetVal;
            }
            
            // build hash map of all the servers and their IDs that were matched up
            HashMap serverIDHashMap = new HashMap();
            owner.progress.matchServers(
                    iMainAppID,
                    iMigrateAppID,
                    serverIDHashMap );
            
            // do the server migration
            
            // migrate the server custom folder ID map
            bMigrationRetVal &= owner.progress.migrateServerCustomFolderMapTable( serverIDHashMap );
            
            // migrate the server porperties table
            bMigrationRetVal &= owner.progress.migrateServerPropertiesTable( serverIDHashMap );
            
            // migrate the servers table
            bMigrationRetVal &= owner.progress.migrateServersTable( serverIDHashMap );
            
            bSuccessful &= bMigrationRetVal;

            if ( bMigrationRetVal == true )
            {
              // if the appliance has been fully restored
              // then add it to the list to pass on to the next page
              setApplianceIDs.add( new Integer( iMigrateAppID ) );
            }
            else
            {
              try
              {
                nmmMain.deleteAppliance( iMainAppID, true );
                
                // set the address back for meaningful error messages
                migrateApplianceInfo.setAddress( IpAddress_String );
              }
              catch ( ExceptionRequestFailed e )
              {
                Trace.logError( strings[ 18 ] + iMainAppID, e.getMessage() );
                bSuccessful = false;
              }
              
              // continue importing next appliance when one fails
              continue;
            }
          }
          
          int iMigrateAppID = -1;
          Iterator iterator = setApplianceIDs.iterator();
          while ( iterator.hasNext() == true )
          {
            try
            {
              iMigrateAppID = ((Integer) iterator.next()).intValue();
              
              // delete the info from the migrate database
              nmmMigrate.deleteAppliance( iMigrateAppID, true );
            }
            catch ( ExceptionRequestFailed e )
            {
              Trace.logError( strings[ 12 ] + iMigrateAppID, e.getMessage() );
              bSuccessful = false;
            }
          }
          
          // send out an event to reload the database. this is sent regardless of
          // successful or not so the GUI updates as it is.
          AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
          
          if ( bSuccessful != true )
          {
            owner.progress.wizard.putValue( strings[ 3 ], JPanelMigrate_Base.resources.getString( strings[ 25 ] ));
            owner.progress.wizard.putValue( strings[ 9 ], new Boolean( true  ) );
            
            if( owner.progress.foldersEnabled )
            {
               owner.progress.wizard.putValue( strings[ 21 ], JPanelMigrate_Base.resources.getString( strings[ 13 ] ) );
            }
            else
            {
               owner.progress.wizard.putValue( strings[ 0 ], JPanelMigrate_Base.resources.getString( strings[ 24 ] ) );
            }
            
            owner.progress.wizard.putValue( strings[ 5 ], JPanelMigrate_Base.resources.getString( strings[ 4 ] ) );
            owner.progress.wizard.putValue( strings[ 6 ], new Integer( 4 ) );
          }
          else
          {
            owner.progress.wizard.putValue( strings[ 14 ], JPanelMigrate_Base.resources.getString( strings[ 1 ] ) );
            owner.progress.wizard.putValue( strings[ 32 ], new Boolean( false ) );
            owner.progress.wizard.putValue( strings[ 27 ], JPanelMigrate_Base.resources.getString( strings[ 31 ] ) );
            owner.progress.wizard.putValue( strings[ 10 ], JPanelMigrate_Base.resources.getString( strings[ 19 ] ) );
            owner.progress.wizard.putValue( strings[ 17 ], new Integer( 4 ) );
          }

          // show the next page from within the wizard
          owner.progress.wizard.showPage( 5 );
        }
        catch ( Exception e )
        {
          Trace.logError( strings[ 16 ], e.getMessage() );
        }
      }

}
