package com.gartenix.aafoundation.packet;

/**
 * Reply to UserUploadImage: status and d only.
 */
public class UserUploadImageResponse extends Response {
}
