/*
 * Checks the running app's label and signing certificate against expected values and reports the
 * outcome as an integer code. verifySignature compares the label first, then either an MD5 or a
 * SHA-1 fingerprint of the first signer, formatted as colon-separated upper-case hex by toHex.
 * getErrorMessage and notifyResult turn a code into text for a callback, and exitAfterDelay ends
 * the process from a background thread.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.rensarix.baselibrary.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验
 */
public class SignatureVerifier {

    /**
     * 签名校验结果回调
     */
    public interface ResultCallback {
        /**
         * Receives the code and the text from getErrorMessage, which is empty on success.
         */
        void onResult(int resultCode, String resultMessage);
    }

    /**
     * 校验结果是否成功
     */
    public static boolean isSuccess(int resultCode) {
        // Only code 0 counts as success; every negative code is a failure.
        return resultCode == VERIFY_SUCCCESS;
    }

    //校验成功
    public static final int VERIFY_SUCCCESS = 0;
    //应用名称校验失败
    public static final int VERIFY_PACKAGE_NAME_FAIL = -1;
    //签名校验失败（MD5）
    public static final int VERIFY_SIGNATURE_MD5_FAIL = -2;
    //签名校验失败（SHA1）
    public static final int VERIFY_SIGNATURE_SHA1_FAIL = -3;

    /**
     * 获取错误信息
     *
     * @param resultCode 校验结果
     * @return 错误信息，未知结果返回空字符串
     */
    public static String getErrorMessage(int resultCode) {
        // Success and unknown codes both map to "".
        switch (resultCode) {
            case VERIFY_PACKAGE_NAME_FAIL:
                return "应用名称校验失败";
            case VERIFY_SIGNATURE_MD5_FAIL:
                return "应用签名校验失败(MD5)";
            case VERIFY_SIGNATURE_SHA1_FAIL:
                return "应用签名校验失败(SHA1)";
            default:
                return "";
        }
    }

