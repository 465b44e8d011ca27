/*
 * Runs queued greenDAO operations on a background worker borrowed from a shared cached thread
 * pool. enqueue numbers each operation, adds it to a blocking queue and starts a worker if none is
 * active. run drains the queue and passes pairs of mergeable operations to executeTogether, which
 * groups them with any further mergeable ones into one SQLite transaction. performOperation makes
 * the DAO call and records any error on the operation instead of throwing, and dispatchCompletion
 * then notifies the listeners and advances the completed count. The enqueued and completed
 * counters, guarded by the instance lock, let waitForAll and waitForCompletion block until the
 * queue has been worked off.
 */
package app.db.async;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.DaoLog;
import com.xiaomi.greendao.async.AsyncOperation;
import com.xiaomi.greendao.async.AsyncOperationListener;
import com.xiaomi.greendao.query.Query;

import app.codec.StringDecoder;
import app.codec.StringDecoder2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Executes {@link AsyncOperation}s on separate thread.
 */
public class AsyncOperationExecutor implements Handler.Callback, Runnable {

    /** The maximum number operations to be merged into a transaction. Defaults to 50. */
    public volatile int maxBatchSize = 50;

    /** Milliseconds to wait for a second operation that may be merged with the current one. */
    public volatile int waitTimeout = 50;

    /**
     * Shared by every executor instance; the cached pool reuses an idle thread or creates a new
     * one, so each executor with work holds one pool thread while its run loop is active.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Unbounded; filled by enqueue and drained by the worker in run and executeTogether.
     */
    public final BlockingQueue<AsyncOperation> queue;
    /**
     * Set under the instance lock in enqueue and cleared in run's locked final check, so enqueue
     * starts a new worker only when none is active.
     */
    public volatile boolean running;
    /**
     * Bound to the main looper and created only when a main-thread listener first needs it.
     */
    public Handler handler;

    /**
     * Called on the worker thread as soon as each operation completes.
     */
    public volatile AsyncOperationListener listener;
    /**
     * Called on the main thread through handler, after dispatchCompletion has returned.
     */
    public volatile AsyncOperationListener listenerMainThread;

    /**
     * Last number handed out; it starts at 0, so the first operation gets 1.
     */
    public int sequenceNumber;

    /**
     * Both counters are changed and compared only under the instance lock; when they are equal,
     * nothing is pending.
     */
    public int countOperationsEnqueued;
    public int countOperationsCompleted;

    public AsyncOperationExecutor() {
        queue = new LinkedBlockingQueue<AsyncOperation>();
    }

    /**
     * The maximum number operations to be merged into a transaction. Defaults to 50.
     */
    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    /**
     * The maximum number operations to be merged into a transaction. Defaults to 50.
     */
    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    /**
     * Numbering, queueing and the running check share the lock that run takes for its final empty
     * poll, so an operation added while the worker is about to stop is either picked up by that
     * worker or starts a new one.
     */
    public void enqueue(AsyncOperation operation) {
        synchronized (this) {
            sequenceNumber++;
            operation.sequenceNumber = sequenceNumber;
            queue.add(operation);
            countOperationsEnqueued++;
            if (!running) {
                running = true;
                threadPool.execute(this);
            }
        }
    }

