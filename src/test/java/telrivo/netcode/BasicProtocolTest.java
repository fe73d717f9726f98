/*
 * Checks how BasicProtocol numbers package types, and how it turns a type and message into a
 * package for the receivers that want that type. Negative types are signals, which reach every
 * receiver with no package. The tests also cover removing receivers, including a receiver that
 * removes itself while the protocol is telling it. Pair and Recorder come from Fixtures.
 */
package telrivo.netcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import telrivo.netcode.Fixtures.Pair;
import telrivo.netcode.Fixtures.Recorder;

public class BasicProtocolTest {
	
	@Test
	public void typesAreNumberedInOrderAfterBasicPackage() {
		BasicProtocol protocol = new BasicProtocol();
		protocol.addType(new Pair());
		// BasicPackage already holds number 0, so the first added type gets 1. An anonymous
		// subclass is a different class and gets -1.
		assertEquals(0, protocol.getTypeOfPackage(new BasicPackage()));
		assertEquals(1, protocol.getTypeOfPackage(new Pair("a", 1)));
		assertEquals(-1, protocol.getTypeOfPackage(new BasicPackage() {}));
	}
	
	@Test
	public void packagesGoToWhoWantsTheirTypeAndSignalsToAll() {
		BasicProtocol protocol = new BasicProtocol();
		protocol.addType(new Pair());
		Recorder pairs = new Recorder(1);
		Recorder basics = new Recorder(0);
		protocol.addReceiver(pairs);
		protocol.addReceiver(basics);
		
		// Only the receiver wanting type 1 is told, and the package it got is a different object
		// from the one returned.
		Package rec = protocol.receivePackage(1, new Pair("a b", 2).toMessage());
		assertTrue(rec instanceof Pair);
		assertEquals("1 Pair a b,2", pairs.got.poll());
		assertNotSame(rec, pairs.last);
		assertTrue(basics.got.isEmpty());
		
		// A signal builds no package and returns null. Both receivers hear it, whatever type they
		// want.
		assertNull(protocol.receivePackage(-3, null));
		assertEquals("-3", pairs.got.poll());
		assertEquals("-3", basics.got.poll());
		
		// No type 2 is registered, so nothing is built. Once removed, pairs hears nothing more,
		// and basics never wanted type 1.
		assertNull(protocol.receivePackage(2, "x"));
		protocol.removeReceiver(pairs);
		protocol.receivePackage(1, new Pair("c", 3).toMessage());
		assertTrue(pairs.got.isEmpty());
		assertTrue(basics.got.isEmpty());
	}
	
	@Test
	public void aReceiverMayRemoveItselfWhileBeingTold() {
		final BasicProtocol protocol = new BasicProtocol();
		// This receiver removes itself while the protocol is going through its list. Second and
		// third must still each get the package, so the removal must not make delivery skip the
		// next receiver.
		Recorder once = new Recorder(0) {
			@Override
			public void receivePackage(int type, Package pack) {
				protocol.removeReceiver(this);
				super.receivePackage(type, pack);
			}
		};
		Recorder second = new Recorder(0);
		Recorder third = new Recorder(0);
		protocol.addReceiver(once);
		protocol.addReceiver(second);
		protocol.addReceiver(third);
		
		protocol.receivePackage(0, "x");
		assertEquals("0 BasicPackage x", second.got.poll());
		assertEquals("0 BasicPackage x", third.got.poll());
	}
}
