/*
 * Builds X.509 v3 certificates and PKCS#10 signing requests with the JDK's internal sun.security
 * classes, reads extension values back out of certificates, and writes RSA private keys as PKCS#1
 * DER wrapped in Base64 text. Key pairs come from, and go back to, one shared static KeyPairGen
 * through getKeyPair and recycleKeyPair. A certificate is built by filling an X509CertInfo field
 * by field and then signing it. Extension values are written there as DER OCTET STRINGs, and the
 * same layering is what getCertificateExtensionValue unwraps. Most string constants pass through
 * unscramble at the point of use.
 */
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

import sun.security.pkcs10.PKCS10;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateIssuerName;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateSubjectName;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.Extension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

import stubs.security.X500Signer;

/**
 * The PKIHelper class provides helper API's for managing key pairs, for
 * generating signed certificates and certificate signing requests, and for
 * exporting RSA private keys in PEM format.
 */
public class PKIHelper {
    // Used by the key pair generator.
    private static SecureRandom random = new SecureRandom();
    /**
     * Reads an integer system property whose name comes from a constant, falling back to 10 when
     * the property is absent or not a number.
     */
    private static final int defaultKeySize = Integer.getInteger(
        unscramble(""), 10).intValue();

    /**
     * One instance shared by all callers, so key pairs handed back through recycleKeyPair can be
     * given out again by getKeyPair.
     */
    private static KeyPairGen keyPairGen = new KeyPairGen();
    private PKIHelper() {}

    public static KeyPair getKeyPair() {
        return keyPairGen.get();
    }

    public static void recycleKeyPair(KeyPair kp) {
        keyPairGen.put(kp);
    }

    public static X509Certificate generateCertificate(String subjectDN, KeyPair kp) {
    
        // Self-signed: the pair's own private key signs the certificate that carries its public
        // key.
        return generateSignedCertificate(subjectDN, kp, kp.getPrivate(), null);
    }

    public static X509Certificate generateCertificate(String subjectDN, KeyPair kp, Map extensions) {
    
        return generateSignedCertificate(subjectDN, kp, kp.getPrivate(), extensions);
    }

    public static X509Certificate generateSignedCertificate(String subjectDN, KeyPair kp, PrivateKey pk) {
        return generateSignedCertificate(subjectDN, kp, pk, null);
    }

