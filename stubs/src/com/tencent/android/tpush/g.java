// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), under the shrunk name the app uses: the
// result of a notification click, with the notification's content (a) and action type (b; 0 is a
// plain click that opens the app).
package com.tencent.android.tpush;

public class g {
	private final String content;
	private final long actionType;

	public g(String content, long actionType) {
		this.content = content;
		this.actionType = actionType;
	}

	public String a() {
		return content;
	}

	public long b() {
		return actionType;
	}

	@Override
	public String toString() {
		return "content=" + content + ", actionType=" + actionType;
	}
}
