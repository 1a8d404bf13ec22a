/*
 * Loads the RFC1213-MIB definitions once, when the class is initialized, by passing the classpath
 * resource RFC1213-MIB.xml to MibXmlLoader; an IOException or NullPointerException is logged
 * rather than thrown, so initialization still completes.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

/**
 * Utility class for loading the MIB RFC1213-MIB
 */
public final class MibII
{
   public static boolean verbose;
   public static boolean strict;

   /**
    * Cached Class object, filled on first use in the static block.
    */
   static Class mibClass;

   static
   {
      try
      {
         Trace.logInfo("MibII:<clinit>", "Loading MIB RFC1213-MIB.xml");
         // The leading slash resolves the resource from the classpath root, not this package's
         // directory.
         MibXmlLoader.loadMib((mibClass == null ? (mibClass = classForName("com.valtarex.mibs.MibII")) : mibClass).getResourceAsStream("/RFC1213-MIB.xml"));
         Trace.logInfo("MibII:<clinit>", "Loaded MIB RFC1213-MIB.xml");
      }
      catch (IOException e)
      {
         Trace.logError("MibII:<clinit>", "Could Not Load Mib: RFC1213-MIB.xml", e);
      }
      catch (NullPointerException e)
      {
         Trace.logError("MibII:<clinit>", "Could Not Load Mib: RFC1213-MIB.xml", e);
      }
   }

   // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
   static Class classForName(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         // An unchecked Error lets callers skip declaring the checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
