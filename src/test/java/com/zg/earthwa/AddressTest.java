/*
 * Robolectric tests of the address screens for the signed-in user: they seed or clear rows in the
 * server's addresses array, walk the list, add, detail, edit and choose screens by clicks and menu
 * items, and check toasts, views and stored rows. Region ids in a row show as names, e.g. 2/52/523
 * as 北京北京朝阳区 and 6/57/572 as 广东深圳罗湖区. Static flags the screens read are reset after each test.
 */
package com.zg.earthwa;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zg.earthwa.UI.AddressDataActicity;
import com.zg.earthwa.UI.AddressListActivity;
import com.zg.earthwa.UI.AddressMsgActivity;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, reached from the 个人中心 tab: list, add, view/edit/delete/set default, choose one for checkout. */
public class AddressTest extends ShopCase {
    @After
    public void resetStatics() {
        // Both are statics, so the selected tab and the choose mode set by the checkout test would
        // otherwise carry into the next test.
        MainActivity.index = 0;
        AddressListActivity.isShowType = false;
    }

    @Test
    public void listShowsEveryAddressAndHighlightsTheDefault() throws Exception {
        // Adds a second, non-default address (id 9, region 6/57/572) for user 1 beside the seeded
        // default one.
        addressRow(9, "李四", 6, 57, 572, 0);
        ListView lv = (ListView) addressList().findViewById(R.id.address_lv);
        // Rows are filled from a request, so the test waits until both are laid out.
        waitFor(() -> lv.getChildCount() == 2);
        View first = lv.getChildAt(0), second = lv.getChildAt(1);
        assertEquals("张三", text(first, R.id.address_item_name));
        assertEquals("13800000000", text(first, R.id.address_item_tel));
        assertEquals("北京北京朝阳区建国路88号", text(first, R.id.address_item_addr));
        assertEquals("广东深圳罗湖区建国路88号", text(second, R.id.address_item_addr));
        // The default address row gets the m_color background; the other row gets none.
        assertEquals(app().getResources().getColor(R.color.m_color), ((ColorDrawable) first.getBackground()).getColor());
        assertNull(second.getBackground());
        // Outside choose mode the check mark is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.address_item_check).getVisibility());
    }

