import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SignServiceTest {

    @Test
    public void computeSHA256GivesBase64OfDigestAndNullForEmptyText() throws Exception {
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", SignService.computeSHA256("abc"));
        assertNull(SignService.computeSHA256(""));
    }

    @Test
    public void missingCertificateFileIsReported() {
        try {
            new SignService("no_such_dir/no_such.cer");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("证书读取异常"));
        }
    }
}
