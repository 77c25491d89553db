/*
 * Lays out a horizontal row of FilterMenu tabs, one per FilterMenuListAdapter, with divider lines
 * between them, and drops one shared PopupWindow below the bar showing the content built for the
 * tapped tab. setFilterMenus builds the tabs, the content views and the item click handlers, all
 * keyed by tab position, and later calls look them up by that position. An item click updates the
 * tab label, records the chosen value under that position in mapSelectedFilterParams, and passes
 * the whole map to OnFilterMenusSelectedListener. selectFilterMenu, selectPosition and isShowing
 * track the open tab and are kept in step by show, showPopup, hidePopup and onDismiss.
 */
package com.evlalor.gui.widget.filtermenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.FilterMenuListAdapter;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMenuBar extends LinearLayout implements PopupWindow.OnDismissListener {
	private Context mContext;
	/**
	 * Tabs by position; getMenuTitles and show(int) assume the keys run from 0 to size()-1.
	 */
	private Map<Integer, FilterMenu> mFilterMenus = new HashMap<Integer, FilterMenu>();

	private boolean mIsIntercept = false;// 是否拦截触屏监听事件

	private FilterMenu selectFilterMenu;
	private PopupWindow popupWindow;

	private int displayWidth;
	private int displayHeight;
	private OnFilterMenuClickListener mOnFilterMenuOnClickListener;

	/**
	 * Adapter for each position, filled by setFilterMenus with the same keys as mFilterMenus.
	 */
	private Map<Integer, FilterMenuListAdapter> mMBaseAdapters = new HashMap<Integer, FilterMenuListAdapter>();
	/**
	 * Popup content container for each position; a column type other than single or multi gets no
	 * entry.
	 */
	private Map<Integer, View> mContentViews = new HashMap<Integer, View>();
	/**
	 * Position of the last tapped tab; show compares against it to tell a second tap on the open
	 * tab from a tap on another tab.
	 */
	private int selectPosition;
	private boolean isShowing = false;
	/**
	 * Chosen value per tab position, passed whole to the selection listener; a multi-choice tab
	 * starts with null here.
	 */
	private Map<Integer, Object> mapSelectedFilterParams = new HashMap<Integer, Object>();
	private StatusListener mStatusListener;

	public FilterMenuBar(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public FilterMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	/**
	 * 获取按钮
	 */
	public Map<Integer, FilterMenu> getFilterMenus() {
		return mFilterMenus;
	}

	/**
	 * 动态更新某下标的数据
	 */
	public <T> List<T> updateFilterMenus(int pos, List<T> datas) {
		// Positions outside the registered adapters are ignored and the list comes back unchanged;
		// for example, pos 3 with three adapters.
		int count = mMBaseAdapters.size();
		if (pos < 0 || pos >= count) {
			return datas;
		}
		FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters.get(pos);
		filterMenuListAdapter.parentAdapter.setDatas(datas);
		// The right-hand list of a two-column adapter is emptied, so no child items from before
		// the parent data was replaced remain.
		if (filterMenuListAdapter.getColumnType() == MFilterBaseAdapter.MULTI_COLUMN) {
			filterMenuListAdapter.childrenAdapter.clear();
		}
		FilterMenu filterMenu = mFilterMenus.get(pos);
		// The tab label falls back to the first item of the new data.
		filterMenu.setText(mMBaseAdapters.get(pos).parentAdapter.getText(0));
		if (mOnFilterMenusSelectedListener != null) {
			// All recorded selections are cleared, not just this position's, before the listener
			// is told.
			mapSelectedFilterParams.clear();
			mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
		}
		return datas;
	}

	/**
	 * 根据适配器列表创建筛选按钮及其下拉内容
	 */
	public void setFilterMenus(List<FilterMenuListAdapter> baseAdapters) {
		// With a null list, only the views are removed and the popup is still initialized.
		this.removeAllViews();
		if (baseAdapters != null) {
			final int count = baseAdapters.size();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			mFilterMenus.clear();
			for (int i = 0; i < count; i++) {
				FilterMenu filterMenu = new FilterMenu(mContext);
				// The tag carries the position back to the shared click handler and to show(View,
				// View).
				filterMenu.setTag(Integer.valueOf(i));
				filterMenu.setBackgroundResource(R.drawable.filtermenu_bg);//背景
				// Equal weight 1 gives every tab the same share of the bar's width.
				filterMenu.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, 1.0f));
				filterMenu.setNormal();
				filterMenu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FilterMenu menu = (FilterMenu) v;
						// Only one tab looks pressed at a time: the previous tab is reset before
						// the tapped one is pressed.
						if (selectFilterMenu != null
								&& selectFilterMenu != menu) {
							selectFilterMenu.setNormal();
						}
						selectFilterMenu = menu;
						selectFilterMenu.setPress();

						int position = ((Integer) menu.getTag()).intValue();

						View content = mContentViews.get(position);
						if (content != null) {
							// The two-list content is the container's first child, and its scroll
							// position is restored before it is shown again.
							View c = ((ViewGroup) content).getChildAt(0);
							if (c != null
									&& c instanceof FilterMenuTwoListContent) {
								((FilterMenuTwoListContent) c)
										.restoreScrollPosition();
							}
						}

						// show toggles; if this tap closed the popup, isShowing is false and the
						// tab is set back to normal below.
						show(content, v);

						if (!isShowing) {
							menu.setNormal();
						}

						// This is recorded after show, so show compares against the previous tap's
						// position.
						selectPosition = position;

						if (mOnFilterMenuOnClickListener != null) {
							mOnFilterMenuOnClickListener.onClick(v);
						}

					}
				});
				mFilterMenus.put(i, filterMenu);
				addView(filterMenu);
				// Dividers go only between tabs, so n tabs get n-1 dividers; weight 0 keeps each
				// divider at its own width.
				if (i < count - 1) {
					View line = inflater.inflate(
							R.layout.filter_menu_divider_line, null);
					line.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
							0.0f));
					addView(line);
				}

			}

			mMBaseAdapters.clear();
			for (int i = 0; i < count; i++) {
				FilterMenuListAdapter adapter = baseAdapters.get(i);
				mMBaseAdapters.put(i, adapter);
			}

			mContentViews.clear();
			for (int i = 0; i < count; i++) {
				final int tag = i;
				final FilterMenuListAdapter filterMenuListAdapter = mMBaseAdapters
						.get(i);
				LinearLayout mFilterMenuContentContainer = (LinearLayout) inflater.inflate(
						R.layout.filter_menu_content_container, null);
				// A tap on the container around the list closes the popup and clears the parent
				// list's checks.
				mFilterMenuContentContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hidePopup();
						filterMenuListAdapter.parentAdapter.clearChecks();
					}
				});

				if (filterMenuListAdapter.getColumnType() == MFilterBaseAdapter.SINGLE_COLUMN) {
					if (filterMenuListAdapter.getChoiceType() == MFilterBaseAdapter.MULTI_CHOICE) {
						FilterMenuMultiChoiceListContent filterMenuMultiChoiceListContent = new FilterMenuMultiChoiceListContent(
								mContext);
						// The empty handler takes taps on the list itself, so they do not reach
						// the container, which would close the popup.
						filterMenuMultiChoiceListContent.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 防止穿透点击
							}
						});
						filterMenuMultiChoiceListContent.setTag(i);
						filterMenuMultiChoiceListContent.setAdapter(filterMenuListAdapter.parentAdapter);
						// The height is a fixed share of the screen in integer math; for example,
						// a 1334-pixel display gives 1334 * 443 / 667 = 886 pixels.
						LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, displayHeight * 443/ 667);
						filterMenuMultiChoiceListContent.setLayoutParams(lp);
						filterMenuMultiChoiceListContent.setOnResetClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 状态重置标示是－2
								removeMapSelectedFilterParams(-2);
								filterMenuListAdapter.parentAdapter.resetChecks();
							}
						});
						filterMenuMultiChoiceListContent.setOnFinishClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Finish stores the checked items under this tab's position before
								// closing the popup.
								mapSelectedFilterParams.put(tag, filterMenuListAdapter.parentAdapter.getCheckeds());
								filterMenuListAdapter.parentAdapter.finishCheckeds();
								hidePopup();
							}
						});
						mFilterMenuContentContainer.addView(filterMenuMultiChoiceListContent);
						mContentViews.put(i,mFilterMenuContentContainer);
					} else {
						FilterMenuListContent filterMenuList = new FilterMenuListContent(mContext);
						filterMenuList.setTag(i);
						filterMenuList.setAdapter(filterMenuListAdapter.parentAdapter);
						int height;

						// Only the tab at position 2 sizes itself to its content: lists of up to 8
						// items wrap, and longer lists get a fixed height.
						if (i == 2) {// 要处理一定数量带滚动， 不带滚动

							if (filterMenuListAdapter.parentAdapter.getCount() > 8) { // 自适应高度
								// 带滚动
								int temp = filterMenuList.getAdapterItemHeight();
								if (temp > 0) {
									// This shows five and a half rows; a 100-pixel row gives 500 +
									// 50 = 550. If the row height is 0 or less, 40% of the screen
									// is used instead.
									height = temp * 5 + (int) (temp * 0.5f);
								} else {
									height = (int) (displayHeight * 0.4f);
								}
							} else {
								height = LayoutParams.WRAP_CONTENT;
							}
						} else {
							height = displayHeight * 443/ 667;
						}
						LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,height);
						filterMenuList.setLayoutParams(lp);
						mFilterMenuContentContainer.addView(filterMenuList);
						mContentViews.put(i, mFilterMenuContentContainer);
					}
				} else if (filterMenuListAdapter.getColumnType() == MFilterBaseAdapter.MULTI_COLUMN) {
					FilterMenuTwoListContent filterMenuTwoList = new FilterMenuTwoListContent(mContext);
					filterMenuTwoList.setTag(i);
					filterMenuTwoList.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 防止穿透点击
						}
					});
					filterMenuTwoList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, displayHeight * 443/ 667));
					filterMenuTwoList.setParentAdapter(filterMenuListAdapter.parentAdapter);
					// Both adapters of this position drive the two lists.
					filterMenuTwoList.setChildrenAdapter(filterMenuListAdapter.childrenAdapter);
					mFilterMenuContentContainer.addView(filterMenuTwoList);
					mContentViews.put(i, mFilterMenuContentContainer);
				}

			}

			for (int i = 0; i < count; i++) {
				FilterMenuListAdapter adapter = mMBaseAdapters.get(i);
				// Both conditions must hold for this branch; for example, a multi-column
				// multi-choice adapter goes to the else branch and is wired as a single list.
				if (adapter.getColumnType() != MFilterBaseAdapter.SINGLE_COLUMN && adapter.getChoiceType() != MFilterBaseAdapter.MULTI_CHOICE) {
					if (adapter.getColumnType() == MFilterBaseAdapter.MULTI_COLUMN) {
						adapter.parentAdapter.setTag(i);
						adapter.childrenAdapter.setTag(i);

						adapter.parentAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {

							@Override
							public void onItemClick(View convertView,int position, Object t) {
								// The tag set above gives back the position; the local adapter
								// declared next shadows the outer one and is looked up again by
								// that tag.
								int tag = ((Integer) adapter.parentAdapter.getTag()).intValue();
								FilterMenuListAdapter adapter = mMBaseAdapters.get(tag);
								adapter.parentAdapter.setPressPosition(position);
								adapter.parentAdapter.notifyDataSetChanged();

								// 左边
								List<?> datas = adapter.getChildren(position);
								adapter.parentAdapter.setPressPosition(position);
								adapter.childrenAdapter.setDatas(datas);
								adapter.childrenAdapter.setPressPosition(-1);
								adapter.childrenAdapter.notifyDataSetChanged();
								// The parent item is recorded at once, so the map holds it even if
								// no child is picked.
								mapSelectedFilterParams.put(tag,adapter.parentAdapter.getItem(position));

								// A parent with no children ends the choice: its text becomes the
								// tab label and the popup closes.
								if (datas == null) { // 无子列表时直接选中左边项
									FilterMenu filterMenu = mFilterMenus.get(tag);
									filterMenu.setText(adapter.parentAdapter.getText(position));
									hidePopup();
								}
								if (mOnFilterMenusSelectedListener != null) {
									// Any entry under key -1 is dropped before the listener sees
									// the map.
									removeMapSelectedFilterParams(-1);
									mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
								}
							}
						});

						adapter.childrenAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {

							@Override
							public void onItemClick(View convertView,int position, Object t) {
								int tag = ((Integer) adapter.childrenAdapter.getTag()).intValue();
								FilterMenuListAdapter adapter = mMBaseAdapters.get(tag);
								adapter.childrenAdapter.setPressPosition(position);
								adapter.childrenAdapter.notifyDataSetChanged();
								FilterMenu filterMenu = mFilterMenus.get(tag);
								if (filterMenu != null) {
									// Child row 0 labels the tab with the selected parent's text;
									// any other row uses its own text.
									if (position == 0) {
										filterMenu.setText(adapter.parentAdapter.getText(adapter.parentAdapter.getSelectedPosition()));  //列表初始化文字
									} else {
										filterMenu.setText(adapter.childrenAdapter.getText(position));
									}
								}
								
								mapSelectedFilterParams.put(tag,adapter.childrenAdapter.getItem(position));
								if (mOnFilterMenusSelectedListener != null) {
									mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
								}
								hidePopup();
							}
						});

						// The tab starts labelled with the first parent item.
						FilterMenu filterMenu = mFilterMenus.get(i);
						filterMenu.setText(adapter.parentAdapter.getText(0));
					}
				} else {
					adapter.parentAdapter.setTag(i);
					adapter.parentAdapter.setOnItemClickListenerAdapterView(new MFilterBaseAdapter.OnItemClickListenerAdapterView() {

						@Override
						public void onItemClick(View convertView,int position, Object t) {
							int tag = ((Integer) adapter.parentAdapter.getTag()).intValue();
							FilterMenuListAdapter adapter = mMBaseAdapters.get(tag);
							adapter.parentAdapter.setPressPosition(position);
							adapter.parentAdapter.notifyDataSetChanged();

							FilterMenu filterMenu = mFilterMenus.get(tag);
							if (filterMenu != null) {
								filterMenu.setText(adapter.parentAdapter.getText(position));
							}
							// The value comes from getSelectedData here, while the default stored
							// below uses getItem.
							mapSelectedFilterParams.put(tag,adapter.parentAdapter.getSelectedData(position));
							if (mOnFilterMenusSelectedListener != null) {
								removeMapSelectedFilterParams(-1);
								mOnFilterMenusSelectedListener.onFilterMenuSelect(mapSelectedFilterParams);
							}
							// Multi-choice lists keep the popup open, so more items can be tapped.
							if (adapter.getChoiceType() != MFilterBaseAdapter.MULTI_CHOICE) {
								hidePopup();
							}
						}
					});

					// 多选默认值为空

					if (adapter.getChoiceType() != MFilterBaseAdapter.MULTI_CHOICE) {
						// Single-choice tabs start with item 0 recorded as chosen, which matches
						// the label set below.
						mapSelectedFilterParams.put(i, adapter.parentAdapter.getItem(0));
					} else {
						mapSelectedFilterParams.put(i, null);
					}

					FilterMenu filterMenu = mFilterMenus.get(i);
					filterMenu.setText(adapter.parentAdapter.getText(0));
				}

			}
		}
		// The window is created only once; later calls to setFilterMenus keep it, and showPopup
		// swaps in the right content.
		initPopUpWindow();
	}

	public void reset() {
		// Only the tab map and selections are cleared; views, adapters and content stay, so
		// getMenuCount returns 0 until setFilterMenus runs again.
		mFilterMenus.clear();
		mapSelectedFilterParams.clear();
	}

	public void setMapSelectedFilterParams(int pos, Object o) {
		mapSelectedFilterParams.put(pos, o);
	}

	public void removeMapSelectedFilterParams(int pos) {
		// A missing key is a no-op.
		if (mapSelectedFilterParams.containsKey(pos)) {
			mapSelectedFilterParams.remove(Integer.valueOf(pos));
		}
	}

	public void setOnFilterMenuOnClickListener(
			OnFilterMenuClickListener onFilterMenuOnClickListener) {
		mOnFilterMenuOnClickListener = onFilterMenuOnClickListener;
	}

	private OnFilterMenusSelectedListener mOnFilterMenusSelectedListener;

	public void setOnFilterMenusSelectedListener(OnFilterMenusSelectedListener onFilterMenusSelectedListener) {
		mOnFilterMenusSelectedListener = onFilterMenusSelectedListener;
	}

	public void initPopUpWindow() {
		if (popupWindow == null) {
			// The window is sized to the full screen and starts with the content at
			// selectPosition, which is null if there is no entry there.
			popupWindow = new PopupWindow(mContentViews.get(Integer.valueOf(selectPosition)), displayWidth, displayHeight);
			// The window is not focusable, so key events stay with the activity; touches outside
			// it dismiss it.
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击外部可以消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.filter_menu_pop_style);
		}
	}

	public void show(View contentView, View filterMenu) {
		initPopUpWindow();
		// A second tap on the tab that is already open only closes the popup; any other tap closes
		// whatever is open and shows the new content.
		if (selectPosition == ((Integer) filterMenu.getTag()).intValue()
				&& isShowing) {
			hidePopup();
		} else {
			hidePopup();
			showPopup(contentView);
		}
	}
	
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}

	public void show(int position) {
		// Only 0 to size()-1 is accepted; performClick runs the same toggle logic as a real tap.
		if (position < 0 || position >= mFilterMenus.size()) {
			throw new IllegalArgumentException("点击无效的筛选框按钮 position="
					+ position);
		}
		View filterMenu = mFilterMenus.get(position);
		if (filterMenu != null) {
			filterMenu.performClick();
		}
	}

	private void showPopup(View view) {
		// The content is replaced only when a different view is to be shown.
		if (popupWindow.getContentView() != view) {
			popupWindow.setContentView(view);
			popupWindow.update();
		}
		// The popup is anchored directly under the whole bar with no offset, not under the tab.
		popupWindow.showAsDropDown(this, 0, 0);
		isShowing = true;
		if (!selectFilterMenu.isSelected()) {
			selectFilterMenu.setPress();
		}
		if (mStatusListener != null) {
			mStatusListener.onShow();
		}
	}

	public void hidePopup() {
		if (popupWindow != null) {
			// show always calls hidePopup before showPopup, so this listener is in place before
			// the window first appears, and outside-touch dismissals also reach onDismiss.
			popupWindow.setOnDismissListener(this);
			popupWindow.dismiss();
		}
		isShowing = false;
		if (selectFilterMenu != null && selectFilterMenu.isSelected()) {
			selectFilterMenu.setNormal();
		}
	}

	public boolean onPressBack() {
		// Returns true when it closed an open popup, so a back handler can consume the key; false
		// means nothing was open.
		if (popupWindow != null && isShowing) {
			popupWindow.dismiss();
			isShowing = false;
			if (selectFilterMenu != null) {
				selectFilterMenu.setSelected(false);
			}
			return true;
		} else {
			return false;
		}
	}

	private void init(Context context) {
		mContext = context;
		// The context must be an Activity or the cast throws; the screen size read here sizes the
		// popup and its content.
		displayWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		displayHeight = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getHeight();
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setIsIntercept(boolean isIntercept) {
		mIsIntercept = isIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mIsIntercept;
	}

	@Override
	public void onDismiss() {
		// This runs for every dismissal once the listener is set, including taps outside the
		// window.
		isShowing = false;
		if(selectFilterMenu.isSelected()){
			selectFilterMenu.setNormal();
		}
		if (mStatusListener != null) {
			mStatusListener.onDismiss();
		}
	}

	private int spToPixel(float dip) {
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// Scales by font density and rounds to the nearest pixel; for example, 14 at scaledDensity
		// 2.0 gives 28.5, which becomes 28.
		return (int) (dip * fontScale + 0.5f);
	}

	public String[] getMenuTitles() {
		int count = mFilterMenus.size();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			// Labels come back in position order.
			result[i] = mFilterMenus.get(i).getText();
		}
		return result;
	}

	public int getMenuCount() {
		return mFilterMenus.size();
	}

	public boolean isShowing() {
		return isShowing;
	}

	public interface StatusListener {

		public void onShow();

		public void onDismiss();
	}

	public void setStatusListener(StatusListener listener) {
		this.mStatusListener = listener;
	}
}
