package com.galvovex.product.askgov.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A screen-wide shade laid under a picker popup, so the page behind it reads as inactive.
 * It holds its PopupWindow rather than being one, so showAtLocation takes only a View anchor.
 */
public class BackgroundPopupWindow {

    private final PopupWindow popup;

    public BackgroundPopupWindow(Activity activity, int screenWidth) {
        View shade = new View(activity);
        shade.setBackgroundColor(Color.parseColor("#66000000"));
        popup = new PopupWindow(shade, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
