/*
 * Serializes work across processes by holding an exclusive java.nio lock on a file. A caller gets
 * an instance through openInFilesDir, open or openAppend. These create the file and its parent
 * directories, open a write channel and loop on tryLock until it succeeds. release then frees the
 * lock and closes the channel, and must be called before another process can take the lock.
 */
package com.cybezo.storage.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * 通过锁定文件实现的进程同步类。
 */
public final class ProcessLock {

    /**
     * Write channel that stays open for as long as the lock is held; closing a channel also drops
     * any lock taken through it.
     */
    public FileChannel channel;
    public FileLock lock;

    private ProcessLock() {}

    public static ProcessLock openInFilesDir(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "process_lock");
        return open(file);
    }

    public static ProcessLock open(File file) throws IOException {
        return openAppend(file, false);
    }

    /**
     * 生成锁定文件
     * @param file 锁定文件
     * @param append 是否续写所打开的文件
     * @return ProcessLock实例
     * @throws IOException 生成或读写文件失败
     */
    public static ProcessLock openAppend(File file, boolean append) throws IOException {
        // Create the file if needed.
        File parent = file.getParentFile();
        // Loops until the parent directory exists, so another process creating it at the same
        // moment does not make this call fail.
        while (!parent.exists()) {
            if (parent.mkdirs())
                break;
        }
        while (!file.exists()) {
            if (file.createNewFile())
                break;
        }

        ProcessLock lock = new ProcessLock();

        // Create a stream to the locking file
        lock.channel = new FileOutputStream(file, append).getChannel();
        // Spins without sleeping: tryLock returns null while another process holds the lock, and
        // an OverlappingFileLockException (lock already held in this JVM) is also retried, so the
        // method returns only once this instance owns the lock.
        while (lock.lock == null) {
            try {
                lock.lock = lock.channel.tryLock();
            } catch (OverlappingFileLockException e) {
                // File is already locked in this thread or virtual machine
                e.printStackTrace();
            } catch (IOException e) {
                final String msg = e.getMessage();
                // Only IOExceptions whose message contains "try again" are treated as transient
                // and retried; every other I/O error is rethrown to the caller.
                if (msg != null && msg.toLowerCase().contains("try again")) {
                    // Temporary failure, retry
                    e.printStackTrace();
                } else {
                    throw e;
                }
            }
        }

        return lock;
    }

    /**
     * Releases the lock before closing the channel; the null checks let this run on an instance
     * whose fields were never set.
     */
    public void release() throws IOException {
        if (null != lock)
            lock.release();
        if (null != channel)
            channel.close();
    }

}
