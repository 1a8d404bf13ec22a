/*
 * Manages two process-wide background services, an SNMP request thread and a database request
 * thread, through static fields shared by every method. start brings up SNMP first, then resolves
 * a database directory with getDBasePath, builds the connection URL from it and starts the
 * database thread. Callers then route work through requestSnmp, requestDatabase and getConnection,
 * so start must have run first. shutdown stops both services, and shutdownDBase and restartDBase
 * cycle only the database. Much of the behaviour depends on AVWorksBranding.branchFlag: zero turns
 * on path lookup, existence checks and directory creation, while nonzero skips them.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequest;
import com.valtarex.lib.database.ThreadDBaseService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class AVWorksService
{
   /**
    * Assigned only in start; requestSnmp and shutdown dereference it without a check, so they
    * depend on start having run.
    */
   protected static ThreadSnmpService snmpService;
   /**
    * Set by start and restartDBase and cleared to null by shutdownDBase, so getConnection and
    * requestDatabase only work between a start and a shutdownDBase.
    */
   protected static ThreadDBaseService dbService;
   private static boolean initialized = false;
   /**
    * Becomes true only after a database thread has started without an exception, and shutdownDBase
    * resets it; requestDatabase uses it to decide whether to submit.
    */
   private static boolean dbReady = false;
   /**
    * Read once, when the class initialises; getDefaultDBasePath compares its prefix to decide
    * whether spaces are replaced.
    */
   private static String systemPath = System.getProperty(decodeString("")); //$NON-NLS-1$
   private static String dbDriverName = decodeString(""); //$NON-NLS-1$
   /**
    * start appends the base path and a suffix to this field in place, and restartDBase reuses the
    * extended value rather than rebuilding it.
    */
   private static String dbUrlBase = decodeString(""); //$NON-NLS-1$
   private static String dbUser = decodeString(""); //$NON-NLS-1$
   private static String dbPassword = "";
   /**
    * Caches the resolved database directory; a length of zero means it is not yet resolved, and
    * getDBasePath fills it in.
    */
   private static String dbBasePath = "";
   static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

   /**
    * SNMP starts before the database, so an SNMP failure throws before any database work happens.
    * Each failure is turned into ExceptionRequestFailed carrying a localised message, and the
    * original exception appears only as the logged message text.
    */
   public static void start()
      throws ExceptionRequestFailed
   {
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
      //
      // Start the Thread SNMP Service
      //
      try
      {
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("")); //$NON-NLS-1$
         snmpService = ThreadSnmpService.getInstance();
         snmpService.startup();
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
      }
      catch ( Exception e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("")); //$NON-NLS-1$
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("") + e.getMessage()); //$NON-NLS-1$
         throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
      }
      //
      // Start the database
      String basePath = getDBasePath();
      // The URL becomes its previous value, then the base path, then a fixed suffix; if
      // getDBasePath throws just above, start fails after SNMP is already running.
      dbUrlBase += basePath;
      dbUrlBase += decodeString(""); //$NON-NLS-1$
      try
      {
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("")); //$NON-NLS-1$
         // The constructor or start can throw SQLException or ClassNotFoundException, the latter
         // when the driver class cannot be loaded; in both cases dbReady stays false.
         dbService = new ThreadDBaseService(dbDriverName, dbUrlBase, dbUser, dbPassword);
         dbService.start();
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("")); //$NON-NLS-1$
         dbReady = true;
      }
      catch (SQLException e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("")); //$NON-NLS-1$
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("") + e.getMessage()); //$NON-NLS-1$
         throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
      }
      catch (ClassNotFoundException e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("")); //$NON-NLS-1$
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("") + e.getMessage()); //$NON-NLS-1$
         throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
      }
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
   }

   /**
    * Stops SNMP before the database. An ExceptionInvalidArgument from the database stop is logged
    * and not rethrown, so the final log line is always reached.
    */
   public static void shutdown()
   {
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
      snmpService.shutdown();
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
      try
      {
         int flag =  AVWorksBranding.branchFlag ;
         // With flag zero, a null dbService, for example after shutdownDBase, is skipped rather
         // than stopped.
         if(flag == 0 )
         {
	      	      if ( dbService != null)
	              {
	                 Trace.logInfo(decodeString(""), //$NON-NLS-1$
	      	        	 decodeString("")); //$NON-NLS-1$
	              	dbService.stopThreadAndWait(30000L);
	        	    Trace.logInfo(decodeString(""), //$NON-NLS-1$
	        	        decodeString("")); //$NON-NLS-1$
	         		}
         }else {
        		dbService.stopThreadAndWait(30000L);
	        	Trace.logInfo(decodeString(""), //$NON-NLS-1$
	        			decodeString("")); 
	         }
      }
      catch (ExceptionInvalidArgument e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
            decodeString("")+e.getMessage()); //$NON-NLS-1$
      }
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
   }

   /**
    * Returns whatever the SNMP thread returns for the queued request.
    */
   public static boolean requestSnmp( SnmpRequest request )
   {
      return snmpService.request(request);
   }

   /**
    * There are three outcomes. With flag zero and the database ready, the request is handed to the
    * thread. With a nonzero flag, nothing is submitted and dbReady is returned. With flag zero and
    * the database not ready, the request is marked with status 5 and false is returned.
    */
   public static boolean requestDatabase( DBaseRequest request )
   {
      if (dbReady == true && AVWorksBranding.branchFlag == 0) 
      {
         return dbService.request( request );
      }
      if (AVWorksBranding.branchFlag != 0)
      {
         return dbReady;
      } else
      { 
    	  request.setErrorStatus(5);
          return false;
      }
   }

   /**
    * The fields are cleared even when stopping throws, so requestDatabase refuses work until
    * restartDBase succeeds.
    */
   public static void shutdownDBase()
   {
      try
      {
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
         dbService.stopThreadAndWait( 30000L );
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
      }
      catch (ExceptionInvalidArgument e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
            decodeString("")+e.getMessage()); //$NON-NLS-1$
      }
      dbService = null;
      dbReady = false;
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
   }

   /**
    * Recreates the database thread with the stored driver, URL, user and password; it does not
    * resolve the path again, so it reuses the URL start built.
    */
   public static void restartDBase()
      throws ExceptionRequestFailed
   {
      try
      {
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
         dbService = new ThreadDBaseService(dbDriverName, dbUrlBase, dbUser, dbPassword);
         dbService.start();
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
         dbReady = true;
      }
      catch (SQLException e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("")); //$NON-NLS-1$
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("") + e.getMessage()); //$NON-NLS-1$
         throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
      }
      catch (ClassNotFoundException e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("")); //$NON-NLS-1$
         Trace.logError(decodeString(""), //$NON-NLS-1$
                        decodeString("") + e.getMessage()); //$NON-NLS-1$
         throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
      }
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
         decodeString("")); //$NON-NLS-1$
   }

   /**
    * With a nonzero flag or an already-cached path, the cached value is returned as is. Otherwise
    * it tries the user-defined path, which must already exist. Failing that, it falls back to the
    * default path and creates that directory if needed. The result is cached before it is
    * returned.
    */
   public static String getDBasePath()
      throws ExceptionRequestFailed
   { 
       int flag =  AVWorksBranding.branchFlag ;
       String str = AVWorksService.dbBasePath;
       File dBaseDirectory = null;
       if(flag == 0 ){
    	      if( str.length() == 0 ){
	        	  String dirName =  null;
	              try
	              {
	                 dirName = getUserDefinedDBasePath();
	                 if(flag ==0){
	  	              dBaseDirectory = new File( dirName );
	  	              if ( dBaseDirectory.exists() )
	  	              {
	  	                 AVWorksService.dbBasePath = dirName;
	  	                 Trace.logInfo(decodeString(""), //$NON-NLS-1$
	  	                               decodeString("") //$NON-NLS-1$
	  	                               + AVWorksService.dbBasePath);
	  	                 return AVWorksService.dbBasePath;
	  	              }else { 
	  	            	  // A user-defined directory that does not exist is only logged; control
	  	            	  // falls through to the default path below.
	  	            	  Trace.logInfo(decodeString(""), //$NON-NLS-1$
	  	                      decodeString("") + dirName + decodeString("")); //$NON-NLS-1$
	  	               }
	  	             }
	              }
	              catch ( ExceptionRequestFailed e )
	              {
	                 // Fall back to the default path.
	              }
	              try
	              {
	                 dirName = getDefaultDBasePath();
	                 Trace.logInfo(decodeString(""), //$NON-NLS-1$
	                               decodeString("") //$NON-NLS-1$
	                               + dirName);
	              }
	              catch ( ExceptionRequestFailed e )
	              {
	                 // A failure to build the default path is rethrown with a localised message,
	                 // so the caller of getDBasePath sees one exception type.
	                 throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
	              }
	              dBaseDirectory = new File( dirName );
	              if(flag ==0){
		              if ( ! dBaseDirectory.exists() )
		              {
		                Trace.logInfo(decodeString(""), //$NON-NLS-1$
		                              dirName + decodeString("")); //$NON-NLS-1$
		                if(flag ==0){
		                	// mkdir creates only the last path component, so this fails when the
		                	// parent directory is missing.
		                	if ( ! dBaseDirectory.mkdir() )
			                {
			                   Trace.logError(decodeString(""), //$NON-NLS-1$
			                                  decodeString("") + dirName);
			                   throw new ExceptionRequestFailed(resourceManager.getString(decodeString("")));
			                }
		                }
		              }
	              }
	              // Caching here makes later calls take the early return at the top of the method.
	              AVWorksService.dbBasePath = dirName;
	              Trace.logInfo(decodeString(""), //$NON-NLS-1$
	                            decodeString("") //$NON-NLS-1$
	                            + AVWorksService.dbBasePath);
	              }else {
	            	  return dbBasePath;
	              }
		      }else {
		        	  return dbBasePath;
			}
      return AVWorksService.dbBasePath;
   }

   /**
    * Loads a properties file from a fixed location and looks up the entry whose key is named by a
    * system property. With flag zero, an empty result is retried under a fixed key, and an empty
    * result after that is an error. With a nonzero flag, whatever was found, possibly null, is
    * returned unchecked.
    */
   private static String getUserDefinedDBasePath()
      throws ExceptionRequestFailed
   {
      int flag =  AVWorksBranding.branchFlag ;
      Trace.logInfo(decodeString(""), //$NON-NLS-1$
                    decodeString("")); //$NON-NLS-1$
      File file = new File( decodeString("")); //$NON-NLS-1$
     if(flag == 0)
     {
	      // With a nonzero flag the existence check is skipped, and a missing file instead makes
	      // FileInputStream throw, which the catch below turns into ExceptionRequestFailed.
	      if ( ! file.exists() )
	      {
	         Trace.logInfo(decodeString(""), //$NON-NLS-1$
	            decodeString("")); //$NON-NLS-1$
	         throw new ExceptionRequestFailed();
	      }else
	      {
	         Trace.logInfo(decodeString(""), //$NON-NLS-1$
	            decodeString("")); //$NON-NLS-1$
	      }
      }
      try
      {
         FileInputStream fileInputStream = new FileInputStream( file );
         Properties properties = new Properties();
         properties.load( fileInputStream );
         fileInputStream.close();
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
         String propertyKey = System.getProperty(decodeString("")); //$NON-NLS-1$
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("") + propertyKey); //$NON-NLS-1$
         String dBasePath = properties.getProperty( propertyKey );
         // A missing or empty entry falls back to the default key.
         if ( flag == 0 && ( dBasePath == null || dBasePath.length() == 0 ) )
         {
            dBasePath = properties.getProperty( decodeString("") ); //$NON-NLS-1$
         }
         if ( flag != 0 )
         {
            return dBasePath;
         }
         if ( dBasePath == null || dBasePath.length() == 0)
         {
            // This throw is inside the try, so it is also caught by the catch below, logged as an
            // error and rethrown as a fresh ExceptionRequestFailed.
            throw new ExceptionRequestFailed();
         }
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("") + //$NON-NLS-1$
                       dBasePath);
         return dBasePath;
      }
      catch (Exception e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
            decodeString(""),e); //$NON-NLS-1$
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Returns the system-property prefix joined directly to the branding directory name, with no
    * separator added. With flag zero and systemPath lacking the expected prefix, spaces in the
    * name become underscores, so "My Data" would become "My_Data". Any exception becomes
    * ExceptionRequestFailed.
    */
   private static String getDefaultDBasePath()
      throws ExceptionRequestFailed
   {
      try
      {
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
            decodeString("")); //$NON-NLS-1$
         String pathPrefix = System.getProperty( decodeString("") ); //$NON-NLS-1$
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("") + pathPrefix ); //$NON-NLS-1$
         String dir =  AVWorksBranding.getDBaseDirectoryName();
         String pathStart = decodeString(""); //$NON-NLS-1$
         Trace.logInfo(decodeString(""), //$NON-NLS-1$
                       decodeString("") + //$NON-NLS-1$
                       systemPath );
         int branchFlag = AVWorksBranding.branchFlag;
         String str = null;
         if(branchFlag == 0){
		         // Spaces become underscores unless the path starts with the expected prefix.
		         if( ! systemPath.startsWith( pathStart ) )
		         {
		            dir = dir.replace( ' ', '_' );
		         }
		         // str is used only in the log message; it never becomes part of the returned
		         // path.
		         str= decodeString(""); //$NON-NLS-1$
		         Trace.logInfo(decodeString(""), //$NON-NLS-1$
		                       str + dir);
         }else {
        	  // With a nonzero flag, the same concatenation is returned, without space
        	  // replacement.
        	  Trace.logInfo(systemPath, pathStart);
         }
         return ( pathPrefix + dir );
      }
      catch (Exception e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
            decodeString(""),e); //$NON-NLS-1$
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Delegates to the database thread and needs dbService to be non-null, meaning after start or
    * restartDBase and before shutdownDBase.
    */
   public static Connection getConnection()
   {
      return dbService.getConnection();
   }

   public static void main(String[] args )
   {

      // Logging is started first because every later step writes through Trace.
      Trace.startLogging(null);
      try
      {
         //Create an instance
         new AVWorksService();
         //
         //Start the Thread SNMP Service and Database Service
         //
         start();
         // After a successful start the path is already cached, so this returns it without
         // repeating the lookup.
         getDBasePath();
         //
         //Shutdown the SNMP Service and Database Service
         //
         shutdown();
      }
      catch (Exception e )
      {
         Trace.logError(decodeString(""), //$NON-NLS-1$
            decodeString("") + e.getMessage()); //$NON-NLS-1$
      }
      // The exit status is 0 even when start or shutdown failed, since failures are only logged.
      System.exit(0);
   }

  // XOR each character with a key that repeats every five positions.
  private static String decodeString(String data)
  {
	      char[] buff = data.toCharArray();
	      int len = buff.length;
	      char c;
	      int temp;
	      for (int i = 0; i < len; i++) {
	         c = buff[i];
	         // The leading zeros make these octal literals. The key is chosen by position, so the
	         // character at index 7 uses case 2 and is XORed with 012.
	         switch (i % 5) {
	            case 0: temp = 005; break;
	            case 1: temp = 0175; break;
	            case 2: temp = 012; break;
	            case 3: temp = 0130; break;
	            default: temp = 064; break;
	         }
	         // XOR with the same key is its own inverse, so applying this method twice returns the
	         // input unchanged.
	         buff[i] = (char) (c ^ temp);                   // Use x-or logic.
	      }
	      return new String(buff);
  }

}
