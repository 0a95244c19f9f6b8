/*
 * Starts the guide and checks its four pages, then skips to MainActivity. It compares the home
 * screen against the server data: the banner count, the first four goods whose intro contains
 * "new" in the four text slots, and the size of the list of goods whose intro contains "hot".
 */
package com.zg.earthwa;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.UI.GuideActivity;
import com.zg.earthwa.UI.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class GuideTest extends ShopCase {
    @Test
    public void skipOpensHomeWithBannerNewGoodsAndHotList() throws Exception {
        GuideActivity guide = start(GuideActivity.class, null);
        // The guide pager must hold exactly four pages before btn_pass is tapped.
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp_pager)).getAdapter().getCount());
        click(guide, R.id.btn_pass);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the recorded Intent, because Robolectric does not start it by
        // itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv_main);
        ViewPager banner = (ViewPager) main.findViewById(R.id.banner_viewpager);
        int[] slots = {R.id.tv_content_1, R.id.tv_content_2, R.id.tv_content_3, R.id.tv_content_4};
        TextView lastNew = (TextView) main.findViewById(slots[3]);
        // The list, the banner adapter and the last new-goods slot all fill in asynchronously, so
        // the test waits until all three are ready.
        waitFor(() -> lv.getVisibility() == View.VISIBLE && banner.getAdapter() != null && lastNew.getText().length() > 0);

        assertEquals(server.db.getJSONArray("banners").length(), banner.getAdapter().getCount());
        List<JSONObject> goods = server.rows("goods");
        // hot counts every hot goods on the server, but the list shows at most 10 of them. For
        // example, 13 hot goods give 10 + 4 = 14 adapter items.
        int hot = 0, fresh = 0;
        for (JSONObject g : goods) {
            if (g.getString("intro").contains("hot")) hot++;
            // Slots fill in server order with only the first four new goods; each match is checked
            // against the slot with the next index.
            if (fresh < 4 && g.getString("intro").contains("new")) {
                assertEquals(g.getString("name"), ((TextView) main.findViewById(slots[fresh++])).getText().toString());
            }
        }
        // the pull-to-refresh header and footer and the two app headers surround the hot goods
        assertEquals(Math.min(10, hot) + 4, lv.getRefreshableView().getAdapter().getCount());
    }
}
