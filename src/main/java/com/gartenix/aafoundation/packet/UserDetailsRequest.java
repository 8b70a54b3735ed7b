package com.gartenix.aafoundation.packet;

/**
 * Asks for the user logged in on the session; it carries no fields of its own.
 */
public class UserDetailsRequest extends Request {
}
