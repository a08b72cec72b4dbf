/*
 * Forwards app event logging to an event-logging library that it reaches only through reflection,
 * so the app still runs when that library cannot be loaded. A single shared Prototype resolves the
 * library's classes and static methods once, and each public call is handed to it. When a lookup
 * failed, its handle is null and the matching call does nothing. Construction runs the library's
 * init first. After that, cacheEvent, addEvent and reportCache do nothing in debug builds, while
 * nLogSwitch always runs and passes the debug flag on. Before calling the library, addEvent turns
 * a Map of parameters into the library's result object through its builder class.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;

import com.zalvilor.android.keyboard.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * Reflection wrapper around the TLog HLogManager event logging library.
 */
public class TLogUtils {

    /**
     * Created on the first getInstance call, so the Context of that first call is the one used for
     * init and later Contexts are ignored.
     */
    private static TLogUtils sInstance = null;

    /**
     * Shared by every TLogUtils instance, so the reflective lookups in the Prototype constructor
     * run only once per process.
     */
    private static Prototype sPrototype = null;

    private Prototype getPrototype() {
        if (sPrototype == null) {
            sPrototype = new Prototype();
        }
        return sPrototype;
    }

    public static TLogUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TLogUtils(context);
        }
        return sInstance;
    }

    /**
     * The constructor is public, so each new TLogUtils, not only the one from getInstance, calls
     * the library's init again on the shared Prototype.
     */
    public TLogUtils(Context context) {
        getPrototype().init(context);
    }

    public void cacheEvent(String start) {
        cacheEvent(start, "", "");
    }

    public void cacheEvent(String start, String mid) {
        cacheEvent(start, mid, "");
    }

    /**
     * The shorter overloads pass empty strings for the arguments they lack; nothing is cached
     * while DebugLog reports a debug build.
     */
    public void cacheEvent(String start, String mid, String activate) {
        if (!DebugLog.isDebug()) {
            getPrototype().cacheEvent(start, mid, activate);
        }
    }

    public void addEvent(String start) {
        addEvent(start, "");
    }

    public void addEvent(String start, String mid) {
        addEvent(start, mid, "");
    }

    public void addEvent(String start, String mid, String activate) {
        addEvent(start, mid, activate, null);
    }

    public void addEvent(String start, String mid, Map<String, Object> param) {
        addEvent(start, mid, "", param);
    }

    public void addEvent(String start, String mid, String activate, Map<String, Object> param) {
        addEvent(start, mid, activate, param, true);
    }

    /**
     * Every addEvent overload ends here, and the defaults they fill in are an empty activate, a
     * null parameter map and isRealTime set to true.
     */
    public void addEvent(String start, String mid, String activate, Map<String, Object> param, boolean isRealTime){
        if (!DebugLog.isDebug()) {
            getPrototype().addEvent(isRealTime, param, start, mid, activate);
        }
    }

    public void reportCache() {
        if (!DebugLog.isDebug()) {
            getPrototype().reportCache();
        }
    }

    /**
     * Not gated on debug, because the debug flag itself is the argument given to the library's
     * switch.
     */
    public void nLogSwitch() {
        getPrototype().nLogSwitch();
    }

    private static class Prototype {

        /**
         * Static handles filled in by the constructor; any that could not be resolved stay null,
         * and invokeStaticMethod then skips that call.
         */
        private static Class<?> mHLogManager;
        private static Method mReportCacheMethod;
        private static Method mNLogSwitchMethod;
        private static Method mCacheEventMethod;
        private static Method mInitMethod;
        private static Method mAddEventMethod;

        /**
         * All three Class.forName lookups run before any method lookup, so if one class is missing
         * the catch swallows the exception and every Method field stays null.
         */
        public Prototype() {
            try {
                mHLogManager = Class.forName("com.tcl.tlog.manager.HLogManager");
                Class ResultClass = Class.forName("com.tcl.tlog.manager.HLogManager$Result");
                Class NLogClass = Class.forName("com.tcl.tlog.nlog.NLog");

                mReportCacheMethod = getMethod(mHLogManager, "reportCache");
                mNLogSwitchMethod = getMethod(NLogClass, "nLogSwitch", boolean.class);
                mCacheEventMethod = getMethod(mHLogManager, "cacheEvent", String.class, String.class, String.class);
                mInitMethod = getMethod(mHLogManager, "init", Context.class, String.class, String.class, String.class);
                mAddEventMethod = getMethod(mHLogManager, "addEvent", String.class, String.class, String.class,
                        String.class,ResultClass,boolean.class);

            } catch (Exception e) {
            }
        }

        public void init(Context context) {
            // In a debug build the key gets a "test" prefix, so "abc" becomes "testabc"; the
            // library then receives the cache directory path, that key and the channel string.
            String appKey = (DebugLog.isDebug() ? "test" : "") + context.getString(R.string.hlog_app_key);
            invokeStaticMethod(mInitMethod, context, context.getCacheDir().getPath(), appKey, context.getString(R.string.channel));
        }

        public void cacheEvent(String start, String mid, String activate) {

            invokeStaticMethod(mCacheEventMethod, start, mid, activate);
        }

        /**
         * The builder class is looked up on every call; if it is missing the trace is printed and
         * no event is sent.
         */
        public void addEvent(boolean isRealTime, Map<String, Object> paramsMap, String start, String mid, String activate) {
            try {
                Class ResultBuilderClass = Class.forName("com.tcl.tlog.manager.HLogManager$ResultBuilder");
                Object ResultObject = addMapToResult(ResultBuilderClass, paramsMap);

                // An empty string fills the library's third String parameter, between mid and
                // activate; a null ResultObject from a failed build is still passed through.
                invokeStaticMethod(mAddEventMethod, start, mid, "", activate, ResultObject, isRealTime);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        /**
         * Creates a builder, adds each map entry and then calls build; a null or empty map gives a
         * result with no entries, and a reflective failure returns null.
         */
        public Object addMapToResult(Class ResultBuilderClass, Map<String, Object> paramsMap) {

            Object ResultObject = null;

            try {
                // Requires an accessible no-argument constructor on the builder class.
                Object ResultBuilderObject = ResultBuilderClass.newInstance();
                Method buildMethod = ResultBuilderClass.getDeclaredMethod("build");
                if (paramsMap != null && paramsMap.size() > 0) {

                    Set<String> keys = paramsMap.keySet();
                    for (String key : keys) {
                        Object value = paramsMap.get(key);

                        addEventToResult(ResultBuilderObject, key, value);
                    }

                }

                ResultObject = buildMethod.invoke(ResultBuilderObject);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ResultObject;

        }

        /**
         * Because getClass returns the boxed type, an Integer value looks up add(String, Integer),
         * so an add(String, int) overload would not be found.
         */
        private void addEventToResult(Object ResultBuilderObject, String key, Object value) {
            Method method;
            // A null value has no class to match, so its entry is skipped like an unmatched one.
            if (value == null) {
                return;
            }
            try {
                // The add overload is matched on the value's exact runtime class, so each value
                // must be of a type the builder declares. An unmatched entry is skipped and the
                // other keys are still added.
                method = ResultBuilderObject.getClass().getDeclaredMethod("add", String.class, value.getClass());
                method.invoke(ResultBuilderObject, key, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        public void nLogSwitch() {
            invokeStaticMethod(mNLogSwitchMethod, DebugLog.isDebug());
        }

        public void reportCache() {
            invokeStaticMethod(mReportCacheMethod);
        }

        /**
         * getDeclaredMethod finds only methods declared on that class itself, not inherited ones;
         * on a miss the trace is printed and null is returned.
         */
        private Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
            Method method = null;

            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return method;
        }

        /**
         * A null receiver works because the targets are static. A null method is skipped, and any
         * exception from the call is printed and swallowed, so logging failures never reach the
         * caller.
         */
        private void invokeStaticMethod(Method method, Object... parameters) {
            if (method != null) {
                try {
                    method.invoke(null, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
