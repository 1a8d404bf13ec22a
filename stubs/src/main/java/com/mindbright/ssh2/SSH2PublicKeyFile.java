// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;

/**
 * A public key file: written in the "---- BEGIN SSH2 PUBLIC KEY ----" format, read in that format
 * or as an OpenSSH one-line key.
 */
public class SSH2PublicKeyFile
{
    private static final String BEGIN = "---- BEGIN SSH2 PUBLIC KEY ----";
    private static final String END = "---- END SSH2 PUBLIC KEY ----";

    private byte[] m_blob;
    private String m_subject;
    private String m_comment;

    public SSH2PublicKeyFile()
    {
    }

    public SSH2PublicKeyFile(PublicKey publicKey, String subject, String comment)
    {
        m_blob = publicKey.getEncoded();
        m_subject = subject;
        m_comment = comment;
    }

    public void load(String fileName) throws IOException, SSH2Exception
    {
        StringBuilder body = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName)))
        {
            String line = in.readLine();
            if (line == null)
                throw new SSH2Exception("Empty public key file " + fileName);
            if (line.trim().equals(BEGIN))
            {
                boolean continued = false;
                while ((line = in.readLine()) != null && !line.trim().equals(END))
                {
                    boolean header = continued || line.indexOf(':') >= 0;
                    continued = header && line.endsWith("\\");
                    if (!header)
                        body.append(line.trim());
                }
            }
            else
            {
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 2)
                    throw new SSH2Exception("Unknown public key format in " + fileName);
                body.append(fields[1]);
            }
        }
        try
        {
            m_blob = Base64.getDecoder().decode(body.toString());
        }
        catch (IllegalArgumentException e)
        {
            throw new SSH2Exception("Corrupt public key in " + fileName);
        }
    }

    public boolean sameAs(PublicKey publicKey)
    {
        return m_blob != null && publicKey != null && Arrays.equals(m_blob, publicKey.getEncoded());
    }

    public void store(String fileName) throws IOException
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName)))
        {
            out.println(BEGIN);
            if (m_subject != null)
                out.println("Subject: " + m_subject);
            if (m_comment != null)
                out.println("Comment: " + m_comment);
            String b64 = Base64.getEncoder().encodeToString(m_blob);
            for (int i = 0; i < b64.length(); i += 70)
                out.println(b64.substring(i, Math.min(b64.length(), i + 70)));
            out.println(END);
        }
    }
}
