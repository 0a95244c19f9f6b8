// Stand-in for the app's shop server, part 2: cart, checkout, pay status, orders, logistics, reviews and
// after-sales routes of ShopServer (see there). Not part of the app.
package com.zg.earthwa.shop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.*;

import static com.zg.earthwa.shop.ShopServer.*;

class ShopOrders {
    final ShopServer sv;

    ShopOrders(ShopServer sv) { this.sv = sv; }

    /** Goods of a goods_list grouped by supplier, with totals for the chosen address. */
    static class Quote {
        JSONObject addr;
        List<JSONObject> groups = new ArrayList<>(); // {sup, note, lines[] {goods_id, number, rec_id}, amount}
        JSONArray sups = new JSONArray();
        boolean available = true, duty;
        double total;
    }

    static void register(ShopServer server) {
        final ShopOrders o = new ShopOrders(server);
        final ShopServer sv = server;
        sv.r("/cart/create", p -> {
            String uid = sv.user(p, "user_id").optString("id"), gid = sv.goods(s(p, "goods_id")).optString("id");
            int n = number(s(p, "number"));
            JSONObject c = sv.first("cart", "user_id", uid, "goods_id", gid);
            if (c != null) c.put("number", c.optInt("number") + n);
            else sv.add("cart", J("user_id", toInt(uid), "goods_id", toInt(gid), "number", n));
            return ok(null);
        });
        sv.r("/cart/list", p -> {
            String uid = sv.user(p, "user_id").optString("id");
            Map<String, JSONObject> shops = new LinkedHashMap<>();
            for (JSONObject c : sv.rows("cart", "user_id", uid)) {
                JSONObject g = sv.goods(c.optString("goods_id")), sup = sv.sup(g.optString("sup")), shop = shops.get(sup.optString("id"));
                if (shop == null) shops.put(sup.optString("id"), shop = J("goods_brand", sup.optString("name"), "goods_list", new JSONArray()));
                shop.getJSONArray("goods_list").put(J("rec_id", c.optString("id"), "goods_number", c.optString("number"), "user_id", uid,
                        "goods_name", g.optString("name"), "goods_id", g.optString("id"), "goods_price", money(g.optDouble("shop")),
                        "goods_format", g.optString("format"), "goods_thumb", "images/goods_" + g.optString("id") + "_1.png", "brand_name", g.optString("brand")));
            }
            return ok(J("cart_detail", new JSONArray(shops.values())));
        });
        sv.r("/cart/update", p -> {
            JSONObject c = sv.need("购物车中没有该商品", "cart", "id", s(p, "rec_id"), "user_id", s(p, "user_id"));
            c.put("number", number(s(p, "new_number")));
            return ok(null);
        });
        sv.r("/cart/delete", p -> sv.removeIds("cart", s(p, "user_id"), "id", s(p, "rec_id")));

        sv.r("/change_order_amount", p -> {
            Quote q = o.quote(p);
            return ok(J("order_amount", money(q.total), "is_available", q.available ? 1 : 0, "is_duty_free", q.duty ? 1 : 0, "supllier", q.sups));
        });
        sv.r("/create_order", p -> {
            JSONObject user = sv.user(p, "user_id");
            Quote q = o.quote(p);
            if (!q.available) throw new Fail("有商品不能送达该地址");
            if (q.duty && (s(p, "id_card").trim().isEmpty() || s(p, "real_name").trim().isEmpty())) throw new Fail("免税商品需填写身份证号和姓名");
            List<JSONObject> made = new ArrayList<>();
            for (JSONObject gr : q.groups) {
                JSONObject order = sv.newOrder(user, q.addr, gr.getJSONObject("sup"), gr.getJSONArray("lines"), gr.optString("note"));
                made.add(order.put("id_card", s(p, "id_card")).put("real_name", s(p, "real_name")));
                JSONArray lines = gr.getJSONArray("lines");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject c = sv.first("cart", "id", lines.getJSONObject(i).optString("rec_id"), "user_id", user.optString("id"));
                    if (c != null) sv.delete("cart", c);
                }
            }
            String sn = made.get(0).optString("order_sn");
            if (made.size() > 1) { // one payment for the orders of several shops
                sn = "P" + sn;
                for (JSONObject order : made) order.put("pay_sn", sn);
            }
            return ok(J("order_amount", money(q.total), "order_sn", sn));
        });
        sv.r("/order/pay_s_e", p -> {
            List<JSONObject> os = sv.ordersOf(s(p, "order_sn"));
            if (os.isEmpty()) throw new Fail("订单不存在");
            double sum = 0;
            for (JSONObject x : os) sum += x.optDouble("order_amount");
            JSONObject f = os.get(0);
            return ok(J("order_id", os.size() == 1 ? f.optString("id") : "", "consignee", f.optString("consignee"),
                    "address", f.optString("address"), "mobile", f.optString("mobile"), "order_amount", money(sum)));
        });

