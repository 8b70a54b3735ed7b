/*
 * Base for objects that write their own fields to a TaggedWriter and read them from a
 * TaggedReader; toString prints whatever appendFields adds.
 */
package com.a.a.serial;

import java.io.Serializable;

public abstract class TaggedStruct implements Serializable {

	public abstract void writeTo(TaggedWriter writer);

	public abstract void readFrom(TaggedReader reader);

	public void appendFields(StringBuilder sb, int level) {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendFields(sb, 0);
		return sb.toString();
	}
}
