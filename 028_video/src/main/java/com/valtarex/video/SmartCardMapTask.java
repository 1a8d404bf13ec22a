/*
 * Runnable that maps the local smart card of the given session with argument zero, then reports
 * the mapping through a static session callback with a fixed message string. Any exception from
 * either step is caught and logged with its message, not propagated, so the running thread ends
 * normally.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class SmartCardMapTask implements Runnable
{
   /**
    * The session with the server.
    */
   final ApplianceSessionAVSP session;

   private static final String strings[] = 
   {
	   decodeString(decodeChars("")),

	   decodeString(decodeChars("")),

	   decodeString(decodeChars(""))
   };
   
   /**
    * Constructor.
    * @param session_ the session whose local smart card is mapped.
    */
   SmartCardMapTask(final ApplianceSessionAVSP session_)
   {
      super();
      session = session_;
   }

   /**
    * Maps the local smart card and then notifies the session.
    * Any failure is logged.
    */
   public void run()
   {
      try
      {
        session.mapLocalSmartCard((short)0);
        ApplianceSessionAVSP.onSmartCardMapped(session, strings[0]);
      }
      catch (final Exception e)
      {
         Trace.logError(strings[1], strings[2] + e.getMessage(), e);
      }
   }
   
   private static char [] decodeChars(String string)
   {
	   char c[] = string.toCharArray();
	   if(c.length < 2)
		   c[0] ^= 10;
	   return c;
   }

   /**
    * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
    * the case 2 key, and the interned result is returned.
    */
   private static java.lang.String decodeString(char [] chars)
   {
	   for(int i = 0, length = chars.length; i < length; i++)
	   {
		   switch(i % 5)
		   {
		   case 0: 
			   chars[i] = (char)(chars[i] ^ 0x45);
			   continue;

		   case 1: 
			   chars[i] = (char)(chars[i] ^ 0x78);
			   continue;

		   case 2: 
			   chars[i] = (char)(chars[i] ^ 0x48);
			   continue;

		   case 3: 
			   chars[i] = (char)(chars[i] ^ 0xe);
			   continue;

		   default: 
			   chars[i] = (char)(chars[i] ^ 0xa);
			   break;
		   }
	   }

	   return (new String(chars)).intern();
   }
}
