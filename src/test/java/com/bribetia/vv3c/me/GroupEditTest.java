/*
 * Adds, renames and deletes a group on the group edit screen through its text dialog. Each step is
 * checked both in the on-screen list and in the stub server's groups for user 10001. The helpers
 * group, row and answer are also used by MyAppliancesTest.
 */
package com.bribetia.vv3c.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupEditTest {

	static StubServer.Group group(String name) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Group g : state.groups) {
				if ("10001".equals(g.userid) && g.groupname.equals(name)) {
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the adapter position of the first group with this name, or -1, which callers use as
	 * a not-yet-present test.
	 */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((GroupBean) list.getAdapter().getItem(i)).getGroupname().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Types into the latest dialog's editValue field and confirms; this serves both the add and
	 * the rename dialog.
	 */
	static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editValue)).setText(text);
		d.findViewById(R.id.sure_btn).performClick();
	}

	@Test
	public void addRenameAndDeleteAGroup() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		GroupEditAct edit = (GroupEditAct) AppRunner.start(GroupEditAct.class, new Intent());
		ListView list = (ListView) edit.findViewById(R.id.groupList);
		AppRunner.idleUntil(() -> list.getAdapter() != null && row(list, "客厅") >= 0);

		edit.findViewById(R.id.groupAdd).performClick();
		answer("书房");
		AppRunner.idleUntil(() -> row(list, "书房") >= 0);
		int id = group("书房").groupid;

		list.performItemClick(null, row(list, "书房"), 0);
		answer("儿童房");
		AppRunner.idleUntil(() -> row(list, "儿童房") >= 0);
		// The same groupid after the rename shows the row was renamed in place, not deleted and
		// added again.
		assertEquals(id, group("儿童房").groupid);

		list.getAdapter().getView(row(list, "儿童房"), null, list).findViewById(R.id.delBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		AppRunner.idleUntil(() -> row(list, "儿童房") < 0);
		assertNull(group("儿童房"));
	}
}
