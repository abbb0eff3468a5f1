/*
 * Linked queue in which producers append by atomically swapping the tail and then linking the old
 * tail to the new node, while poll advances head past a sentinel node. Head and tail start on the
 * same empty sentinel, and head equal to tail means empty. poll moves head with a plain lazySet
 * and no compare-and-set, so polls must not run concurrently with each other.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class LockFreeQueue<T> implements Queue3<T> {
    public final AtomicReference<Node<T>> head;
    public final AtomicReference<Node<T>> tail;

    public Node<T> getHeadNode() {
        return head.get();
    }

    public Node<T> getHead() {
        return head.get();
    }

    public Node<T> getTailNode() {
        return tail.get();
    }

    public LockFreeQueue() {
        this.tail = new AtomicReference<>();
        this.head = new AtomicReference<>();
        final Node<T> sentinel = new Node<>();
        setHead(sentinel);
        swapTail(sentinel);
    }

    @Override
    public void clear() {
        // Keeps polling until a poll returns null or the queue is empty after a poll.
        while ((poll()) != null && !isEmpty()) {
        }
    }

    public void setHead(final Node<T> node) {
        head.lazySet(node);
    }

    public Node<T> swapTail(final Node<T> node) {
        return tail.getAndSet(node);
    }

    @Override
    public boolean isEmpty() {
        return getHead() == getTailNode();
    }

    @Override
    public boolean offer(final T value) {
        if (value != null) {
            final Node<T> newNode = new Node<>(value);
            // Between the swap and setNext the new node is reachable from tail but not yet from
            // head; poll covers that gap by spinning.
            swapTail(newNode).setNext(newNode);
            return true;
        }
        throw new NullPointerException("Null is not a valid element");
    }

    @Override
    public T poll() {
        final Node<T> currentHeadRef = getHeadNode();
        Node<T> firstNode = currentHeadRef.getNext();
        if (firstNode != null) {
            // Read the value before replacing the head node.
            final T result = firstNode.takeValue();
            // The consumed node becomes the new sentinel; takeValue has already cleared its value,
            // so the sentinel holds no element reference.
            setHead(firstNode);
            return result;
        } else if (currentHeadRef != getTailNode()) {
            // Non-empty queue, wait for offer to complete.
            do {
                firstNode = currentHeadRef.getNext();
            } while (firstNode == null);
            // Read the value before replacing the head node.
            final T result = firstNode.takeValue();
            setHead(firstNode);
            return result;
        }
        return null;
    }

    public static final class Node<E> extends AtomicReference<Node<E>> {
        private static final long serialVersionUID = 2404266111789071508L;
        public E value;

        public Node() {
            super();
        }

        public Node(final E value) {
            super();
            setValue(value);
        }

        /**
         * Clearing the value matters because this node stays in the queue as the next sentinel
         * after poll.
         */
        public E takeValue() {
            final E val = getValue();
            setValue(null);
            return val;
        }

        public E getValue() {
            return value;
        }

        public Node<E> getNext() {
            return get();
        }

        public void setNext(final Node<E> node) {
            lazySet(node);
        }

        public void setValue(final E value) {
            this.value = value;
        }
    }
}
