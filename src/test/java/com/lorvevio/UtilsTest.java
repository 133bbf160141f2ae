package com.lorvevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorvevio.utils.DateUtil;
import com.lorvevio.utils.GetPreferencesData;
import com.lorvevio.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesTurnFromDayMonthIntoMonthDay() {
		assertEquals("03.05", DateUtil.convertCheckedDDMMIntoMMDD("5.3"));
		assertEquals("03.05.13", DateUtil.convertCheckedDDMMIntoMMDD("5.3", "2013"));
		assertEquals("03.05", DateUtil.convertDDMMIntoMMDD("05.03"));
		assertEquals("5.3", DateUtil.convertDDMMIntoMMDD("5.3"));
	}

	@Test
	public void splitLeavesEmptyPiecesNull() {
		assertArrayEquals(new String[] { "a", null, "b" }, StringUtil.split("a..b", ".", 3));
	}

	@Test
	public void telNumberTakesThreeOrMoreDigitsAndPlus() {
		assertTrue(StringUtil.isTelNumber("+12"));
		assertFalse(StringUtil.isTelNumber("12"));
		assertFalse(StringUtil.isTelNumber("12a4"));
	}

	@Test
	public void signModeChoosesSmsEmailBothOrNone() {
		Context context = RuntimeEnvironment.getApplication();
		boolean[] sms = { true, false, true, false };
		boolean[] email = { false, true, true, false };
		for (int mode = 0; mode < 4; mode++) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putInt(context.getString(R.string.lvPreferencesActivity_signKey), mode).commit();
			assertEquals(sms[mode], GetPreferencesData.messageSmsSign(context));
			assertEquals(email[mode], GetPreferencesData.messageEmailSign(context));
		}
	}
}
