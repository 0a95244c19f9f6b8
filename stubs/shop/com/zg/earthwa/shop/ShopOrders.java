// Stand-in for the app's shop server: cart, checkout, pay status, orders, logistics, reviews and
// after-sales routes of ShopServer (see there). Not part of the app.
package com.zg.earthwa.shop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zg.earthwa.shop.ShopServer.Fail;
import static com.zg.earthwa.shop.ShopServer.IMAGE_URL;
import static com.zg.earthwa.shop.ShopServer.json;
import static com.zg.earthwa.shop.ShopServer.list;
import static com.zg.earthwa.shop.ShopServer.money;
import static com.zg.earthwa.shop.ShopServer.now;
import static com.zg.earthwa.shop.ShopServer.ok;
import static com.zg.earthwa.shop.ShopServer.pageOf;
import static com.zg.earthwa.shop.ShopServer.param;
import static com.zg.earthwa.shop.ShopServer.split;
import static com.zg.earthwa.shop.ShopServer.toInt;

class ShopOrders {
    final ShopServer server;

    ShopOrders(ShopServer server) { this.server = server; }

    /** Goods of a goods_list grouped by supplier, with totals for the chosen address. */
    static class Quote {
        JSONObject address;
        List<JSONObject> groups = new ArrayList<>(); // {sup, note, lines[] {goods_id, number, rec_id}, amount}
        JSONArray suppliers = new JSONArray();
        boolean available = true, dutyFree;
        double total;
    }

    static void register(ShopServer server) {
        final ShopOrders shopOrders = new ShopOrders(server);
        server.route("/cart/create", params -> {
            String userId = server.user(params, "user_id").optString("id"), goodsId = server.goods(param(params, "goods_id")).optString("id");
            int number = number(param(params, "number"));
            JSONObject cartItem = server.first("cart", "user_id", userId, "goods_id", goodsId);
            if (cartItem != null) cartItem.put("number", cartItem.optInt("number") + number);
            else server.add("cart", json("user_id", toInt(userId), "goods_id", toInt(goodsId), "number", number));
            return ok(null);
        });
        server.route("/cart/list", params -> {
            String userId = server.user(params, "user_id").optString("id");
            Map<String, JSONObject> shops = new LinkedHashMap<>();
            for (JSONObject cartItem : server.rows("cart", "user_id", userId)) {
                JSONObject goods = server.goods(cartItem.optString("goods_id")), supplier = server.supplier(goods.optString("sup")), shop = shops.get(supplier.optString("id"));
                if (shop == null) shops.put(supplier.optString("id"), shop = json("goods_brand", supplier.optString("name"), "goods_list", new JSONArray()));
                shop.getJSONArray("goods_list").put(json("rec_id", cartItem.optString("id"), "goods_number", cartItem.optString("number"), "user_id", userId,
                        "goods_name", goods.optString("name"), "goods_id", goods.optString("id"), "goods_price", money(goods.optDouble("shop")),
                        "goods_format", goods.optString("format"), "goods_thumb", "images/goods_" + goods.optString("id") + "_1.png", "brand_name", goods.optString("brand")));
            }
            return ok(json("cart_detail", new JSONArray(shops.values())));
        });
        server.route("/cart/update", params -> {
            JSONObject cartItem = server.need("购物车中没有该商品", "cart", "id", param(params, "rec_id"), "user_id", param(params, "user_id"));
            cartItem.put("number", number(param(params, "new_number")));
            return ok(null);
        });
        server.route("/cart/delete", params -> server.removeIds("cart", param(params, "user_id"), "id", param(params, "rec_id")));

        server.route("/change_order_amount", params -> {
            Quote quote = shopOrders.quote(params);
            return ok(json("order_amount", money(quote.total), "is_available", quote.available ? 1 : 0, "is_duty_free", quote.dutyFree ? 1 : 0, "supllier", quote.suppliers));
        });
        server.route("/create_order", params -> {
            JSONObject user = server.user(params, "user_id");
            Quote quote = shopOrders.quote(params);
            if (!quote.available) throw new Fail("有商品不能送达该地址");
            if (quote.dutyFree && (param(params, "id_card").trim().isEmpty() || param(params, "real_name").trim().isEmpty())) throw new Fail("免税商品需填写身份证号和姓名");
            List<JSONObject> made = new ArrayList<>();
            for (JSONObject group : quote.groups) {
                JSONObject order = server.newOrder(user, quote.address, group.getJSONObject("sup"), group.getJSONArray("lines"), group.optString("note"));
                made.add(order.put("id_card", param(params, "id_card")).put("real_name", param(params, "real_name")));
                JSONArray lines = group.getJSONArray("lines");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject cartItem = server.first("cart", "id", lines.getJSONObject(i).optString("rec_id"), "user_id", user.optString("id"));
                    if (cartItem != null) server.delete("cart", cartItem);
                }
            }
            String orderSn = made.get(0).optString("order_sn");
            if (made.size() > 1) { // one payment for the orders of several shops
                orderSn = "P" + orderSn;
                for (JSONObject order : made) order.put("pay_sn", orderSn);
            }
            return ok(json("order_amount", money(quote.total), "order_sn", orderSn));
        });
        server.route("/order/pay_s_e", params -> {
            List<JSONObject> orders = server.ordersOf(param(params, "order_sn"));
            if (orders.isEmpty()) throw new Fail("订单不存在");
            double sum = 0;
            for (JSONObject order : orders) sum += order.optDouble("order_amount");
            JSONObject firstOrder = orders.get(0);
            return ok(json("order_id", orders.size() == 1 ? firstOrder.optString("id") : "", "consignee", firstOrder.optString("consignee"),
                    "address", firstOrder.optString("address"), "mobile", firstOrder.optString("mobile"), "order_amount", money(sum)));
        });

