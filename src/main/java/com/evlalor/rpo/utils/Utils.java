/*
 * Groups app-wide helpers: Java-serialized objects stored in the app's files directory, dip
 * conversion through the application context, and sizing a ListView to its whole content.
 * serializeObject and deserializeObject pair up by key, which serves as the file name, so a key
 * reads back whatever was last written under it.
 */
package com.evlalor.rpo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlalor.gui.utils.UiUtils;
import com.evlalor.rpo.JZApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * 把可序列化对象以key为文件名存到files目录
     */
    public static void serializeObject(Object object, String key) {
        ObjectOutputStream out = null;
        try {
            // Overwrites any earlier file for the same key; every failure, including an object
            // that is not serializable, is only logged.
            out = new ObjectOutputStream(new FileOutputStream(new File(JZApplication.getInstance().getFilesDir(), key)));
            out.writeObject(object);
        } catch (Exception e) {
            DLog.e(TAG, e);
        } finally {
            StreamUtil.closeStream(out);
        }
    }

    /**
     * 读出serializeObject存的对象，不存在或读取失败时返回null
     */
    public static Object deserializeObject(String key) {
        File file = new File(JZApplication.getInstance().getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A stored null also comes back as null, the same result as a missing or unreadable
            // file.
            return in.readObject();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        } finally {
            StreamUtil.closeStream(in);
        }
    }

    public static int dipToPixel(float dip) {
        return UiUtils.dipToPixel(dip, JZApplication.getInstance());
    }

    /**
     * 按全部列表项的高度设置ListView的高度，用于嵌在滚动布局里的ListView
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each row is built fresh only to be measured.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of rows: 3 rows of 100 px with a 2 px divider give 300 + 2
        // * 2 = 304 px; an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
