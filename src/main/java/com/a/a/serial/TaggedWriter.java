/*
 * Encodes values into a growable ByteBuffer as tagged fields. Each field starts with a head byte
 * that holds a type code and a field tag, followed by a payload. Integers shrink to the smallest
 * type that holds them, strings carry a length prefix, and lists, maps and structs nest further
 * fields with fixed inner tags. Callers write fields in order, then take the bytes with
 * toByteArray; getBuffer exposes the live buffer, which ensureCapacity may replace.
 */
package com.a.a.serial;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaggedWriter {

	/**
	 * Charset used by writeString; setEncoding replaces it and always returns 0.
	 */
	protected String encoding = "GBK";
	private ByteBuffer buffer;

	public TaggedWriter() {
		this(128);
	}

	public TaggedWriter(int capacity) {
		buffer = ByteBuffer.allocate(capacity);
	}

	/**
	 * Object arrays use the list type 9: a count written with tag 0, then each element with tag 0,
	 * so they read back the same as a list.
	 */
	private void writeArray(Object[] a, int tag) {
		ensureCapacity(8);

		writeTag((byte) 9, tag);
		writeInt(a.length, 0);

		for (Object obj : a) {
			writeObject(obj, 0);
		}
	}

	public int setEncoding(String encoding) {
		this.encoding = encoding;
		return 0;
	}

	public ByteBuffer getBuffer() {
		return this.buffer;
	}

	// Type goes in the low nibble, the tag in the high nibble; tags of 15 and up follow in a second byte.
	public void writeTag(byte type, int tag) {
		// Example: type 6 with tag 3 gives the single byte 0x36; tag 20 gives 0xF6 followed by
		// 0x14; tags above 255 throw TaggedEncodeException.
		if (tag < 15) {
			this.buffer.put((byte) (type | tag << 4));
		} else if (tag < 256) {
			this.buffer.put((byte) (type | 0xF0));
			this.buffer.put((byte) tag);
		} else {
			throw new TaggedEncodeException("tag is too large: " + tag);
		}
	}

	public void writeDouble(double d, int tag) {
		ensureCapacity(10);

		writeTag((byte) 5, tag);
		buffer.putDouble(d);
	}

	public void writeFloat(float d, int tag) {
		ensureCapacity(6);

		writeTag((byte) 4, tag);
		buffer.putFloat(d);
	}

	public void ensureCapacity(int capacity) {
		if (buffer.remaining() < capacity) {
			// The new buffer is twice the old capacity plus the request, and bytes 0 to position
			// are copied into it; e.g. capacity 128 at position 125 asking for 6 becomes 268. A
			// ByteBuffer taken earlier from getBuffer no longer sees later writes.
			ByteBuffer newBuffer = ByteBuffer.allocate(2 * (buffer.capacity() + capacity));
			newBuffer.put(buffer.array(), 0, buffer.position());
			buffer = newBuffer;
		}
	}

	public void writeInt(int d, int tag) {
		ensureCapacity(6);

		// Values in short range are narrowed further through writeShort, so 100 ends up as a
		// type-0 byte field, while 40000 is written as type 2 with four bytes.
		if (d >= -32768 && d <= 32767) {
			writeShort((short) d, tag);
		} else {
			writeTag((byte) 2, tag);
			buffer.putInt(d);
		}
	}

	public void writeLong(long d, int tag) {
		ensureCapacity(10);

		// Longs in int range go through writeInt and may shrink again; only larger magnitudes cost
		// type 3 with eight bytes.
		if (d >= -2147483648L && d <= 2147483647L) {
			writeInt((int) d, tag);
		} else {
			writeTag((byte) 3, tag);
			buffer.putLong(d);
		}
	}

	public void writeStruct(TaggedStruct v, int tag) {
		ensureCapacity(2);

		// Type 10 opens the nested fields that v writes itself, and the type-11 head with tag 0
		// closes them.
		writeTag((byte) 10, tag);

		v.writeTo(this);

		ensureCapacity(2);
		writeTag((byte) 11, 0);
	}

	/**
	 * The order of the tests decides the encoding: any List reaches writeCollection before the
	 * TaggedStruct check, primitive arrays are matched before other arrays, and other Collections
	 * come last. A null obj passes no instanceof test and reaches getClass.
	 */
	public void writeObject(Object obj, int tag) {
		if ((obj instanceof Byte)) {
			writeByte(((Byte) obj).byteValue(), tag);
		} else if ((obj instanceof Boolean)) {
			writeBoolean(((Boolean) obj).booleanValue(), tag);
		} else if ((obj instanceof Short)) {
			writeShort(((Short) obj).shortValue(), tag);
		} else if ((obj instanceof Integer)) {
			writeInt(((Integer) obj).intValue(), tag);
		} else if ((obj instanceof Long)) {
			writeLong(((Long) obj).longValue(), tag);
		} else if ((obj instanceof Float)) {
			writeFloat(((Float) obj).floatValue(), tag);
		} else if ((obj instanceof Double)) {
			writeDouble(((Double) obj).doubleValue(), tag);
		} else if ((obj instanceof String)) {
			writeString((String) obj, tag);
		} else if ((obj instanceof Map)) {
			writeMap((Map) obj, tag);
		} else if ((obj instanceof List)) {
			writeCollection((List) obj, tag);
		} else if ((obj instanceof TaggedStruct)) {
			writeStruct((TaggedStruct) obj, tag);
		} else if ((obj instanceof byte[])) {
			writeBytes((byte[]) obj, tag);
		} else if ((obj instanceof boolean[])) {
			writeBooleanArray((boolean[]) obj, tag);
		} else if ((obj instanceof short[])) {
			writeShortArray((short[]) obj, tag);
		} else if ((obj instanceof int[])) {
			writeIntArray((int[]) obj, tag);
		} else if ((obj instanceof long[])) {
			writeLongArray((long[]) obj, tag);
		} else if ((obj instanceof float[])) {
			writeFloatArray((float[]) obj, tag);
		} else if ((obj instanceof double[])) {
			writeDoubleArray((double[]) obj, tag);
		} else if (obj.getClass().isArray()) {
			writeArray((Object[]) obj, tag);
		} else if ((obj instanceof Collection)) {
			writeCollection((Collection) obj, tag);
		} else {
			throw new TaggedEncodeException("write object error: unsupport type. " + obj.getClass());
		}
	}

	public void writeString(String v, int tag) {
		byte[] bs;
		try {
			// An encoding name the platform does not support falls back to the platform's default
			// charset.
			bs = v.getBytes(this.encoding);
		} catch (UnsupportedEncodingException e) {
			bs = v.getBytes();
		}

		ensureCapacity(10 + bs.length);
		// More than 255 bytes takes type 7 with a four-byte length, e.g. 300 bytes; up to 255
		// bytes uses type 6 with one length byte.
		if (bs.length > 255) {
			writeTag((byte) 7, tag);
			buffer.putInt(bs.length);
			buffer.put(bs);

		} else {
			writeTag((byte) 6, tag);
			buffer.put((byte) bs.length);
			buffer.put(bs);
		}
	}

	public void writeCollection(Collection vector, int tag) {
		ensureCapacity(8);

		writeTag((byte) 9, tag);

		// A null collection is written as an empty list with count 0.
		writeInt(vector == null ? 0 : vector.size(), 0);

		if (vector != null) {
			for (Object obj : vector) {
				writeObject(obj, 0);
			}
		}
	}

	public void writeMap(Map map, int tag) {
		ensureCapacity(8);

		writeTag((byte) 8, tag);

		writeInt(map == null ? 0 : map.size(), 0);

		if (map != null) {
			// Each key goes with tag 0 and its value with tag 1, pair after pair, following the
			// count.
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				writeObject(entry.getKey(), 0);
				writeObject(entry.getValue(), 1);
			}
		}
	}

	public void writeShort(short d, int tag) {
		ensureCapacity(4);
		if (d >= -128 && d <= 127) {
			writeByte((byte) d, tag);
		} else {
			writeTag((byte) 1, tag);
			buffer.putShort(d);
		}
	}

	public void writeBoolean(boolean d, int tag) {
		writeByte(d ? (byte) 1 : 0, tag);
	}

	public void writeBytes(byte[] vector, int tag) {
		ensureCapacity(8 + vector.length);
		// Type 13 is followed by a type-0 head with tag 0 and then the length, ahead of the raw
		// bytes.
		writeTag((byte) 13, tag);
		writeTag((byte) 0, 0);
		writeInt(vector.length, 0);

		buffer.put(vector);
	}

	public void writeDoubleArray(double[] v, int tag) {
		ensureCapacity(8);
		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (double t : v)
			writeDouble(t, 0);
	}

	public void writeFloatArray(float[] v, int tag) {
		ensureCapacity(8);
		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (float t : v)
			writeFloat(t, 0);
	}

	public void writeIntArray(int[] v, int tag) {
		ensureCapacity(8);
		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (int t : v)
			writeInt(t, 0);
	}

	public void writeLongArray(long[] v, int tag) {
		ensureCapacity(8);

		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (long t : v) {
			writeLong(t, 0);
		}
	}

	public void writeShortArray(short[] v, int tag) {
		ensureCapacity(8);
		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (short t : v) {
			writeShort(t, 0);
		}
	}

	public void writeBooleanArray(boolean[] v, int tag) {
		ensureCapacity(8);
		writeTag((byte) 9, tag);
		writeInt(v.length, 0);
		for (boolean b : v) {
			writeBoolean(b, 0);
		}
	}

	public void writeByte(byte d, int tag) {
		ensureCapacity(3);
		// Zero is type 12 with no payload byte, and other values are type 0 plus the byte, so
		// writeBoolean(false) costs a single byte.
		if (d == 0) {
			writeTag((byte) 12, tag);
		} else {
			writeTag((byte) 0, tag);
			buffer.put(d);
		}
	}

	public byte[] toByteArray() {
		// Only bytes up to the current position are copied, and the buffer keeps accepting later
		// writes.
		byte[] bs = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, bs, 0, buffer.position());
		return bs;
	}
}