    /**
     * Runs operation1, operation2 and any further mergeable operations from the queue head inside
     * one transaction on operation1's database. The list grows while the loop runs: once its last
     * element has succeeded, the next queued operation is appended if it is mergeable and the
     * index is still below maxBatchSize, and otherwise the transaction is marked successful. If
     * any operation fails, the loop stops without marking it, so endTransaction rolls everything
     * back and each operation is reset and run again on its own.
     */
    public final void executeTogether(AsyncOperation operation1, AsyncOperation operation2) {
        List<AsyncOperation> mergedOps = new ArrayList<AsyncOperation>();
        mergedOps.add(operation1);
        mergedOps.add(operation2);
        boolean success = false;
        boolean transactionSuccessful = false;
        SQLiteDatabase db = operation1.getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < mergedOps.size(); i++) {
                AsyncOperation operation = mergedOps.get(i);
                performOperation(operation);
                // performOperation stores errors instead of throwing, so failure is detected here
                // and ends the batch without marking the transaction successful.
                if (operation.isFailed()) {
                    break;
                }
                if (i == mergedOps.size() - 1) {
                    // peek returns null on an empty queue, and isMergeableWith then decides
                    // whether a merge happens.
                    AsyncOperation nextOp = queue.peek();
                    if (i < maxBatchSize && operation.isMergeableWith(nextOp)) {
                        AsyncOperation removedOp = queue.remove();
                        // The removed head must be the operation just checked; if it is not, the
                        // exception leaves through the catch below, which rolls the transaction
                        // back.
                        if (removedOp != nextOp) {
                            throw new DaoException(StringDecoder.decode(new byte[]{}, 111));
                        }
                        mergedOps.add(removedOp);
                    } else {
                        db.setTransactionSuccessful();
                        transactionSuccessful = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Unexpected errors roll back the transaction and are rethrown; a failing
            // endTransaction is only logged here, so the original error is the one propagated.
            try {
                db.endTransaction();
            } catch (RuntimeException e1) {
                DaoLog.c(StringDecoder.decode(new byte[]{}, 110) + "false", e1);
            }
            throw e;
        }
        // success stays false if endTransaction throws, so a commit that did not go through leads
        // to the per-operation retry below.
        try {
            db.endTransaction();
            success = transactionSuccessful;
        } catch (RuntimeException e) {
            DaoLog.c(StringDecoder.decode(new byte[]{}, 127) + transactionSuccessful, e);
        }

        if (success) {
            // Every operation in the batch records its size, for example 3 when one more operation
            // was merged onto the initial pair.
            int n = mergedOps.size();
            for (AsyncOperation op : mergedOps) {
                op.mergedOperationsCount = n;
                dispatchCompletion(op);
            }
        } else {
            DaoLog.c(StringDecoder2.decode(new byte[]{}, 33));
            // These retries happen after the rollback, so each operation is applied in its own
            // call, in the original order.
            for (AsyncOperation op : mergedOps) {
                op.reset();
                runAndDispatch(op);
            }
        }
    }

    public AsyncOperationListener getCompletedListener() {
        return listener;
    }

    public void setCompletedListener(AsyncOperationListener listener) {
        this.listener = listener;
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    /**
     * Marks the operation as completed, notifies the listeners and wakes up waiting threads once all enqueued
     * operations are completed.
     */
    public final void dispatchCompletion(AsyncOperation operation) {
        // The operation is marked completed before the listeners run, so both listeners receive a
        // completed operation.
        operation.setCompleted();
        AsyncOperationListener listenerToCall = listener;
        if (listenerToCall != null) {
            listenerToCall.onAsyncOperationCompleted(operation);
        }
        if (listenerMainThread != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper(), this);
            }
            // Message code 1 carries the operation, and handleMessage delivers it on the main
            // looper, so the main-thread listener runs later and not inside this call.
            Message message = handler.obtainMessage(1, operation);
            handler.sendMessage(message);
        }
        // notifyAll wakes waitForAll and waitForCompletion, and only when the counts match, e.g.
        // when the 5th of 5 enqueued operations completes.
        synchronized (this) {
            countOperationsCompleted++;
            if (countOperationsEnqueued == countOperationsCompleted) {
                notifyAll();
            }
        }
    }

    public AsyncOperationListener getMainThreadListener() {
        return listenerMainThread;
    }

    public void setMainThreadListener(AsyncOperationListener listenerMainThread) {
        this.listenerMainThread = listenerMainThread;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The listener is read once into a local, so a concurrent setter cannot turn it null
        // between the check and the call; returning false leaves the message open to further
        // handling.
        AsyncOperationListener listenerToCall = listenerMainThread;
        if (listenerToCall != null) {
            listenerToCall.onAsyncOperationCompleted((AsyncOperation) message.obj);
        }
        return false;
    }

    /**
     * Used for operations that are not merged and for the retries after a failed batch.
     */
    public final void runAndDispatch(AsyncOperation operation) {
        performOperation(operation);
        dispatchCompletion(operation);
    }

    /**
     * Every exception or error from the DAO, the query or the transaction body is caught and kept
     * in operation.throwable, so this method does not throw and timeCompleted is set in every
     * case. An unknown type also ends up there through the default branch.
     */
    public final void performOperation(AsyncOperation operation) {
        operation.timeStarted = System.currentTimeMillis();
        try {
            switch (operation.type) {
                case Insert:
                    operation.dao.insert(operation.parameter);
                    break;
                case InsertInTxArray:
                    operation.dao.insertInTx((Object[]) operation.parameter);
                    break;
                case InsertInTxIterable:
                    operation.dao.insertInTx((Iterable<Object>) operation.parameter);
                    break;
                case InsertOrReplace:
                    operation.dao.insertOrReplace(operation.parameter);
                    break;
                case InsertOrReplaceInTxArray:
                    operation.dao.insertOrReplaceInTx((Object[]) operation.parameter);
                    break;
                case InsertOrReplaceInTxIterable:
                    operation.dao.insertOrReplaceInTx((Iterable<Object>) operation.parameter);
                    break;
                case Update:
                    operation.dao.update(operation.parameter);
                    break;
                case UpdateInTxArray:
                    operation.dao.updateInTx((Object[]) operation.parameter);
                    break;
                case UpdateInTxIterable:
                    operation.dao.updateInTx((Iterable<Object>) operation.parameter);
                    break;
                case Delete:
                    operation.dao.delete(operation.parameter);
                    break;
                case DeleteInTxArray:
                    operation.dao.deleteInTx((Object[]) operation.parameter);
                    break;
                case DeleteInTxIterable:
                    operation.dao.deleteInTx((Iterable<Object>) operation.parameter);
                    break;
                case TransactionRunnable:
                    runInTransaction(operation);
                    break;
                case TransactionCallable:
                    callInTransaction(operation);
                    break;
                case QueryList:
                    // forCurrentThread obtains the query instance for the worker thread before the
                    // query runs.
                    operation.result = ((Query<?>) operation.parameter).forCurrentThread().list();
                    break;
                case QueryUnique:
                    operation.result = ((Query<?>) operation.parameter).forCurrentThread().unique();
                    break;
                case DeleteByKey:
                    operation.dao.deleteByKey(operation.parameter);
                    break;
                case DeleteAll:
                    operation.dao.deleteAll();
                    break;
                case Load:
                    operation.result = operation.dao.load(operation.parameter);
                    break;
                case LoadAll:
                    operation.result = operation.dao.loadAll();
                    break;
                case Count:
                    operation.result = operation.dao.count();
                    break;
                case Refresh:
                    operation.dao.refresh(operation.parameter);
                    break;
                default:
                    throw new DaoException(StringDecoder2.decode(new byte[]{}, 194) + operation.type);
            }
        } catch (Throwable th) {
            operation.throwable = th;
        }
        operation.timeCompleted = System.currentTimeMillis();
    }

