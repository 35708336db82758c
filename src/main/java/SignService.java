/*
 * Verifies another party's SM3withSM2 signatures with the public key read from an X.509
 * certificate, which the constructor loads once. The static block registers the Bouncy Castle
 * provider, which every certificate and signature lookup requests by the name "BC". Each verify
 * method checks its inputs, passes UTF-8 bytes to a new Signature and decodes the signature from
 * Base64. The SHA-256 variant first replaces the text with the Base64 form of its SHA-256 digest,
 * built through computeSHA256, sha256 and sha.
 */
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignService {
    private static String CHARSET_ENCODING = "UTF-8";
    private static String ALGORITHM = "SM3withSM2";

    static {
        // This runs when the class loads, before any instance exists. Without it, the getInstance
        // calls that name "BC" would fail with a provider error.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Only the constructor sets this field, yet both verify methods still reject a null key before
     * they use it.
     */
    private BCECPublicKey abcPublicKey;//对方公钥证书

    public SignService(String abcPubCertPath) throws Exception {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            FileInputStream certInputStream = new FileInputStream(abcPubCertPath);
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(certInputStream);
            // The cast works only when the certificate holds an EC key. Any other key type throws
            // here and is reported as a certificate read failure.
            this.abcPublicKey = (BCECPublicKey) cert.getPublicKey();

        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, such as a missing file or a malformed certificate, is rethrown as a
            // plain Exception that carries the original message.
            throw new Exception("证书读取异常,异常信息:" + e.getMessage());
        }
    }

    /**
     * 对方签名验签,返回成功为ture，失败为false
     *
     * @param plainTxt 返回平文，待验签字符串
     * @param signedTxt 返回密文，待验证的文本
     * @return boolean
     * @throws Exception
     */
    public boolean verifySignData(String plainTxt, String signedTxt) throws Exception {
        boolean verifyResult = false;

        if (plainTxt == null || plainTxt.isEmpty()) {
            throw new Exception("签名明文不能为空.");
        }

        if (signedTxt == null || signedTxt.isEmpty()) {
            throw new Exception("签名不能为空.");
        }

        if (this.abcPublicKey == null) {
            throw new Exception("农行公钥证书读取失败.");
        }

        try {
            // A new Signature is made for each call because the object holds verify state between
            // initVerify and verify.
            Signature sign = Signature.getInstance(ALGORITHM, "BC");
            //使用公钥初始化验签对象，使用对方公钥验签
            sign.initVerify(this.abcPublicKey);
            sign.update(plainTxt.getBytes(CHARSET_ENCODING));
            // A well-formed signature that does not match returns false, while a signature whose
            // encoding cannot be parsed throws and is wrapped below.
            verifyResult = sign.verify(Base64.decodeBase64(signedTxt));

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("验签异常,异常信息:" + e.getMessage());
        }

        return verifyResult;
    }

    /**
     * 对方签名验签,返回成功为ture，失败为false,验签前先进行SHA-256运算
     *
     * @param plainTxt 返回平文，待验签字符串
     * @param signedTxt 返回密文，待验证的文本
     * @return boolean
     * @throws Exception
     */
    public boolean verifySignDataWithSHA256(String plainTxt, String signedTxt) throws Exception {
        boolean verifyResult = false;

        // The signature is checked against this Base64 text, not the raw digest: the 32 digest
        // bytes become 44 characters ending in one '='.
        String responsePlainTxt256 = computeSHA256(plainTxt);//先进行SHA-256运算

        // sha gives no digest for null or empty plaintext, so this check comes after hashing
        // instead of before it.
        if (responsePlainTxt256 == null || responsePlainTxt256.isEmpty()) {
            throw new Exception("签名明文不能为空.");
        }

        if (signedTxt == null || signedTxt.isEmpty()) {
            throw new Exception("签名不能为空.");
        }

        if (this.abcPublicKey == null) {
            throw new Exception("农行公钥证书读取失败.");
        }

        try {
            Signature sign = Signature.getInstance(ALGORITHM, "BC");
            //使用公钥初始化验签对象，使用对方公钥验签
            sign.initVerify(this.abcPublicKey);
            sign.update(responsePlainTxt256.getBytes(CHARSET_ENCODING));
            verifyResult = sign.verify(Base64.decodeBase64(signedTxt));

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("验签异常,异常信息:" + e.getMessage());
        }

        return verifyResult;
    }

    /**
     * 基于Base64的SHA-256
     *
     * @return String
     */
    public static String computeSHA256(String signPlainText) throws NoSuchAlgorithmException {
        byte[] hashBytes = sha256(signPlainText);
        return Base64.encodeBase64String(hashBytes);
    }

    private static byte[] sha256(String strText) throws NoSuchAlgorithmException {
        return sha(strText, "SHA-256");
    }

    private static byte[] sha(String strText, String strType) throws NoSuchAlgorithmException {
        byte[] byteBuffer = null;

        // Null or empty text skips hashing and gives null, not the digest of zero bytes.
        if (strText != null && strText.length() > 0) {
            MessageDigest messageDigest = MessageDigest.getInstance(strType);
            messageDigest.update(strText.getBytes(Charset.forName(CHARSET_ENCODING)));
            byteBuffer = messageDigest.digest();
        }

        return byteBuffer;
    }
}
