/*
 * Builds a row of equal-width bottom-bar items and tracks which one is selected. initFooterView
 * must run first, because it creates the inflater and the list that addItemWithTitleAndImages
 * relies on. All added items share one click listener. It finds the clicked item's position,
 * disables that item while re-enabling the rest, and then reports the position to the registered
 * OnFooterItemClickListener. The list keeps the order of the add calls, so the indexes taken by
 * setItemNumberCount and enableItemIndex follow that order.
 */
package telderia.com.infobidding.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.uitl.DeviceUtil;

/**
 * 底部栏
 *
 */
public class FooterView extends LinearLayout {
    private static final String TAG = "FooterView";
    private LayoutInflater inflater;
    private ArrayList<FooterItemView> items;
    private float itemWidth;
    private Context context;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FooterView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 初始化底部栏，计算每个底部item个宽度
     *
     * @param itemCount
     */
    public void initFooterView(int itemCount) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<FooterItemView>();
        // Splits the window width evenly across the items; for example, a width of 1080 with 4
        // items gives 270 per item.
        itemWidth = DeviceUtil.getWindowW(context) / itemCount;
    }

    /**
     * 添加底部条目及文字、图片
     *
     * @param title
     * @param imageRes
     */
    public void addItemWithTitleAndImages(String title, int imageRes) {
        // The layout's root must be a FooterItemView for this cast to work. No parent is passed,
        // so the item's size comes only from the LayoutParams set next.
        FooterItemView item = (FooterItemView) inflater.inflate(
                R.layout.footerbar_item, null);
        LayoutParams lp = new LayoutParams((int) itemWidth, LayoutParams.MATCH_PARENT);
        item.setLayoutParams(lp);
        item.setItemTitleAndImgRess(title, imageRes);
        item.setOnClickListener(l);
        addView(item);
        items.add(item);
    }

    public void setItemNumberCount(int itemindex, String count){
        // An index at or past the end of the list is ignored rather than thrown.
        if (items != null && items.size() > itemindex) {
            FooterItemView item=items.get(itemindex);
            item.setItemNumberCount(count);
        }
    }

    /**
     * 设置可用。根据当前的index来判断，上次被设为false的还原成true，如果是此次被点击的设为false
     *
     * @param index
     */
    public void enableItemIndex(int index) {
        if (items != null && items.size() > index) {
            for (int i = 0; i < items.size(); i++) {
                // The disabled item marks the selection, so the clicked one turns off and every
                // other one turns on; an index past the end leaves all items unchanged.
                items.get(i).setEnabled(i != index ? true : false);
            }
        }
    }

    /**
     * 点击事件监听
     */
    private OnClickListener l = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (items != null && items.size() > 0) {
                int index = -1;
                for (int i = 0; i < items.size(); i++) {
                    // Matches by identity against the list, so only views added through
                    // addItemWithTitleAndImages get an index; any other view leaves index at -1
                    // and nothing happens.
                    if (items.get(i) == arg0) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    // 设置不可用
                    enableItemIndex(index);
                    if (onFooterItemClickListener != null) {
                        onFooterItemClickListener.onFooterItemClick(index);
                    }
                }
            }
        }
    };

    /**
     * 底部按钮点击监听
     *
     */
    public interface OnFooterItemClickListener {
        /**
         * 底部条目点击的监听
         *
         * @param index
         *            按钮在所有条目中的index
         */
        public void onFooterItemClick(int index);
    }

    public OnFooterItemClickListener onFooterItemClickListener;

    public OnFooterItemClickListener getOnFooterItemClickListener() {
        return onFooterItemClickListener;
    }

    public void setOnFooterItemClickListener(
            OnFooterItemClickListener onFooterItemClickListener) {
        this.onFooterItemClickListener = onFooterItemClickListener;
    }

}
