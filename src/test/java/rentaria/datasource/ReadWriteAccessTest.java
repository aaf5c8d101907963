package rentaria.datasource;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rentaria.datasource.list.DefaultListDataSource;

/**
 * The read/write lock of the data sources (the info log's table model's among them).
 */
public class ReadWriteAccessTest {

    /**
     * A writer's end wakes every thread that waits: two readers that waited for it read side by
     * side (one of them stayed asleep while the lock was free).
     */
    @Test
    public void writeFinishWakesAllWaiters() throws Exception {
        final DefaultListDataSource source = new DefaultListDataSource();
        final CountDownLatch reading = new CountDownLatch(2);
        final CountDownLatch done = new CountDownLatch(2);
        source.writeBegin();
        for (int i = 0; i < 2; i++)
            new Thread() {
                public void run() {
                    source.readBegin();
                    reading.countDown();
                    try {
                        reading.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                    source.readFinish();
                    done.countDown();
                }
            }.start();
        Thread.sleep(500); // both wait for the writer
        source.writeFinish();
        assertTrue(reading.await(3, TimeUnit.SECONDS));
        assertTrue(done.await(3, TimeUnit.SECONDS));
    }

    /**
     * A listener that fails on the change event of a writer's end does not lock the source: the
     * next writer still gets in.
     */
    @Test
    public void failingListenerLeavesTheSourceWritable() throws Exception {
        final DefaultListDataSource source = new DefaultListDataSource();
        source.addDataSourceListener(new DataSourceListener() {
            public void contentsChanged(int flags, DataSource ds) {
                throw new IllegalStateException("listener fails");
            }
            public void dataRemoved(Object data, DataSource ds) {
            }
        });
        source.writeBegin();
        source.addData("a");
        try {
            source.writeFinish();
        } catch (IllegalStateException e) {
        }
        final CountDownLatch writing = new CountDownLatch(1);
        Thread writer = new Thread() {
            public void run() {
                source.writeBegin();
                writing.countDown();
                source.writeFinish();
            }
        };
        writer.setDaemon(true); // stays asleep when the source is locked
        writer.start();
        assertTrue(writing.await(3, TimeUnit.SECONDS));
    }

    /**
     * A writer interrupted while it waits goes on waiting and holds the lock when it returns, its
     * interrupt kept (it returned at once without the lock, and its writeFinish freed the other
     * writer's).
     */
    @Test
    public void interruptedWriterStillWaitsForTheLock() throws Exception {
        final DefaultListDataSource source = new DefaultListDataSource();
        final boolean[] held = new boolean[2];
        source.writeBegin();
        Thread writer = new Thread() {
            public void run() {
                source.writeBegin();
                held[0] = source.isWritable();
                held[1] = isInterrupted();
                source.writeFinish();
            }
        };
        writer.start();
        Thread.sleep(300); // the writer waits
        writer.interrupt();
        Thread.sleep(300);
        source.writeFinish();
        writer.join(3000);
        assertTrue(held[0]);
        assertTrue(held[1]);
    }
}
