/*
 * Hosts three tabs that swap fragments in the content container. Each tab click builds a fresh
 * fragment and replaces whatever is there, so a tab's state is not kept across switches. onCreate
 * shows the home fragment first.
 */
package com.obnovan.sy.WeiKe.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnovan.sy.R;
import com.obnovan.sy.WeiKe.course.Cours_F;
import com.obnovan.sy.WeiKe.user.User_F;

/**
 * 主界面：首页、课程、我的 三个标签
 */
public class Main_FA extends FragmentActivity {

    private int[] tab_ids = {R.id.tab_home, R.id.tab_course, R.id.tab_user};

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_home:
                    showFragment(new Home_F());
                    break;
                case R.id.tab_course:
                    showFragment(new Cours_F());
                    break;
                case R.id.tab_user:
                    showFragment(new User_F());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fa);
        initview();
        showFragment(new Home_F());
    }

    public void initview() {
        // Each id must exist in the main_fa layout, or findViewById returns null here.
        for (int id : tab_ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void showFragment(Fragment fragment) {
        // commit schedules the replacement on the main looper rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
