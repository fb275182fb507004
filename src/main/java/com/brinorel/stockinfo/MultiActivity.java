/*
 * Shows two list screens side by side, each in its own container (multi1 and multi2), and lets the
 * user choose the screen for each one separately. onCreate reads the last saved choice for each
 * pane from PrefLib, turns it into a fragment through getFragment and places it with showFragment.
 * setView then wires one floating button per pane, which shows or hides that pane's menu, and six
 * menu buttons per pane, which swap the fragment and save the choice. The saved tags "menu1" to
 * "menu6" are written by the button handlers and read back by getFragment, so both places must use
 * the same tag for the same screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinorel.stockinfo.lib.PrefLib;

public class MultiActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set to this activity in onCreate; PrefLib is built from it.
     */
    Context context;
    /**
     * Created in onCreate before any lookup; the menu button handlers also use it to save each new
     * choice, so a pane reopens on the same screen.
     */
    PrefLib prefLib;

    /**
     * Both stay null until setView runs. showFragment is called twice in onCreate before that,
     * which is why it checks for null before hiding a menu.
     */
    View multiMenuView1;
    View multiMenuView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi);



        context = this;
        prefLib = new PrefLib(context);

        // Runs before setView, so the menu views are still null and only the fragment is placed.
        showFragment(R.id.multi1, getFragment(prefLib.getMultiMenu1()));

        showFragment(R.id.multi2, getFragment(prefLib.getMultiMenu2()));

        // Must come after the two showFragment calls and after setContentView, because
        // findViewById needs the inflated layout.
        setView();
    }

    /**
     * Maps a saved tag to a new fragment instance; any tag outside "menu1" to "menu6" falls back
     * to NewsLatestListFragment. The tag must not be null, since equals is called on it.
     */
    private Fragment getFragment(String moveTag) {
        if(moveTag.equals("menu1")) return NewsLatestListFragment.newInstance();
        else if(moveTag.equals("menu2")) return NewsKeywordListFragment.newInstance();
        else if(moveTag.equals("menu3")) return ThemeListFragment.newInstance();
        else if(moveTag.equals("menu4")) return PaxnetStockListFragment.newInstance();
        else if(moveTag.equals("menu5")) return NewsPickRealListFragment.newInstance();
        else if(moveTag.equals("menu6")) return NewsPickMemberListFragment.newInstance();
        else return NewsLatestListFragment.newInstance();
    }

    /**
     * replace drops whatever fragment the container held, so each pane shows one screen at a time.
     * The commit is queued, not run at once, and the pane's menu is hidden right away so picking
     * an entry closes it.
     */
    private void showFragment(int layoutId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(layoutId, fragment).commit();

        // Only the menu of the pane being changed is hidden; the other pane's menu keeps its
        // state.
        if(layoutId == R.id.multi1 && multiMenuView1 != null) multiMenuView1.setVisibility(View.GONE);

        if(layoutId == R.id.multi2 && multiMenuView2 != null) multiMenuView2.setVisibility(View.GONE);
    }

    private void setView() {
        multiMenuView1 = findViewById(R.id.multiMenu1);
        multiMenuView2 = findViewById(R.id.multiMenu2);

        setMenu1();
        setMenu2();

        // Toggles the first pane's menu. Any state other than VISIBLE, INVISIBLE included, is
        // treated as hidden and becomes VISIBLE.
        findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(multiMenuView1.getVisibility() == View.VISIBLE) multiMenuView1.setVisibility(View.GONE);
                else multiMenuView1.setVisibility(View.VISIBLE);
            }
        });

        // Same toggle for the second pane's menu, independent of the first.
        findViewById(R.id.fab2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(multiMenuView2.getVisibility() == View.VISIBLE) multiMenuView2.setVisibility(View.GONE);
                else multiMenuView2.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Each of the six buttons places its screen in multi1 and saves the tag that getFragment maps
     * back to that same screen.
     */
    private void setMenu1() {
        findViewById(R.id.menuButton11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, NewsLatestListFragment.newInstance());
                // Saved after the swap, so the next launch of the activity restores this choice
                // through getFragment.
                prefLib.setMultiMenu1("menu1");
            }
        });

        findViewById(R.id.menuButton12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, NewsKeywordListFragment.newInstance());
                prefLib.setMultiMenu1("menu2");
            }
        });

        findViewById(R.id.menuButton13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, ThemeListFragment.newInstance());
                prefLib.setMultiMenu1("menu3");
            }
        });

        findViewById(R.id.menuButton14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, PaxnetStockListFragment.newInstance());
                prefLib.setMultiMenu1("menu4");
            }
        });

        findViewById(R.id.menuButton15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, NewsPickRealListFragment.newInstance());
                prefLib.setMultiMenu1("menu5");
            }
        });

        findViewById(R.id.menuButton16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi1, NewsPickMemberListFragment.newInstance());
                prefLib.setMultiMenu1("menu6");
            }
        });
    }

    /**
     * Mirrors setMenu1 for multi2, saving through setMultiMenu2 so the two panes keep separate
     * choices.
     */
    private void setMenu2() {
        findViewById(R.id.menuButton21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, NewsLatestListFragment.newInstance());
                prefLib.setMultiMenu2("menu1");
            }
        });

        findViewById(R.id.menuButton22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, NewsKeywordListFragment.newInstance());
                prefLib.setMultiMenu2("menu2");
            }
        });

        findViewById(R.id.menuButton23).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, ThemeListFragment.newInstance());
                prefLib.setMultiMenu2("menu3");
            }
        });

        findViewById(R.id.menuButton24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, PaxnetStockListFragment.newInstance());
                prefLib.setMultiMenu2("menu4");
            }
        });

        findViewById(R.id.menuButton25).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, NewsPickRealListFragment.newInstance());
                prefLib.setMultiMenu2("menu5");
            }
        });

        findViewById(R.id.menuButton26).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.multi2, NewsPickMemberListFragment.newInstance());
                prefLib.setMultiMenu2("menu6");
            }
        });
    }


}