    /**
     * The certificate carries kp's public key but is signed with pk, so pk may belong to another
     * party. Any GeneralSecurityException or IOException is logged and null is returned, so
     * callers must check for null. Extension map keys are OID strings, and values must be byte[]
     * or String.
     */
    public static X509Certificate generateSignedCertificate(String subjectDN, KeyPair kp, PrivateKey pk, Map extensions) {
        X509Certificate certificate = null;
        try {
            X500Name owner = new X500Name(subjectDN);
            Signature signature = Signature.getInstance(unscramble(""));
            signature.initSign(pk);
            X500Signer signer = new X500Signer(signature, owner);
            // set valid for 10 years
            long startMillis = System.currentTimeMillis();
            // 10*365*24*3600 = 315,360,000 still fits in an int, and the 1000L then makes the
            // product a long: 315,360,000,000 ms, or 3650 days with leap days ignored.
            long expireMillis = startMillis + (10 * 365 * 24 * 3600 * 1000L);
            CertificateValidity interval = new CertificateValidity(new Date(startMillis), new Date(expireMillis));
            // prepare the certificate info
            X509CertInfo info = new X509CertInfo();
            info.set(unscramble(""), new CertificateVersion(CertificateVersion.V3));
            // The serial number is the start time in whole seconds since the epoch, cast to int.
            info.set(unscramble(""), new CertificateSerialNumber((int)(startMillis / 1000L)));

            AlgorithmId algID = signer.getAlgorithmId();
            info.set(unscramble(""), new CertificateAlgorithmId(algID));
            info.set(unscramble(""), new CertificateSubjectName(owner));
            info.set(unscramble(""), new CertificateX509Key(kp.getPublic()));
            info.set(unscramble(""), interval);
            // The issuer name is taken from the signer, which was built with the subject name
            // owner.
            info.set(unscramble(""), new CertificateIssuerName(signer.getSigner()));
            if (extensions != null && extensions.size() > 0) {
                CertificateExtensions extenSet = new CertificateExtensions();
                Iterator itr = extensions.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry entry = (Map.Entry)itr.next();
                    DerOutputStream out = new DerOutputStream();

                    // Each value is wrapped in a DER OCTET STRING before it becomes the extension
                    // value. A value that is neither byte[] nor String fails the cast below with a
                    // ClassCastException, which neither catch block handles.
                    if (entry.getValue() instanceof byte[]) {
                        out.putOctetString((byte[])entry.getValue());
                    }
                    else {
                        out.putOctetString(((String)entry.getValue()).getBytes(unscramble("")));
                    }
                    // Extensions are always added as non-critical (false), keyed by their OID
                    // string.
                    extenSet.set((String)entry.getKey(), 
                            new Extension(ObjectIdentifier.of((String)entry.getKey()), false, out.toByteArray()));
                }
                info.set(unscramble(""), extenSet);
            }
            X509CertImpl certImpl = new X509CertImpl(info);
            certImpl.sign(pk, unscramble(""));
            certificate = certImpl;

        } catch(GeneralSecurityException exSec) {
            Trace.logError(unscramble(""), unscramble(""), exSec);

        } catch(IOException exIO) {
            Trace.logError(unscramble(""), unscramble(""), exIO);
        }
        return certificate;
    }

    /**
     * getExtensionValue returns the extension's value wrapped in an outer DER OCTET STRING.
     * Reading one octet string strips that wrapper. A certificate without the OID gives null, not
     * an exception.
     */
    public static byte[] getCertificateExtensionValue(X509Certificate cert, String oid) throws IOException {
        byte[]  extVal = cert.getExtensionValue(oid);

        if (extVal == null) {
            return null;
        }
        return new DerInputStream(extVal).getOctetString();
    }

    public static String getCertificateExtensionUTFValue(X509Certificate cert, String oid) throws IOException {
        byte[]  extVal = getCertificateExtensionValue(cert, oid);

        if (extVal == null) {
            return null;
        }
        // Decodes the raw extension bytes with a fixed charset taken from a constant.
        return new String(extVal, unscramble(""));
    }

    public static String getCertificateSubjectCommonName(X509Certificate cert) {
        Pattern  pattern;
        Matcher  matchFields;
        String   commonName;
        
        commonName = cert.getSubjectDN().getName();
        pattern = Pattern.compile(unscramble(""));
        matchFields = pattern.matcher(commonName);
        // The whole subject DN must match the pattern, not just part of it. Otherwise the result
        // is null.
        if (!matchFields.matches()) {
            return null;
        }
        // Group 3 is preferred, and group 4 is used only when group 3 did not take part in the
        // match.
        if (matchFields.group(3) == null) {
            return matchFields.group(4);
        }
        return matchFields.group(3);
        
    }

    /**
     * The request carries the certificate's public key and subject name but is signed with
     * signingKey. The signature algorithm is picked from signingKey's algorithm name, compared
     * case-insensitively.
     */
    public static PKCS10 generateCSR(X509Certificate cert, PrivateKey signingKey)
            throws NoSuchAlgorithmException, CertificateException, InvalidKeyException,
            SignatureException, IOException{

        PKCS10 pkcs10;
        Signature signature;
        String keyAlgorithm;
        String sigAlgorithm = "";

        Trace.logInfo(unscramble(""), unscramble(""));

        keyAlgorithm = signingKey.getAlgorithm();
        
        // Two key algorithm names share one signature algorithm, and a third gets its own. Any
        // other name throws.
        if (keyAlgorithm.equalsIgnoreCase(unscramble("")) || keyAlgorithm.equalsIgnoreCase(unscramble(""))) {
            sigAlgorithm = unscramble("");
        } 
        else if (keyAlgorithm.equalsIgnoreCase(unscramble(""))) {
            sigAlgorithm = unscramble("");
        }
        else {
            throw new NoSuchAlgorithmException(unscramble("") +
                sigAlgorithm);
        }
        
        Trace.logInfo(unscramble(""), 
                new StringBuffer(unscramble("")).append(keyAlgorithm).toString());
        
        pkcs10 = new PKCS10(cert.getPublicKey());
        
        Trace.logInfo(unscramble(""), unscramble(""));
        signature = Signature.getInstance(sigAlgorithm);        
        signature.initSign(signingKey);        
        X500Name owner = new X500Name(cert.getSubjectDN().toString());        
        // encodeAndSign is given the key and algorithm name directly.
        pkcs10.encodeAndSign(owner, signingKey, sigAlgorithm);

        return pkcs10;
    }
    
    // Helper function to write to an ASN output stream the size of the data.
    // The data can span from 1 byte to many, so there are different cases
    // to handle writing the size.
    private static void writeAsnLength( OutputStream out, int inlen )
            throws IOException {

        // DER short form: a length of 0 to 127 is a single byte. Longer lengths use 0x80 ORed with
        // the count of length bytes, followed by those bytes big-endian.
        if ( inlen <= 127 ) {
            // write with one byte showing the length size
            out.write( inlen );
        } else {
            // write with multiple bytes showing the length size
            byte[] lenbuf = ( new BigInteger( inlen + "" ) ).toByteArray();
            // BigInteger.toByteArray adds a leading zero byte when the top bit is set, and it must
            // be dropped. Example: 200 gives {0x00, 0xC8}, which is written as 0x81 0xC8. 300
            // gives {0x01, 0x2C}, written as 0x82 0x01 0x2C.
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

        // toByteArray yields the minimal two's-complement bytes, which is the DER INTEGER content.
        // For ZERO that is the single byte 0x00, giving 02 01 00.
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

        // getKeySpec throws InvalidKeySpecException when the factory cannot produce CRT parameters
        // for this key.
        KeyFactory facto = KeyFactory.getInstance( pk.getAlgorithm() );
        RSAPrivateCrtKeySpec spec =
            facto.getKeySpec( pk, RSAPrivateCrtKeySpec.class ); 

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // PKCS#1 RSAPrivateKey fields must appear in exactly this order: version 0, n, e, d, p, q,
        // d mod (p-1), d mod (q-1), and the CRT coefficient.
        writeAsnInt( byteStream, BigInteger.ZERO );
        writeAsnInt( byteStream, spec.getModulus() );
        writeAsnInt( byteStream, spec.getPublicExponent() );
        writeAsnInt( byteStream, spec.getPrivateExponent() );
        writeAsnInt( byteStream, spec.getPrimeP() );
        writeAsnInt( byteStream, spec.getPrimeQ() );
        writeAsnInt( byteStream, spec.getPrimeExponentP() );
        writeAsnInt( byteStream, spec.getPrimeExponentQ() );
        writeAsnInt( byteStream, spec.getCrtCoefficient() );

        // The outer SEQUENCE length can only be known once all elements are encoded. So they are
        // buffered first, and the stream is then reset and rewritten as tag, length and content.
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
            // Example: 100 Base64 characters give one line of 64 and then a last line of 36
            // followed by the trailer. Exactly 128 characters give two full lines with no empty
            // line before the trailer, because 64+64 is not less than 128.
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
        // Each char is XORed with a mask that cycles through 28, 49, 23, 86 and 116 by index
        // modulo 5. Index 7, for example, uses 23. Applying the same masks again restores the
        // input, and empty input returns an empty string.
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
