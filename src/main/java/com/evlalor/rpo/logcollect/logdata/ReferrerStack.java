/*
 * Keeps a stack of page referrer keys, with the top entry as the current page, and attaches
 * per-page parameters parsed from log strings. Pushes and all synchronized lookups run at once
 * under the instance lock. The no-argument popReferrer and clear hand their work to
 * LogHelper.executorService and run later under the same lock. Each push records a sequence number
 * and the pushing thread, so those deferred removals affect only entries that already existed when
 * they were requested. Parameters are stored on the top entry in a pv map and a clearable ev map,
 * and are read back for the current or previous page.
 */
package com.evlalor.rpo.logcollect.logdata;

import android.text.TextUtils;

import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.utils.DLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 存入referrer与前向referrer的堆栈类
 */
public class ReferrerStack {

    /**
     * One stack entry: its referrer key plus parameter maps, which the save methods fill only
     * while the entry is on top.
     */
    private static class StackData {
        private String key;
        // Push order, and the thread that pushed, so a deferred pop or clear can skip entries
        // pushed from other threads after it was called.
        private long seq;
        private long pusher;
        private Map<String, String> pvParams = Collections.synchronizedMap(new HashMap<String, String>());
        private Map<String, String> evParams = Collections.synchronizedMap(new HashMap<String, String>());

        /**
         * A pv value wins over an ev value for the same key; an unknown key yields "" rather than
         * "-".
         */
        private String getValue(String key) {
            return pvParams.containsKey(key) ? pvParams.get(key) : (evParams.containsKey(key) ? evParams.get(key) : "");
        }

        /**
         * Only ev params are cleared, so pv params last as long as the entry does.
         */
        private void clearEvParams() {
            if (evParams != null && evParams.size() > 0) {
                evParams.clear();
            }
            DLog.i("logParams:", "clear ev params");
        }

        private void addPvParams(HashMap<String, String> params) {
            if (params != null && params.size() > 0) {
                pvParams.putAll(params);
            }
            DLog.i("logParams:", "pv pvParams-->" + pvParams.toString());
        }

        private void addEvParams(HashMap<String, String> params) {
            if (params != null && params.size() > 0) {
                evParams.putAll(params);
            }
            DLog.i("logParams:", "ev pvParams-->" + evParams.toString());
        }
    }

    /*存放referrer的栈*/
    Stack<StackData> referStack = new Stack<StackData>();
    /**
     * Source of push sequence numbers; it only grows, so seq values are unique and increasing
     * within one instance.
     */
    private long pushCount = 0;

    /**
     * True when the entry was pushed before a deferred pop or clear was called (seq up to limit),
     * or by an earlier task on the executor running that pop or clear.
     */
    private static boolean pushedBefore(StackData stackData, long limit) {
        return stackData.seq <= limit || stackData.pusher == Thread.currentThread().getId();
    }

    /**
     * 将referrer存入堆栈
     *
     * @param refer key referrer
     */
    public synchronized void pushReferrer(String refer) {
        StackData stackData = new StackData();
        stackData.key = refer;
        // The pre-increment makes the first seq 1, so a limit of 0 taken on a never-pushed stack
        // matches no entry by sequence.
        stackData.seq = ++pushCount;
        stackData.pusher = Thread.currentThread().getId();
        referStack.push(stackData);
    }

