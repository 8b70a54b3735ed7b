/*
 * Checks the MD5 helper's hex output and that cached strings are kept and default to empty.
 */
package com.gartenix.fm.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		// The expected value is the MD5 digest of the ASCII bytes abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
	}

	@Test
	public void cacheStringsPersistAndDefaultToEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so nothing is stored yet.
		assertEquals("", CommonUtils.getCacheString(context, "Token"));
		CommonUtils.putCacheString(context, "Token", "t1");
		assertEquals("t1", CommonUtils.getCacheString(context.getApplicationContext(), "Token"));
	}
}
