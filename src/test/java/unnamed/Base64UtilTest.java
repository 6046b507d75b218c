/*
 * Checks Base64Util against java.util.Base64. encode must match the standard encoder character for
 * character, and decode must invert it and skip whitespace. Malformed input must decode to null
 * rather than throw.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.junit.Test;

public class Base64UtilTest {
	@Test
	public void encodesAndDecodesEveryPaddingCaseAsTheStandardDoes() {
		byte[] all = { (byte) 0xff, 0x00, (byte) 0x80, 0x7f, (byte) 0xfe, 0x01, 0x3e };
		// Lengths 0 to 7 cover every remainder mod 3, so each padding case (none, one '=', two
		// '=') is met.
		for (int length = 0; length <= all.length; length++) {
			byte[] raw = java.util.Arrays.copyOf(all, length);
			String encoded = Base64Util.encode(raw);
			assertEquals(Base64.getEncoder().encodeToString(raw), encoded);
			assertArrayEquals(raw, Base64Util.decode(encoded));
		}
		// Spaces, tabs and line breaks inside the text are ignored while decoding.
		assertArrayEquals("Man".getBytes(), Base64Util.decode(" TW\r\nFu\t"));
	}

	@Test
	public void decodeRefusesWhatIsNotBase64() {
		assertNull(Base64Util.decode(null));
		// Rejected in order: a length not a multiple of four, a character outside the alphabet,
		// padding whose dropped bits are not zero, and '=' in the middle.
		assertNull(Base64Util.decode("TWF"));
		assertNull(Base64Util.decode("TW*u"));
		assertNull(Base64Util.decode("TR=="));
		assertNull(Base64Util.decode("TWG="));
		assertNull(Base64Util.decode("T=Fu"));
		assertNull(Base64Util.decode("YOUR_MARKET_PUBLIC_KEY"));
	}
}
