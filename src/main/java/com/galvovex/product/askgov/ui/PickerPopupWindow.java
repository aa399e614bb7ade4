package com.galvovex.product.askgov.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvovex.product.R;

/**
 * The bottom sheet for adding media: pictures from the album (0), the camera (1), a video from
 * the album (2, only when video is enabled), or cancel. It holds its PopupWindow rather than
 * being one, so showAtLocation takes only a View anchor.
 */
public class PickerPopupWindow {

    /** Hears which entry was tapped: 0 album pictures, 1 camera, 2 album video. */
    public interface PickerListener {
        void onItemSelected(int type);
    }

    private final PopupWindow popup;
    private final View videoItem;
    private PickerListener pickerListener;

    public PickerPopupWindow(Activity activity, int screenWidth) {
        View view = LayoutInflater.from(activity).inflate(R.layout.picker_popup_window, null);
        popup = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        videoItem = view.findViewById(R.id.picker_video);
        bind(view.findViewById(R.id.picker_album), 0);
        bind(view.findViewById(R.id.picker_camera), 1);
        bind(videoItem, 2);
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setVideoEnabled(false);
    }

    private void bind(View item, final int type) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.onItemSelected(type);
                }
            }
        });
    }

    /** Shows or hides the video entry. */
    public void setVideoEnabled(boolean enabled) {
        videoItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setPickerListener(PickerListener listener) {
        pickerListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
