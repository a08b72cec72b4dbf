/*
 * STAND-IN for the imoji SDK's task (see ImojiSDK): runs its request on an executor and reports to
 * a WrappedAsyncTask on the main thread, as android.os.AsyncTask does.
 */
package io.imoji.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApiTask<V> {

    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final Callable<V> mRequest;

    ApiTask(Callable<V> request) {
        mRequest = request;
    }

    public WrappedAsyncTask<V> executeAsyncTask(WrappedAsyncTask<V> task) {
        return executeAsyncTaskOnExecutor(task, DEFAULT_EXECUTOR);
    }

    public WrappedAsyncTask<V> executeAsyncTaskOnExecutor(final WrappedAsyncTask<V> task, ExecutorService executor) {
        task.onPreExecute();
        task.mFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                V result = null;
                Throwable error = null;
                try {
                    result = mRequest.call();
                } catch (Throwable e) {
                    error = e;
                }
                task.deliver(result, error);
            }
        });
        return task;
    }

    public static class WrappedAsyncTask<V> {

        private volatile boolean mCancelled;

        private Future<?> mFuture;

        protected void onPreExecute() {
        }

        protected void onPostExecute(V result) {
        }

        protected void onError(Throwable e) {
        }

        public boolean isCancelled() {
            return mCancelled;
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            mCancelled = true;
            return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
        }

        private void deliver(final V result, final Throwable error) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCancelled) {
                        return;
                    }
                    if (error != null) {
                        onError(error);
                    } else {
                        onPostExecute(result);
                    }
                }
            });
        }
    }
}
