package com.a.a.serial;

/**
 * The reading side that TaggedStruct.readFrom receives. Nothing in the app decodes tagged data, so
 * it declares no members yet.
 */
public class TaggedReader {
}
