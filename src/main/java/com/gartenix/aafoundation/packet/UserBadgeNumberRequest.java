/*
 * Adds nothing to Request; it carries only inherited state.
 */
package com.gartenix.aafoundation.packet;

public class UserBadgeNumberRequest extends Request {
}
