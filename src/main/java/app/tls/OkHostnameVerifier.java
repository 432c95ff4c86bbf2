/*
 * Checks whether a server certificate is valid for the host that was requested. An IP literal is
 * matched exactly against the certificate's type 7 subject alternative names. Any other host is
 * lower-cased and matched against the type 2 names, where a single leading "*." wildcard is
 * allowed. Every matching path reads names through getSubjectAltNamesOfType and never consults the
 * subject common name.
 */
package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import oa.InetAddressUtil;

public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    private OkHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();

            // Only the first peer certificate, the leaf, is checked. SSLException, including an
            // unverified peer, yields false.
            return this.verifyHost(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyHost(String host, X509Certificate certificate) {
        return InetAddressUtil.isIpAddress(host) ? this.verifyIpAddress(host, certificate) : this.verifyDnsName(host, certificate);
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        // The comparison ignores case and is exact otherwise; the IP text is not normalized.
        List<String> altNames = getSubjectAltNamesOfType(certificate, 7);
        int i = 0;

        for (int successfulLength = altNames.size(); i < successfulLength; ++i) {
            if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    private boolean verifyDnsName(String host, X509Certificate certificate) {
        host = host.toLowerCase(Locale.US);
        List<String> altNames = getSubjectAltNamesOfType(certificate, 2);

        for (String altName : altNames) {
            if (this.matchesHostname(host, altName)) {
                return true;
            }
        }

        return false;
    }

    public boolean matchesHostname(String hostname, String pattern) {
        // An empty host or pattern, one that starts with a dot, or one that ends with ".." is
        // rejected before any matching.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..")) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                // A trailing dot is added to both sides, so "a.b" and "a.b." compare as equal.
                if (!hostname.endsWith(".")) {
                    hostname = hostname + '.';
                }

                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }

                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains("*")) {
                    return hostname.equals(pattern);
                } else if (pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
                    if (hostname.length() < pattern.length()) {
                        return false;
                    } else if ("*.".equals(pattern)) {
                        return false;
                    } else {
                        String suffix = pattern.substring(1);
                        if (!hostname.endsWith(suffix)) {
                            return false;
                        } else {
                            int suffixStartIndexInHostname = hostname.length() - suffix.length();
                            // The wildcard covers exactly one label. For the pattern "*.a.b.", the
                            // host "x.a.b." has its suffix at 1 with no dot before it, so it
                            // matches. The host "x.y.a.b." has its suffix at 3 with a dot at 1, so
                            // it fails. A bare "*" becomes "*." and is refused above.
                            return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the type 7 names first and then the type 2 names, in certificate order within each
     * group.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> altIpaNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> altDnsNames = getSubjectAltNamesOfType(certificate, 2);
        List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        result.addAll(altIpaNames);
        result.addAll(altDnsNames);
        return result;
    }

    /**
     * Walks the entries from getSubjectAlternativeNames, where each entry is a list holding a type
     * Integer and a value. It keeps the string values whose type matches. A certificate without
     * the extension, or one that fails to parse, gives an empty list.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }

            for (Object subjectAltNameObj : subjectAltNames) {
                List<?> subjectAltName = (List<?>) subjectAltNameObj;
                // Entries that are too short or null are skipped rather than failing the whole
                // lookup.
                if (subjectAltName == null || subjectAltName.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) subjectAltName.get(0);
                if (altNameType == null || altNameType != type) {
                    continue;
                }
                String altName = (String) subjectAltName.get(1);
                if (altName != null) {
                    result.add(altName);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            // A parse error reads as "no names", so verification then returns false.
            return Collections.emptyList();
        }
    }
}
