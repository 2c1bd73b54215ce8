/*
 * Robolectric test of the library tab, main tab 1. Its eight category buttons, btn_cata1_normal to
 * btn_cata8_normal, must show the eight category names in that order.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElectricLibraryTest {

	@Test
	public void theEightCategoryButtonsShowTheirNames() throws Exception {
		AppRunner.seededUser();
		Activity act = AppRunner.launch();
		((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRunner.idle(200);

		List<String> names = new ArrayList<>();
		for (int n = 1; n <= 8; n++) {
			// The ids are looked up by name at run time, since the number is built into the id
			// name; each button holds its label in itemTxt.
			int id = act.getResources().getIdentifier("btn_cata" + n + "_normal", "id", act.getPackageName());
			names.add(((TextView) act.findViewById(id).findViewById(R.id.itemTxt)).getText().toString());
		}
		assertEquals(Arrays.asList("大家电", "厨房电器", "生活电器", "个护健康", "影音娱乐", "数码产品", "电脑办公", "手机通讯"), names);
	}
}
