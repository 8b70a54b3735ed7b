package com.gartenix.aafoundation.packet;

/**
 * Asks for a page of notices; it sends only the inherited list request fields.
 */
public class ArticleListRequest extends ListRequest {
}
