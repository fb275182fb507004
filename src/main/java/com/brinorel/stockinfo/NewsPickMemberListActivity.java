/*
 * Hosts NewsPickMemberListFragment, which is placed into the content container when the activity
 * is created.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class NewsPickMemberListActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_member_list);
        context = this;

        showFragment(R.id.content, NewsPickMemberListFragment.newInstance());
    }

    /**
     * replace swaps out any fragment already in the container, so it holds just one fragment; the
     * commit is applied asynchronously.
     */
    private void showFragment(int id, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(id, fragment)
                .commit();
    }
}