    /**
     * The transaction is marked successful only when run returns normally; otherwise
     * endTransaction in finally rolls it back and the exception reaches performOperation's catch.
     */
    public final void runInTransaction(AsyncOperation operation) {
        operation.getDatabase().beginTransaction();
        try {
            ((Runnable) operation.parameter).run();
            operation.getDatabase().setTransactionSuccessful();
        } finally {
            operation.getDatabase().endTransaction();
        }
    }

    /**
     * The callable's result is stored before the commit, and an exception from call skips the
     * marking, so the transaction is rolled back and the error is recorded by performOperation.
     */
    public final void callInTransaction(AsyncOperation operation) throws Exception {
        operation.getDatabase().beginTransaction();
        try {
            //noinspection unchecked
            operation.result = ((Callable<Object>) operation.parameter).call();
            operation.getDatabase().setTransactionSuccessful();
        } finally {
            operation.getDatabase().endTransaction();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Waits up to one second for work before considering shutdown.
                AsyncOperation operation = queue.poll(1, TimeUnit.SECONDS);
                if(operation == null) {
                    // Check again, this time in synchronized
                    synchronized (this) {
                        // Rechecked under the lock that enqueue holds, so an operation added after
                        // the timed poll is not stranded; running is cleared only when the queue
                        // is empty at this point.
                        operation = queue.poll();
                        if(operation == null) {
                            running = false;
                            return;
                        }
                    }
                }

                // Mergeable operations wait up to waitTimeout ms for a partner, 50 ms by default;
                // if none arrives or the partner is not mergeable, each operation runs alone in
                // queue order.
                if (operation.isMergeTx()) {
                    AsyncOperation operation2 = queue.poll(waitTimeout, TimeUnit.MILLISECONDS);
                    if (operation2 != null) {
                        if (operation.isMergeableWith(operation2)) {
                            executeTogether(operation, operation2);
                        } else {
                            runAndDispatch(operation);
                            runAndDispatch(operation2);
                        }
                    } else {
                        runAndDispatch(operation);
                    }
                } else {
                    runAndDispatch(operation);
                }

            }
        } catch (InterruptedException e) {
            // Interruption ends the loop, and finally clears running, so the next enqueue starts a
            // fresh worker for anything still queued.
            DaoLog.d(Thread.currentThread().getName() + StringDecoder2.decode(new byte[]{}, 82), e);
        } finally {
            running = false;
        }
    }

    public synchronized boolean allCompleted() {
        return countOperationsEnqueued == countOperationsCompleted;
    }

    public synchronized void waitForAll() {
        // The loop rechecks after each wake-up, because notifyAll only signals and other wake-ups
        // can come before every operation is done; interruption becomes a DaoException.
        while (!allCompleted()) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new DaoException(StringDecoder2.decode(new byte[]{}, 67), e);
            }
        }
    }

    /**
     * Waits until all current operations have finished. Returns true if operations have completed, false if timed
     * out.
     */
    public synchronized boolean waitForCompletion(int maxMillis) {
        // Waits at most once, and a wake-up or the timeout both lead to a fresh check, so false
        // means work is still pending. Following Object.wait, a maxMillis of 0 waits with no time
        // limit.
        if (!allCompleted()) {
            try {
                wait(maxMillis);
            } catch (InterruptedException e) {
                throw new DaoException(StringDecoder2.decode(new byte[]{}, 223), e);
            }
        }
        return allCompleted();
    }

}
