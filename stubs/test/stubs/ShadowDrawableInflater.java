package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Part of the device stand-in. Support library 23.2.1 wraps an activity's Resources in one that
 * takes the system class loader, which on a device holds the framework's drawables (a
 * ProgressBar's spinner). Under Robolectric it doesn't, so framework drawables load here through
 * the class loader of the framework itself.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
    @RealObject
    private DrawableInflater mReal;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        reflector(DrawableInflaterReflector.class, mReal)
                .__constructor__(res, DrawableInflater.class.getClassLoader());
    }

    @ForType(DrawableInflater.class)
    interface DrawableInflaterReflector {
        @Direct
        void __constructor__(Resources res, ClassLoader classLoader);
    }
}
