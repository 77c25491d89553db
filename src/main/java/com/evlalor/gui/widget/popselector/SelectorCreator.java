/*
 * Factory that maps an int type code to a new selector instance.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;

public class SelectorCreator {
	public final static int SINGLE_SELECTOR = 1;
	public final static int MULTI_SELECTOR = 2;
	public final static int SINGLE_BIND_SELECTOR = 3;
	
	/**
	 * Each call builds a new selector, and any unknown code falls back to SingleSelector.
	 */
	public static Selector createSelector(final Context context,final int selectorType){
		Selector selector;
		switch (selectorType) {
		case SINGLE_SELECTOR:
			selector=new SingleSelector(context);
			break;
		case MULTI_SELECTOR:
			selector=new MultiSelector(context);
			break;
		case SINGLE_BIND_SELECTOR:
			selector=new SingleBindingSelector(context);
			break;
		default:
			selector=new SingleSelector(context);
			break;
		}
		return selector;
	}
	
}
