/*
 * Fragment for the personal center page, which switches its header between a login prompt and the
 * stored user's nickname and sex icon, depending on CheckLogin. initView finds the header views
 * once. initData runs on creation and on every resume, so the header follows login changes made in
 * other screens, and it rewires four cards and two tab buttons. Cards open WebViewActivity with a
 * title and URL taken by the same index from tab_title and taburl. The two tabs recolor themselves
 * and reload the embedded WebView with a catalog or baike list. A single listener field dispatches
 * every header and tab click by view id.
 */
package com.obnovan.sy.WeiKe.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.WeiKe.user.account.login.CheckLogin;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import java.util.ArrayList;

public class User_F extends Fragment {

    private static final String TAG = "user_f_tag";
    private String errorHtml = "<html><body style='align:center'>" + "<h1>确保网络连接正常!</h1>" + "</body></html>";
    private TextView top_txt_name;
    protected ImageView addfriend;
    private Button setting;
    private Button login_bt;
    private RelativeLayout rl_login;
    private RelativeLayout rl_haslogin;
    private RelativeLayout rl_recruit_partner;

    private WebView webView;
    TextView bt_mycourse;
    TextView bt_mybaike;
    private LayoutInflater mInflater;
    private LinearLayout mGallery;
    private int[] mImgIds;
    int sex;
    String realname;
    String nickname;
    String birthday;
    String phone;
    String password;

    View view;
    private ViewPager mViewPager;
    private ArrayList<View> mViews;


    /**
     * card2 and card21 are parallel to tab_title and taburl: index i picks the card layout, its
     * label, its title and its URL. For example, tapping tab_2_rl (i = 1) opens the orderlist URL
     * titled tab_title[1], so tab_title needs at least four entries.
     */
    private int[] card2 = {R.id.tab_1_rl, R.id.tab_2_rl, R.id.tab_3_rl, R.id.tab_4_rl};
    private int[] card21 = {R.id.tab_1_tv, R.id.tab_2_tv, R.id.tab_3_tv, R.id.tab_4_tv};
    private String[] tab_title;
    private String[] taburl = new String[] {
            "http://m.campus-app.example/api/Order/index",
            "http://m.campus-app.example/api/personalcenter/orderlist",
            "http://m.campus-app.example/api/personalcenter/CouponList",
            "http://m.campus-app.example/api/personalcenter/certificate",
    };
    private RelativeLayout l_card1[] = new RelativeLayout[4];
    private TextView l_card11[] = new TextView[4];
    private TextView l_card12[] = new TextView[4];
    /**
     * Filled by index in initData from card2 and card21, and refilled on every call.
     */
    private RelativeLayout l_card2[] = new RelativeLayout[4];
    private TextView l_card21[] = new TextView[4];