    /**
     * 将栈顶的referrer从栈中取出
     */
    public synchronized void popReferrer() {
        // The pop runs later on the executor, so a read made right after this call can still see
        // the old top. Entries pushed after this call from other threads are skipped.
        final long limit = pushCount;
        LogHelper.executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ReferrerStack.this) {
                    // Scans from the top and removes only the highest qualifying entry. For
                    // example, with limit 5 and seqs 4, 5, 6, where 6 came from another thread,
                    // seq 5 is removed and 6 stays on top.
                    for (int i = referStack.size() - 1; i >= 0; i--) {
                        if (pushedBefore(referStack.get(i), limit)) {
                            referStack.remove(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 取出栈中的referrer元素
     */
    public synchronized void popReferrer(String referrer) {
        // 按key查找元素所在角标
        int index = -1;
        // Searches from the bottom, so with duplicate keys the oldest matching entry is removed; a
        // key that is not found leaves the stack unchanged.
        for (int i = 0; i < referStack.size(); i++) {
            if (TextUtils.equals(referrer, referStack.get(i).key)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            referStack.remove(index);
        }
    }

    /**
     * 根据角标取出堆栈中的元素
     */
    public synchronized void popReferrer(int index) {
        // The index counts from the bottom, as Stack extends Vector; indexes at or beyond the size
        // are ignored.
        if (index < referStack.size()) {
            referStack.remove(index);
        }
    }

    //获得当前页面pv统计得持久参数
    public synchronized String getCurrentPageParam(String key) {
        // An empty stack or an empty key yields "-", while a key missing from the top entry yields
        // "" from getValue.
        if (referStack.size() > 0 && !TextUtils.isEmpty(key)) {
            StackData stackData = referStack.get(referStack.size() - 1);
            return stackData.getValue(key);
        }
        return "-";
    }

    //获得上个页面pv统计得持久参数
    public synchronized String getPrePageParam(String key) {
        // Reads the entry just below the top, which needs at least two entries.
        if (referStack.size() > 1 && !TextUtils.isEmpty(key)) {
            StackData stackData = referStack.get(referStack.size() - 2);
            return stackData.getValue(key);
        }
        return "-";
    }

    /**
     * 获得栈顶的referrer
     *
     * @return String
     */
    public synchronized String getCurrentReferrer() {
        String refer = "-";
        if (referStack.size() > 0)
            refer = referStack.get(
                    referStack.size() - 1).key;
        return refer;

    }

    /**
     * 获得栈顶的referrer
     *
     * @return String
     */
    public synchronized String getBuildReferrer() {
        String refer = "-";
        try {
            if (referStack.size() > 0)
                refer = referStack.get(referStack.size() - 1).key;
        } catch (Exception e) {
            DLog.e("getBuildReferrer", e);
        }
        return refer;
    }

    /**
     * 获得栈顶前一个referrer
     */
    public String getPreReferrer() {
        String refer = "-";
        if (referStack.size() > 1)
            refer = referStack.get(referStack.size() - 2).key;
        return refer;
    }

    /**
     * 清空栈内元素
     */
    public synchronized void clear() {
        final long limit = pushCount;
        LogHelper.executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ReferrerStack.this) {
                    // Unlike popReferrer, this keeps scanning and removes every qualifying entry,
                    // so only entries pushed later by other threads remain.
                    for (int i = referStack.size() - 1; i >= 0; i--) {
                        if (pushedBefore(referStack.get(i), limit))
                            referStack.remove(i);
                    }
                }
            }
        });

    }

    /**
     * 根据角标清除栈内元素
     *
     * @param index 从栈顶出栈，直到该角标处的元素也被清除
     */
    public synchronized void clear(int index) {
        // Pops from the top until it pops an entry whose key equals, ignoring case, the key at
        // index. With keys A, B, C and index 1, C and then B are removed, leaving A. A matching
        // key higher up stops the loop sooner.
        if (index < referStack.size()) {
            String findIndex = referStack.get(index).key;
            String tmpPV;
            do {
                tmpPV = referStack.pop().key;
            } while (!findIndex.equalsIgnoreCase(tmpPV));
        }
    }


    /**
     * 根据key，查询在堆栈中的位置
     */
    public synchronized int searchIndex(String key) {
        for (int i = 0; i < referStack.size(); i++) {
            // Matches by prefix from the bottom and returns the lowest index whose key starts with
            // the given text, or -1.
            if (referStack.get(i).key.startsWith(key))
                return i;
        }
        return -1;
    }

    public synchronized void savePvParams(String source) {
        if (referStack.size() > 0 && !TextUtils.isEmpty(source)) {
            StackData stackData = referStack.get(referStack.size() - 1);
            // Params are merged into the top entry, so a repeated key is overwritten by its newest
            // value.
            stackData.addPvParams(queryParams(source));
        }
    }

    public synchronized void saveEvParams(String source) {
        if (referStack.size() > 0 && !TextUtils.isEmpty(source)) {
            StackData stackData = referStack.get(referStack.size() - 1);
            stackData.addEvParams(queryParams(source));
        }
    }

    public synchronized void clearCurrentPageEvParams() {
        if (referStack.size() > 0) {
            StackData stackData = referStack.get(referStack.size() - 1);
            stackData.clearEvParams();
        }
    }

    private HashMap<String, String> queryParams(String source) {
        HashMap<String, String> result = new HashMap<>();
        // A pair is a run of name=value without @, comma, ^ or &, which act as separators; the
        // pattern also matches the empty strings between pairs.
        Pattern pattern = Pattern.compile("([^@,^&]+=[^&,^@]+)*");
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            MatchResult mr = matcher.toMatchResult();
            // groupCount is 1 for this pattern, so only group 0, the whole match, is read, and
            // empty matches split into one piece and are skipped. For "a=1&dmch=x", a maps to 1
            // and dmch is dropped as a common key; for "a=1=2", only 1 is kept.
            for (int i = 0; i < mr.groupCount(); i++) {
                String[] param = mr.group(i).split("=");
                if (param.length > 1 && !isCommonKey(param[0])) {
                    result.put(param[0], param[1]);
                }
            }
        }
        return result;
    }

    private boolean isCommonKey(String key) {
        // Includes uuid, dmuser, sid, referrer and ip, the keys UUIDData formats, so those
        // identity fields never become page params.
        return key.equals("dmch") || key.equals("dmalog") || key.equals("referrer") || key.equals("sid")
                || key.equals("uuid") || key.equals("dmuser") || key.equals("ip");
    }
}
