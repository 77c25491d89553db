/*
 * Callback that receives the position of a clicked item.
 */
package com.evlalor.rpo.widget.rollviewpager;

public interface OnItemClickListener {

    public void onItemClick(int position);
}