    @Test
    public void addValidatesInOrderAndPicksRegion() throws Exception {
        // Starts with no addresses, so the new row is the only one in the table.
        clearAddresses();
        AddressMsgActivity msg = openAdd();
        // Each saveSays tap reports the first missing or bad field; filling them one by one proves
        // the order: name, phone, phone format, region, detail.
        saveSays(msg, "请输入收件人姓名");
        type(msg, R.id.et_ads_consignee, "王五");
        saveSays(msg, "请输入手机号");
        // A seven-digit number is rejected as malformed.
        type(msg, R.id.et_phone, "1380000");
        saveSays(msg, "请输入手正确机号");
        type(msg, R.id.et_phone, "13900000000");
        saveSays(msg, "请选择区域地址");
        // the region panel opens on 北京 / 北京 / 东城区; pick 广东 / 深圳 / 南山区 on the wheels
        click(msg, R.id.tv_ads_provincial_city);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.ll_provin_city).getVisibility());
        assertEquals("北京北京东城区", text(msg, R.id.tv_ads_provincial_city));
        ((WheelView) msg.findViewById(R.id.wv_provin)).setCurrentItem(4);
        ((WheelView) msg.findViewById(R.id.wv_city)).setCurrentItem(1);
        ((WheelView) msg.findViewById(R.id.wv_area)).setCurrentItem(2);
        // The field follows the wheels without another tap: province 4, city 1 and area 2 give 广东
        // / 深圳 / 南山区.
        assertEquals("广东深圳南山区", text(msg, R.id.tv_ads_provincial_city));
        saveSays(msg, "请填写详细地址");
        type(msg, R.id.et_detail_ads, "科技园1号");
        type(msg, R.id.et_num, "518000");
        click(msg, R.id.tv_comment);
        waitFor(msg::isFinishing);
        assertEquals("添加成功", toast());

        JSONObject a = server.first("addresses", "consignee", "王五");
        // The chosen region is stored as ids, 广东 / 深圳 / 南山区 becoming 6 / 57 / 573; all fields are
        // joined so one assertion checks them.
        assertEquals("1 6 57 573 科技园1号 518000 13900000000", a.getInt("user_id") + " " + a.getString("province") + " "
                + a.getString("city") + " " + a.getString("district") + " " + a.getString("address") + " "
                + a.getString("zipcode") + " " + a.getString("mobile"));
    }

    @Test
    public void detailShowsTheAddressAndEditUpdatesIt() throws Exception {
        AddressDataActicity data = openDetail(0);
        // The detail fields are filled from a request; a non-empty name means they have arrived.
        waitFor(() -> text(data, R.id.tv_u_name).length() > 0);
        assertEquals("13800000000 北京北京朝阳区 建国路88号 100022", text(data, R.id.tv_tel) + " " + text(data, R.id.tv_ads)
                + " " + text(data, R.id.tv_ads_msg) + " " + text(data, R.id.tv_youbian));
        shadowOf(data).clickMenuItem(R.id.action_address_update);
        AddressMsgActivity msg = next(AddressMsgActivity.class);
        // The edit screen opens with the address's region already in the field.
        assertEquals("北京北京朝阳区", text(msg, R.id.tv_ads_provincial_city));
        type(msg, R.id.et_ads_consignee, "张三丰");
        click(msg, R.id.tv_comment);
        waitFor(msg::isFinishing);
        assertEquals("修改成功", toast());
        JSONObject a = server.first("addresses", "id", "1");
        // Only the name changed; the region ids 2 / 52 / 523 are saved unchanged.
        assertEquals("张三丰 2 52 523", a.getString("consignee") + " " + a.getString("province") + " " + a.getString("city")
                + " " + a.getString("district"));
    }

    @Test
    public void setDefaultMovesItAndDeleteRemovesIt() throws Exception {
        addressRow(9, "李四", 6, 57, 572, 0);
        AddressDataActicity data = openDetail(1);
        waitFor(() -> "李四".equals(text(data, R.id.tv_u_name)));
        click(data, R.id.tv_default);
        waitFor(data::isFinishing);
        assertEquals("设置成功", toast());
        // Setting id 9 as default clears the flag on id 1: the two flags swap to 0 and 1.
        assertEquals("0 1", server.first("addresses", "id", "1").getInt("default_address") + " "
                + server.first("addresses", "id", "9").getInt("default_address"));

        // Row 1 is still 李四 after the default moves, as the wait below requires.
        AddressDataActicity again = openDetail(1);
        waitFor(() -> "李四".equals(text(again, R.id.tv_u_name)));
        click(again, R.id.tv_del_ads);
        waitFor(again::isFinishing);
        assertEquals("删除成功", toast());
        // The deleted row is gone, so looking it up by id gives null.
        assertNull(server.first("addresses", "id", "9"));
    }

    @Test
    public void chosenAddressGoesBackToCheckout() throws Exception {
        addressRow(9, "李四", 6, 57, 572, 0);
        signIn();
        // Choose mode is switched on before the list is started.
        AddressListActivity.isShowType = true;
        AddressListActivity list = start(AddressListActivity.class, null);
        ListView lv = (ListView) list.findViewById(R.id.address_lv);
        waitFor(() -> lv.getChildCount() == 2);
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged(); // the rows are laid out again before the tap
        idle();
        // Taps the check of the second row, 李四.
        lv.getChildAt(1).findViewById(R.id.address_item_check).performClick();
        // After that tap the first row's check shows the hook2 image.
        assertEquals(R.mipmap.hook2, shadowOf(((ImageView) lv.getChildAt(0).findViewById(R.id.address_item_check)).getDrawable()).getCreatedFromResId());
        shadowOf(list).clickMenuItem(R.id.action_address_sure);
        assertTrue(list.isFinishing());
        // The result carries code 0 and the chosen address in a SerializableMap under "map".
        assertEquals(0, shadowOf(list).getResultCode());
        Map<String, String> map = ((SerializableMap) shadowOf(list).getResultIntent().getExtras().get("map")).getMap();
        // City 57 comes back by name, 深圳, beside the id and consignee.
        assertEquals("9 李四 深圳", map.get("id") + " " + map.get("consignee") + " " + map.get("city_name"));
    }

    // ---------------------------------------------------------------- helpers

    private AddressListActivity addressList() {
        // Signs in and reaches the list the way a user does: the account tab, then the address
        // row.
        signIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_rb_3);
        click(main, R.id.ll_address);
        return next(AddressListActivity.class);
    }

    private AddressMsgActivity openAdd() {
        click(addressList(), R.id.address_add_linear);
        return next(AddressMsgActivity.class);
    }

    private AddressDataActicity openDetail(int row) {
        ListView lv = (ListView) addressList().findViewById(R.id.address_lv);
        // Waits until the requested row is laid out; its index serves as both position and id for
        // the click.
        waitFor(() -> lv.getChildCount() > row);
        lv.performItemClick(lv.getChildAt(row), row, row);
        return next(AddressDataActicity.class);
    }

    /**
     * Taps save and requires the toast to equal the given text.
     */
    private void saveSays(AddressMsgActivity msg, String toast) {
        click(msg, R.id.tv_comment);
        assertEquals(toast, toast());
    }

    /**
     * Appends a row for user 1 under the server's monitor; region ids are stored as strings and
     * the detail is always 建国路88号.
     */
    private void addressRow(int id, String name, int province, int city, int district, int def) throws Exception {
        synchronized (server) {
            server.db.getJSONArray("addresses").put(new JSONObject().put("id", id).put("user_id", 1).put("consignee", name)
                    .put("country", "1").put("province", "" + province).put("city", "" + city).put("district", "" + district)
                    .put("address", "建国路88号").put("zipcode", "").put("mobile", "13900000000").put("default_address", def));
        }
    }

    /**
     * Replaces the addresses array with an empty one, removing every user's addresses.
     */
    private void clearAddresses() throws Exception {
        synchronized (server) {
            server.db.put("addresses", new JSONArray());
        }
    }

    /**
     * Sets the field's text directly; the view must be an EditText.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