    private CustomApplication app;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_major;
    private ImageView iv_avatar;
    private ImageView iv_sex;
    private ImageView iv_avatar_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initData later looks up the cards, tabs and WebView in this
        // root. The null parent means the container argument is not used.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.home_me_layout, null);
        app = CustomApplication.getcustomapplication();
        // Loaded before initData because the card click handlers index into it.
        tab_title = this.getResources().getStringArray(R.array.personalcenter_tabs);
        initView(view);
        // On first display initData runs twice, here and again from onResume.
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header after returning from login or profile screens.
        initData();
    }


    /**
     * Must run before initData, which reads rl_login, rl_haslogin, top_txt_name, tv_name and
     * iv_sex.
     */
    private void initView(View view) {
        top_txt_name = (TextView) view.findViewById(R.id.top_txt_name);
        addfriend = (ImageView) view.findViewById(R.id.addfriend);
        setting = (Button) view.findViewById(R.id.top_btn_config);
        rl_recruit_partner = (RelativeLayout) view.findViewById(R.id.rl_recruit_partner);

        addfriend.setOnClickListener(listener);
        setting.setOnClickListener(listener);

        rl_recruit_partner.setOnClickListener(listener);

        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        rl_haslogin = (RelativeLayout) view.findViewById(R.id.rl_haslogin);

        login_bt = (Button) view.findViewById(R.id.login_bt);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        tv_school = (TextView) view.findViewById(R.id.tv_school);
        tv_major = (TextView) view.findViewById(R.id.tv_major);
        rl_haslogin.setOnClickListener(listener);
        login_bt.setOnClickListener(listener);

    }

    public void initData() {
        if (!CheckLogin.chechLogin(getContext())) {
            rl_login.setVisibility(View.VISIBLE);
            rl_haslogin.setVisibility(View.GONE);
            top_txt_name.setText("我的学社");
        } else {
            // Nickname and sex are read from the "login_history" preferences.
            SharePreferenceUtil spu = new SharePreferenceUtil(getContext(), "login_history");
            rl_login.setVisibility(View.GONE);
            rl_haslogin.setVisibility(View.VISIBLE);
            top_txt_name.setText(spu.getNickname());

            tv_name.setText(spu.getNickname());
            Drawable handsome = getResources().getDrawable(R.drawable.image_sexm);
            Drawable female = getResources().getDrawable(R.drawable.image_sexw);

            // Only sex == 1 selects the male icon; any other value, 0 included, shows the female
            // icon.
            iv_sex.setImageDrawable(spu.getSex() == 1 ? handsome : female);


            // Overwrites the title set from preferences a few lines up, so the header title ends
            // up as the CustomApplication nickname.
            top_txt_name.setText(app.getNickname());
        }
        for (int i = 0; i < card2.length; i++) {
            // A final copy of i is needed because the anonymous listener captures it. Each card
            // keeps its own index.
            final int index = i;

            l_card2[i] = (RelativeLayout) view.findViewById(card2[i]);
            l_card2[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();                    //用于存放要传输的数据
                    bundle.putString("top_center", tab_title[index]);
                    bundle.putString("url", taburl[index]);                //放进要传输的url地址
                    startActivity
                            (
                                    new Intent(getActivity(), WebViewActivity.class).
                                            putExtras(bundle).
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));    //flage表示在新的task中打开一个activity
                    // Called after startActivity so the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.cu_push_right_in, R.anim.cu_push_left_out);
                }
            });
            l_card21[i] = (TextView) view.findViewById(card21[i]);

        }
        // The WebView and tab views are looked up again and their listeners reattached on each
        // initData call.
        webView = (WebView) view.findViewById(R.id.show_webview);
        bt_mycourse = (TextView) view.findViewById(R.id.bt_mycourse);
        show_cart_all = view.findViewById(R.id.show_cart_all);
        bt_mycourse.setClickable(true);
        bt_mycourse.setFocusable(true);
        bt_mycourse.setOnClickListener(listener);
        bt_mybaike = (TextView) view.findViewById(R.id.bt_mybaike);
        show_cart_low = view.findViewById(R.id.show_cart_low);
        bt_mybaike.setClickable(true);
        bt_mybaike.setFocusable(true);
        bt_mybaike.setOnClickListener(listener);
        // Rebuilds mViews with freshly inflated pages on each call.
        iniflipperVariable();
    }

    /**
     * Indicator views whose background turns blue for the selected tab and light gray for the
     * other.
     */
    View show_cart_all;
    View show_cart_low;
    /**
     * Instance field initializers run when the fragment is constructed, so this is set before
     * onCreateView attaches it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the login_bt and rl_haslogin cases use this Intent.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.addfriend:
                    // No "top_center" is passed, so WebViewActivity titles the page from its tab
                    // array at index 4.
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "http://m.campus-app.example/api/usercenter/addfriends").putExtra("from", 4));
                    getActivity().overridePendingTransition(R.anim.cu_push_right_in, R.anim.cu_push_left_out);
                    break;
                case R.id.top_btn_config:
                    startActivity(new Intent().setClass(getActivity(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    break;
                case R.id.rl_recruit_partner:
                    Bundle bundle = new Bundle();                    //用于存放要传输的数据
                    bundle.putString("top_center", "有奖推荐");
                    bundle.putString("url", "http://m.campus-app.example/api/usercenter/recruit_partner");                //放进要传输的url地址
                    // Passing "top_center" makes WebViewActivity use this title instead of its
                    // "from" lookup, which would default to 0.
                    startActivity
                            (
                                    new Intent(getActivity(), WebViewActivity.class).
                                            putExtras(bundle).
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));    //flage表示在新的task中打开一个activity
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    break;

                case R.id.login_bt:
                    intent.setClass(getActivity(), LoginFirstActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_haslogin:
                    intent.setClass(getActivity(), Profile.class);
                    startActivity(intent);
                    break;

                case R.id.bt_mycourse:
                    // The clicked tab and its indicator turn blue and the other pair turns light
                    // gray; bt_mybaike mirrors this.
                    bt_mycourse.setTextColor(getResources().getColor(R.color.weike_blue));
                    show_cart_all.setBackgroundColor(getResources().getColor(R.color.weike_blue));
                    bt_mybaike.setTextColor(getResources().getColor(R.color.lightgray));
                    show_cart_low.setBackgroundColor(getResources().getColor(R.color.lightgray));

                    String url = "http://m.campus-app.example/api/catalog/product_list";
                    // Each click builds a new MyInitWebView on the same WebView, exposing a
                    // JSObject_home as "jsobject_home".
                    new MyInitWebView(getActivity(), webView, url, new JSObject_home(getActivity()), "jsobject_home", null, true, false);

                    break;
                case R.id.bt_mybaike:
                    bt_mybaike.setTextColor(getResources().getColor(R.color.weike_blue));
                    show_cart_low.setBackgroundColor(getResources().getColor(R.color.weike_blue));
                    bt_mycourse.setTextColor(getResources().getColor(R.color.lightgray));
                    show_cart_all.setBackgroundColor(getResources().getColor(R.color.lightgray));

                    String url2 = "http://m.campus-app.example/api/Baike/baikelist";
                    new MyInitWebView(getActivity(), webView, url2, new JSObject_home(getActivity()), "jsobject_home", null, true, false);

                    break;
            }
        }
    };


    /**
     * Appends nine avatar items to the id_gallery layout. They are inflated with attachToRoot
     * false and added explicitly, so a second call adds nine more.
     */
    public void setHS(View view) {
        mInflater = LayoutInflater.from(getActivity());
        mGallery = ((LinearLayout) view.findViewById(R.id.id_gallery));
        mImgIds = new int[]{R.drawable.avatar, R.drawable.avatar,
                R.drawable.avatar, R.drawable.avatar, R.drawable.avatar,
                R.drawable.avatar, R.drawable.avatar, R.drawable.avatar,
                R.drawable.avatar};
        for (int i = 0; i < mImgIds.length; i++) {
            View v = mInflater.inflate(R.layout.tab_adapter, mGallery, false);
            ImageView img = (ImageView) v.findViewById(R.id.tab_1_iv);
            img.setImageResource(mImgIds[i]);
            TextView txt = (TextView) v.findViewById(R.id.tab_1_tv);
            txt.setText("some info ");
            mGallery.addView(v);
        }

    }

    /**
     * Seven pages, with home_f at position 1 and cart_f everywhere else. MyPagerAdapter serves
     * these by position, so this must run before that adapter is used.
     */
    private void iniflipperVariable() {
        mViews = new ArrayList<View>();

        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.home_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));
        mViews.add(getActivity().getLayoutInflater().inflate(R.layout.cart_f, null));

    }

    /**
     * Only result code 1 is read, and then data must be non-null or getExtras() throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b = null;
        switch (resultCode) {
            case 1:
                b = data.getExtras();
                String str = b.getString("str1");//str即为回传的值

                break;

            default:
                break;
        }

    }


    /**
     * 页面滑动监听类
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Positions 0 through 6, matching the seven pages, all show the same long toast; any
         * higher position shows nothing.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 2) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 3) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 4) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 5) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            } else if (position == 6) {
                Toast.makeText(getActivity(), getResources().getString(R.string.yetopen), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * PagerAdapter
     */
    private class MyPagerAdapter extends PagerAdapter {


        /**
         * Removes the same instance instantiateItem added, since pages are reused from mViews
         * rather than recreated.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mViews.get(arg1));
            return mViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no pager state.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }


}
