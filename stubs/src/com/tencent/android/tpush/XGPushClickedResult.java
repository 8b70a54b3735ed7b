// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): the notification click handed to the
// screen it opened (the same click the receiver gets as g).
package com.tencent.android.tpush;

public class XGPushClickedResult extends g {

	public XGPushClickedResult(String content, long actionType) {
		super(content, actionType);
	}
}