        server.route("/order/list", params -> {
            String userId = server.user(params, "user_id").optString("id"), type = param(params, "type");
            String status = "all".equals(type) ? "" : "await_pay".equals(type) ? "1" : "shipped".equals(type) ? "3" : "finished".equals(type) ? "6" : null;
            if (status == null) throw new Fail("参数错误");
            List<JSONObject> out = new ArrayList<>(), orders = server.rows("orders", "user_id", userId);
            Collections.reverse(orders);
            for (JSONObject order : orders) if (status.isEmpty() || status.equals(order.optString("status"))) out.add(shopOrders.row(order));
            return list(out, pageOf(params)[0], 10);
        });
        server.route("/order/detail", params -> {
            JSONObject order = shopOrders.mine(params);
            JSONArray traces = order.getJSONArray("traces");
            JSONObject detail = json("order_id", order.optString("id"), "order_sn", order.optString("order_sn"), "status", order.optInt("status"),
                    "shipping_fee", order.optString("shipping_fee"), "order_amount", order.optString("order_amount"),
                    "add_time", order.optString("add_time"), "pay_time", order.optString("pay_time"), "invoice_no", order.optString("invoice_no"),
                    "supplier_name", server.supplier(order.optString("supplier_id")).optString("name"), "consignee", order.optString("consignee"),
                    "address", order.optString("address"), "mobile", order.optString("mobile"), "goods_list", shopOrders.goodsOf(order, true));
            return ok(json("order_detail", detail, "logistics", traces.length() > 0 ? traces.get(traces.length() - 1) : json("AcceptStation", "暂无物流信息", "AcceptTime", "")));
        });
        server.route("/order/cancel", params -> shopOrders.move(params, 1, 5, "只有待付款的订单可以取消"));
        server.route("/order/enter_consignee", params -> {
            JSONObject result = shopOrders.move(params, 3, 6, "订单尚未发货，不能确认收货");
            server.trace(shopOrders.mine(params), "已签收，感谢使用");
            return result;
        });
        server.route("/order/delete", params -> {
            JSONObject order = shopOrders.mine(params);
            if (!order.optString("status").matches("[456]")) throw new Fail("只有已完成或已关闭的订单可以删除");
            server.delete("orders", order);
            return ok(null);
        });
        server.route("/order/logistics", params -> {
            JSONObject order = server.need("订单不存在", "orders", "order_sn", param(params, "order_sn"));
            if (!param(params, "user_id").isEmpty() && !param(params, "user_id").equals(order.optString("user_id"))) throw new Fail("订单不存在");
            JSONArray traces = order.getJSONArray("traces"), out = new JSONArray();
            if (traces.length() == 0) throw new Fail("订单尚未发货，暂无物流信息");
            for (int i = traces.length() - 1; i >= 0; i--) out.put(traces.get(i));
            return ok(json("Traces", out));
        });
        server.route("/order/refund_money", params -> {
            JSONObject order = shopOrders.paid(params);
            server.add("refunds", json("type", "money", "order_sn", order.optString("order_sn"), "reason", shopOrders.reason(params), "time", now()));
            return ok(null);
        });
        server.route("/order/refund", params -> {
            JSONObject order = shopOrders.paid(params), line = shopOrders.line(order, param(params, "goods_id"));
            int count = toInt(param(params, "goods_count"));
            if (count < 1 || count > line.optInt("number")) throw new Fail("退货数量有误");
            server.add("refunds", json("type", "goods", "order_sn", order.optString("order_sn"), "goods_id", line.optInt("goods_id"), "goods_count", count,
                    "reason", shopOrders.reason(params), "images", files(params).length(), "files", files(params), "time", now()));
            line.put("refund_status", "2");
            return ok(null);
        });
        server.route("/comment/create", params -> {
            JSONObject user = server.user(params, "user_id"), order = shopOrders.mine(params), line = shopOrders.line(order, param(params, "goods_id"));
            int rank = toInt(param(params, "comment_rank"));
            if (order.optInt("status") != 6 && order.optInt("status") != 4) throw new Fail("确认收货后才能评价");
            if ("1".equals(line.optString("comment_state"))) throw new Fail("该商品已评价");
            if (rank < 1 || rank > 5) throw new Fail("请选择评分");
            if (param(params, "content").trim().isEmpty()) throw new Fail("请填写评价内容");
            server.add("comments", json("goods_id", line.optInt("goods_id"), "user_id", user.optInt("id"), "author", user.optString("name"),
                    "rank", rank, "content", param(params, "content").trim(), "create", now().substring(0, 10), "imgs", files(params).length(), "files", files(params)));
            line.put("comment_state", "1");
            boolean all = true;
            for (JSONObject orderLine : server.lines(order)) all &= "1".equals(orderLine.optString("comment_state"));
            if (all) order.put("status", 4);
            return ok(null);
        });
    }

    Quote quote(Map<String, String> params) throws JSONException {
        Quote quote = new Quote();
        quote.address = server.first("addresses", "id", param(params, "address_id"));
        if (quote.address == null || !param(params, "user_id").isEmpty() && !param(params, "user_id").equals(quote.address.optString("user_id"))) throw new Fail("请选择收货地址");
        int province = server.province(quote.address.optString("province"));
        JSONArray goodsList = new JSONArray(param(params, "goods_list"));
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject entry = goodsList.getJSONObject(i);
            String[] ids = split(entry.optString("goods_id")), counts = split(entry.optString("goods_count")), recIds = split(entry.optString("rec_id"));
            for (int k = 0; k < ids.length; k++) {
                JSONObject goods = server.goods(ids[k]), supplier = server.supplier(goods.optString("sup")), group = groups.get(supplier.optString("id"));
                int number = number(k < counts.length ? counts[k] : "");
                if (group == null) groups.put(supplier.optString("id"), group = json("sup", supplier, "note", note(entry.optString("postscript"), ids.length), "lines", new JSONArray(), "amount", 0));
                group.getJSONArray("lines").put(json("goods_id", goods.optString("id"), "number", number, "rec_id", k < recIds.length ? recIds[k] : ""));
                group.put("amount", group.optDouble("amount") + goods.optDouble("shop") * number);
                quote.available &= ShopServer.deliverable(goods, province);
                quote.dutyFree |= goods.optInt("duty") == 1;
            }
        }
        if (groups.isEmpty()) throw new Fail("请选择商品");
        for (JSONObject group : groups.values()) {
            JSONObject supplier = group.getJSONObject("sup");
            quote.total += group.optDouble("amount") + supplier.optDouble("fee");
            quote.groups.add(group);
            quote.suppliers.put(json("shipping_name", supplier.optString("ship"),
                    "supplier_shipping_fee", money(supplier.optDouble("fee")), "supplier_goods_amount", money(group.optDouble("amount"))));
        }
        return quote;
    }

    /** The cart screen sends a shop's note once per goods, each followed by ","; the buy-now screen sends it as typed. */
    static String note(String postscript, int goodsCount) {
        if (goodsCount > 0 && postscript.length() % goodsCount == 0) {
            String one = postscript.substring(0, postscript.length() / goodsCount);
            StringBuilder repeated = new StringBuilder();
            for (int i = 0; i < goodsCount; i++) repeated.append(one);
            if (one.endsWith(",") && repeated.toString().equals(postscript)) postscript = one.substring(0, one.length() - 1);
        }
        return postscript.trim();
    }

    static int number(String text) {
        int number = toInt(text);
        if (number < 1) throw new Fail("商品数量有误");
        return number;
    }

    /** File parts imgsrc0..2 as "name (bytes)". */
    static JSONArray files(Map<String, String> params) {
        JSONArray files = new JSONArray();
        for (int i = 0; i < 3; i++) if (params.containsKey("imgsrc" + i + ".size")) files.put(params.get("imgsrc" + i) + " (" + params.get("imgsrc" + i + ".size") + " bytes)");
        return files;
    }

    JSONObject mine(Map<String, String> params) {
        return server.need("订单不存在", "orders", "id", param(params, "order_id"), "user_id", param(params, "user_id"));
    }

    JSONObject move(Map<String, String> params, int from, int to, String error) throws JSONException {
        JSONObject order = mine(params);
        if (order.optInt("status") != from) throw new Fail(error);
        order.put("status", to);
        return ok(null);
    }

    JSONObject paid(Map<String, String> params) {
        JSONObject order = server.need("订单不存在", "orders", "order_sn", param(params, "order_sn"));
        if (order.optInt("status") == 1 || order.optInt("status") == 5) throw new Fail("订单未付款，无需退款");
        return order;
    }

    String reason(Map<String, String> params) {
        if (param(params, "back_reason").trim().isEmpty()) throw new Fail("请填写原因");
        return param(params, "back_reason").trim();
    }

    JSONObject line(JSONObject order, String goodsId) {
        for (JSONObject line : server.lines(order)) if (line.optString("goods_id").equals(goodsId)) return line;
        throw new Fail("订单中没有该商品");
    }

    JSONObject row(JSONObject order) throws JSONException {
        int sum = 0;
        for (JSONObject line : server.lines(order)) sum += line.optInt("number");
        return json("order_id", order.optString("id"), "order_sn", order.optString("order_sn"), "goods_sum", sum,
                "supplier_name", server.supplier(order.optString("supplier_id")).optString("name"), "zhuangtai", order.optString("status"),
                "total_fee", order.optString("order_amount"), "order_info", json("shipping_fee", order.optString("shipping_fee")), "goods_list", goodsOf(order, false));
    }

    JSONArray goodsOf(JSONObject order, boolean detail) throws JSONException {
        JSONArray goodsList = new JSONArray();
        for (JSONObject line : server.lines(order)) {
            JSONObject goods = server.goods(line.optString("goods_id"));
            String thumb = IMAGE_URL + "goods_" + goods.optString("id") + "_1.png";
            goodsList.put(detail ? json("goods_id", goods.optString("id"), "goods_thumb", thumb, "brand_name", goods.optString("brand"), "goods_name", goods.optString("name"),
                    "goods_format", goods.optString("format"), "goods_price", line.optString("price"), "market_price", money(goods.optDouble("market")),
                    "goods_number", line.optString("number"), "comment_state", line.optString("comment_state"), "goods_refund_status", line.optString("refund_status"))
                    : json("goods_id", goods.optString("id"), "name", goods.optString("name"), "comment_state", line.optString("comment_state"),
                    "goods_format", goods.optString("format"), "goods_number", line.optString("number"), "brand_name", goods.optString("brand"),
                    "market_price", money(goods.optDouble("market")), "shop_price", line.optString("price"), "thumb", thumb, "refund_status", line.optString("refund_status")));
        }
        return goodsList;
    }
}
