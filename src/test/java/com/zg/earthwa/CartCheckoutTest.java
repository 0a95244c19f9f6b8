/*
 * Exercises cart, checkout and payment against the inherited server fixture, checking both the
 * screens and the server rows left afterwards. Most tests sign in and add goods 1 through the
 * product page, which gives a cart with two shops. They then open the cart tab on a new
 * MainActivity kept in the cart field, and checkoutAll continues from there to the confirm screen.
 * Totals are compared as each screen formats them. server.rows and server.first read back orders
 * and cart rows to show what a tap sent.
 */
package com.zg.earthwa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.UI.AddressListActivity;
import com.zg.earthwa.UI.ConfirmOneOrderActivity;
import com.zg.earthwa.UI.ConfirmOrderActivity;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.UI.OrderMsgActivity;
import com.zg.earthwa.UI.PayActivity;
import com.zg.earthwa.UI.PayStatusActivty;
import com.zg.earthwa.UI.ProductDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout and pay, driven from the product page, the cart tab and the confirm and pay screens. */
public class CartCheckoutTest extends ShopCase {

    // ------------------------------------------------------------------ helpers

    private ProductDetailsActivity productPage(String goodsId) {
        Bundle b = new Bundle();
        b.putString("good_id", goodsId);
        ProductDetailsActivity p = start(ProductDetailsActivity.class, b);
        // The page fills in only once its details arrive, so the test waits for a non-empty
        // product name.
        waitFor(() -> text(p, R.id.tv_product_name).length() > 0);
        return p;
    }

    /** 加入购物车 on the product page; the demo cart already holds 苏打饼干 ×2 (乐购) and 全脂纯牛奶 ×1 (鲜丰). */
    private void addToCart(String goodsId) {
        // Waits for the success toast so the cart row exists before the caller opens the cart.
        click(productPage(goodsId), R.id.tv_add_shopping);
        waitFor(() -> "添加购物车成功".equals(toast()));
    }

    /** The cart tab's screen; cart.pause().resume() is the user coming back to it from another screen. */
    private ActivityController<MainActivity> cart;

    private MainActivity openCart() {
        // index is static and would carry over from an earlier screen, so it is reset before the
        // new MainActivity is built. tab_rb_2 then selects the cart.
        MainActivity.index = 0;
        cart = Robolectric.buildActivity(MainActivity.class).setup();
        click(cart.get(), R.id.tab_rb_2);
        return cart.get();
    }

