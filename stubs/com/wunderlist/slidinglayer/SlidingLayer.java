package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A stand-in for the SlidingLayer of the wunderlist sliding-layer library (not served), with only
 * the members this app calls: a layer at the bottom of its parent that slides up to open, shows
 * its top previewOffsetDistance pixels in preview, and slides down to close, leaving its top
 * offsetDistance pixels visible (none by default, then it is hidden). It starts closed.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * Told when the layer starts and ends opening, previewing or closing.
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

    private enum State { CLOSED, PREVIEW, OPENED }

    private OnInteractListener listener;
    private State state = State.CLOSED;
    private int offsetDistance;
    private int previewOffsetDistance;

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

    public void setOffsetDistance(int pixels) {
        offsetDistance = pixels;
        if (state == State.CLOSED) {
            moveTo(State.CLOSED, false);
        }
    }

    public void setOffsetDistanceRes(int dimenResourceId) {
        setOffsetDistance(getResources().getDimensionPixelSize(dimenResourceId));
    }

    public void setPreviewOffsetDistance(int pixels) {
        previewOffsetDistance = pixels;
    }

    public void setPreviewOffsetDistanceRes(int dimenResourceId) {
        setPreviewOffsetDistance(getResources().getDimensionPixelSize(dimenResourceId));
    }

    public boolean isOpened() {
        return state == State.OPENED;
    }

    public boolean isInPreviewMode() {
        return state == State.PREVIEW;
    }

    public boolean isClosed() {
        return state == State.CLOSED;
    }

    public void openLayer(boolean smoothAnimation) {
        if (state != State.OPENED) {
            if (listener != null) {
                listener.onOpen();
            }
            moveTo(State.OPENED, smoothAnimation);
        }
    }

    public void openPreview(boolean smoothAnimation) {
        if (state != State.PREVIEW) {
            if (listener != null) {
                listener.onShowPreview();
            }
            moveTo(State.PREVIEW, smoothAnimation);
        }
    }

    public void closeLayer(boolean smoothAnimation) {
        if (state != State.CLOSED) {
            if (listener != null) {
                listener.onClose();
            }
            moveTo(State.CLOSED, smoothAnimation);
        }
    }

    /**
     * Slides to the state's position: 0 when opened, else the height less the visible part. A
     * hidden layer comes in from below; a layer with nothing visible is hidden once it is down.
     */
    private void moveTo(final State target, final boolean smoothAnimation) {
        state = target;
        animate().cancel();
        final boolean comingIn = getVisibility() == GONE;
        if (target == State.CLOSED && offsetDistance == 0 && comingIn) {
            notifyDone(target);
            return;
        }
        setVisibility(VISIBLE);
        if (getHeight() == 0) {
            // Not laid out yet: slide once its height is known
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == target) {
                        slide(target, smoothAnimation, comingIn);
                    }
                }
            });
        } else {
            slide(target, smoothAnimation, comingIn);
        }
    }

    private void slide(final State target, boolean smoothAnimation, boolean comingIn) {
        int visiblePart = target == State.PREVIEW ? previewOffsetDistance : offsetDistance;
        float y = target == State.OPENED ? 0 : Math.max(0, getHeight() - visiblePart);
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == State.CLOSED && offsetDistance == 0) {
                    setVisibility(GONE);
                }
                notifyDone(target);
            }
        };
        if (smoothAnimation) {
            if (comingIn) {
                setTranslationY(getHeight());
            }
            animate().translationY(y).setDuration(ANIMATION_MILLIS).withEndAction(end);
        } else {
            setTranslationY(y);
            end.run();
        }
    }

    private void notifyDone(State target) {
        if (listener == null) {
            return;
        }
        if (target == State.OPENED) {
            listener.onOpened();
        } else if (target == State.PREVIEW) {
            listener.onPreviewShowed();
        } else {
            listener.onClosed();
        }
    }
}
