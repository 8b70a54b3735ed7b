package com.gartenix.aafoundation.packet;

/**
 * Reply to FavoritesSubmit: status and d only.
 */
public class FavoritesSubmitResponse extends Response {
}
