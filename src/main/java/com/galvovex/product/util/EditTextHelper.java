package com.galvovex.product.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keyboard chores for one text field.
 */
public class EditTextHelper {

    private final EditText editText;

    private EditTextHelper(EditText editText) {
        this.editText = editText;
    }

    public static EditTextHelper create(EditText editText) {
        return new EditTextHelper(editText);
    }

    /** Closes the soft keyboard if it is open for this field's window. */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
