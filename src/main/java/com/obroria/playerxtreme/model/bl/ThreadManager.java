package com.obroria.playerxtreme.model.bl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class which defines thread pool
 */
public class ThreadManager {

    /**
     * singleton instance of the ThreadManager
     */
    private static ThreadManager ourInstance = new ThreadManager();

    /**
     * returns singleton instance of the ThreadManager class
     *
     * @return ThreadManager
     */
    public static ThreadManager getInstance() {
        return ourInstance;
    }

    //Backlog queue to manage the tasks
    private final BlockingQueue<Runnable> mDecodeWorkQueue;
    //number of available cores to run threads
    private int NUMBER_OF_CORES;
    //Manages the pool of background threads
    ThreadPoolExecutor mDecodeThreadPool;
    //keep alive time for thread pool
    private final int KEEP_ALIVE_TIME;
    //unit of time for the keep alive time
    private final TimeUnit KEEP_ALIVE_TIME_UNIT;

    /**
     * initializes default values
     */
    private ThreadManager() {
        // Unbounded queue: the pool never grows past the core size and execute never rejects for
        // capacity, so queued work can pile up without limit.
        mDecodeWorkQueue = new LinkedBlockingQueue<>();
        KEEP_ALIVE_TIME = 0;
        KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
        NUMBER_OF_CORES = (Runtime.getRuntime().availableProcessors());

        // Core and max are both the processor count, so exactly that many worker threads run at
        // once and the keep-alive of zero does not apply to core threads.
        mDecodeThreadPool = new ThreadPoolExecutor(
                NUMBER_OF_CORES,       // Initial pool size
                NUMBER_OF_CORES,       // Max pool size
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mDecodeWorkQueue);
    }

    /**
     * passes runnable to thread pool executor
     *
     * @param runnable - runnable to be executed by thread
     */
    public void requestThread(Runnable runnable) {
        // Runs on a pool thread when one is free, otherwise waits in the shared queue in arrival
        // order.
        mDecodeThreadPool.execute(runnable);
    }

    /**
     * interrupts the threads of the tasks waiting in the queue
     */
    public void terminateRunningThreads() {

        MediaItemRunnable[] decodeWorkQueueArray;

        // toArray returns an array sized to the queue as it copies it, so tasks queued or taken
        // meanwhile leave no missing or empty slots; tasks queued after the copy are missed by
        // the loop.
        decodeWorkQueueArray = new MediaItemRunnable[0];

        // Populates the array with the task in the thread pool queue
        decodeWorkQueueArray = mDecodeWorkQueue.toArray(decodeWorkQueueArray);

        // Stores the array length in order to iterate over the array
        int len = decodeWorkQueueArray.length;

        // Iterates over the array of tasks
        synchronized (getInstance()) {

            // Iterates over the array of threads
            for (int runnableIndex = 0; runnableIndex < len; runnableIndex++) {

                // Gets the thread
                Thread thread = decodeWorkQueueArray[runnableIndex].mThread;

                // if the Thread exists, post an interrupt to it
                if (null != thread) {
                    // Only tasks still waiting in the queue are visited; a task already taken by a
                    // worker is not in the array and is not interrupted.
                    thread.interrupt();
                }
            }
        }
    }

}
