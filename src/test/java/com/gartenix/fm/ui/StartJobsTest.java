package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.gartenix.fm.Phone;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
	}

	/** J1: the splash opens a session, caches the directory and leaves for the guide. */
	@Test
	public void splashOpensSessionCachesCategoriesAndShowsGuide() throws Exception {
		Phone.launch(WellcomeActivity.class, null);
		Intent[] next = new Intent[1];
		assertTrue(Phone.until(() -> (next[0] = Phone.nextStarted()) != null));
		assertEquals(WellcomeActivity2.class.getName(), next[0].getComponent().getClassName());
		assertNotNull(AppConfig.userId);
		assertTrue(CommonUtils.getCacheString(RuntimeEnvironment.getApplication(), "allCacheTime").length() > 0);
		Cursor cursor = CacheDbHelper.getInstance(RuntimeEnvironment.getApplication()).searchAll("");
		assertTrue(cursor.getCount() > 0);
		cursor.close();
		CacheDbHelper.closeInstance();
	}
}
