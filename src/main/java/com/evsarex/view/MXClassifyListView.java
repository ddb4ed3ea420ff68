/*
 * Builds a dropdown filter bar: a row of header tabs, each of which asks ClassifyDataSetOberver
 * for its data and then slides open a content panel below. The shape of the data decides what the
 * panel shows. Two-level data gives a main list and a sub list side by side. Three-level data also
 * builds a row of navigation tabs. MXClassifySelectData items give a multi-select list with a
 * confirm button. classifyData and childData are handed to the adapters once and afterwards only
 * cleared and refilled in place. Choices are reported through SubItemClickListener, and
 * setHeadData must run before any tab exists to click.
 */
package com.evsarex.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.adapter.MXClassifyAdapter;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.adapter.MXClassifySelectAdapter;
import com.evsarex.adapter.MXClassifySelectData;
import com.evsarex.utils.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页自定义View
 */
@TargetApi(9)
@SuppressLint("NewApi")
public class MXClassifyListView extends LinearLayout implements AdapterView.OnItemClickListener {

	private ListView mainListView;//主数据ListView
	private ListView subListView;//子数据ListView
	private MXClassifyAdapter mainAdapter;//主数据Adapter
	private MXClassifyAdapter subAdapter;//子数据Adapter
	private LinearLayout classifyHead;//分类头布局
	private LinearLayout classifyContentRoot;//分类内容父布局
	private LinearLayout classifyContentNavigation;//分类内容导航布局
	private Animation animationEnter;//展开动画
	private Animation animationExit;//关闭动画
	/**
	 * Set when an open or close animation starts and cleared only in
	 * MXAnimationListener.onAnimationEnd; while it is set, showContent and hideContent ignore
	 * calls.
	 */
	private boolean isAnimationing = false;//动画正在执行
	/**
	 * Handed to mainAdapter and selectAdapter at construction and afterwards only cleared and
	 * refilled, so both adapters read whatever it currently holds.
	 */
	private List<MXClassifyBaseData> classifyData = new ArrayList<MXClassifyBaseData>();//主数据
	/**
	 * Handed to subAdapter; changeFocus refills it with the children of the item at selectedPos.
	 */
	private List<MXClassifyBaseData> childData = new ArrayList<MXClassifyBaseData>();//子数据
	/**
	 * Top level of three-level data: entry i becomes navigation tab i, and its children fill
	 * classifyData when that tab is chosen. Null for two-level data.
	 */
	private List<MXClassifyBaseData> tempData = new ArrayList<MXClassifyBaseData>();//主数据满足多级分类时用到
	/**
	 * Index into classifyData of the focused main item; setClassifyData resets it to 0.
	 */
	private int selectedPos = 0;//当前选中的position
	private SubItemClickListener subItemClickListener = null;//子条目点击回调
	private ArrayList<String> headData = new ArrayList<String>();//分类头数据
	private ArrayList<ClassifyTitleItem> headViews = new ArrayList<ClassifyTitleItem>();//分类头View列表
	private ArrayList<NavigationItem> navigationViews = new ArrayList<NavigationItem>();//多级分类导航View列表
	private boolean isSubListHeightFitMainList;//设置子列表高度是否跟随主列表高度
	private ClassifyDataSetOberver classifyDataSetOberver = null;//分类数据填充
	/**
	 * Index of the header tab whose data is loaded, -1 until a tab has loaded data; it is used to
	 * index headViews.
	 */
	private int curType = -1;//当前多级分类类型
	/**
	 * Index into tempData and navigationViews of the focused navigation tab, -1 when none is
	 * focused yet.
	 */
	private int curSubType = -1;//当前多级分类导航位置
	private Context context;//上下文
	private int screenWidth = 0;//屏幕宽度
	/**
	 * Applied by the next two-level setClassifyData that finds it non-empty, then set to null, so
	 * it acts only once.
	 */
	private String defaultSelectedID = "";//默认选中id
	/**
	 * classifyViews and selectViews are swapped in and out of classifyContentRoot so that only one
	 * of them is attached at a time.
	 */
	private View classifyViews;//分类内容View
	private View selectViews;//多选View
	private ListView selectListView;//多选ListView
	private MXClassifySelectAdapter selectAdapter;//多选适配器
	
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public MXClassifyListView(Context context) {
		super(context);
		// context must be stored before initView, which uses it for every view it builds; the
		// other constructors follow the same order.
		this.context = context;
		initView();
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 参数配置
	 */
	public MXClassifyListView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		initView();
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 参数配置
	 * @param defStyle 样式
	 */
	@SuppressLint("NewApi")
	public MXClassifyListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	/**
	 * 设置子项点击回调
	 * @param subItemClickListener
	 */
	public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
		this.subItemClickListener = subItemClickListener;
	}
	
