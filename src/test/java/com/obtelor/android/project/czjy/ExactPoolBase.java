package com.obtelor.android.project.czjy;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;

/**
 * AppTestBase.settle() compares the pool's task counts, which miss a task that a worker has taken
 * from the queue but not yet started, so it could return before that task ran. This pool counts
 * each task when it is queued and when it has run.
 */
public abstract class ExactPoolBase extends AppTestBase {
    @Before
    public void exactPool() {
        pool.shutdown();
        BackgroundExecutor.setExecutor(pool = new ScheduledThreadPoolExecutor(2) {
            final AtomicLong queued = new AtomicLong(), done = new AtomicLong();

            @Override
            protected <V> RunnableScheduledFuture<V> decorateTask(Runnable r, RunnableScheduledFuture<V> task) {
                queued.incrementAndGet();
                return task;
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                done.incrementAndGet();
            }

            @Override
            public long getTaskCount() {
                return queued.get();
            }

            @Override
            public long getCompletedTaskCount() {
                return done.get();
            }
        });
    }
}
