/*
 * Encrypts a short text with a fixed 16-byte key and IV and checks that decryption gives the text
 * back. It also checks that a key differing only in its last byte makes decryption give an empty
 * string rather than throw. Each test gets a fresh handle from nmssCryptCreate and frees it with
 * nmssCryptDestroy afterwards.
 */
package nmss.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Checks the nmsssh stand-in through the String forms of NmssSh. */
public class NmssShTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
    private static final String TEXT = "hello world";

    private final NmssSh sh = NmssSh.getInstObj();
    private long inst;

    @Before
    public void create() {
        inst = sh.nmssCryptCreate();
    }

    @After
    public void destroy() {
        sh.nmssCryptDestroy(inst);
    }

    @Test
    public void roundTripsText() {
        String enc = sh.nmssGetCryptData(inst, KEY, IV, "server", TEXT, TEXT.length(), false);
        assertNotEquals("", enc);
        assertNotEquals(TEXT, enc);
        // Decryption takes the encrypted string and that string's own length, not the plain
        // text's.
        assertEquals(TEXT, sh.nmssGetDecryptData(inst, KEY, IV, enc, enc.length()));
    }

    @Test
    public void wrongUserKeyGivesEmptyString() {
        String enc = sh.nmssGetCryptData(inst, KEY, IV, "server", TEXT, TEXT.length(), false);
        byte[] wrongKey = "0123456789abcdeX".getBytes(StandardCharsets.US_ASCII);
        assertEquals("", sh.nmssGetDecryptData(inst, wrongKey, IV, enc, enc.length()));
    }
}
