package com.lorroza.cus.client.pub.util;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part under Robolectric: a TransitionDrawable (Glide's fade from a placeholder to the picture) starts its
 * clock on the first frame that draws it, and Robolectric draws no frames, so a picture faded in stayed at its first
 * frame, the placeholder. Here its clock starts when the app starts the transition, as the phone's next frame would.
 */
@Implements(TransitionDrawable.class)
public class ShadowTransitionDrawable extends org.robolectric.shadows.ShadowDrawable {
    @RealObject private TransitionDrawable real;

    @Implementation
    protected void startTransition(int durationMillis) {
        reflector(TransitionDrawableReflector.class, real).startTransition(durationMillis);
        ReflectionHelpers.setField(real, "mTransitionState", 1); // TRANSITION_RUNNING
        ReflectionHelpers.setField(real, "mStartTimeMillis", SystemClock.uptimeMillis());
    }

    @ForType(TransitionDrawable.class)
    interface TransitionDrawableReflector {
        @Direct
        void startTransition(int durationMillis);
    }
}
