package com.a.a.serial;

/**
 * Thrown by TaggedWriter for a tag it cannot encode or a value of a type it does not support.
 */
public class TaggedEncodeException extends RuntimeException {

	public TaggedEncodeException(String message) {
		// Unchecked, so encoding calls need no throws clause; the message is kept unchanged.
		super(message);
	}
}
