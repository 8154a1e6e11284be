/*
 * Finds a certificate's issuer among a fixed set of certificates given at construction. The
 * constructor groups them by subject name in first-seen order. findIssuer takes the group whose
 * subject equals the certificate's issuer name and returns the first member whose public key
 * verifies the certificate's signature, or null.
 */
package com.network.security.certificate.lookup;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * 通过证书提供是否发布的查找。
 */
public final class CertificateIssuerLookup implements IssuerLookup {

    /**
     * Several certificates can carry the same subject with different keys, so each subject maps to
     * a list instead of a single certificate.
     */
    private final Map<X500Principal, List<X509Certificate>> certificatesBySubject =
            new LinkedHashMap<>();
    /**
     * 便利构造方法, 使用给定的发布者的证书创建查找。
     * @param issuerCertificates Issuer证书。
     */
    public CertificateIssuerLookup(X509Certificate... issuerCertificates) {
        for (X509Certificate certificate : issuerCertificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            List<X509Certificate> listForKey = certificatesBySubject.get(subject);
            if (listForKey == null) {
                listForKey = new ArrayList<>(1);
                certificatesBySubject.put(subject, listForKey);
            }
            listForKey.add(certificate);
        }
    }
    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X500Principal possibleIssuerSubject = cert.getIssuerX500Principal();
        List<X509Certificate> possibleIssuers = certificatesBySubject.get(possibleIssuerSubject);
        if (possibleIssuers != null) {
            for (X509Certificate possibleIssuer : possibleIssuers) {
                PublicKey publicKey = possibleIssuer.getPublicKey();
                try {
                    // verify throws when the key does not match the signature. Any exception only
                    // moves on to the next candidate, so the result is the first matching
                    // candidate in constructor order.
                    cert.verify(publicKey);
                    return possibleIssuer;
                } catch (Exception ok) {
                    // Keep looking.
                }
            }
        }
        // Reached when no certificate has the issuer's name or none of their keys verifies the
        // signature.
        return null;
    }
}
