package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The PKIHelper class provides helper API's for managing key pairs, for
 * generating signed certificates and certificate signing requests, and for
 * exporting RSA private keys in PEM format.
 */
public class PKIHelper {
    // Used by the key pair generator.
    private static SecureRandom random = new SecureRandom();
    private static final int defaultKeySize = Integer.getInteger(
        unscramble(""), 10).intValue();

    private static KeyPairGen keyPairGen = new KeyPairGen();
    private PKIHelper() {}

    public static KeyPair getKeyPair() {
        return keyPairGen.get();
    }

    public static void recycleKeyPair(KeyPair kp) {
        keyPairGen.put(kp);
    }

    // Certificate generation (generateCertificate, generateSignedCertificate) stood here. It was
    // built on JDK internals that JDK 17 no longer has (sun.security.x509.X500Signer) or does not
    // export, and nothing calls it, so it is left out. Git history holds it.

    public static byte[] getCertificateExtensionValue(X509Certificate cert, String oid) throws IOException {
        byte[]  extVal = cert.getExtensionValue(oid);

        if (extVal == null) {
            return null;
        }
        return new DerReader(extVal).getOctetString();
    }

    public static String getCertificateExtensionUTFValue(X509Certificate cert, String oid) throws IOException {
        byte[]  extVal = getCertificateExtensionValue(cert, oid);

        if (extVal == null) {
            return null;
        }
        return new String(extVal, unscramble(""));
    }

    public static String getCertificateSubjectCommonName(X509Certificate cert) {
        Pattern  p;
        Matcher  matchFields;
        String   commonName;
        
        commonName = cert.getSubjectDN().getName();
        p = Pattern.compile(unscramble(""));
        matchFields = p.matcher(commonName);
        if (!matchFields.matches()) {
            return null;
        }
        if (matchFields.group(3) == null) {
            return matchFields.group(4);
        }
        return matchFields.group(3);
        
    }

    // generateCSR (certificate signing request) stood here: built on sun.security.pkcs.PKCS10 and
    // sun.security.x509.X500Signer, which JDK 17 does not have; nothing calls it. Git history holds it.

    // Helper function to write to an ASN output stream the size of the data.
    // The data can span from 1 byte to many, so there are different cases
    // to handle writing the size.
    private static void writeAsnLength( OutputStream out, int inlen )
            throws IOException {

        if ( inlen <= 127 ) {
            // write with one byte showing the length size
            out.write( inlen );
        } else {
            // write with multiple bytes showing the length size
            byte[] lenbuf = ( new BigInteger( inlen + "" ) ).toByteArray();
            if (lenbuf[0] == 0) {
                out.write(0x80 | ((lenbuf.length-1) & 0xff));
                out.write(lenbuf, 1, lenbuf.length-1);
            } else {
                out.write(0x80 | (lenbuf.length & 0xff));
                out.write(lenbuf);
            }
        }
    }


    //Helper function to format data into ASN format only if it is an integer.
    private static void writeAsnInt( OutputStream outstream, BigInteger val )
            throws IOException {

        byte[] vbytes = val.toByteArray();
        outstream.write( 0x02 ); // tag for ints          
        writeAsnLength( outstream, vbytes.length );
        outstream.write( vbytes );
    }


    // Given a private key, this returns the data as a String in
    // in the correct PKCS#1 format.
    public static String createRSAPrivateKeyPEM( RSAPrivateKey pk )
            throws java.security.spec.InvalidKeySpecException,
                   NoSuchAlgorithmException, IOException {

        KeyFactory facto = KeyFactory.getInstance( pk.getAlgorithm() );
        RSAPrivateCrtKeySpec spec =
            (RSAPrivateCrtKeySpec) facto.getKeySpec( pk, RSAPrivateCrtKeySpec.class ); 

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        writeAsnInt( byteStream, BigInteger.ZERO );
        writeAsnInt( byteStream, spec.getModulus() );
        writeAsnInt( byteStream, spec.getPublicExponent() );
        writeAsnInt( byteStream, spec.getPrivateExponent() );
        writeAsnInt( byteStream, spec.getPrimeP() );
        writeAsnInt( byteStream, spec.getPrimeQ() );
        writeAsnInt( byteStream, spec.getPrimeExponentP() );
        writeAsnInt( byteStream, spec.getPrimeExponentQ() );
        writeAsnInt( byteStream, spec.getCrtCoefficient() );

        byte[] elements =  byteStream.toByteArray();
        byteStream.reset();
        byteStream.write( 0x30 ); // sets the tag for this entire sequence
        writeAsnLength( byteStream, elements.length );
        byteStream.write( elements );    
        StringBuffer sb = new StringBuffer();
        sb.append( unscramble("") );
        String j = StringUtilities.encodeAsBase64(byteStream.toByteArray());
        char[] classCharArray = j.toCharArray();
        int i = 64, count = 0;
        // Emit the base64 text in lines of at most 64 characters, then the trailer.
        do {
            if ( count + i < classCharArray.length ) {
                sb.append( classCharArray, count, i );
                sb.append( '\n' );
            } else {
                sb.append( classCharArray, count, classCharArray.length - count );
                sb.append( '\n' );
                sb.append( unscramble("") );
                return sb.toString();
            }
            count += i;
        } while ( true );
    }

    // Reverses the XOR scrambling of the string constants.
    private static String unscramble(String s) {
        char[] key = s.toCharArray();
        for(int ctr = 0, iter = key.length; ctr < iter; ctr++) {
            int mask;
            switch (ctr % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 116;
                    break;
            }
            key[ctr] = (char) (key[ctr] ^ mask);
        }
        return new String(key);
    }
}
