/*
 * Sends usage statistics to the Umeng analytics SDK through reflection, so the calls do nothing if
 * its MobclickAgent class cannot be loaded. A single shared Prototype resolves MobclickAgent's
 * static methods once. The singleton keeps a Context that each getInstance call replaces, and
 * onResume, onPause and onEvent hand that Context to the SDK. The SDK is started and events are
 * sent only outside debug builds, while the resume, pause and page calls are forwarded in every
 * build.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;

import com.zalvilor.android.keyboard.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class UmengAnalytics {
    /**
     * Holds the last Context passed to getInstance. Every later call replaces it, so onResume,
     * onPause and onEvent use the most recent one. onPause swaps a paused Activity for its
     * application, so a destroyed Activity is not kept.
     */
    private static UmengAnalytics mInstance = null;
    /**
     * Created lazily on first use and shared, so the reflective lookups happen only once.
     */
    private static Prototype sPrototype = null;
    private Context mContext;

    private Prototype getPrototype() {
        if (sPrototype == null) {
            sPrototype = new Prototype();
        }
        return sPrototype;
    }

    /**
     * Unlike a plain singleton getter, this replaces the stored Context on every call, even when
     * the instance already exists.
     */
    public static UmengAnalytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UmengAnalytics(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * In a debug build the SDK is never started, yet onResume, onPause and the page calls are
     * still forwarded to it.
     */
    private UmengAnalytics(Context context) {
        if (!DebugLog.isDebug()) {
            getPrototype().init(context);
        }
    }

    public void onResume() {
        getPrototype().onResume(mContext);
    }

    public void onPause() {
        getPrototype().onPause(mContext);
        // If no getInstance call comes in between, a following onResume reports the application
        // Context rather than the Activity.
        mContext = mContext.getApplicationContext();
    }

    public void onPageStart(String pageName) {
        getPrototype().onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        getPrototype().onPageEnd(pageName);
    }

    public void onEvent(String key, Map<String, String> params) {
        if (!DebugLog.isDebug()) {
            getPrototype().onEvent(mContext, key, params);
        }
    }


    private static class Prototype {
        /**
         * Static handles filled in by the constructor; any left null make invokeStaticMethod skip
         * that call.
         */
        private static Class<?> mMobClickAgentClass;
        private static Class<?> mUMAnalyticsConfigClass;
        private static Method mStartWithConfigureMethod;
        private static Method mOnEventMethod;

        private static Method mResumeMethod;
        private static Method mPauseMethod;
        private static Method mPageStartMethod;
        private static Method mPageEndMethod;

        /**
         * Both classes are loaded before any method lookup, so a missing class leaves every Method
         * field null and the exception is swallowed.
         */
        public Prototype() {
            try {
                mMobClickAgentClass = Class.forName("com.umeng.analytics.MobclickAgent");
                mUMAnalyticsConfigClass = Class.forName("com.umeng.analytics.MobclickAgent$UMAnalyticsConfig");
                mStartWithConfigureMethod = getDeclaredMethod(mMobClickAgentClass, "startWithConfigure", mUMAnalyticsConfigClass);
                mOnEventMethod = getDeclaredMethod(mMobClickAgentClass, "onEvent", Context.class, String.class, Map.class);

                mResumeMethod = getDeclaredMethod(mMobClickAgentClass, "onResume", Context.class);
                mPauseMethod = getDeclaredMethod(mMobClickAgentClass, "onPause", Context.class);
                mPageStartMethod = getDeclaredMethod(mMobClickAgentClass, "onPageStart", String.class);
                mPageEndMethod = getDeclaredMethod(mMobClickAgentClass, "onPageEnd", String.class);

            } catch (Exception e) {
            }
        }

        /**
         * Builds the config object from the Context, the key string and the channel string; this
         * step is skipped when the config class did not load.
         */
        private void init(Context context) {
            try {
                if (mUMAnalyticsConfigClass != null) {
                    Constructor<?> UmConfigConstructor = mUMAnalyticsConfigClass.getConstructor(Context.class, String.class, String.class);
                    Object config = UmConfigConstructor.newInstance(context, context.getString(R.string.umeng_key), context.getString(R.string.channel));

                    // For a static method, invoke ignores its receiver, so passing the class here
                    // has the same effect as passing null.
                    mStartWithConfigureMethod.invoke(mMobClickAgentClass, config);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        private void onResume(Context context) {
            invokeStaticMethod(mResumeMethod, context);
        }

        private void onPause(Context context) {
            invokeStaticMethod(mPauseMethod, context);
        }

        private void onPageStart(String pageName) {
            invokeStaticMethod(mPageStartMethod, pageName);
        }

        public void onPageEnd(String pageName) {
            invokeStaticMethod(mPageEndMethod, pageName);
        }

        private void onEvent(Context context, String key, Map<String, String> params) {
            invokeStaticMethod(mOnEventMethod, context, key, params);
        }

        /**
         * Looks only at methods declared on the class itself; on a miss it prints the trace and
         * returns null.
         */
        private Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
            Method method = null;

            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return method;
        }

        /**
         * Uses a null receiver for static calls; a null method is skipped, and any thrown
         * exception is printed and never rethrown.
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
