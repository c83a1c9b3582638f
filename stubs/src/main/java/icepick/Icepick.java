// Stand-in for the Icepick library, which no registry serves: only the members this app calls.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves and restores the @Icicle fields of fragments (into a Bundle) and views (wrapping their
 * Parcelable state). The work is done by the "<class>$$Icicle" helper found nearest up the
 * target's class chain: either a StateHelper, or an older helper with static
 * saveInstanceState/restoreInstanceState(target, Parcelable) methods. With no helper the state
 * passes through unchanged.
 */
public class Icepick {

    private static final String HELPER_SUFFIX = "$$Icicle";
    private static final String WRAPPED_VALUE_KEY = "icepick.value";
    private static final Object NO_HELPER = new Object();
    private static final Map<Class<?>, Object> HELPERS = new HashMap<>();

    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
        callHelper(target, state, true);
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        callHelper(target, state, false);
    }

    public static <T extends View> Parcelable saveInstanceState(T target, Parcelable state) {
        return (Parcelable) callHelper(target, state, true);
    }

    public static <T extends View> Parcelable restoreInstanceState(T target, Parcelable state) {
        return (Parcelable) callHelper(target, state, false);
    }

    /**
     * Packs a boxed value (Boolean, Integer, String...) into a Parcelable; null stays null.
     */
    public static Parcelable wrap(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Parcelable) {
            return (Parcelable) value;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(WRAPPED_VALUE_KEY, (Serializable) value);
        return bundle;
    }

    /**
     * Returns the value packed by wrap.
     */
    public static Object unwrap(Parcelable parcelable) {
        if (parcelable instanceof Bundle && ((Bundle) parcelable).containsKey(WRAPPED_VALUE_KEY)) {
            return ((Bundle) parcelable).getSerializable(WRAPPED_VALUE_KEY);
        }
        return parcelable;
    }

    @SuppressWarnings("unchecked")
    private static Object callHelper(Object target, Object state, boolean save) {
        Object helper = findHelper(target.getClass());
        if (helper == NO_HELPER) {
            return state;
        }
        if (helper instanceof StateHelper) {
            StateHelper<Object> stateHelper = (StateHelper<Object>) helper;
            return save ? stateHelper.saveInstanceState(target, state) : stateHelper.restoreInstanceState(target, state);
        }
        try {
            return ((Method) helper).getDeclaringClass()
                    .getMethod(save ? "saveInstanceState" : "restoreInstanceState", ((Method) helper).getParameterTypes())
                    .invoke(null, target, state);
        } catch (Exception e) {
            throw new RuntimeException("Unable to " + (save ? "save" : "restore") + " state of " + target.getClass().getName(), e);
        }
    }

    /**
     * Returns a StateHelper instance, the static saveInstanceState method of an older helper, or
     * NO_HELPER.
     */
    private static synchronized Object findHelper(Class<?> targetClass) {
        Object helper = HELPERS.get(targetClass);
        if (helper != null) {
            return helper;
        }
        helper = NO_HELPER;
        for (Class<?> cls = targetClass; cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            Class<?> helperClass;
            try {
                helperClass = Class.forName(name + HELPER_SUFFIX, true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                if (StateHelper.class.isAssignableFrom(helperClass)) {
                    helper = helperClass.newInstance();
                } else {
                    helper = helperClass.getMethod("saveInstanceState", cls, Parcelable.class);
                }
            } catch (Exception e) {
                throw new RuntimeException("Unable to use " + helperClass.getName(), e);
            }
            break;
        }
        HELPERS.put(targetClass, helper);
        return helper;
    }
}
