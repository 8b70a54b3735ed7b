// Stand-in for the Vitamio media SDK (io.vov.vitamio): its native-library check. The stand-in
// engine needs no native libraries, so they are always ready.
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
