// Stand-in for the Alipay SDK's PayTask (no Alipay client, no network). pay() reads the order info
// (key="value" pairs joined by &) and answers in the SDK's result format: 4000 when the order lacks
// out_trade_no or total_fee, else 6001 (user cancelled, unpaid) unless test code has switched it
// to paid with setPaidForTests, then 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;
    /** The last order info handed to pay (read by tests). */
    public static String lastOrderInfo;

    /** For tests only: whether pay() answers paid. */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        String sn = order.get("out_trade_no");
        String fee = order.get("total_fee");
        if (sn == null || sn.isEmpty() || fee == null || fee.isEmpty()) {
            return "resultStatus={4000};memo={订单信息不完整};result={}";
        }
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }
}
