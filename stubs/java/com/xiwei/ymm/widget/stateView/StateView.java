// Stand-in for the StateView of the xiwei/ymm widget library (not served by any registry): a view
// laid over a content area that shows an empty state (image, message, optional action button) or a
// network-error message. Its views are built in code.
package com.xiwei.ymm.widget.stateView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateView extends FrameLayout {
    private static final String NETWORK_ERROR_MSG = "网络异常，请检查网络后重试";

    private final ImageView imageView;
    private final TextView messageView;
    private final Button actionButton;
    private CharSequence message;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    /**
     * Starts hidden; show() makes it visible.
     */
    public StateView(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        imageView = new ImageView(context);
        box.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        box.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        actionButton.setVisibility(GONE);
        box.addView(actionButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setBackgroundColor(Color.WHITE);
        // Takes the touches, so the content below is not reached while the state shows.
        setClickable(true);
        setVisibility(GONE);
    }

    public void setImage(int imageRes) {
        imageView.setImageResource(imageRes);
    }

    public void setMessage(int msgRes) {
        message = getContext().getText(msgRes);
        messageView.setText(message);
    }

    /**
     * Shows the action button with this text; a click calls the listener.
     */
    public void setAction(int actionRes, final OnRetryClickListener listener) {
        actionButton.setText(actionRes);
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetryClick();
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * true shows the network-error message, false the message set with setMessage.
     */
    public void setNetworkError(boolean networkError) {
        messageView.setText(networkError ? NETWORK_ERROR_MSG : message);
    }
}