        sv.r("/order/list", p -> {
            String uid = sv.user(p, "user_id").optString("id"), type = s(p, "type");
            String st = "all".equals(type) ? "" : "await_pay".equals(type) ? "1" : "shipped".equals(type) ? "3" : "finished".equals(type) ? "6" : null;
            if (st == null) throw new Fail("参数错误");
            List<JSONObject> out = new ArrayList<>(), os = sv.rows("orders", "user_id", uid);
            Collections.reverse(os);
            for (JSONObject x : os) if (st.isEmpty() || st.equals(x.optString("status"))) out.add(o.row(x));
            return list(out, pageOf(p)[0], 10);
        });
        sv.r("/order/detail", p -> {
            JSONObject x = o.mine(p);
            JSONArray tr = x.getJSONArray("traces");
            JSONObject d = J("order_id", x.optString("id"), "order_sn", x.optString("order_sn"), "status", x.optInt("status"),
                    "shipping_fee", x.optString("shipping_fee"), "order_amount", x.optString("order_amount"),
                    "add_time", x.optString("add_time"), "pay_time", x.optString("pay_time"), "invoice_no", x.optString("invoice_no"),
                    "supplier_name", sv.sup(x.optString("supplier_id")).optString("name"), "consignee", x.optString("consignee"),
                    "address", x.optString("address"), "mobile", x.optString("mobile"), "goods_list", o.goodsOf(x, true));
            return ok(J("order_detail", d, "logistics", tr.length() > 0 ? tr.get(tr.length() - 1) : J("AcceptStation", "暂无物流信息", "AcceptTime", "")));
        });
        sv.r("/order/cancel", p -> o.move(p, 1, 5, "只有待付款的订单可以取消"));
        sv.r("/order/enter_consignee", p -> {
            JSONObject r = o.move(p, 3, 6, "订单尚未发货，不能确认收货");
            sv.trace(o.mine(p), "已签收，感谢使用");
            return r;
        });
        sv.r("/order/delete", p -> {
            JSONObject x = o.mine(p);
            if (!x.optString("status").matches("[456]")) throw new Fail("只有已完成或已关闭的订单可以删除");
            sv.delete("orders", x);
            return ok(null);
        });
        sv.r("/order/logistics", p -> {
            JSONObject x = sv.need("订单不存在", "orders", "order_sn", s(p, "order_sn"));
            if (!s(p, "user_id").isEmpty() && !s(p, "user_id").equals(x.optString("user_id"))) throw new Fail("订单不存在");
            JSONArray tr = x.getJSONArray("traces"), out = new JSONArray();
            if (tr.length() == 0) throw new Fail("订单尚未发货，暂无物流信息");
            for (int i = tr.length() - 1; i >= 0; i--) out.put(tr.get(i));
            return ok(J("Traces", out));
        });
        sv.r("/order/refund_money", p -> {
            JSONObject x = o.paid(p);
            sv.add("refunds", J("type", "money", "order_sn", x.optString("order_sn"), "reason", o.reason(p), "time", now()));
            return ok(null);
        });
        sv.r("/order/refund", p -> {
            JSONObject x = o.paid(p), line = o.line(x, s(p, "goods_id"));
            int n = toInt(s(p, "goods_count"));
            if (n < 1 || n > line.optInt("number")) throw new Fail("退货数量有误");
            sv.add("refunds", J("type", "goods", "order_sn", x.optString("order_sn"), "goods_id", line.optInt("goods_id"), "goods_count", n,
                    "reason", o.reason(p), "images", files(p).length(), "files", files(p), "time", now()));
            line.put("refund_status", "2");
            return ok(null);
        });
        sv.r("/comment/create", p -> {
            JSONObject u = sv.user(p, "user_id"), x = o.mine(p), line = o.line(x, s(p, "goods_id"));
            int rank = toInt(s(p, "comment_rank"));
            if (x.optInt("status") != 6 && x.optInt("status") != 4) throw new Fail("确认收货后才能评价");
            if ("1".equals(line.optString("comment_state"))) throw new Fail("该商品已评价");
            if (rank < 1 || rank > 5) throw new Fail("请选择评分");
            if (s(p, "content").trim().isEmpty()) throw new Fail("请填写评价内容");
            sv.add("comments", J("goods_id", line.optInt("goods_id"), "user_id", u.optInt("id"), "author", u.optString("name"),
                    "rank", rank, "content", s(p, "content").trim(), "create", now().substring(0, 10), "imgs", files(p).length(), "files", files(p)));
            line.put("comment_state", "1");
            boolean all = true;
            for (JSONObject l : sv.lines(x)) all &= "1".equals(l.optString("comment_state"));
            if (all) x.put("status", 4);
            return ok(null);
        });
    }

    Quote quote(Map<String, String> p) throws JSONException {
        Quote q = new Quote();
        q.addr = sv.first("addresses", "id", s(p, "address_id"));
        if (q.addr == null || !s(p, "user_id").isEmpty() && !s(p, "user_id").equals(q.addr.optString("user_id"))) throw new Fail("请选择收货地址");
        int province = sv.province(q.addr.optString("province"));
        JSONArray in = new JSONArray(s(p, "goods_list"));
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject e = in.getJSONObject(i);
            String[] ids = split(e.optString("goods_id")), ns = split(e.optString("goods_count")), recs = split(e.optString("rec_id"));
            for (int k = 0; k < ids.length; k++) {
                JSONObject g = sv.goods(ids[k]), sup = sv.sup(g.optString("sup")), gr = groups.get(sup.optString("id"));
                int n = number(k < ns.length ? ns[k] : "");
                if (gr == null) groups.put(sup.optString("id"), gr = J("sup", sup, "note", note(e.optString("postscript"), ids.length), "lines", new JSONArray(), "amount", 0));
                gr.getJSONArray("lines").put(J("goods_id", g.optString("id"), "number", n, "rec_id", k < recs.length ? recs[k] : ""));
                gr.put("amount", gr.optDouble("amount") + g.optDouble("shop") * n);
                q.available &= ShopServer.deliverable(g, province);
                q.duty |= g.optInt("duty") == 1;
            }
        }
        if (groups.isEmpty()) throw new Fail("请选择商品");
        for (JSONObject gr : groups.values()) {
            JSONObject sup = gr.getJSONObject("sup");
            q.total += gr.optDouble("amount") + sup.optDouble("fee");
            q.groups.add(gr);
            q.sups.put(J("shipping_name", sup.optString("ship"),
                    "supplier_shipping_fee", money(sup.optDouble("fee")), "supplier_goods_amount", money(gr.optDouble("amount"))));
        }
        return q;
    }

    /** The cart screen sends a shop's note once per goods, each followed by ","; the buy-now screen sends it as typed. */
    static String note(String ps, int n) {
        if (n > 0 && ps.length() % n == 0) {
            String one = ps.substring(0, ps.length() / n);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < n; i++) b.append(one);
            if (one.endsWith(",") && b.toString().equals(ps)) ps = one.substring(0, one.length() - 1);
        }
        return ps.trim();
    }

    static int number(String s) {
        int n = toInt(s);
        if (n < 1) throw new Fail("商品数量有误");
        return n;
    }

    /** File parts imgsrc0..2 as "name (bytes)". */
    static JSONArray files(Map<String, String> p) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < 3; i++) if (p.containsKey("imgsrc" + i + ".size")) a.put(p.get("imgsrc" + i) + " (" + p.get("imgsrc" + i + ".size") + " bytes)");
        return a;
    }

    JSONObject mine(Map<String, String> p) {
        return sv.need("订单不存在", "orders", "id", s(p, "order_id"), "user_id", s(p, "user_id"));
    }

    JSONObject move(Map<String, String> p, int from, int to, String error) throws JSONException {
        JSONObject x = mine(p);
        if (x.optInt("status") != from) throw new Fail(error);
        x.put("status", to);
        return ok(null);
    }

    JSONObject paid(Map<String, String> p) {
        JSONObject x = sv.need("订单不存在", "orders", "order_sn", s(p, "order_sn"));
        if (x.optInt("status") == 1 || x.optInt("status") == 5) throw new Fail("订单未付款，无需退款");
        return x;
    }

    String reason(Map<String, String> p) {
        if (s(p, "back_reason").trim().isEmpty()) throw new Fail("请填写原因");
        return s(p, "back_reason").trim();
    }

    JSONObject line(JSONObject x, String goodsId) {
        for (JSONObject l : sv.lines(x)) if (l.optString("goods_id").equals(goodsId)) return l;
        throw new Fail("订单中没有该商品");
    }

    JSONObject row(JSONObject x) throws JSONException {
        int sum = 0;
        for (JSONObject l : sv.lines(x)) sum += l.optInt("number");
        return J("order_id", x.optString("id"), "order_sn", x.optString("order_sn"), "goods_sum", sum,
                "supplier_name", sv.sup(x.optString("supplier_id")).optString("name"), "zhuangtai", x.optString("status"),
                "total_fee", x.optString("order_amount"), "order_info", J("shipping_fee", x.optString("shipping_fee")), "goods_list", goodsOf(x, false));
    }

    JSONArray goodsOf(JSONObject x, boolean detail) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject l : sv.lines(x)) {
            JSONObject g = sv.goods(l.optString("goods_id"));
            String thumb = IMG + "goods_" + g.optString("id") + "_1.png";
            a.put(detail ? J("goods_id", g.optString("id"), "goods_thumb", thumb, "brand_name", g.optString("brand"), "goods_name", g.optString("name"),
                    "goods_format", g.optString("format"), "goods_price", l.optString("price"), "market_price", money(g.optDouble("market")),
                    "goods_number", l.optString("number"), "comment_state", l.optString("comment_state"), "goods_refund_status", l.optString("refund_status"))
                    : J("goods_id", g.optString("id"), "name", g.optString("name"), "comment_state", l.optString("comment_state"),
                    "goods_format", g.optString("format"), "goods_number", l.optString("number"), "brand_name", g.optString("brand"),
                    "market_price", money(g.optDouble("market")), "shop_price", l.optString("price"), "thumb", thumb, "refund_status", l.optString("refund_status")));
        }
        return a;
    }
}
