// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), under the shrunk name the app uses: a
// notification that was shown, as handed to the receiver.
package com.tencent.android.tpush;

public class m_2 {
}