    /** The list rows that hold the given view (shop rows of the cart or of the confirm screen). */
    private List<View> rows(ListView lv, int id) {
        // idle lets pending layout finish so getChildAt sees the current rows. Rows without the
        // given view id are skipped.
        idle();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) if (lv.getChildAt(i).findViewById(id) != null) out.add(lv.getChildAt(i));
        return out;
    }

    private List<View> shops(MainActivity main) {
        // Shop rows are the ones that hold a ck_business box.
        return rows(((PullToRefreshListView) main.findViewById(R.id.lv_shopping_cart)).getRefreshableView(), R.id.ck_business);
    }

    private List<View> loadedShops(MainActivity main, int n) {
        // Shop rows appear once the cart answer is drawn, so the test waits for the expected
        // count.
        waitFor(() -> shops(main).size() == n);
        return shops(main);
    }

    /**
     * Returns the i-th goods row inside a shop row's ll_product container.
     */
    private static View product(View shop, int i) {
        return ((ViewGroup) shop.findViewById(R.id.ll_product)).getChildAt(i);
    }

    /** 全选 then 结算 in the cart. */
    private ConfirmOrderActivity checkoutAll(int shops) {
        // Checks every goods before 结算, so all shops reach the confirm screen.
        MainActivity main = openCart();
        loadedShops(main, shops);
        click(main, R.id.rb_check_all);
        click(main, R.id.tv_comment);
        return next(ConfirmOrderActivity.class);
    }

    // ------------------------------------------------------------------ cart

    @Test
    public void cartListsGoodsByShopOnceSignedIn() {
        MainActivity main = openCart();
        // Without sign-in the cart only toasts and keeps its list hidden.
        assertEquals("请先登录", toast());
        assertEquals(View.GONE, main.findViewById(R.id.lv_shopping_cart).getVisibility());

        signIn();
        addToCart("1");
        cart.pause().resume(); // back on the cart: it loads again
        // Two shops appear: 乐购 with 苏打饼干, and 鲜丰, whose second goods is the rice just added.
        List<View> shops = loadedShops(main, 2);
        assertEquals("乐购零食专营店", text(shops.get(0), R.id.tv_business_name));
        assertEquals("苏打饼干", text(product(shops.get(0), 0), R.id.tv_p_name));
        assertEquals("X 2", text(product(shops.get(0), 0), R.id.tv_p_num));
        assertEquals("鲜丰优选旗舰店", text(shops.get(1), R.id.tv_business_name));
        View rice = product(shops.get(1), 1);
        assertEquals("五常稻花香大米 5kg ￥59.90 X 1", text(rice, R.id.tv_p_name) + " " + text(rice, R.id.tv_goods_format)
                + " " + text(rice, R.id.tv_price) + " " + text(rice, R.id.tv_p_num));
    }

    @Test
    public void checkingGoodsShopOrAllSumsTheCheckedGoods() {
        signIn();
        addToCart("1");
        MainActivity main = openCart();
        List<View> shops = loadedShops(main, 2);
        CheckBox all = (CheckBox) main.findViewById(R.id.rb_check_all);
        // Checking 乐购's only goods gives 31.60 and also checks its shop box. 全选 stays off while 鲜丰
        // is unchecked.
        product(shops.get(0), 0).findViewById(R.id.ck_product).performClick();
        assertEquals("￥ 31.60", text(main, R.id.tv_all_money));
        assertTrue(((CheckBox) shops.get(0).findViewById(R.id.ck_business)).isChecked());
        assertFalse(all.isChecked());

        // Checking the 鲜丰 shop checks both of its goods: 141.40 = 31.60 + 109.80, where 109.80 is
        // the 59.90 rice plus the 49.90 milk. With every goods checked, 全选 turns on.
        shops.get(1).findViewById(R.id.ck_business).performClick();
        assertEquals("￥ 141.40", text(main, R.id.tv_all_money));
        assertTrue(all.isChecked());

        // 全选 toggles: off clears the total to 0.00, and on again restores the full sum.
        click(main, R.id.rb_check_all);
        assertEquals("￥ 0.00", text(main, R.id.tv_all_money));
        click(main, R.id.rb_check_all);
        assertEquals("￥ 141.40", text(main, R.id.tv_all_money));
    }

    @Test
    public void quantityButtonsUpdateTheStandInAndTheTotal() throws Exception {
        signIn();
        addToCart("1");
        MainActivity main = openCart();
        View shop = loadedShops(main, 2).get(1), rice = product(shop, 1);
        // The rice is checked so its quantity counts in the total. iv_edit puts this shop into
        // edit mode with quantity controls.
        rice.findViewById(R.id.ck_product).performClick();
        shop.findViewById(R.id.iv_edit).performClick();
        assertEquals(View.VISIBLE, rice.findViewById(R.id.rl_product_num).getVisibility());

        // The change goes through the server, so the test waits for the label and then reads the
        // server row.
        rice.findViewById(R.id.iv_add_p).performClick();
        waitFor(() -> text(rice, R.id.tv_p_num).equals("X2"));
        assertEquals(2, server.first("cart", "goods_id", "1").getInt("number"));
        assertEquals("2", text(rice, R.id.et_p_num));
        // 119.80 = 2 × 59.90, with the rice the only checked goods.
        assertEquals("￥ 119.80", text(main, R.id.tv_all_money));

        // Minus brings the number back to 1, both on screen and in the server's cart row.
        rice.findViewById(R.id.iv_jian_p).performClick();
        waitFor(() -> text(rice, R.id.tv_p_num).equals("X1"));
        assertEquals(1, server.first("cart", "goods_id", "1").getInt("number"));
    }

    @Test
    public void deletePerShopAndInBulkEmptiesTheStandInCart() {
        signIn();
        addToCart("1");
        MainActivity main = openCart();
        View shop = loadedShops(main, 2).get(1);
        // Checks the rice, then opens the shop's edit mode so tv_del shows.
        product(shop, 1).findViewById(R.id.ck_product).performClick();
        shop.findViewById(R.id.iv_edit).performClick();
        offline(() -> shop.findViewById(R.id.tv_del).performClick());
        assertEquals("网络连接失败", toast()); // nothing was deleted: the goods and the total stay
        assertEquals("￥ 59.90", text(main, R.id.tv_all_money));
        assertEquals(2, ((ViewGroup) shops(main).get(1).findViewById(R.id.ll_product)).getChildCount());
        // Online, delete removes the rice's server row and redraws the shop with one goods. The
        // total drops to 0.00 because the checked goods is gone.
        shop.findViewById(R.id.tv_del).performClick();
        waitFor(() -> server.rows("cart", "goods_id", "1").isEmpty()
                && ((ViewGroup) shops(main).get(1).findViewById(R.id.ll_product)).getChildCount() == 1);
        assertEquals("￥ 0.00", text(main, R.id.tv_all_money));
        // the rows were drawn again: checking every goods one by one checks 全选
        product(shops(main).get(0), 0).findViewById(R.id.ck_product).performClick();
        product(shops(main).get(1), 0).findViewById(R.id.ck_product).performClick();
        assertTrue(((CheckBox) main.findViewById(R.id.rb_check_all)).isChecked());
        // Unchecks everything again before bulk editing.
        click(main, R.id.rb_check_all);

        // The toolbar edit item turns the bottom button into 删除.
        shadowOf(main).clickMenuItem(R.id.action_edit);
        assertEquals("删除", text(main, R.id.tv_comment));
        List<View> shops = shops(main);
        // The whole 乐购 shop plus 鲜丰's last goods cover every goods left, so the bulk delete
        // empties the user's server cart.
        shops.get(0).findViewById(R.id.ck_business).performClick();
        product(shops.get(1), 0).findViewById(R.id.ck_product).performClick();
        click(main, R.id.tv_comment);
        waitFor(() -> server.rows("cart", "user_id", "1").isEmpty() && shops(main).isEmpty());
        assertEquals("￥ 0.00", text(main, R.id.tv_all_money));

        cart.pause().resume(); // back from another screen: out of edit mode, as the flag says
        assertEquals("结算", text(main, R.id.tv_comment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_money).getVisibility());
        // In normal mode the edit item is shown and action_msg is hidden.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        assertFalse(menu.findItem(R.id.action_msg).isVisible());
    }

    // ------------------------------------------------------------------ checkout from the cart

    @Test
    public void checkoutMakesOneOrderPerShopWithItsShippingAndNote() throws Exception {
        signIn();
        addToCart("1");
        ConfirmOrderActivity c = checkoutAll(2);
        ListView lv = (ListView) c.findViewById(R.id.lv_business_order);
        // Waits until both shop rows of the confirm list are drawn.
        waitFor(() -> rows(lv, R.id.tv_bussiness_name).size() == 2);
        // The header shows the consignee of the default address.
        assertEquals("张三", text(c, R.id.tv_u_name));
        // goods 31.60 + 109.80, shipping 6 (乐购, 中通) and 10 (鲜丰, 顺丰)
        assertEquals("￥157.40", text(c, R.id.tv_all_price));
        List<View> shops = rows(lv, R.id.tv_bussiness_name);
        String[][] want = {{"乐购零食专营店", "中通快递", "6.00", "31.60"}, {"鲜丰优选旗舰店", "顺丰快递", "10.00", "109.80"}};
        // Each shop row shows name, carrier, shipping and goods total, and takes its own note.
        for (int i = 0; i < 2; i++) {
            View s = shops.get(i);
            assertEquals(String.join(" ", want[i]), text(s, R.id.tv_bussiness_name) + " " + text(s, R.id.tv_ems_name)
                    + " " + text(s, R.id.tv_ems_price) + " " + text(s, R.id.tv_p_money));
            ((EditText) s.findViewById(R.id.et_content)).setText("备注" + i);
        }
        ((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged(); // rows drawn again
        // After the redraw, the notes typed into the rows must still be there.
        shops = rows(lv, R.id.tv_bussiness_name);
        assertEquals("备注0 备注1", text(shops.get(0), R.id.et_content) + " " + text(shops.get(1), R.id.et_content));

        // Submitting makes one order per shop, all sharing a pay_sn. The pay screen gets their
        // summed amount and the joined shop names.
        click(c, R.id.tv_comment);
        PayActivity pay = next(PayActivity.class);
        Bundle b = pay.getIntent().getExtras();
        assertEquals("157.40 乐购零食专营店鲜丰优选旗舰店", b.getString("order_amount") + " " + b.getString("order_name"));
        assertEquals("￥157.40", text(pay, R.id.tv_price));
        assertTrue(c.isFinishing());
        // The order_sn in the pay extras is the pay_sn that both orders share.
        List<JSONObject> orders = server.rows("orders", "pay_sn", b.getString("order_sn"));
        assertEquals(2, orders.size());
        // Each order amount includes its shipping: 31.60 + 6 = 37.60 and 109.80 + 10 = 119.80.
        // Each order also keeps its own note.
        assertEquals("37.60 备注0", orders.get(0).getString("order_amount") + " " + orders.get(0).getString("postscript"));
        assertEquals("119.80 备注1", orders.get(1).getString("order_amount") + " " + orders.get(1).getString("postscript"));
        // The bought goods leave the server cart.
        assertEquals(0, server.rows("cart", "user_id", "1").size());
        cart.pause().resume(); // back on the cart: the bought goods are gone
        waitFor(() -> shops(cart.get()).isEmpty());
    }

    @Test
    public void withoutDefaultAddressTheAddressListOpens() throws Exception {
        // Leaves the user with no default address.
        server.first("addresses", "id", "1").put("default_address", 0);
        // Cleared first, so the assert below shows that the confirm screen set it.
        AddressListActivity.isShowType = false;
        signIn();
        ConfirmOrderActivity c = checkoutAll(2);
        // With no default address the confirm screen opens the address list instead of pricing the
        // order.
        next(AddressListActivity.class);
        assertTrue(AddressListActivity.isShowType);
        // No price is shown while no address is chosen.
        assertEquals("", text(c, R.id.tv_all_price));
    }

    @Test
    public void changingTheAddressRecomputesAndRefusesUndeliverableGoods() throws Exception {
        // Adds a second, non-default address in 深圳 (province 6, city 57) to switch to.
        server.db.getJSONArray("addresses").put(new JSONObject("{id:2,user_id:1,consignee:'李四',country:'1',province:'6',"
                + "city:'57',district:'573',address:'科技园1号',mobile:'13900000000',default_address:0}"));
        signIn();
        addToCart("24"); // 烟台红富士苹果: 北京 上海 天津 only
        ConfirmOrderActivity c = checkoutAll(2);
        ListView lv = (ListView) c.findViewById(R.id.lv_business_order);
        waitFor(() -> rows(lv, R.id.tv_bussiness_name).size() == 2);
        // Keeps the current adapter object so the wait below can tell when a new one replaces it.
        Object before = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();

        ((View) c.findViewById(R.id.tv_u_name).getParent().getParent()).performClick();
        // The request intent is kept to pass back with the result, since Robolectric does not
        // deliver results by itself.
        Intent toList = shadowOf(c).peekNextStartedActivityForResult().intent;
        AddressListActivity list = next(AddressListActivity.class);
        ListView al = (ListView) list.findViewById(R.id.address_lv);
        waitFor(() -> rows(al, R.id.address_item_check).size() == 2);
        // Checks the second address, the new one, and confirms it from the menu.
        rows(al, R.id.address_item_check).get(1).findViewById(R.id.address_item_check).performClick();
        shadowOf(list).clickMenuItem(R.id.action_address_sure);
        ShadowActivity sl = shadowOf(list);
        // Hands the list's result code and intent to the confirm screen, as a return to it would.
        shadowOf(c).receiveResult(toList, sl.getResultCode(), sl.getResultIntent());

        waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != before);
        // The address line joins province, city and district names with the street.
        assertEquals("广东深圳南山区科技园1号", text(c, R.id.tv_ads));
        assertEquals("￥146.50", text(c, R.id.tv_all_price));
        click(c, R.id.tv_comment);
        // The apple cannot go to 深圳, so submitting refuses with a toast and no order is made. All
        // three cart rows stay on the server.
        assertEquals("有不可送达商品请重新结算！", toast());
        assertEquals(3, server.rows("cart", "user_id", "1").size());
    }

    // ------------------------------------------------------------------ buy now

    @Test
    public void buyNowRecomputesTheNumberAndAsksIdentityForDutyFreeGoods() throws Exception {
        signIn();
        ProductDetailsActivity p = productPage("26"); // 丹麦黄油曲奇 68.00, duty-free, EMS 15
        click(p, R.id.tv_buy_now);
        ConfirmOneOrderActivity c = next(ConfirmOneOrderActivity.class);
        // One item costs 83.00 = 68.00 + 15 EMS.
        waitFor(() -> text(c, R.id.tv_all_price).equals("￥83.00"));
        assertEquals("丹麦黄油曲奇 环球食品专营店", text(c, R.id.tv_product_name) + " " + text(c, R.id.tv_bussiness_name));
        ((EditText) c.findViewById(R.id.et_mum)).setText(""); // cleared: + counts from the number priced
        // With the field cleared, plus counts from the priced number 1 and gives 2: 136.00 for the
        // goods plus 15.00 shipping makes 151.00.
        click(c, R.id.iv_add_num);
        waitFor(() -> text(c, R.id.et_mum).equals("2"));
        assertEquals("￥151.00 ￥136.00 15.00 EMS", text(c, R.id.tv_all_price) + " " + text(c, R.id.tv_p_money)
                + " " + text(c, R.id.tv_ems_price) + " " + text(c, R.id.tv_ems_name));
        ((EditText) c.findViewById(R.id.et_content)).setText("请尽快发货");

        // Duty-free goods ask for an ID number and a real name in a dialog before the order is
        // made.
        click(c, R.id.tv_comment);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_msg)).setText("110101199001011234");
        ((EditText) d.findViewById(R.id.edit_msg_2)).setText("王五");
        d.findViewById(R.id.btn_hint_ok).performClick();
        PayActivity pay = next(PayActivity.class);
        // The order is looked up by the order_sn the pay screen received. It keeps the number,
        // note, ID and name entered above.
        JSONObject o = server.first("orders", "order_sn", pay.getIntent().getStringExtra("order_sn"));
        assertEquals("151.00 环球食品专营店", pay.getIntent().getStringExtra("order_amount") + " " + pay.getIntent().getStringExtra("order_name"));
        assertEquals("151.00 2 请尽快发货 110101199001011234 王五", o.getString("order_amount") + " " + o.getJSONArray("goods").getJSONObject(0).getInt("number")
                + " " + o.getString("postscript") + " " + o.getString("id_card") + " " + o.getString("real_name"));
    }

    // ------------------------------------------------------------------ pay

    private PayStatusActivty pay(PayActivity p) {
        // Taps pay and waits until the status screen shows its total.
        click(p, R.id.tv_pay);
        PayStatusActivty s = next(PayStatusActivty.class);
        waitFor(() -> text(s, R.id.tv_total_p).length() > 0);
        return s;
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void payShowsFailureUnlessAlipayAnswersPaid() throws Exception {
        signIn();
        Bundle b = new Bundle(); // as the order screens send it for the demo's unpaid order
        b.putString("order_amount", "258.80");
        b.putString("order_name", "鲜丰优选旗舰店");
        b.putString("order_sn", "SN10001");
        PayActivity p = start(PayActivity.class, b);

        PayStatusActivty s = pay(p);
        // The order string quotes the sn, the subject taken from order_name and the total taken
        // from order_amount.
        assertEquals("out_trade_no=\"SN10001\"&subject=\"鲜丰优选旗舰店\"&total_fee=\"258.80\"", ShadowPayTask.lastOrderInfo);
        assertEquals("支付失败", text(s, R.id.tv_pay_status));
        assertEquals(View.GONE, s.findViewById(R.id.tv_b_status).getVisibility());
        assertEquals("张三 北京北京朝阳区建国路88号 13800000000 ￥258.80", text(s, R.id.tv_u_name) + " " + text(s, R.id.tv_u_ads)
                + " " + text(s, R.id.tv_u_tel) + " " + text(s, R.id.tv_total_p));
        // A failed payment leaves the order's status at 1.
        assertEquals(1, server.first("orders", "order_sn", "SN10001").getInt("status"));

        // paid is static, so finally resets it even if pay throws. Later tests then see the
        // failure path again.
        ShadowPayTask.paid = true;
        try {
            s = pay(p);
        } finally {
            ShadowPayTask.paid = false;
        }
        assertEquals("支付成功", text(s, R.id.tv_pay_status));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_b_status).getVisibility());

        click(s, R.id.tv_order_msg);
        Intent i = nextStarted();
        // The order link opens OrderMsgActivity with order id 1.
        assertEquals(OrderMsgActivity.class.getName() + " 1", i.getComponent().getClassName() + " " + i.getStringExtra("order_id"));
        // Set to 2 first, so the assert shows that tv_to_main resets index to 0, the home tab.
        MainActivity.index = 2;
        click(s, R.id.tv_to_main);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, MainActivity.index);
    }
}
