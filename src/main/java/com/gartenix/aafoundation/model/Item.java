package com.gartenix.aafoundation.model;

/**
 * 条目: an entry of the reference item list, which carries only the inherited timestamp.
 */
public class Item extends Entity {
}
