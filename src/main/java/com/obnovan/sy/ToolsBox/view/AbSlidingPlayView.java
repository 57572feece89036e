/*
 * A LinearLayout subclass with only a Context constructor and no added behaviour.
 */
package com.obnovan.sy.ToolsBox.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 首页机构的轮播视图
 */
public class AbSlidingPlayView extends LinearLayout {

    public AbSlidingPlayView(Context context) {
        super(context);
    }
}
