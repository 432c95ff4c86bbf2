/*
 * Verifies a server certificate chain by pinning. When the leaf certificate's common name contains
 * the expected name, the leaf's Base64 encoding must appear inside a PEM fetched once through
 * PemProvider. If no verify entity is set, the name doesn't match or no PEM is available, the
 * chain goes to the platform's default trust check instead. loadServerCert caches the PEM in the
 * verify entity, and extractDnField parses the subject name.
 */
package app.sslcert;

import android.util.Base64;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.sslCertVerify.SSLCertEntity;
import com.rensarix.baselibrary.http.okHttp.sslCertVerify.SSLCertVerifyEntity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util.StringUtils;

public class SslCertVerifier extends ServerCertCallback
{
    private SSLCertVerifyEntity verifyEntity;
    private PemProvider pemProvider;

    public SslCertVerifier(SSLCertVerifyEntity verifyEntity, PemProvider provider)
    {
        this.verifyEntity = verifyEntity;
        this.pemProvider = provider;
    }

    /**
     * Only reached after verifyServerCert has checked verifyEntity for null. An empty
     * SSLCertEntity is stored before the fetch, so later calls skip fetching even when this one
     * got nothing or threw. synchronized keeps concurrent handshakes from fetching at the same
     * time.
     */
    private synchronized SSLCertEntity loadServerCert()
    {
        if (verifyEntity == null || verifyEntity.getSslCertEntity() == null)
        {
            verifyEntity.setSslCertEntity(new SSLCertEntity());
            try
            {
                if(pemProvider == null)
                {
                    return verifyEntity.getSslCertEntity();
                }
                String result = pemProvider.fetchPem();
                if (!StringUtils.isEmpty(result))
                {
                    verifyEntity.getSslCertEntity().setServerPublicCertPem(result);
                    verifyEntity.getSslCertEntity().initData();
                }
                else
                {
                    Logger.i("SSLCertVerifyHelper", "GetConfigCertPem  response Failed: ");
                }
            } catch (Exception ex)
            {
                Logger.e("SSLCertVerifyHelper", "GetConfigCertPem  : " + ex.getMessage());
            }
        }
        return verifyEntity.getSslCertEntity();
    }

    /**
     * With fieldName CN, the DN CN=api.example.com, O=Org, C=US yields api.example.com, and the
     * leading ^ or comma keeps a field such as XCN from matching. Returns null for an empty DN and
     * an empty string when the field is absent.
     */
    private String extractDnField(String dn, String fieldName)
    {
        if (StringUtils.isEmpty(dn))
        {
            return null;
        }
        Pattern p = Pattern.compile("(^|,)" + fieldName + "=([^,]*)(,|$)");
        Matcher m = p.matcher(dn);
        if (!m.find())
        {
            return "";
        }
        return m.group(2);
    }

    /**
     * The same default-CA check as in DelegatingTrustManager.
     */
    private static void checkDefaultTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (NoSuchAlgorithmException e)
        {
            throw new CertificateException(e);
        } catch (KeyStoreException e)
        {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }



    @Override
    public void verifyServerCert(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        if (chain == null || chain.length <= 0) {
            throw new IllegalArgumentException("Check Server x509Certifications is null");
        }

        try {
            if (verifyEntity == null) {
                checkDefaultTrusted(chain, authType);
                return;
            }
            // Only the leaf certificate at index 0 is compared on the pinning path.
            X509Certificate ca = chain[0];
            //校验域名
            String subjectDNCN = extractDnField(ca.getSubjectDN().getName(),"CN");
            // This is a containment test, so an expected name of example.com also matches
            // api.example.com; a non-matching name falls through to the default check.
            if(!StringUtils.isEmpty(subjectDNCN) && subjectDNCN.contains(verifyEntity.getSubjectDNCN()))
            {
                //还要校验证书
                String certPem = this.loadServerCert().getServerPublicCertPem();
                //判断证书是否为空
                if(!StringUtils.isEmpty(certPem)){
                    // Flag 0 is Base64.DEFAULT, which wraps lines. Stripping newlines from both
                    // strings below makes the comparison independent of line length, and contains
                    // tolerates the PEM header and footer.
                    String certEncodePem = new String(Base64.encode(ca.getEncoded(),0), "UTF-8");
                    if(StringUtils.isEmpty(certEncodePem)) {
                        checkDefaultTrusted(chain, authType);
                        return;
                    }
                    //去掉换行 判断证书是否相等
                    certPem = certPem.replace("\n","");
                    certEncodePem = certEncodePem.replace("\n","");
                    if(!certPem.contains(certEncodePem)) {
                        Logger.e("SSLCertVerifyHelper", "checkServerTrusted  : cert public verify failed");
                        throw new CertificateException("cert public verify failed");
                    }
                    Logger.i("SSLCertVerifyHelper", "checkServerTrusted   serverCerPem : Success!!!!");
                    // A pinned match returns without running the default CA check.
                    return;
                }
            }
            checkDefaultTrusted(chain, authType);
        } catch (CertificateException ce) {
            // Rethrown with the message only, dropping the original cause.
            Logger.e("SSLCertVerifyHelper", "checkServerTrusted Err : " + ce.getMessage());
            throw new CertificateException(ce.getMessage());
        }
        catch (Exception e) {
            // Any other failure, such as an encoding or null error, is also turned into a
            // CertificateException so the check fails.
            Logger.e("SSLCertVerifyHelper", "checkServerTrusted Err : " + e.getMessage());
            throw new CertificateException(e.getMessage());
        }
    }

    /**
     * Supplies the pinned PEM text; an empty result is logged and not stored, and exceptions are
     * caught and logged in loadServerCert.
     */
    public interface PemProvider
    {
        String fetchPem();
    }
}
