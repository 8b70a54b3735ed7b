package com.a.a.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TaggedWriterTest {

	static class Point extends TaggedStruct {
		int x;
		String name;

		Point(int x, String name) {
			this.x = x;
			this.name = name;
		}

		@Override
		public void writeTo(TaggedWriter writer) {
			writer.writeInt(x, 0);
			writer.writeString(name, 1);
		}

		@Override
		public void readFrom(TaggedReader reader) {
		}
	}

	@Test
	public void writesHeadersShrunkIntegersAndStructs() {
		TaggedWriter w = new TaggedWriter(4);
		w.writeInt(0, 1); // zero: type 12, tag 1
		w.writeInt(5, 2); // byte
		w.writeInt(300, 3); // short
		w.writeLong(70000L, 4); // int
		w.writeString("ab", 15); // the first extended tag
		w.writeStruct(new Point(1, "c"), 5);
		w.writeObject(Arrays.asList(7), 6);
		byte[] expected = {
				(byte) 0x1C,
				0x20, 5,
				0x31, 0x01, 0x2C,
				0x42, 0x00, 0x01, 0x11, 0x70,
				(byte) 0xF6, 15, 2, 'a', 'b',
				0x5A, 0x00, 1, 0x16, 1, 'c', 0x0B,
				0x69, 0x00, 1, 0x00, 7
		};
		assertArrayEquals(expected, w.toByteArray());
	}

	@Test
	public void rejectsTagsAbove255AndUnsupportedTypes() {
		TaggedWriter w = new TaggedWriter();
		try {
			w.writeTag((byte) 0, 256);
			throw new AssertionError("tag 256 accepted");
		} catch (TaggedEncodeException expected) {
		}
		try {
			w.writeObject(new Object(), 0);
			throw new AssertionError("Object accepted");
		} catch (TaggedEncodeException expected) {
		}
		assertEquals(0, w.toByteArray().length);
	}

	@Test
	public void longStringsUseFourByteLength() {
		char[] chars = new char[300];
		Arrays.fill(chars, 'x');
		TaggedWriter w = new TaggedWriter(8);
		w.writeString(new String(chars), 0);
		byte[] out = w.toByteArray();
		assertEquals(1 + 4 + 300, out.length);
		assertEquals(0x07, out[0]);
		assertEquals(300, java.nio.ByteBuffer.wrap(out, 1, 4).getInt());
	}
}
