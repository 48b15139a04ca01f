/*
 * Supplies the fragments for a tabbed pager: with two titles it shows the two PK list fragments,
 * with any other count a recommend fragment first and the two PK fragments after it. Each fragment
 * built for a known position is also appended to fragments so that callers can reach it through
 * getFragment.
 */
package com.sydelix.sajiao.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.sydelix.fragment.RecommendFragment;
import com.sydelix.fragment.SajiaoPkZuiXinFragment;
import com.sydelix.fragment.SajiaoPkZuireFragment;
import com.sydelix.fragment.SuperAwesomeCardFragment;

import java.util.ArrayList;

class MyPagerAdapter extends FragmentPagerAdapter {
    private String[] TITLES =null;
    private ArrayList<Fragment> fragments=new ArrayList<>();
    public MyPagerAdapter(FragmentManager fm,String[] TITLES) {
        super(fm);
        this.TITLES=TITLES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    public  Fragment getFragment(int position){
        // The list is indexed by order of creation, so this matches the pager position only when
        // getItem ran once per position in ascending order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The title count sets the tab count and also decides which layout getItem builds.
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        Log.d("DEBUG","position:"+position);
        if(TITLES.length==2){
            if(position==0){
                fragment=new SajiaoPkZuireFragment();
                fragments.add(fragment);
                return fragment;
            }
            if(position==1){
                fragment = new SajiaoPkZuiXinFragment();
                fragments.add(fragment);
                return fragment;
            }
        }else{
            if(position == 0){
                RecommendFragment r = new RecommendFragment();
                fragments.add(r);
                return r;
            }
            if(position==1){
                fragment = new SajiaoPkZuireFragment();
                fragments.add(fragment);
                return fragment;
            }
            if(position==2){
                fragment = new SajiaoPkZuiXinFragment();
                fragments.add(fragment);
                return fragment;
            }
        }

        // This fallback fragment is not added to fragments, so getFragment cannot return it.
        return SuperAwesomeCardFragment.newInstance(position);
    }
}
