/*
 * invoke turns any exception from the reflected call, including one caused by a null method, into
 * a null return.
 */
package app.camera;

import java.lang.reflect.Method;

// The old hardware-service torch switch, reached by reflection. Nothing in the app looks the service up,
// so service stays null and CameraActivity.onPause skips the call.
public final class FlashlightHelper {

    public static Object service;
    public static Method setEnabledMethod;

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
