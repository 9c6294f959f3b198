/*
 * Groups tasks by page key, each page with its own first-in first-out list, and keeps the order in
 * which pages were added. Mode 0 serves and evicts pages from the oldest end; any other value uses
 * the newest end. take returns null when nothing is queued, and only take and offer are
 * synchronized.
 */
package com.cybezo.decoder.pdf.navigation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class RenderingTaskQueue<T> {

	private static int DEFAULT_SIZE = 4;

	private HashMap<Integer, Queue<T>> queuesByPage = new HashMap<>();
	private LinkedList<Integer> pageOrder = new LinkedList<>();

	private int maxSize;
	private int useLifo;

	public RenderingTaskQueue() {
		this(DEFAULT_SIZE, 1);
	}

	public RenderingTaskQueue(int sizeMax, int lifoOrFifo) {
		this.maxSize = sizeMax;
		this.useLifo = lifoOrFifo;
	}

	public synchronized T take() {
		if (pageOrder.isEmpty()) {
			return null;
		}

		int pageKey = useLifo == 0 ? pageOrder.getFirst() : pageOrder.getLast();

		Queue<T> taskQueue = queuesByPage.get(pageKey);

		if (taskQueue == null || taskQueue.isEmpty()) return null;

		T poll = taskQueue.poll();
		if (taskQueue.isEmpty()) {
			queuesByPage.remove(pageKey);
			pageOrder.remove(Integer.valueOf(pageKey)); // 移除该页，队首还是队尾由useLifo决定
		}

		return poll;
	}

	public synchronized void offer(T it, int pageKey) {
		Queue<T> taskQueue = queuesByPage.get(pageKey);

		if (taskQueue == null) {
			taskQueue = new LinkedList<>();
			taskQueue.add(it);
			queuesByPage.put(pageKey, taskQueue);
		} else {
			taskQueue.add(it);
		}

		// Example: with maxSize 5 in mode 0 and pages 1 to 5 queued, offering page 6 drops page 1
		// and all its tasks.
		if (pageOrder.size() >= maxSize) {
			int key = useLifo == 0 ? pageOrder.getFirst() : pageOrder.getLast();
			queuesByPage.remove(key);

			pageOrder.remove(Integer.valueOf(key));
		}

		if (!pageOrder.contains(pageKey)) {
			pageOrder.add(pageKey);
		}
	}

	public boolean containsPage(int pageIndex) {
		return pageOrder.contains(pageIndex);
	}
}
