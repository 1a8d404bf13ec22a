/*
 * Holds an authorize request, command id 4, in one of two forms. In the first form, field 1 alone
 * holds a session certificate. Username is then the certificate subject's common name, and
 * password, session mode and address levels are UTF extension values. In the second form, the
 * values sit in separate fields: 2 is username, 3 password or 4 public key (exactly one of the
 * two), 5 session mode, and 128 upward the address levels in order. Each getter checks field 1
 * first to choose its source, and each has an overload that returns a given default instead of
 * throwing.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.PKIHelper;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class Adsap2AuthorizeRequest extends Adsap2Message
{
	private static final String TRACE_CONTEXT = "Adsap2AuthorizeRequest";

	protected Adsap2AuthorizeRequest(Vector data)
	{
		super(4, data);
	}

	public X509Certificate getSessionCertificate()
			throws ExceptionRequestFailed
	{
		return getFieldDataX509Cert(1);
	}

	/**
	 * Returns defaultValue whenever field 1 cannot be read, as in the field-based form.
	 */
	public X509Certificate getSessionCertificate(X509Certificate defaultValue)
	{
		X509Certificate value = null;

		try
		{
			value = getSessionCertificate();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get session certificate, return default");
			value = defaultValue;
		}

		return value;
	}

	public String getUsername()
			throws ExceptionRequestFailed
	{
		// When a session certificate is present, field 2 is never consulted. A certificate without
		// a subject common name fails instead of falling back to field 2.
		if (isFieldAvailable(1))
		{
			String username = PKIHelper.getCertificateSubjectCommonName(getSessionCertificate());

			if (username == null)
			{
				Trace.logInfo(TRACE_CONTEXT, "Unable to find username is subject of session cert");
				throw new ExceptionRequestFailed();
			}

			return username;
		}
		else
		{
			return getFieldDataUTF(2);
		}
	}

	public String getUsername(String defaultValue)
	{
		String value = null;

		try
		{
			value = getUsername();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get username, return default");
			value = defaultValue;
		}

		return value;
	}

	public String getPassword()
			throws ExceptionRequestFailed
	{
		if (isFieldAvailable(1))
		{
			X509Certificate cert = getSessionCertificate();

			try
			{
				// An IOException while reading the extension is turned into
				// ExceptionRequestFailed, the same outcome as a missing value, so callers see one
				// failure type.
				String password = PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.1");

				if (password == null)
				{
					Trace.logInfo(TRACE_CONTEXT, "Unable to find password in session cert");
					throw new ExceptionRequestFailed();
				}

				return password;
			}
			catch (IOException ex)
			{
				Trace.logInfo(TRACE_CONTEXT, "Problem getting extension value");
				throw new ExceptionRequestFailed();
			}
		}
		else
		{
			return getFieldDataUTF(3);
		}
	}

	public String getPassword(String defaultValue)
	{
		String value = null;

		try
		{
			value = getPassword();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get password, return default");
			value = defaultValue;
		}

		return value;
	}

	public String getSessionMode()
			throws ExceptionRequestFailed
	{
		// Uses the same certificate-or-field choice as getPassword: a different extension
		// identifier in the certificate form, and field 5 otherwise.
		if (isFieldAvailable(1))
		{
			X509Certificate cert = getSessionCertificate();

			try
			{
				String sessionMode = PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.3");

				if (sessionMode == null)
				{
					Trace.logInfo(TRACE_CONTEXT, "Unable to find mode in session cert");
					throw new ExceptionRequestFailed();
				}

				return sessionMode;
			}
			catch (IOException ex)
			{
				Trace.logInfo(TRACE_CONTEXT, "Problem getting extension value");
				throw new ExceptionRequestFailed();
			}
		}
		else
		{
			return getFieldDataUTF(5);
		}
	}

	public String getSessionMode(String defaultValue)
	{
		String value = null;

		try
		{
			value = getSessionMode();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get session mode, return default");
			value = defaultValue;
		}

		return value;
	}

	public PublicKey getPublicKey()
			throws ExceptionRequestFailed
	{
		// Field 4 is read directly with no certificate branch, so a certificate-form request has
		// no public key here.
		return getFieldDataPublicKey(4);
	}

	public PublicKey getPublicKey(PublicKey defaultValue)
	{
		PublicKey value = null;

		try
		{
			value = getPublicKey();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get public key, return default");
			value = defaultValue;
		}

		return value;
	}

	public String getAddressLevel(int addressLevel)
			throws ExceptionRequestFailed
	{
		// Only levels 0 to 127 exist, matching the 128 fields, 128 to 255, that the factories can
		// write.
		if (addressLevel < 0 || addressLevel >= 128)
		{
			Trace.logError(TRACE_CONTEXT, "Unsupported address level requested[" + addressLevel + "]");
			throw new ExceptionRequestFailed();
		}

		if (isFieldAvailable(1))
		{
			X509Certificate cert = getSessionCertificate();

			try
			{
				// address levels are stored in extensions ...6.1.128 and up
				String name = PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1." +
					(128 + addressLevel));

				if (name == null)
				{
					Trace.logInfo(TRACE_CONTEXT, "Unable to find address level [" + addressLevel + " in session cert");
					throw new ExceptionRequestFailed();
				}

				return name;
			}
			catch (IOException ex)
			{
				Trace.logInfo(TRACE_CONTEXT, "Problem getting extension value");
				throw new ExceptionRequestFailed();
			}
		}
		else
		{
			// Level 3, for example, is read from field 131.
			return getFieldDataUTF(128 + addressLevel);
		}
	}

	public String getAddressLevel(int addressLevel, String defaultValue)
	{
		String value = null;

		try
		{
			value = getAddressLevel(addressLevel);
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logInfo(TRACE_CONTEXT, "Unable to get address level, return default");
			value = defaultValue;
		}

		return value;
	}

	public String[] getAddressLevels()
	{
		Vector addresses = new Vector();

		String addressLevel;

		// Levels are read in order until the first one that cannot be read, so a gap ends the
		// list. With levels 0, 1 and 3 present, only two are returned.
		for (int i = 0; i < 128; i++)
		{
			addressLevel = getAddressLevel(i, null);

			if (addressLevel == null)
			{
				break;
			}

			addresses.add(addressLevel);
		}

		Trace.logInfo(TRACE_CONTEXT, "Found [" + addresses.size() + "] Address Levels");

		// When no level is found at all, the result is null rather than an empty array.
		if (addresses.size() <= 0)
		{
			return null;
		}

		return (String[])addresses.toArray(new String[addresses.size()]);
	}

	public boolean isValid()
	{
		// a session certificate must be the only field
		if (isFieldAvailable(1))
		{
			if (getNumberOfFields() > 1)
			{
				Trace.logError(TRACE_CONTEXT, "Too many fields defined");
				return false;
			}
		}
		else
		{
			// Without field 1, a username is required along with exactly one of password (field 3)
			// or public key (field 4). Session mode and address levels are not checked here.
			if (!isFieldAvailable(2))
			{
				Trace.logError(TRACE_CONTEXT, "Missing Username");
				return false;
			}

			if (!isFieldAvailable(3) && !isFieldAvailable(4))
			{
				Trace.logError(TRACE_CONTEXT, "Missing Password or Public Key");
				return false;
			}
			else if (isFieldAvailable(3) && isFieldAvailable(4))
			{
				Trace.logError(TRACE_CONTEXT, "Password and Public Key both found, only one should be");
				return false;
			}
		}

		return true;
	}

	public boolean isReplyValid(Adsap2Message reply)
	{
		Trace.logInfo(TRACE_CONTEXT, "isReplyValid()");

		if (reply == null)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid parameter for isReplyValid()");
			return false;
		}

		// Only a reply with command id 132 is accepted, and that reply's own isValid() then
		// decides.
		if (reply.getCommandId() != 132)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid Reply[" + reply.getCommandId() + "]");
			return false;
		}

		return reply.isValid();
	}

	public static Adsap2AuthorizeRequest createAuthorizeRequest(X509Certificate sessionCert)
			throws ExceptionRequestFailed
	{
		if (sessionCert == null)
		{
			Trace.logError(TRACE_CONTEXT, "Required field passed as null.");
			throw new ExceptionRequestFailed();
		}

		Vector data = new Vector();

		data.add(MessageField.createMessageFieldX509Cert(1, sessionCert));

		return new Adsap2AuthorizeRequest(data);
	}

	public static Adsap2AuthorizeRequest createAuthorizeRequest(
		String username,
		String password,
		String sessionMode,
		String[] addressLevels)
			throws ExceptionRequestFailed
	{
		// Between 1 and 128 address levels are allowed, because level i is written to field 128 +
		// i and getAddressLevel reads levels 0 to 127 only.
		if (username     == null ||
			password     == null ||
			sessionMode  == null ||
			addressLevels == null ||
			addressLevels.length <= 0 || addressLevels.length > 128)
		{
			Trace.logError(TRACE_CONTEXT, "Required field passed as null or invalid size.");
			throw new ExceptionRequestFailed();
		}

		Vector data = new Vector();

		data.add(MessageField.createMessageFieldUTF(2, username));

		data.add(MessageField.createMessageFieldUTF(3, password));

		data.add(MessageField.createMessageFieldUTF(5, sessionMode));

		// Element i goes to field 128 + i, so levels[0] lands in field 128 and levels[2] in field
		// 130, the order in which getAddressLevels reads them back.
		for (int i = 0; i < addressLevels.length; i++)
		{
			data.add(MessageField.createMessageFieldUTF((128 + i), addressLevels[i]));
		}

		return new Adsap2AuthorizeRequest(data);
	}

	public static Adsap2AuthorizeRequest createAuthorizeRequest(
		String username,
		PublicKey publicKey,
		String sessionMode,
		String[] addressLevels)
			throws ExceptionRequestFailed
	{
		if (username     == null ||
			publicKey    == null ||
			sessionMode  == null ||
			addressLevels == null ||
			addressLevels.length <= 0 || addressLevels.length > 128)
		{
			Trace.logError(TRACE_CONTEXT, "Required field passed as null or invalid size.");
			throw new ExceptionRequestFailed();
		}

		Vector data = new Vector();

		data.add(MessageField.createMessageFieldUTF(2, username));

		// Field 4 replaces field 3 here, which keeps the exactly-one-of-password-or-key rule that
		// isValid enforces.
		data.add(MessageField.createMessageFieldPublicKey(4, publicKey));

		data.add(MessageField.createMessageFieldUTF(5, sessionMode));

		for (int i = 0; i < addressLevels.length; i++)
		{
			data.add(MessageField.createMessageFieldUTF((128 + i), addressLevels[i]));
		}

		return new Adsap2AuthorizeRequest(data);
	}
}
