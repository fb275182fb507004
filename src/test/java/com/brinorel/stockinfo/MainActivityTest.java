package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTabsAndLatestNewsAndCreatesMember() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_latest, nav.getSelectedItemId());

        // Newest first: the seed's second row leads the latest-news list.
        waitUntil(() -> texts(activity).contains("테스트 뉴스 둘째"));
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        waitUntil(() -> server.rows("member").stream()
                .anyMatch(m -> DEVICE.equals(m.get("deviceId").getAsString())));
    }
}
