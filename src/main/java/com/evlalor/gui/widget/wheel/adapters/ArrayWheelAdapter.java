/*
 * Maps a list to wheel item text: an in-range index gives the item itself when it is a
 * CharSequence, otherwise its toString(), and an out-of-range index gives null. The item count is
 * the list size.
 */
package com.evlalor.gui.widget.wheel.adapters;

import android.content.Context;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private ArrayList<T> items;

	public ArrayWheelAdapter(Context context, ArrayList<T> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence)item;
            }
            return item.toString();
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
