/*
 * Declares nothing of its own; all behaviour is inherited from ListRequest.
 */
package com.gartenix.aafoundation.packet;

public class RadioListRequest extends ListRequest {

}