    /**
     * 进程延时退出
     */
    public static void exitAfterDelay(final int delay) {
        // 进程延时退出
        new Thread(new Runnable() {
            // If the sleep is interrupted, the exception is swallowed and System.exit is never
            // reached. delay is in milliseconds, as Thread.sleep takes it.
            public void run() {
                try {
                    Thread.sleep(delay);
                    System.exit(0);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 签名校验
     *
     * @param context      上下文
     * @param signature    签名 MD5 字符串
     * @param signatureSHA 签名 SHA1 字符串
     * @param appName      应用名称
     * @return 校验结果
     */
    public static int verifySignature(Context context, String signature, String signatureSHA, String appName) {
        // Exceptions below are logged without changing this value, so an error while reading
        // package data returns the success code.
        int resultCode = VERIFY_SUCCCESS;
        String signatureMD5 = signature;// APK签名Signature MD5
        String signatureSHA1 = signatureSHA;// APK签名Signature SHA1
        try {
            // 包名
            String pkg_name = context.getPackageName();
            // 应用名称
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg_name, PackageManager.GET_META_DATA);
            // The label is converted to a String so it can be compared exactly with appName.
            String application_name = applicationInfo.loadLabel(context.getPackageManager()) + "";
            // The single-pass loop lets each failed check break straight to the return with its
            // own code.
            do {
                // An empty appName skips the label check entirely.
                if (!StringUtils.isEmpty(appName) && !appName.equals(application_name)) {
                    resultCode = VERIFY_PACKAGE_NAME_FAIL;
                    break;
                }
                // 签名校验
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(pkg_name, PackageManager.GET_SIGNATURES);
                    if (packageInfo != null) {
                        Signature[] signs = packageInfo.signatures;
                        if (signs != null && signs.length > 0) {
                            // Only the first signer is checked; any further signatures are
                            // ignored.
                            Signature sign = signs[0];
                            if (sign != null) {
                                // MD5 takes precedence, and SHA-1 is used only when no MD5 value
                                // is given; with both empty the result is success.
                                if (!StringUtils.isEmpty(signatureMD5)) {
                                    // The expected value must use the exact format toHex produces,
                                    // for example "0A:FF:…", in upper case with colons.
                                    String md5 = getSignatureMd5(sign.toByteArray());
                                    if (!signatureMD5.equals(md5)) {
                                        resultCode = VERIFY_SIGNATURE_MD5_FAIL;
                                        break;
                                    }
                                } else if (!StringUtils.isEmpty(signatureSHA1)) {
                                    // SHA-1 is taken over the re-encoded X.509 certificate, while
                                    // MD5 is taken over the raw signature bytes.
                                    String sha1 = getSignatureSha1(sign.toByteArray());
                                    if (!signatureSHA1.equals(sha1)) {
                                        resultCode = VERIFY_SIGNATURE_SHA1_FAIL;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("StartUpVerify", "onCreate  : " + e.getMessage());
                }
            } while (false);
        } catch (Exception e) {
            Logger.e("StartUpVerify", "SignatureVerCheck  : " + e.getMessage());
        }
        return resultCode;
    }

    /**
     * 字节数组转为以冒号分隔的大写十六进制字符串
     */
    private static String toHex(byte input[]) {
        // For example, bytes {0x0A, 0xFF} become "0A:FF"; null or empty input gives "".
        if (input == null || input.length <= 0)
            return "";
        final StringBuilder result = new StringBuilder(input.length * 2);
        for (int i = 0; i < input.length; i++) {
            // Single hex digits are padded with a leading zero so each byte is exactly two
            // characters.
            if (Integer.toHexString(0xFF & input[i]).length() == 1) {
                result.append("0").append(Integer.toHexString(0xFF & input[i]));
            } else {
                result.append(Integer.toHexString(0xFF & input[i]));
            }
            result.append(':');
        }
        // Drops the colon after the last byte; input is known to be non-empty here, so there is
        // always one to remove.
        result.deleteCharAt(result.length() - 1);
        return result.toString().toUpperCase();
    }

    /**
     * Returns null if MD5 is unavailable; the caller's equals check then fails and reports the MD5
     * failure code.
     */
    private static String getSignatureMd5(byte[] input) {
        if (input == null || input.length <= 0)
            return "";
        MessageDigest md5 = null;
        String sMD5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(input);
            byte[] result = md5.digest();
            sMD5 = toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.e("StartUpVerify", "getSignatureMD5  : " + e.getMessage());
        }
        return sMD5;
    }

    /**
     * Parses the bytes as an X.509 certificate before hashing. If parsing fails, c stays null, the
     * digest call throws, and the outer catch makes the method return null.
     */
    private static String getSignatureSha1(byte[] input) {
        byte[] cert = input;
        if (cert == null || cert.length <= 0)
            return "";
        String sSHA = null;
        try {
            InputStream input2 = new ByteArrayInputStream(cert);

            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("X509");
            } catch (CertificateException e) {
                e.printStackTrace();
                Logger.e("StartUpVerify", "getSignatureSHA1 CertificateFactory  : " + e.getMessage());
            }

            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input2);
            } catch (CertificateException e) {
                e.printStackTrace();
                Logger.e("StartUpVerify", "getSignatureSHA1 X509Certificate  : " + e.getMessage());
            }

            java.security.MessageDigest md;
            try {
                md = java.security.MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(c.getEncoded());
                sSHA = toHex(publicKey);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Logger.e("StartUpVerify", "getSignatureSHA1 MessageDigest  : " + e.getMessage());
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
                Logger.e("StartUpVerify", "getSignatureSHA1 MessageDigest  : " + e.getMessage());
            }

        } catch (Exception e) {
            Logger.e("StartUpVerify", "getSignatureSHA1  : " + e.getMessage());
        }
        return sSHA;
    }

    /**
     * 回调校验结果
     *
     * @param resultCode 校验结果
     * @param callback   结果回调，可为 null
     */
    public static void notifyResult(int resultCode, ResultCallback callback) {
        // A null callback is ignored, so callers can pass null when they need only the return
        // code.
        if (null != callback)
            callback.onResult(resultCode, SignatureVerifier.getErrorMessage(resultCode));
    }
}
