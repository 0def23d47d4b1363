/*
 * Walks a tree of batch contexts in pre-order. Each call to next returns the pending context and
 * then queues the first child of an OutputProviderBatchContext, keeping partly used child
 * iterators on a stack so that siblings are resumed later. Example: R with children A and B, where
 * A has child A1, yields R, A, A1, B.
 */
package com.ellelia.tool;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class BatchContextIterator implements Iterator<BatchContext> {
    BatchContext context;
    Stack<Iterator<BatchContext>> stack = null;

    public BatchContextIterator (BatchContext context) {
        this.context = context;
    }

    public boolean hasNext () {
        if (context != null) {
            return true;
        }
        return false;
    }

    public BatchContext next() {
        BatchContext ret = context;

        if (ret == null) {
            throw new NoSuchElementException();
        }

        context = null;
        if (ret instanceof OutputProviderBatchContext) {
            Iterator<BatchContext> it = ((OutputProviderBatchContext)ret).iterator();
            if (it.hasNext()) {
                context = it.next();
                // An iterator is pushed only when siblings are still pending, so the stack never
                // holds an exhausted one.
                if (it.hasNext()) {
                    if (stack == null) {
                        stack = new Stack<Iterator<BatchContext>>();
                    }
                    stack.push (it);
                }
            }
        }
        if ((context == null) && (stack != null) && (!stack.empty())) {
            Iterator<BatchContext> it = stack.peek();
            context = it.next();
            if (!it.hasNext()) {
                stack.pop();
            }
        }

        return ret;
    }

    public void remove () {
        throw new UnsupportedOperationException();
    }
}
