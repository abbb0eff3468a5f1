/*
 * LIFO holder for entries of type com.alipay.sdk.m.c0.e; destroyAll calls b() on every entry in
 * push order, bottom first, then empties the stack, and does nothing when already empty.
 */
package app.core;

import java.util.Iterator;
import java.util.Stack;

public class TaskStack {
    public Stack<com.alipay.sdk.m.c0.e> stack = new Stack<>();

    public void destroyAll() {
        if(!this.isEmpty()) {
            Iterator<com.alipay.sdk.m.c0.e> iterator = this.stack.iterator();

            while(iterator.hasNext()) {
                com.alipay.sdk.m.c0.e e = iterator.next();
                e.b();
            }

            this.stack.clear();
        }

    }

    public void push(com.alipay.sdk.m.c0.e task) {
        this.stack.push(task);
    }

    public boolean isEmpty() {
        return this.stack.isEmpty();
    }

    /**
     * Throws EmptyStackException when nothing is left.
     */
    public com.alipay.sdk.m.c0.e pop() {
        return this.stack.pop();
    }
}
