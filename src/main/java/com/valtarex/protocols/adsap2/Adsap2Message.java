/*
 * Represents one ADSAP2 message as a command id plus an ordered list of MessageField objects, and
 * converts it to and from its byte framing. toByteArray writes, in order: the SOH byte, the
 * six-character signature, the command id byte, a four-byte record length from getRecordLength,
 * each field as id, two-byte length and data, a closing 255 when fields exist, and finally byte
 * 13. readMessage reads the same layout from a stream, splits the record into fields, and hands
 * the id and fields to createMessage, which picks the subclass. The typed getters find a field by
 * id and convert its bytes, throwing ExceptionRequestFailed when the field is absent or
 * unreadable.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class Adsap2Message implements InterfaceAdsap2
{
	private int m_nCommandId = 0;
	/**
	 * Fields in wire order. The constructor replaces null with an empty Vector, so this is never
	 * null. The Vector passed in is kept by reference, so later changes the caller makes to it
	 * show up here.
	 */
	private Vector m_vFields = null;
	private static final String TRACE_CONTEXT = "Adsap2Message";

	protected Adsap2Message(int commandId, Vector vFields)
	{
		m_nCommandId = commandId;
		m_vFields = vFields;

		if (m_vFields == null)
		{
			m_vFields = new Vector();
		}
	}

	public int getCommandId()
	{
		return m_nCommandId;
	}

	/**
	 * Counts the bytes toByteArray writes between the length and the final 13. Each field adds its
	 * data length plus 3 (one id byte, two length bytes), and a non-empty list adds 1 for the
	 * closing 255. One field with 2 data bytes gives 2+1+2 = 5, plus 1 = 6; with no fields the
	 * result is 0.
	 */
	public int getRecordLength()
	{
		int nRecordLength = 0;
		Enumeration e;

		e = m_vFields.elements();

		while (e.hasMoreElements())
		{
			nRecordLength += ((MessageField)e.nextElement()).getFieldData().length + 1 + 2;

			//add 1 for the field id, add 2 for the field length indicator.
		}

		if (nRecordLength != 0)
		{
			nRecordLength += 1; //add 1 for the terminating 255.
		}

		return nRecordLength;
	}

	public boolean isFieldAvailable(int nFieldId)
	{
		Enumeration e;
		e = m_vFields.elements();
		while (e.hasMoreElements())
		{
			if(((MessageField)e.nextElement()).getFieldId() == nFieldId)
			{
				return true;
			}
		}
		return false;
	}

	public int getNumberOfFields()
	{
		return m_vFields.size();
	}

	/**
	 * Returns the first field whose id matches, so with duplicate ids the typed getters only ever
	 * see the earliest one; returns null when nothing matches.
	 */
	private MessageField getField(int fieldId)
	{
		Enumeration e = m_vFields.elements();
		for (; e.hasMoreElements();)
		{
			MessageField field = (MessageField)e.nextElement();
			if (field.getFieldId() == fieldId)
			{
				return field;
			}
		}

		return null;
	}

	/**
	 * This and the typed getters after it share one pattern: a missing field and a conversion that
	 * yields null are both logged and turned into ExceptionRequestFailed, so callers never receive
	 * null.
	 */
	public int getFieldDataShort(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			Short value = field.getShort();
			if (value == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (Short)");
				throw new ExceptionRequestFailed();
			}
			return value.intValue();
		}
	}

	public int getFieldDataByte(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			Byte value = field.getByte();
			if (value == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (Byte)");
				throw new ExceptionRequestFailed();
			}
			return value.intValue();
		}
	}

	public String getFieldDataUTF(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			String value = field.getUTF();
			if (value == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (UTF)");
				throw new ExceptionRequestFailed();
			}
			return value;
		}
	}

	public X509Certificate getFieldDataX509Cert(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			X509Certificate cert = field.getX509Cert();
			if (cert == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (X.509)");
				throw new ExceptionRequestFailed();
			}
			return cert;
		}
	}

	public PublicKey getFieldDataPublicKey(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			PublicKey key = field.getRSAPublicKey();
			if (key == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (X.509 Key)");
				throw new ExceptionRequestFailed();
			}
			return key;
		}
	}
	
	public PrivateKey getFieldDataPrivateKey(int fieldId) throws ExceptionRequestFailed
	{
		MessageField field = this.getField(fieldId);
		if (field == null)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get field [" + fieldId + "]");
			throw new ExceptionRequestFailed();
		}
		else
		{
			PrivateKey key = field.getPrivateKey();
			if (key == null)
			{
				Trace.logError(TRACE_CONTEXT, "Invalid value for field (PKCS8 PrivateKey)");
				throw new ExceptionRequestFailed();
			}
			return key;
		}
	}


	/**
	 * This method returns true if the reply is valid for this message.
	 * The base implementation accepts no reply; subclasses decide what
	 * a valid reply is for the command they represent.
	 * 
	 * @param reply the reply to check
	 * @return true if the reply is valid
	 */
	public boolean isReplyValid(Adsap2Message reply)
	{
		Trace.logInfo(TRACE_CONTEXT, "isReplyValid()");
		return false;
	}
	
	/**
	 * The base check accepts every message; subclasses such as Adsap2PreauthorizeReply override it
	 * with rules on which fields must be present.
	 */
	public boolean isValid()
	{
		Trace.logInfo(TRACE_CONTEXT, "isValid()");
		
		return true;
	}
	
	/**
	 * A message with one 2-byte field takes 1 SOH + 6 signature + 1 id + 4 length (value 6) + 5
	 * field bytes + 1 (255) + 1 (13) = 19 bytes. An IOException from the stream yields null
	 * instead of an exception, so callers must check for null.
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		MessageField field;
		Enumeration e;

		baos = new ByteArrayOutputStream();
		dos  = new DataOutputStream(baos);

		try
		{
			dos.writeByte(1);
			dos.writeBytes("ADSAP2");
			// writeByte keeps only the low 8 bits, so reply ids 129 to 132 still fit, and
			// readMessage reads them back with readUnsignedByte.
			dos.writeByte(getCommandId());
			// The length is written before the fields. getRecordLength and the loop below must
			// agree on the 3-byte field overhead and the trailing 255, or readMessage will take
			// the wrong number of record bytes.
			dos.writeInt(this.getRecordLength());
			
			e = m_vFields.elements();

			while (e.hasMoreElements())
			{
				field = (MessageField)e.nextElement();

				dos.writeByte(field.getFieldId());
				dos.writeShort(field.getFieldData().length);
				dos.write(field.getFieldData());
			}
			
			// The 255 is written only when there are fields, matching the +1 in getRecordLength;
			// an empty message has record length 0 and goes straight to the 13.
			if(m_vFields.size() > 0)
			{
				dos.writeByte(255);
			}
			
			dos.writeByte(13);
		}
		catch (IOException e1)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to convert message to byte array", e1);
			
			return null;
		}

		return baos.toByteArray();
	}
	
	/**
	 * Maps the wire command id to its subclass: 1 to 4 build requests and 129 to 132 build
	 * replies. Ids 129 and 130 both build a generic Adsap2StatusReply that keeps the received id.
	 * Any other id is logged and rejected with ExceptionNotSupported.
	 */
	private static Adsap2Message createMessage(int messageId, Vector vFields) throws ExceptionNotSupported
	{
		Adsap2Message message = null;
		switch(messageId)
		{
		case 1:
			message = new Adsap2SetCertificatesRequest(vFields);
			break;
		case 2:
			message = new Adsap2ClearCertificatesRequest(vFields);
			break;
		case 3:
			message = new Adsap2PreauthorizeRequest(vFields);
			break;
		case 4:
			message = new Adsap2AuthorizeRequest(vFields);
			break;
		case 129:
			message = new Adsap2StatusReply(messageId, vFields);
			break;
		case 130:
			message = new Adsap2StatusReply(messageId, vFields);
			break;
		case 131:
			message = new Adsap2PreauthorizeReply(vFields);
			break;
		case 132:
			message = new Adsap2AuthorizeReply(vFields);
			break;
		default:
			Trace.logError(TRACE_CONTEXT, "Unsupported Command Id [" + messageId + "]");
			throw new ExceptionNotSupported();
		}
		return message;
	}
	
	/**
	 * This method is a blocking call that waits to read a full message data unit in from the input stream,
	 * splits its record data into fields and builds the matching message object.
	 */
	public static Adsap2Message readMessage(DataInputStream dis) throws ExceptionRequestFailed, IOException
	{
		int commandId = 0;
		int recordLength = 0;
		int fieldLength = 0;
		int fieldId;
		byte[] bytes = null;
		String signature;
		Byte terminator;
		Byte controlByte;
		Vector vFields = new Vector();
		Object temporary = null;
		
		Trace.logInfo(TRACE_CONTEXT, "Waiting to read a message...");
		
		//Read SOH
		Trace.logInfo(TRACE_CONTEXT, "Waiting for SOH");
		controlByte = new Byte(dis.readByte());
		
		if(controlByte.byteValue() != 1)
		{
			Trace.logError(TRACE_CONTEXT, "No SOH, received [" + controlByte.byteValue() + "]");
			throw new ExceptionRequestFailed();
		}
		
	
		//Read Signature
		Trace.logInfo(TRACE_CONTEXT, "Waiting for Signature");
		bytes = new byte[6];
		dis.readFully(bytes, 0, 6);
		// new String(bytes) uses the platform default charset. The comparison ignores case, so a
		// lowercase signature is also accepted.
		signature = new String(bytes);
		Trace.logInfo(TRACE_CONTEXT, "Received Signature=" + signature);

		if(!signature.equalsIgnoreCase("ADSAP2"))
		{
			Trace.logError(TRACE_CONTEXT, "Signature Invalid");
			throw new ExceptionRequestFailed();
		}
		

		//Command ID
		Trace.logInfo(TRACE_CONTEXT, "Waiting for Command ID");
		commandId = dis.readUnsignedByte();
		Trace.logInfo(TRACE_CONTEXT, "Request ID=" + commandId);

		//Record Length
		Trace.logInfo(TRACE_CONTEXT, "Waiting for Record Length");
		recordLength = dis.readInt();
		Trace.logInfo(TRACE_CONTEXT, "Record Length=" + recordLength);

		// The length is limited to 0..8192 before the buffer is allocated, so a corrupted header
		// cannot request a huge or negative array.
		if(recordLength > 8192 || recordLength < 0)
		{
			Trace.logError(TRACE_CONTEXT, "Record Data too big");
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo(TRACE_CONTEXT, "Waiting for Record Data");
		bytes = new byte[recordLength];
		dis.readFully(bytes, 0, recordLength);
		Trace.logInfo(TRACE_CONTEXT, "Received Record Data");

		//Message Terminator
		Trace.logInfo(TRACE_CONTEXT, "Waiting for Terminator");
		// The terminator is read before the record is parsed. Once this check passes, the whole
		// frame has been taken from the caller's stream, even if field splitting or createMessage
		// then fails.
		terminator = new Byte(dis.readByte());
		if(terminator.byteValue() != 13)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid Message Terminator=" + terminator.byteValue());
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(TRACE_CONTEXT, "Received Message Terminator");

		if(recordLength > 0)
		{
			Trace.logInfo(TRACE_CONTEXT, "Breaking up the Record Data into Fields");
			// dis is reassigned to an in-memory stream over the record bytes; nothing more is read
			// from the caller's stream after this point.
			dis = new DataInputStream(new ByteArrayInputStream(bytes));
			// The loop stops when one byte is left, which is the closing 255 counted by
			// getRecordLength; that trailing byte is left unread. A declared field length that
			// runs past the record makes readFully throw EOFException, which leaves this method as
			// an IOException.
			while(dis.available() > 1)
			{
				fieldId = dis.readUnsignedByte();
				fieldLength = dis.readUnsignedShort();
				bytes = new byte[fieldLength];
				dis.readFully(bytes, 0, fieldLength);
				vFields.add(new MessageField(fieldId, bytes));
			}
		}
		else
		{
			Trace.logInfo(TRACE_CONTEXT, "No fields in Record Data, valid for some messages");
		}
		
		Adsap2Message returnValue = null;
		
		try
		{
			//THIS MIGHT THROW AN EXCEPTION
			returnValue = createMessage(commandId, vFields);
		}
		catch (ExceptionNotSupported e)
		{
			Trace.logError(TRACE_CONTEXT, "Unsupported Message Received", e);
			// An unknown command id reaches callers as ExceptionRequestFailed, so they only have
			// to handle that and IOException.
			throw new ExceptionRequestFailed();
		}
		
		return returnValue;
	}
}
