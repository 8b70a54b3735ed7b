package com.gartenix.aafoundation.packet;

/**
 * Logs the session's user out; it carries no fields of its own.
 */
public class UserLogoutRequest extends Request {
}
