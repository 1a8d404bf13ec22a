/*
 * Server-side RMI skeleton for ShowDuplicateApp that maps incoming calls to three operations:
 * reading a property by name, reporting whether the app is alive, and showing it. dispatch first
 * settles the operation number, from a per-method hash when opnum is negative or by checking one
 * interface hash otherwise, then unmarshals any argument, calls the app, and writes the result.
 * When LaunchBrowserHelp.skipChecks is set, no hash is compared and only operation 0 is accepted.
 */
package com.valtarex.lib.gui;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ShowDuplicateApp_Skel implements Skeleton
{

    // strings are stored XOR-encoded with a five-value key
    private static String decode( String encoded )
    {
        char chars[] = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
            case 0:
                key = 39;
                break;
            case 1:
                key = 122;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 116;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ),
    };

    /**
     * Array positions 0 to 2 must line up with cases 0 to 2 in dispatch.
     */
    private static final Operation operations[] = {
		new Operation( ShowDuplicateApp_Skel.strings[9] ), new Operation( ShowDuplicateApp_Skel.strings[8] ), new Operation( ShowDuplicateApp_Skel.strings[10] )
    };

    @Override
    public Operation[] getOperations()
    {
        // A copy is returned so callers cannot reorder the shared array.
        return operations.clone();
    }

    @Override
    public void dispatch( Remote obj, RemoteCall call, int opnum, long hash )
        throws Exception
    {
		if( LaunchBrowserHelp.skipChecks )
		{
			// With skipChecks set, opnum is used as given, and every value other than 0, including
			// negative ones, is rejected.
			if( opnum != 0 )
			{
				throw new SkeletonMismatchException( ShowDuplicateApp_Skel.strings[5] );
			}
		}
		else if( opnum < 0 )
        {
        // map the method hash to an operation number
        if( hash == 77249282285080913L )
        {
            opnum = 0;
        }
		else if( hash == -7806089699036536482L )
        {
            opnum = 1;
        }
		else if( hash == -5428841818435914422L )
        {
			opnum = 2;
        }
        else
        {
			// A negative opnum with an unknown method hash cannot be mapped and fails here.
			throw new UnmarshalException( ShowDuplicateApp_Skel.strings[2] );
        }
        }
        else if( hash != -4049584489007260714L )
        {
            // A non-negative opnum is accepted only together with this interface hash and is then
            // used directly, so a value above 2 reaches the default case.
            throw new SkeletonMismatchException( ShowDuplicateApp_Skel.strings[5] );
        }
        // If obj is not a ShowDuplicateApp the cast throws ClassCastException, which propagates
        // because dispatch declares Exception.
        ShowDuplicateApp app = (ShowDuplicateApp)obj;
        switch( opnum )
        {
        case 0:
        {
			String property = null;
            try
            {
                ObjectInput in = call.getInputStream();
                property = (String)in.readObject();
            }
            catch( IOException iOException )
            {
                throw new UnmarshalException( ShowDuplicateApp_Skel.strings[7], iOException );
            }
            catch( ClassNotFoundException classNotFoundException )
            {
                throw new UnmarshalException( ShowDuplicateApp_Skel.strings[1], classNotFoundException );
            }
            finally
            {
                // The input stream is released whether or not the read succeeds, and before the
                // app is called, so the call can move on to writing its result.
                call.releaseInputStream();
            }
            String propertyValue = app.getProperty( property );
            try
            {
				// Passing true marks a normal return, so the written value is delivered to the
				// caller as the result.
				ObjectOutput out = call.getResultStream( true );
                out.writeObject( propertyValue );
            }
            catch( IOException exception )
            {
                throw new MarshalException( ShowDuplicateApp_Skel.strings[6], exception );
            }
        }
        break;

        case 1:
        {
			// Operations 1 and 2 take no arguments, yet the input stream is still released before
			// the app is called.
			call.releaseInputStream();
			boolean isAlive = app.isAlive();
            try
            {
				ObjectOutput out = call.getResultStream( true );
                out.writeBoolean( isAlive );
            }
            catch( IOException exception )
            {
                throw new MarshalException( ShowDuplicateApp_Skel.strings[0], exception );
            }
        }
        break;

        case 2:
        {
			call.releaseInputStream();
			app.show();
            try
            {
                // A void result: opening the result stream alone signals success, with nothing
                // written to it.
                call.getResultStream( true );
            }
            catch( IOException exception )
            {
                throw new MarshalException( ShowDuplicateApp_Skel.strings[3], exception );
            }
        }
        break;

        default:
        {
            throw new UnmarshalException( ShowDuplicateApp_Skel.strings[4] );
        }

		} // end of switch statement
    } // end of dispatch( Remote obj, RemoteCall call, int opnum, long hash ) throws Exception
};
