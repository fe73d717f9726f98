/*
 * Checks that BasicPackage fields come back in the order they were written, after a trip through
 * toMessage and a package rebuilt from that text. Each value goes in as its string form, and the
 * typed getters parse it back. A copy starts reading again from the first field, and empty fields
 * survive as fields of their own.
 */
package telrivo.netcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BasicPackageTest {
	
	@Test
	public void fieldsReadBackInOrderAndACopyStartsAgain() {
		BasicPackage sent = new BasicPackage();
		sent.append("two words");
		sent.append(""+(-7));
		sent.append(""+(byte)12);
		sent.append(""+true);
		sent.append(""+2.5);
		sent.appendFloat(0.1f);
		sent.append(""+Long.MAX_VALUE);
		sent.append(""+(short)-300);
		
		// receivePackage builds a new package from the message text, and the getters below walk
		// its fields in the order they were appended.
		BasicPackage got = (BasicPackage)sent.receivePackage(sent.toMessage());
		assertEquals("two words", got.getNextString());
		assertEquals(-7, got.getNextInt());
		assertEquals(12, got.getNextByte());
		assertTrue(got.getNextBoolean());
		assertEquals(2.5, got.getNextDouble(), 0);
		assertEquals(0.1f, got.getNextFloat(), 0);
		assertEquals(Long.MAX_VALUE, got.getNextLong());
		assertEquals(-300, got.getNextShort());
		// got has already read all eight fields, so a first field of "two words" shows that the
		// copy reads from the start.
		assertEquals("two words", got.copy().getNextString());
	}
	
	@Test
	public void emptyFieldsAreKept() {
		BasicPackage sent = new BasicPackage();
		// Empty fields at the start, middle and end must each come back as their own field, not
		// merged or dropped.
		sent.append("");
		sent.append("b");
		sent.append("");
		
		BasicPackage got = new BasicPackage(sent.toMessage());
		assertEquals("", got.getNextString());
		assertEquals("b", got.getNextString());
		assertEquals("", got.getNextString());
	}
}
