// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), under the shrunk name the app uses: a
// text (in-app) message, whose content is a.
package com.tencent.android.tpush;

public class l {
	private final String content;

	public l(String content) {
		this.content = content;
	}

	public String a() {
		return content;
	}
}
