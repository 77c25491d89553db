/*
 * Keeps a map from child views to their ChildViewState and adds or removes those views on
 * rootView. The map changes at once, while the add or remove itself is posted to rootView's
 * message queue. For views whose state has isAutoStop set, drawView works out currentPositionY
 * from the scroll offset of scrollView, and layoutChild lays the view out at that stored value.
 * Both need scrollView set and, on API 19 and later, rootView attached to a window; otherwise they
 * return false and leave the view alone.
 */
package com.evlalor.framework.widget;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.HashMap;

class ChildViewContainer{

    /**
     * Holds every view passed to attachView and not yet passed to deAttachView. hasView and
     * getViewState answer from this map, not from rootView's children.
     */
    private HashMap<View,ChildViewState> attachedView =  new HashMap<>();
    ViewGroup rootView;
    ViewGroup scrollView;

    ChildViewContainer(ViewGroup root){
        this.rootView = root;
    }
    
    void setScrollView(ViewGroup scrollView){
        this.scrollView = scrollView;
    }

    void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * Does nothing for a view that was never attached. The map entry goes at once, but the removal
     * from rootView is posted, and it is skipped if the view is no longer a child by the time it
     * runs.
     */
    void deAttachView(final View view){
        if(attachedView.containsKey(view)){
            attachedView.remove(view);
            view.clearAnimation();
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if(rootView.indexOfChild(view)!=-1){
                        rootView.removeView(view);
                    }
                }
            });
        }
    }

    /**
     * The map entry is written before the posted add runs, so hasView is true right away. The
     * indexOfChild check makes a second attach of the same view a no-op on rootView, though the
     * map then holds the newer state. A width or height of -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    void attachView(final ChildViewState state){
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if(rootView.indexOfChild(state.view)==-1){
                    AbsoluteLayout.LayoutParams layoutParams  = new AbsoluteLayout.LayoutParams(state.width,state.height,state.positionX,state.positionY);
                    // An index of -1, which the ChildViewState constructor without an index leaves
                    // in place, appends the view after the existing children.
                    if(state.index>=0){
                        rootView.addView(state.view,state.index,layoutParams);
                    }else{
                        rootView.addView(state.view,layoutParams);
                    }
                }
            }
        });
        attachedView.put(state.view,state);
    }
    
    boolean hasView(View view){
        return attachedView.containsKey(view);
    }

    ChildViewState getViewState(View view){
        return attachedView.containsKey(view)?attachedView.get(view):null;
    }

    /**
     * Returns true only when it has laid the view out itself. False means the view is unknown, is
     * not auto-stopping, or failed the checks above. It uses currentPositionY from the last
     * drawView and the view's measured size.
     */
    boolean layoutChild(View view){
        boolean isSticky = false;
        if(scrollView!=null){
            // View.isAttachedToWindow exists from API 19, so on older versions the attachment
            // check is skipped and the work goes ahead.
            if (android.os.Build.VERSION.SDK_INT >= 19 && !rootView.isAttachedToWindow()) {
                // NOOP.
            }else{
                ChildViewState state = getViewState(view);
                if(state!=null&&state.isAutoStop){
                    view.layout(state.positionX,state.currentPositionY,state.positionX+view.getMeasuredWidth(),state.currentPositionY+view.getMeasuredHeight());
                    isSticky = true;
                }
            }
        }
        return isSticky;
    }
    boolean drawView(View view,Canvas canvas){
        boolean isSticky = false;
        if(scrollView!=null){
            if (android.os.Build.VERSION.SDK_INT >= 19 && !rootView.isAttachedToWindow()) {
                // NOOP.
            }else{
                ChildViewState state = getViewState(view);
                if(state!=null&&state.isAutoStop){
                    // Once the scroll offset reaches stopPositionY, the view moves down by the
                    // extra scroll so it holds its place on screen. Example: positionY 300,
                    // stopPositionY 200 and scrollY 250 give currentPositionY 300 + 250 - 200 =
                    // 350.
                    if(scrollView.getScrollY()>=state.stopPositionY){
                        int tmpPosition = state.positionY+scrollView.getScrollY()-state.stopPositionY;
                        state.currentPositionY = tmpPosition;
                        canvas.save();
                        canvas.translate(state.positionX, state.currentPositionY);
                        view.draw(canvas);
                        canvas.restore();
                        // setY needs API 11. Older versions move the view through its
                        // AbsoluteLayout params instead, which is the params type attachView gives
                        // it.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                            view.setY(state.currentPositionY);
                        }else{
                            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                            lp.y = state.currentPositionY;
                            view.setLayoutParams(lp);
                        }
                    }else{
                        // Before the stop point the view stays at the positionY it was attached
                        // with.
                        state.currentPositionY = state.positionY;
                        canvas.save();
                        canvas.translate(state.positionX, state.currentPositionY);
                        view.draw(canvas);
                        canvas.restore();
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                            view.setY(state.currentPositionY);
                        }else{
                            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                            lp.y = state.currentPositionY;
                            view.setLayoutParams(lp);
                        }
                    }
                    isSticky = true;
                }
            }
        }
        return isSticky;
    }
}
