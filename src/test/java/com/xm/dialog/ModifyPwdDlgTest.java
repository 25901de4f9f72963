/*
 * Drives ModifyPwdDlg through its checks on a bare activity. It covers mismatched new passwords, a
 * wrong current password, a successful change and a change that the SDK refuses, and ends with
 * cancel.
 */
package com.xm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.ShadowNetSdk;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdDlgTest {
	@Test
	public void checksTheEntriesAndTheDevicesPasswordBeforeHandingOnTheNewOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Handle 11 is the one unplugged later, and admin is the password the first field must
		// match.
		ModifyPwdDlg dlg = new ModifyPwdDlg(activity, 11L, "admin".getBytes(), new int[0], 1.5f);
		List<String> heard = new ArrayList<>();
		dlg.setPositiveButton((view, pwd) -> heard.add("ok " + pwd));
		dlg.setNegativeButton((view, pwd) -> heard.add("cancel " + pwd));
		dlg.onShow();
		shadowOf(Looper.getMainLooper()).idle();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<EditText> fields = Views.all(root, EditText.class);
		assertEquals(3, fields.size());
		EditText old = fields.get(0);
		EditText new1 = fields.get(1);
		EditText new2 = fields.get(2);
		View ok = Views.button(root, activity.getString(android.R.string.ok));
		assertFalse(Views.shows(root, "新密码不一致"));
		for (EditText field : fields) {
			assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
		}

		old.setText("admin");
		new1.setText("secret1");
		new2.setText("secret2");
		ok.performClick();
		// Mismatched new entries are caught even with the right current password, and no listener
		// hears about it.
		assertTrue(Views.shows(root, "新密码不一致"));

		old.setText("guess");
		new2.setText("secret1");
		ok.performClick();
		assertTrue(Views.shows(root, "原始密码不对"));
		assertTrue(heard.isEmpty());

		old.setText("admin");
		// A correct change reaches the positive listener with the new password.
		ok.performClick();
		// Entering secret1 as the current password now gets past the check. The change reaches the
		// SDK and fails for the unplugged handle, so the failure text shows and no second ok is
		// heard.
		old.setText("secret1");
		ShadowNetSdk.unplug(11L);
		ok.performClick();
		assertTrue(Views.shows(root, "修改密码失败"));
		Views.button(root, activity.getString(android.R.string.cancel)).performClick();
		// Cancel hands its listener null instead of a password.
		assertEquals(List.of("ok secret1", "cancel null"), heard);
	}
}
