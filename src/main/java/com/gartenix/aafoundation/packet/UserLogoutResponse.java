package com.gartenix.aafoundation.packet;

/**
 * Reply to UserLogout: status and d only.
 */
public class UserLogoutResponse extends Response {
}
