package com.gartenix.aafoundation.packet;

/**
 * Reply to UserRegister: status and d only.
 */
public class UserRegisterResponse extends Response {
}
