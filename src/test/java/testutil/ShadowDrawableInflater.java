/*
 * Registers a Robolectric shadow for the hidden DrawableInflater, so class-named drawables are
 * built from the loader that holds the instrumented framework.
 */
package testutil;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix, not app code: an activity's Resources built with {@code new Resources(assets, metrics, config)} (as
 * BaseActivity.getResources does) inflate drawables named by class (the framework's progress_medium_material) through
 * the system class loader. On a device that loader holds the framework; under Robolectric it holds an uninstrumented
 * copy, so every indeterminate ProgressBar failed. Here the class is loaded where the framework is.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {
    @Implementation
    protected Drawable inflateFromClass(String className) throws ReflectiveOperationException {
        // The class must be a Drawable with a public no-argument constructor; otherwise the
        // reflective failure or ClassCastException escapes the inflation.
        return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class).getConstructor().newInstance();
    }
}
