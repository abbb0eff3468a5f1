/*
 * Reads UDP data on its own thread. The loop blocks on a shared Selector, and for each readable
 * DatagramChannel it fills a pooled Packet after the header room given by the key's Attachment.
 * The attachment then writes the header, and the packet is queued on pendingQueue for another
 * consumer. The shared lock lets another thread hold the loop back before each select.
 * setStopped(true) ends the loop, checked between keys and between passes.
 */
package app.core;

import com.pl.getaway.vpn.ForbiddenConnectService;

import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * UDP 数据读取线程
 */
public class DatagramReadLoop implements Runnable {

    public final static String TAG = ForbiddenConnectService.TAG + DatagramReadLoop.class.getSimpleName();
    public volatile boolean stopped = false;

    public ConcurrentLinkedQueue<Packet> pendingQueue;
    public Selector selector;
    public ReentrantLock lock;

    /**
     * @param queue    处理队列
     * @param selector 监听数据报通道的选择器
     */
    public DatagramReadLoop(ConcurrentLinkedQueue<Packet> queue, Selector selector,
                            ReentrantLock lock) {
        this.pendingQueue = queue;
        this.selector = selector;
        this.lock = lock;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        AppLog.info(TAG, "Started");
        while (!stopped) {
            try {
                //等待锁的持有方释放后再继续
                lock.lock();
                lock.unlock();
                // When select() returns 0, for example after a wakeup with nothing ready, the loop
                // sleeps 11 ms and starts a new pass.
                if (selector.select() == 0) {
                    try {
                        Thread.sleep(11);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();
                while (keyIterator.hasNext() && !stopped) {
                    SelectionKey key = keyIterator.next();
                    if (key.isValid() && key.isReadable()) {
                        // Only valid, readable keys are removed from the selected set; any other
                        // key stays in it.
                        keyIterator.remove();
                        Packet packet = PacketPool.obtain();
                        DatagramChannel channel = (DatagramChannel) key.channel();
                        Attachment att = (Attachment) key.attachment();
                        packet.setLength(att.headerSize);
                        // 从服务器获取数据
                        int bytesRead = 0;
                        try {
                            bytesRead = channel.read(packet.buffer());
                        } catch (Throwable e) {
                            AppLog.error(TAG, "Network read error");
                            e.printStackTrace();
                        }

                        att.writeHeader(packet, bytesRead);

                        packet.setLength(att.headerSize + bytesRead);
                        // 加入到包队列中处理
                        pendingQueue.offer(packet);
                    }
                }
            } catch (Throwable e) {
                AppLog.error(TAG, "Throwable error");
                e.printStackTrace();
            }
        }
    }
}
