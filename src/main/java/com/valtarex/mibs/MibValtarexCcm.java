/*
 * When the class is initialized, it reads the CCM-MIB.xml resource from the classpath root and
 * passes the stream to MibXmlLoader, logging success or an IOException or NullPointerException
 * instead of throwing it.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

/**
 * Loads the CCM-MIB.xml MIB definitions when the class is initialized.
 */
public final class MibValtarexCcm
{
   /**
    * Caches the Class found by findClass; it starts null, so the first use in the static block
    * looks it up and stores it.
    */
   static Class ownerClass;

   public static int status = 0;
   public static boolean loaded = false;

   static
   {
      try
      {
         Trace.logInfo("MibValtarexCcm:<clinit>", "Loading MIB CCM-MIB.xml");
         // The leading slash resolves the resource from the classpath root, not from the
         // com/valtarex/mibs package.
         MibXmlLoader.loadMib((ownerClass == null ? (ownerClass = findClass("com.valtarex.mibs.MibValtarexCcm")) : ownerClass)
               .getResourceAsStream("/CCM-MIB.xml"));
         Trace.logInfo("MibValtarexCcm:<clinit>", "Loaded MIB CCM-MIB.xml");
      }
      catch (IOException ioe)
      {
         Trace.logError("MibValtarexCcm:<clinit>", "Could Not Load Mib: CCM-MIB.xml", ioe);
      }
      catch (NullPointerException npe)
      {
         Trace.logError("MibValtarexCcm:<clinit>", "Could Not Load Mib: CCM-MIB.xml", npe);
      }
   }

   static Class findClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Converting the checked exception into an Error lets callers, such as the static
         // initializer, skip catching it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