	/**
	 * 设置分类数据填充回调
	 * @param classifyDataSetOberver
	 */
	public void setClassifyDataSetOberver(ClassifyDataSetOberver classifyDataSetOberver) {
		this.classifyDataSetOberver = classifyDataSetOberver;
	}
	
	/**
	 * 设置分类头数据
	 * @param data 分类头需要显示的数据
	 */
	public void setHeadData(ArrayList<String> data) {
		// Null or empty data leaves the current header untouched.
		if(data != null && data.size() >= 1) {
			headData.clear();
			headData.addAll(data);
			// Old tabs are dropped so that headViews index i matches tab i and the type index
			// given to showList.
			headViews.clear();
			classifyHead.removeAllViews();
			// n tabs share the screen width with n-1 dividers of 2 px; e.g. 1080 px and 4 tabs
			// give (1080 - 2*3) / 4 = 268 px per tab, with integer division dropping the
			// remainder.
			int lineNum = data.size() - 1;
			int lineWidth = 2;
			int itemWidth = (screenWidth - lineWidth * lineNum) / data.size();
			for(int i = 0;i < headData.size();i ++) {
				String itemData = headData.get(i);
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.classify_title_item, null);
				ClassifyTitleItem item = new ClassifyTitleItem();
				item.title = (TextView)layout.findViewById(R.id.classify_title_item_name);
				item.title.setText(itemData);
				headViews.add(item);
				layout.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
				classifyHead.addView(layout);
				// Dividers go only between tabs, never after the last one.
				if(i != headData.size() - 1) {
					LinearLayout line = new LinearLayout(context);
					line.setLayoutParams(new LayoutParams(lineWidth, LayoutParams.WRAP_CONTENT));
					line.setBackgroundResource(R.drawable.tab_rb_line);
					classifyHead.addView(line);
				}
				// The listener keeps the tab index, which showList uses both as the type passed to
				// the observer and as an index into headViews.
				layout.setOnClickListener(new MXClassifyTitleOnClickListener(i));
			}
		}
	}
	
	/**
	 * 更新分类头数据
	 * @param index 需要更新数据的分类头位置
	 * @param data 分类头需要更新的数据
	 */
	public void refreshNavigationData(int index, String data) {
		// Indexes at or past the number of tabs are ignored.
		if(headViews != null && index < headViews.size()) {
			headViews.get(index).title.setText(data);
		}
	}
	
	/**
	 * 释放过程中产生的垃圾
	 */
	public void releaseMemory() {
		// Must be the last call on this view: nearly every other method reads the fields nulled
		// here.
		classifyData = null;
		childData = null;
		tempData = null;
        subAdapter = null;
        mainAdapter = null;
        mainListView = null;
        subListView = null;
        classifyHead = null;
        classifyContentNavigation = null;
        classifyContentRoot = null;
        headData = null;
        headViews = null;
        navigationViews = null;
        System.gc();
	}
	
	/**
	 * 显示二级列表
	 */
	private void showContent() {
		// A call made while an animation runs is dropped, so a quick second click has no effect.
		if(!isAnimationing) {
			isAnimationing = true;
			// The panel is made visible before the enter animation so it can be drawn, while the
			// exit path leaves it visible until onAnimationEnd sets GONE.
			classifyContentRoot.setVisibility(View.VISIBLE);
			classifyContentRoot.startAnimation(animationEnter);
		}
	}
	
	/**
	 * 隐藏二级列表
	 */
	private void hideContent() {
		if(!isAnimationing) {
			isAnimationing = true;
			classifyContentRoot.startAnimation(animationExit);
		}
	}
	
	/**
	 * 初始化View
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// The width comes from the display, not from layout, so tab and navigation widths assume
		// the view spans the full screen width.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		// headRoot's background shows through the 1 px top and bottom margins of classifyHead,
		// drawing thin lines above and below the tabs.
		LinearLayout headRoot = new LinearLayout(context);
		headRoot.setLayoutParams(params);
		headRoot.setBackgroundColor(getResources().getColor(R.color.classification_list_item_divider));
		addView(headRoot);
		
		classifyHead = new LinearLayout(context);
		classifyHead.setOrientation(LinearLayout.HORIZONTAL);
		classifyHead.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headParams.setMargins(0, 1, 0, 1);
		classifyHead.setLayoutParams(headParams);
		classifyHead.setBackgroundColor(getResources().getColor(com.evsarex.lib.R.color.white));
		headRoot.addView(classifyHead);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(params);
        addView(content);
		
		// classifyContentRoot holds the navigation row followed by either classifyViews or
		// selectViews; it is the part that animates, and initListView hides it.
		classifyContentRoot = new LinearLayout(context);
		classifyContentRoot.setOrientation(LinearLayout.VERTICAL);
		classifyContentRoot.setLayoutParams(params);
		content.addView(classifyContentRoot);
		
		classifyContentNavigation = new LinearLayout(context);
		classifyContentNavigation.setOrientation(LinearLayout.HORIZONTAL);
		classifyContentNavigation.setLayoutParams(params);
		classifyContentNavigation.setBackgroundColor(getResources().getColor(com.evsarex.lib.R.color.white));
		// Stays hidden here; setClassifyData hides it again for two-level data.
		classifyContentNavigation.setVisibility(View.GONE);
		classifyContentRoot.addView(classifyContentNavigation);

        classifyViews = LayoutInflater.from(context).inflate(R.layout.classification_secondary,null);
        classifyContentRoot.addView(classifyViews);

        // Inflated but not attached; setClassifyData swaps it in when the first data item is
        // MXClassifySelectData.
        selectViews = LayoutInflater.from(context).inflate(R.layout.classification_multi_select,null);
        selectListView = (ListView)selectViews.findViewById(R.id.classify_multi_select_list);
        TextView confim = (TextView)selectViews.findViewById(R.id.classify_multi_select_confim);
        // Confirm resets the open tab's style, reports (-1, -1) and closes the panel; the chosen
        // items are not passed, they stay in the selected flags of classifyData.
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(curType >= 0) {
                    setClassifyTitleItem(headViews.get(curType) , false);
                }
                if(subItemClickListener != null) {
                    subItemClickListener.onItemClick(-1, -1);
                }
                hideContent();
            }
        });

		mainListView = (ListView)classifyViews.findViewById(R.id.classify_main_list);
		subListView = (ListView)classifyViews.findViewById(R.id.classify_sub_list);
		
		mainListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        subListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		initListView();
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		// Both adapters get the field lists themselves, which is why later code clears and refills
		// those lists instead of replacing them.
		subAdapter = new MXClassifyAdapter(context, childData);
		subListView.setAdapter(subAdapter);
		
		mainAdapter = new MXClassifyAdapter(context, classifyData);
		mainListView.setAdapter(mainAdapter);
		mainAdapter.setSubListView(subListView);
		
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Behaviour depends on whether the sub list is shown, which checkSubDatas sets
				// when any main item has children.
				if(subListView.getVisibility() == View.VISIBLE) {
					// Clicking the item that is already focused does nothing.
					if(selectedPos != position) {
						selectedPos = position;
					    changeFocus();
					    if(subItemClickListener != null) {
						    // An item with children reports (position, -2) and leaves the panel
						    // open for a sub pick. An item without children reports (position, -1)
						    // and closes the panel. Focus moves even when no listener is set.
						    List<MXClassifyBaseData> datas = classifyData.get(selectedPos).getChildData();
						    if(datas != null && datas.size() > 0) {
						    	subItemClickListener.onItemClick(position, -2);
						    } else {
						    	subItemClickListener.onItemClick(position, -1);
						    	if(curType >= 0) {
									setClassifyTitleItem(headViews.get(curType), false);
								}
					    		hideContent();
						    }
					    }
					}
				} else {
				    // With no sub list, a click picks the item directly: the panel closes and
				    // (position, -1) is reported. Nothing happens in multi-select mode or when no
				    // listener is set.
				    if(!hasSelectData() && subItemClickListener != null) {
                        if(curType >= 0) {
                            setClassifyTitleItem(headViews.get(curType), false);
                        }
                        hideContent();
                        subItemClickListener.onItemClick(position, -1);
                    }
				}
			}
		});
		
		subListView.setOnItemClickListener(this);
		
		initAnimation();
		
		// The panel starts hidden; showList opens it.
		classifyContentRoot.setVisibility(View.GONE);

        // selectAdapter reads the same classifyData as mainAdapter; only one of their lists is
        // attached at a time.
        selectAdapter = new MXClassifySelectAdapter(context, classifyData);
        selectListView.setAdapter(selectAdapter);
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data are ignored.
                if(position < classifyData.size()) {
                    MXClassifyBaseData clickData = classifyData.get(position);
                    // Only MXClassifySelectData items toggle: each click flips the flag and the
                    // list redraws to show it.
                    if(clickData instanceof MXClassifySelectData) {
                        MXClassifySelectData selectData = (MXClassifySelectData)clickData;
                        selectData.selected = !selectData.selected;
                        selectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
	}
	
	/**
	 * 设置展开和关闭动画
	 */
	private void initAnimation() {
		animationEnter = AnimationUtils.loadAnimation(context, R.anim.dialog_top_in);
		// Each listener holds the visibility to apply when its animation ends (VISIBLE after
		// entering, GONE after exiting) and clears isAnimationing.
		animationEnter.setAnimationListener(new MXAnimationListener(View.VISIBLE));
		animationExit = AnimationUtils.loadAnimation(context, R.anim.dialog_top_out);
		animationExit.setAnimationListener(new MXAnimationListener(View.GONE));
	}
	
	/**
	 * 设置分类头子项样式
	 * @param item 分类头子项
	 * @param isFocus 是否获得焦点
	 */
	private void setClassifyTitleItem(ClassifyTitleItem item, boolean isFocus) {
		// A focused tab gets the main colour and an up arrow; an unfocused one gets the title
		// colour and a down arrow.
		if(item != null) {
			if(isFocus) {
				if(item.title != null) {
					item.title.setTextColor(getResources().getColor(R.color.main_color));
					Drawable drawable = getResources().getDrawable(R.drawable.classify_arraw_up);
					// setCompoundDrawables draws a drawable only if its bounds are already set, so
					// the bounds are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					item.title.setCompoundDrawables(null, null, drawable, null);
				}
			} else {
				if(item.title != null) {
					item.title.setTextColor(getResources().getColor(R.color.text_color_title));
					Drawable drawable = getResources().getDrawable(R.drawable.classify_arraw_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					item.title.setCompoundDrawables(null, null, drawable, null);
				}
			}
		}
	}
	
	/**
	 * 显示对应类型的子列表
	 * @param type 类型
	 */
	private void showList(int type) {
		// Before deciding, the loaded tab is styled as focused if the panel is hidden and
		// unfocused if it is showing.
		if(curType >= 0) {
			setClassifyTitleItem(headViews.get(curType), classifyContentRoot.getVisibility() != View.VISIBLE);
		}
		// Clicking another tab while the panel is closed moves the focus, loads that tab's data
		// and opens the panel. While the panel is open, the click only closes it, and a second
		// click opens the new tab.
		if(curType != type) {
			if(classifyContentRoot.getVisibility() != View.VISIBLE) {
				if(curType >= 0) {
					setClassifyTitleItem(headViews.get(curType),false);
				}
				setClassifyTitleItem(headViews.get(type),true);
				// curType changes only when an observer is set; without one the new tab is styled
				// but curType keeps its old value.
				if(classifyDataSetOberver != null) {
					curType = type;
					List<MXClassifyBaseData> datas = classifyDataSetOberver.setClassifyData(type);
					// Null or empty data keeps the previous panel content.
					if(datas != null && datas.size() > 0) {
						setClassifyData(datas);
					}
				}
				showContent();
			} else {
				hideContent();
			}
		} else {
			// Clicking the loaded tab again toggles the panel without reloading data.
			if(classifyContentRoot.getVisibility() != View.VISIBLE) {
				showContent();
			} else {
				hideContent();
			}
		}
	}
	
	/**
	 * 是否正在展开，展开时会将其关闭
	 * @return 是否正在展开
	 */
	public boolean isOpen() {
		// Besides reporting, this closes an open panel. Visibility is VISIBLE from the start of
		// the enter animation until the end of the exit animation, so calls during either
		// animation return true.
		boolean state = false;
		if(classifyContentRoot.getVisibility() == View.VISIBLE) {
			if(curType >= 0) {
				setClassifyTitleItem(headViews.get(curType), false);
			}
			hideContent();
			state = true;
		}
		return state;
	}
	
	/**
	 * 设置类别数据
	 * @param datas 类别数据
	 */
	private void setClassifyData(List<MXClassifyBaseData> datas) {
		// Focus goes back to the first item and to no navigation tab before the lists are
		// refilled.
		selectedPos = 0;
		curSubType = -1;
		classifyData.clear();
		tempData = null;
		System.gc();
		// For three-level data, navigationChanged(0) fills classifyData from the first tab's
		// children. This works only because curSubType was just reset to -1; left at 0, that call
		// would see no change and skip the refill.
		if(hasClassifyNavigation(datas)) {
			tempData = datas;
			setClassifyNavigation();
			navigationChanged(0);
		} else {
	        classifyContentNavigation.setVisibility(View.GONE);
	        classifyData.addAll(datas);
	        // The default id is applied only to two-level data.
	        if(defaultSelectedID != null && defaultSelectedID.length() > 0) {
	            setDefaultSelectedIndex();
	            defaultSelectedID = null;
	        }
	        changeFocus();
	        checkSubDatas();
		}

		// The mode follows the refilled classifyData. Both views are removed first so exactly one
		// ends up attached, after the navigation row, whichever was there before.
		if(hasSelectData()) {
		    classifyContentRoot.removeView(selectViews);
		    classifyContentRoot.removeView(classifyViews);
		    classifyContentRoot.addView(selectViews);
		}
		else {
            classifyContentRoot.removeView(selectViews);
            classifyContentRoot.removeView(classifyViews);
            classifyContentRoot.addView(classifyViews);
		}
	}

	/**
	 * 是否是多选项
     * @return 是否多选
     */
	private boolean hasSelectData() {
	    // Only the first item decides; the rest of the list is not checked.
	    if(classifyData != null && classifyData.size() > 0) {
            return classifyData.get(0) instanceof MXClassifySelectData;
        }

        return false;
    }
	
	/**
	 * 切换多级列表目录
	 * @param pos 多级列表目录位置
	 */
	private void navigationChanged(int pos) {
		// An out-of-range pos and the tab that is already focused are ignored.
		if(navigationViews.size() > pos) {
			if(curSubType != pos) {
				// With curSubType at -1 there is no previous tab to unfocus.
				if(curSubType < 0) {
					setClassifyNavigationItem(navigationViews.get(pos), true);
					curSubType = pos;
				} else {
					setClassifyNavigationItem(navigationViews.get(curSubType), false);
					setClassifyNavigationItem(navigationViews.get(pos), true);
					curSubType = pos;
				}
				classifyData.clear();
				// classifyData becomes the chosen tab's children, and null children leave it
				// empty. selectedPos is not reset here; changeFocus shows no children when it is
				// past the new list's end.
				List<MXClassifyBaseData> navChildData = tempData.get(curSubType).getChildData();
				if(navChildData != null) {
					classifyData.addAll(navChildData);
				}
				changeFocus();
				checkSubDatas();
			}
		}
	}
	
	/**
	 * 设置多级类别导航样式
	 * @param item 多级类别导航条目
	 * @param isFocus 是否获得焦点
	 */
	private void setClassifyNavigationItem(NavigationItem item, boolean isFocus) {
		// The underline is made INVISIBLE rather than GONE, so it keeps its space and the tab
		// height stays the same.
		if(item != null) {
			if(isFocus) {
				int color = getResources().getColor(R.color.main_color);
				if(item.name != null) {
					item.name.setTextColor(color);
				}
				if(item.downLine != null) {
					item.downLine.setVisibility(View.VISIBLE);
				}
			} else {
				if(item.name != null) {
					item.name.setTextColor(getResources().getColor(R.color.text_color_title));
				}
				if(item.downLine != null) {
					item.downLine.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * 设置多级列表导航
	 */
	private void setClassifyNavigation() {
		if(tempData != null) {
			classifyContentNavigation.removeAllViews();
			navigationViews.clear();
			// Tabs share the screen width equally; e.g. 1080 px and 3 entries give 360 px each.
			// tempData is non-empty here because hasClassifyNavigation required at least one
			// entry.
			int width = screenWidth / tempData.size();
			int height = context.getResources().getDimensionPixelSize(R.dimen.classify_navigation_height);
			for(int i = 0;i < tempData.size();i ++) {
				String name = tempData.get(i).getName(context);
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.classify_navigation_item, null);
				layout.setLayoutParams(new LayoutParams(width, height));
				NavigationItem item = new NavigationItem();
				item.name = (TextView)layout.findViewById(R.id.classify_navigation_name);
				item.name.setText(name);
				item.downLine = layout.findViewById(R.id.classify_navigation_downLine);
				classifyContentNavigation.addView(layout);
				// The listener keeps index i into tempData and navigationViews.
				layout.setOnClickListener(new MXClassifyNavigationOnClickListener(i));
				navigationViews.add(item);
			}
		}
	}
	
	/**
	 * 是否是多级类别
	 * @param datas 类别数据
	 * @return 多级类别
	 */
	private boolean hasClassifyNavigation(List<MXClassifyBaseData> datas) {
		// Three levels are detected from the first path only: datas[0] must have a first child
		// whose own child list is non-empty. So A → B → C is true, A → B is false, and other items
		// are not checked.
		boolean flag = false;
		if(datas != null && datas.size() > 0) {
			MXClassifyBaseData item = datas.get(0);
			if(item != null) {
				List<MXClassifyBaseData> child = item.getChildData();
				if(child != null && child.size() > 0) {
					item = child.get(0);
					if(item != null) {
						child = item.getChildData();
						if(child != null && child.size() > 0) {
							flag = true;
						} else {
							flag = false;
						}
					}
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 检查子数据
	 */
	private void checkSubDatas() {
		// The sub list shows when at least one main item has children, and hides when none do or
		// classifyData is empty.
		boolean hide = true;
		for(int i = 0;i < classifyData.size();i ++) {
			MXClassifyBaseData item = classifyData.get(i);
			List<MXClassifyBaseData> datas = item.getChildData();
			if(datas != null && datas.size() > 0) {
				hide = false;
				break;
			}
		}
		subListView.setVisibility(hide? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 设置默认选中的ID
	 * @param id 默认选中的id
	 */
	public void setDefaultID(String id) {
		// Takes effect on the next two-level setClassifyData, not right away.
		defaultSelectedID = id;
	}
	
	/**
	 * 设置默认选中的位置
	 */
	private void setDefaultSelectedIndex() {
		// Ids match ignoring case and items with a null id are skipped. The loop does not stop, so
		// the last match wins. A match at 0 or no match leaves selectedPos at the 0 that
		// setClassifyData set.
		int index = -1;
		for(int i = 0;i < classifyData.size();i ++) {
			if(classifyData.get(i).getId() != null &&
			   classifyData.get(i).getId().compareToIgnoreCase(defaultSelectedID) == 0) {
				index = i;
			}
		}
		if(index > 0) {
			selectedPos = index;
		}
	}
	
	/**
	 * 获得根位置
	 * @return 根位置
	 */
	public int getRootClassifyIndex() {
	    // Index into the current classifyData; with three-level data it counts within the focused
	    // navigation tab.
	    return selectedPos;
	}
	
	/**
	 * 通知列表数据变化
	 */
	private void changeFocus() {
	    // In multi-select mode only the select list redraws; the main and sub lists are left as
	    // they are.
	    if(hasSelectData()) {
	        selectAdapter.notifyDataSetChanged();
        }
	    else {
            mainListView.setSelection(selectedPos);
            List<MXClassifyBaseData> datas = null;
            // A selectedPos past the end of the list gives an empty sub list instead of an
            // exception.
            if(selectedPos < classifyData.size()) {
                datas = classifyData.get(selectedPos).getChildData();
            }

            if(datas == null || datas.size() <= 0) {
                datas = new ArrayList<MXClassifyBaseData>();
            }
            // Refilled in place because subAdapter reads childData itself.
            childData.clear();
            childData.addAll(datas);
            subAdapter.notifyDataSetChanged();
            // The adapter is told which row to highlight before it redraws.
            mainAdapter.setCurSelectedIndex(selectedPos);
            mainAdapter.notifyDataSetChanged();
            updateSubListView();
        }
	}
	
	/**
	 * 如果子数据意味着高度跟随主数据，那么主数据有数据修改，子数据也需要更新
	 */
	private void updateSubListView() {
		// The main list is measured with no size limits, and the formula treats that height as one
		// row plus a 1 px divider. E.g. 10 items of 44 px give 10 * (44 + 1) - 1 = 449 px, at half
		// the screen width.
		if(isSubListHeightFitMainList) {
			mainListView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			subListView.setLayoutParams(new LayoutParams(screenWidth / 2,
					classifyData.size() * (mainListView.getMeasuredHeight() + 1) - 1));
		}
	}
	
	/**
	 * 设置子数据是否跟随主数据列表高度
	 * @param isSubListHeightFitMainList 是否相同
	 */
	public void setSubListHeightFitMainList(boolean isSubListHeightFitMainList) {
		this.isSubListHeightFitMainList = isSubListHeightFitMainList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // A sub item click closes the panel and reports (selectedPos, position): the main index
	    // and the index in childData. It is ignored in multi-select mode or when no listener is
	    // set.
	    if(!hasSelectData() && subItemClickListener != null) {
            if(curType >= 0) {
                setClassifyTitleItem(headViews.get(curType), false);
            }
            hideContent();
            subItemClickListener.onItemClick(selectedPos, position);
        }
	}
	
	/**
	 * 子项点击事件回调
	 */
	public interface SubItemClickListener {
		/**
		 * secondaryNum is -2 when a main item with children is picked, -1 for a main item without
		 * children (and, with primaryNum -1, for confirm), and the sub index otherwise.
		 */
		void onItemClick(int primaryNum, int secondaryNum);
	}
	
	/**
	 * 分类数据填充回调
	 */
	public interface ClassifyDataSetOberver {
		/**
		 * Called with the clicked header tab index; returning null or an empty list keeps the
		 * previous content.
		 */
		List<MXClassifyBaseData> setClassifyData(int type);
	}
	
	/**
	 * 头部子项View
	 */
	private class ClassifyTitleItem {
		public TextView title;
	}
	
	/**
	 * 导航子项View
	 */
	private class NavigationItem {
		public TextView name;
		/**
		 * downLine is the underline shown only under the focused navigation tab.
		 */
		public View downLine;
	}
	
	/**
	 * 动画监听
	 */
	private class MXAnimationListener implements Animation.AnimationListener {

		private int visibility;
		
		public MXAnimationListener(int visibility) {
			this.visibility = visibility;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing the flag here is what lets showContent and hideContent act again.
			isAnimationing = false;
			// After entering the panel is already visible; after exiting this is what hides it.
			classifyContentRoot.setVisibility(visibility);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	}
	
	/**
	 * 头部子项点击监听
	 */
	private class MXClassifyTitleOnClickListener implements View.OnClickListener {

		private int index;
		
		public MXClassifyTitleOnClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// showList decides between switching tabs, opening and closing.
			showList(index);
		}
	}
	
	/**
	 * 导航子项点击监听
	 */
	private class MXClassifyNavigationOnClickListener implements View.OnClickListener {

		private int index;
		
		public MXClassifyNavigationOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// navigationChanged ignores a click on the tab that is already focused.
			navigationChanged(index);
		}
	}
}
