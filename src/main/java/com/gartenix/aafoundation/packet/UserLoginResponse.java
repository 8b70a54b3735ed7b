package com.gartenix.aafoundation.packet;

/**
 * Reply to UserLogin and UserPartnerLogin: status and d only.
 */
public class UserLoginResponse extends Response {
}
