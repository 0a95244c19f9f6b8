/*
 * Checks two look-ups behind the browse screens. MainActivity's region queries run over the shared
 * BaseActivity.regionList, and AssortPinyinList files names into a HashList under a first-letter
 * key. The region test starts MainActivity before it reads regionList; the pinyin test builds its
 * list directly and needs no activity.
 */
package com.zg.earthwa;

import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.utils.AssortPinyinList;
import com.zg.earthwa.utils.HashList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules behind the browse screens: region look-ups and pinyin grouping. */
public class BrowseRuleTest extends ShopCase {
    @Test
    public void regionsGiveCityIdsChildrenAndCities() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("52", main.getCityId("北京")); // the city, not the province 北京 (2)
        assertEquals("53", main.getCityId("上海"));
        // A province name gives an empty string, the same as an unknown name, so getCityId is
        // expected to match city entries only.
        assertEquals("", main.getCityId("广东"));
        assertEquals("", main.getCityId("不存在"));
        // getCityList returns the children of a parent id. Id 1 yields the nine top-level names,
        // id 6 (广东) yields its cities, and id 52 (the city 北京) yields its districts.
        assertEquals("[北京, 上海, 天津, 重庆, 广东, 湖北, 浙江, 四川, 江苏]", names(main.getCityList(BaseActivity.regionList, 1)));
        assertEquals("[广州, 深圳]", names(main.getCityList(BaseActivity.regionList, 6)));
        assertEquals("[东城区, 西城区, 朝阳区]", names(main.getCityList(BaseActivity.regionList, 52)));
        assertEquals(11, main.getCitys().size());
    }

    @Test
    public void pinyinListGroupsByFirstLetter() {
        AssortPinyinList assort = new AssortPinyinList();
        HashList<String, String> list = assort.getHashList();
        // Chinese names go under their pinyin initial, Latin words under their upper-cased first
        // letter, and a leading digit under "#".
        for (String s : new String[]{"重庆", "北京", "成都", "abc", "Zoo", "1号店"}) list.add(s);
        // Six inputs make five keys because 重庆 and 成都 share C.
        assertEquals(5, list.size());
        // Inside a group names keep insertion order, so 重庆 comes before 成都.
        assertEquals(Arrays.asList("重庆", "成都"), list.getValueListIndex(list.indexOfKey("C")));
        assertEquals("北京", list.getValueIndex(list.indexOfKey("B"), 0));
        assertEquals("abc", list.getValueIndex(list.indexOfKey("A"), 0));
        assertEquals("Zoo", list.getValueIndex(list.indexOfKey("Z"), 0));
        assertEquals("1号店", list.getValueIndex(list.indexOfKey("#"), 0));
        // A letter that no input starts with has no key, and indexOfKey then returns -1.
        assertEquals(-1, list.indexOfKey("X"));
    }

    /**
     * The names are joined through List.toString, so the assertions compare against a bracketed,
     * comma-separated string.
     */
    private String names(List<Region> regions) {
        List<String> n = new ArrayList<>();
        for (Region r : regions) n.add(r.getRegion_name());
        return n.toString();
    }
}
