package com.gartenix.aafoundation.packet;

/**
 * Goes with an uploaded image as the json part; it carries no fields of its own.
 */
public class UploadImageRequest extends Request {
}
