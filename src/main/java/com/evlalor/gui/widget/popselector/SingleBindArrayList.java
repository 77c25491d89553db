/*
 * ArrayList whose items each carry a child SingleBindArrayList, so nested lists form a tree of
 * options. testDepth() walks the tree recursively and stores the number of levels in each list it
 * visits. getList(rows) then follows a path of row indexes down the tree. Adding, removing,
 * clearing and the depth walk all lock the list's private mutex.
 */
package com.evlalor.gui.widget.popselector;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * <pre>
 *  SingleBindArrayList 单级嵌套，重写add等方法，防止多线程操作下duplicate
 * </pre>
 */
@SuppressWarnings("serial")
public class SingleBindArrayList<T extends SingleBindItem> extends
        ArrayList<T> {

    /**
     * Stays 0 until testDepth runs; getList and SingleBindingSelector's column count read this
     * stored value.
     */
    private int depth = 0;

    private final Object mutex = new Object();

    public int getDepth() {
        return depth;
    }

    private void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * 测试深度
     *
     * @return int
     */
    public int testDepth() {
        // Must run before getDepth or getList is relied on, because nothing else updates the
        // depth.
        calculateDepth();
        return depth;
    }

    /**
     * <pre>
     * 计算深度
     * </pre>
     *
     * @return int
     */
    private int calculateDepth() {
        // An item with an empty child list counts as one level. For example, cities with empty
        // children give depth 1, and provinces holding those cities give 1 + 1 = 2. Every child
        // list must be non-null. For an empty list the loop never runs, so the depth keeps its
        // previous value.
        synchronized (mutex) {
            int max = 0;
            // Each nonempty list resets its depth to 1, so calling this again does not add to the
            // old result.
            for (SingleBindItem t : this) {
                // 置1
                if (getDepth() != 1) {
                    setDepth(1);
                }
                // Only nonempty child lists are walked; each one stores its own depth on the way.
                if (t.getSubArrayList().size() > 0) {
                    int tmp = t.getSubArrayList().calculateDepth();
                    if (tmp > max)
                        max = tmp;
                }
            }
            // Adds the deepest child's level count to this list's own level.
            setDepth(depth + max);

            return getDepth();
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            super.clear();
        }
    }

    @Override
    public T remove(int location) {
        synchronized (mutex) {
            return super.remove(location);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (mutex) {
            return super.remove(object);
        }
    }

    @Override
    protected void removeRange(int start, int end) {
        synchronized (mutex) {
            super.removeRange(start, end);
        }
    }

    @Override
    public boolean add(T object) {
        synchronized (mutex) {
            return super.add(object);
        }
    }

    @Override
    public void add(int location, T object) {
        synchronized (mutex) {
            super.add(location, object);
        }
    }

    @Override
    public boolean addAll(
            Collection<? extends T> collection) {
        synchronized (mutex) {
            return super.addAll(collection);
        }
    }

    @Override
    public boolean addAll(int location,
                          Collection<? extends T> collection) {
        synchronized (mutex) {
            return super.addAll(location, collection);
        }
    }

    /**
     * Each row picks an item at the current level and moves to its child list. For example,
     * getList(1, 0) returns the child list of item 0 inside the child list of item 1.
     */
    public SingleBindArrayList<T> getList(int... rows) {
        SingleBindArrayList<T> nowArray = this;
        // Before testDepth has run, or with no rows given, the list itself is returned.
        if (depth == 0)
            return this;
        else if (rows == null || rows.length <= 0) {
            return this;
        }

        for (int row : rows) {
            // An out-of-range row is skipped, so the walk stays at the current level instead of
            // throwing.
            if (nowArray.size() > row) {
                nowArray = (SingleBindArrayList<T>) nowArray.get(row)
                        .getSubArrayList();
            }
        }
        return nowArray;
    }

}
