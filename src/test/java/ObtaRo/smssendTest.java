/*
 * Checks smssend in two ways: main's console output for a serial-number lookup followed by a
 * failed modem init, and round trips between text, two-byte-per-character arrays and hex strings.
 */
package ObtaRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

// Runs with stubs/ as the working directory and target/ on java.library.path (see pom.xml).
public class smssendTest {

	@Test
	public void mainReadsSerialAndStopsAtUnregisteredSn() {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush on the capture stream keeps every line main prints, even if main throws.
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			smssend.main(new String[0]);
		} finally {
			// Restoring in finally keeps later tests printing to the real console.
			System.setOut(out);
		}
		String printed = captured.toString(StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("GSMModemGetSnInfo=356938035643809\n"));
		assertTrue(printed, printed.contains(
				"GSMModemInit: connect failed! Error=SN XXXX-XXXX-XXXX-XXXX is not registered"));
		assertFalse(printed, printed.contains("Success"));
	}

	@Test
	public void textToUcs2BytesAndBack() {
		// 优 is Chinese; ä is 0x00e4, whose low byte is 0x80 or more.
		byte[] bytes = smssend.getUNIByteArray("Aä优");
		// Big-endian, two bytes per character: A gives 00 41, ä gives 00 e4, 优 gives 4f 18.
		assertArrayEquals(new byte[] { 0x00, 0x41, 0x00, (byte) 0xe4, 0x4f, 0x18 }, bytes);
		assertEquals("Aä优", smssend.getGBString(bytes));
	}

	@Test
	public void format8HexAndBack() {
		String hex = smssend.bufToHex(smssend.getUNIByteArray("短信 ok"));
		// Each character becomes four lowercase hex digits, so the space becomes 0020.
		assertEquals("77ed4fe10020006f006b", hex);
		assertEquals("短信 ok", smssend.HexToBuf(hex));
	}
}
