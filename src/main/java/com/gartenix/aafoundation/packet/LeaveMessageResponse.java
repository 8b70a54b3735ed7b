package com.gartenix.aafoundation.packet;

/**
 * Reply to LeaveMessage: status and d only.
 */
public class LeaveMessageResponse extends Response {
}
