package com.valtarex.video;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * DataInputStreamEndian supports endian transformations, and keeps the socket
 * the stream reads from.
 */
public class DataInputStreamEndian extends DataInputStream
{
    private Socket m_socket;

    /**
     * Constructor for specifying stream and the socket it belongs to.
     * @param stream - stream
     * @param socket - socket the stream reads from
     */
    public DataInputStreamEndian(InputStream stream, Socket socket)
    {
	super(stream);
	m_socket = socket;
    }

    /**
     * getSocket returns the socket the stream reads from
     * @return socket
     */
    public Socket getSocket()
    {
	return m_socket;
    }

    /**
     * readIntEndian performs endian translation after reading
     * primitive int
     * @return int read
     * @throws IOException if I/O error
     */
    public int readIntEndian() throws IOException
    {
	return Integer.reverseBytes(super.readInt());
    }
}
