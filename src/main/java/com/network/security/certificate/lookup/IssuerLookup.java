package com.network.security.certificate.lookup;

import java.security.cert.X509Certificate;

/**
 * 查找器为{@link X509Certificate}提供Issuer{@link X509Certificate}实例。
 */
public interface IssuerLookup {
    /**
     * 返回X509Certificate，他是X509Certificate规定的issuer，如果没有返回null。
     * @param cert 证书用于查找。
     * @return Issuer 证书。
     */
    X509Certificate findIssuer(X509Certificate cert);
}
