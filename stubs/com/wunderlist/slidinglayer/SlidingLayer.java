package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A stand-in for the SlidingLayer of the wunderlist sliding-layer library (not served): a layer
 * over its parent that opens (slides in from the right) and closes (slides out and hides), with
 * only the members this app calls. It starts closed.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * Told when the layer starts and ends opening or closing. Previews are not offered here, so
     * onShowPreview and onPreviewShowed are never called.
     */
    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }

    private static final long ANIMATION_MILLIS = 300;

    private OnInteractListener listener;
    private boolean opened;

    public SlidingLayer(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    /**
     * Shows the layer; with smoothAnimation it slides in, else it appears at once.
     */
    public void openLayer(boolean smoothAnimation) {
        if (opened) {
            return;
        }
        opened = true;
        if (listener != null) {
            listener.onOpen();
        }
        animate().cancel();
        setVisibility(VISIBLE);
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened();
                }
            }
        };
        if (smoothAnimation) {
            setTranslationX(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            animate().translationX(0).setDuration(ANIMATION_MILLIS).withEndAction(end);
        } else {
            setTranslationX(0);
            end.run();
        }
    }

    /**
     * Hides the layer; with smoothAnimation it slides out first.
     */
    public void closeLayer(boolean smoothAnimation) {
        if (!opened) {
            return;
        }
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
        animate().cancel();
        Runnable end = new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setTranslationX(0);
                if (listener != null) {
                    listener.onClosed();
                }
            }
        };
        if (smoothAnimation) {
            animate().translationX(getWidth()).setDuration(ANIMATION_MILLIS).withEndAction(end);
        } else {
            end.run();
        }
    }
}
