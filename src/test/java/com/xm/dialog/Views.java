package com.xm.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds the views of a dialog built in code, which have no ids, as a user sees them. */
final class Views {
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(all(group.getChildAt(i), type));
			}
		}
		return found;
	}

	/** The dialog's own button with that text, not one of AlertDialog's. */
	static Button button(View root, CharSequence text) {
		for (Button button : all(root, Button.class)) {
			if (!(button instanceof CompoundButton) && button.getId() == View.NO_ID && text.equals(button.getText().toString())) {
				return button;
			}
		}
		return null;
	}

	static boolean shows(View root, String text) {
		for (TextView view : all(root, TextView.class)) {
			if (view.isShown() && text.equals(view.getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
