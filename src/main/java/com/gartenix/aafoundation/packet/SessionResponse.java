package com.gartenix.aafoundation.packet;

/**
 * Reply to Session; the new session id comes back as the top-level s.
 */
public class SessionResponse extends Response {
}
