/*
 * Exercises SignService against real SM2 signatures: a PKCS#8 private key read from a PEM file
 * signs text with SM3withSM2, and the service, built before each test from a certificate file,
 * must accept those signatures and reject altered text. It also pins the Base64 SHA-256 helper,
 * the messages for empty input or a missing certificate, and what SignTest's main prints. All
 * paths are relative, so tests must run from the project root.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class SignServiceTest {
    /**
     * Mixes non-ASCII and ASCII characters, so a mismatch in the UTF-8 encoding used for signing
     * would show up.
     */
    private static final String TEXT = "农行 response";

    private SignService service;

    @Before
    public void loadCertificate() throws Exception {
        service = new SignService("src/main/resources/open_bank_sm.cer");
    }

    /** Signs as the bank's stand-in does, with the key in stubs/. */
    private static String sign(String text) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get("stubs/open_bank_sm.key")), StandardCharsets.US_ASCII);
        // The regex strips the PEM header and footer lines, and the MIME decoder skips the
        // remaining line breaks.
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        // Needs a security provider registered under the name BC, or getInstance throws.
        Signature signature = Signature.getInstance("SM3withSM2", "BC");
        signature.initSign(KeyFactory.getInstance("EC", "BC").generatePrivate(new PKCS8EncodedKeySpec(der)));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static void assertRefused(String message, ThrowingRunnable verify) {
        // Any exception type passes, but its message must match exactly.
        assertEquals(message, assertThrows(Exception.class, verify).getMessage());
    }

    @Test
    public void computeSHA256GivesBase64OfDigestAndNullForEmptyText() throws Exception {
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", SignService.computeSHA256("abc"));
        assertNull(SignService.computeSHA256(""));
    }

    @Test
    public void missingCertificateFileIsReported() {
        String message = assertThrows(Exception.class, () -> new SignService("no_such_dir/no_such.cer")).getMessage();
        assertTrue(message, message.startsWith("证书读取异常"));
    }

    @Test
    public void verifySignDataChecksTheTextItself() throws Exception {
        String signed = sign(TEXT);
        assertTrue(service.verifySignData(TEXT, signed));
        // One appended character must break verification.
        assertFalse(service.verifySignData(TEXT + ".", signed));
    }

    @Test
    public void verifySignDataWithSHA256ChecksTheTextsDigest() throws Exception {
        assertTrue(service.verifySignDataWithSHA256(TEXT, sign(SignService.computeSHA256(TEXT))));
        // Signing the raw text fails here, showing this method checks the signature against the
        // Base64 SHA-256 of the text.
        assertFalse(service.verifySignDataWithSHA256(TEXT, sign(TEXT)));
    }

    @Test
    public void emptyTextOrSignatureIsRefused() {
        // Each call supplies the other argument non-empty, so only the empty one can cause the
        // refusal.
        assertRefused("签名明文不能为空.", () -> service.verifySignData("", "c2ln"));
        assertRefused("签名不能为空.", () -> service.verifySignData(TEXT, ""));
        assertRefused("签名明文不能为空.", () -> service.verifySignDataWithSHA256("", "c2ln"));
        assertRefused("签名不能为空.", () -> service.verifySignDataWithSHA256(TEXT, ""));
    }

    @Test
    public void signTestVerifiesItsSample() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SignTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Trim drops the trailing line break, so the output must be exactly this one line.
        assertEquals("验签成功", printed.toString("UTF-8").trim());
    }
}
