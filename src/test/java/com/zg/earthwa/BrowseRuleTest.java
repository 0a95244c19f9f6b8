package com.zg.earthwa;

import com.android.volley.VolleyError;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.utils.AssortPinyinList;
import com.zg.earthwa.utils.HashList;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules behind the browse screens: region look-ups, pinyin grouping, and the shop's /search filter, sort and paging. */
public class BrowseRuleTest extends ShopCase {
    @Test
    public void regionsGiveCityIdsChildrenAndCities() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("52", main.getCityId("北京")); // the city, not the province 北京 (2)
        assertEquals("53", main.getCityId("上海"));
        assertEquals("", main.getCityId("广东"));
        assertEquals("", main.getCityId("不存在"));
        assertEquals("[北京, 上海, 天津, 重庆, 广东, 湖北, 浙江, 四川, 江苏]", names(main.getCityList(BaseActivity.regionList, 1)));
        assertEquals("[广州, 深圳]", names(main.getCityList(BaseActivity.regionList, 6)));
        assertEquals("[东城区, 西城区, 朝阳区]", names(main.getCityList(BaseActivity.regionList, 52)));
        assertEquals(11, main.getCitys().size());
    }

    @Test
    public void pinyinListGroupsByFirstLetter() {
        AssortPinyinList assort = new AssortPinyinList();
        HashList<String, String> list = assort.getHashList();
        for (String s : new String[]{"重庆", "北京", "成都", "abc", "Zoo", "1号店"}) list.add(s);
        assertEquals(5, list.size());
        assertEquals(Arrays.asList("重庆", "成都"), list.getValueListIndex(list.indexOfKey("C")));
        assertEquals("北京", list.getValueIndex(list.indexOfKey("B"), 0));
        assertEquals("abc", list.getValueIndex(list.indexOfKey("A"), 0));
        assertEquals("Zoo", list.getValueIndex(list.indexOfKey("Z"), 0));
        assertEquals("1号店", list.getValueIndex(list.indexOfKey("#"), 0));
        assertEquals(-1, list.indexOfKey("X"));
    }

    @Test
    public void searchFiltersByCategoryTreeAndKeywords() throws Exception {
        assertEquals("[1, 2, 3]", ids("{\"category_id\":\"1\"}"));
        assertEquals("[13, 14, 15, 16, 17, 18]", ids("{\"category_id\":\"42\"}"));
        assertEquals("[25, 4, 5]", ids("{\"keywords\":\"牧场\"}")); // brand
        assertEquals("[19, 27]", ids("{\"keywords\":\"咖啡\"}")); // names
        assertEquals("[]", ids("{\"keywords\":\"咖啡\",\"category_id\":\"4\"}"));
        JSONObject none = search("{\"keywords\":\"榴莲\"}", 1).getJSONObject("paginated");
        assertEquals(0, none.getInt("total"));
        assertEquals(0, none.getInt("more"));
    }

    @Test
    public void searchSortsAndPagesByTen() throws Exception {
        String[] sorts = {"star_asc", "star_desc", "salenum_asc", "salenum_desc", "price_asc", "price_desc", "goodrate_desc"};
        for (String sort : sorts) {
            String filter = "{\"category_id\":\"4\",\"sort_by\":\"" + sort + "\"}";
            JSONObject p1 = search(filter, 1), p2 = search(filter, 2);
            assertEquals("{\"total\":2,\"count\":11,\"more\":1}", p1.getJSONObject("paginated").toString());
            assertEquals(0, p2.getJSONObject("paginated").getInt("more"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : new JSONObject[]{p1, p2})
                for (int i = 0; i < p.getJSONArray("data").length(); i++) rows.add(p.getJSONArray("data").getJSONObject(i));
            assertEquals(10 + 1, rows.size());
            String key = sort.substring(0, sort.indexOf('_'));
            for (int i = 1; i < rows.size(); i++) {
                double a = value(rows.get(i - 1), key), b = value(rows.get(i), key);
                assertTrue(sort + " " + a + " " + b, sort.endsWith("asc") ? a <= b : a >= b);
            }
        }
    }

    private double value(JSONObject row, String key) {
        if (key.equals("goodrate")) return server.first("goods", "id", row.optString("goods_id")).optDouble("goodrate");
        return row.optDouble(key.equals("price") ? "shop_price" : key);
    }

    private String ids(String filter) throws Exception {
        JSONArray data = search(filter, 1).getJSONArray("data");
        Set<String> ids = new TreeSet<>();
        for (int i = 0; i < data.length(); i++) ids.add(data.getJSONObject(i).getString("goods_id"));
        return ids.toString();
    }

    /** Posts /search the way ProductListActivity does and waits for the answer. */
    private JSONObject search(String filter, int page) throws Exception {
        RequestParams params = new RequestParams();
        params.put("json", "{\"filter\":" + filter + ",\"pagination\":{\"page\":\"" + page + "\"}}");
        String[] out = new String[1];
        RequestManager.post("http://www.mall.example/ecmobile/?url=/search", this, params, new RequestListener() {
            public void requestSuccess(String result) { out[0] = result; }

            public void requestError(VolleyError error) { out[0] = "{}"; }
        });
        waitFor(() -> out[0] != null);
        return new JSONObject(out[0]);
    }

    private String names(List<Region> regions) {
        List<String> n = new ArrayList<>();
        for (Region r : regions) n.add(r.getRegion_name());
        return n.toString();
    }
}
