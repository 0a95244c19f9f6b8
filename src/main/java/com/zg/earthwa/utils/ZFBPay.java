package com.zg.earthwa.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zg.earthwa.UI.PayStatusActivty;

/**
 * 支付宝支付: builds the order info, pays through Alipay off the main thread and opens
 * PayStatusActivty with "order_no" and "pay_state" (true when Alipay answers 9000).
 */
public class ZFBPay {
    private static final int SDK_PAY_FLAG = 1;
    private Activity activity;
    private String orderSn;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String result = (String) msg.obj;
                // The result reads resultStatus={9000};memo={...};result={...}
                String status = "";
                int start = result.indexOf("resultStatus={");
                if (start >= 0) {
                    start += "resultStatus={".length();
                    status = result.substring(start, result.indexOf("}", start));
                }
                Intent intent = new Intent(activity, PayStatusActivty.class);
                intent.putExtra("order_no", orderSn);
                intent.putExtra("pay_state", "9000".equals(status));
                activity.startActivity(intent);
            }
        }
    };

    public ZFBPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderName, String orderAmount, String orderSn) {
        this.orderSn = orderSn;
        final String orderInfo = "out_trade_no=\"" + orderSn + "\"&subject=\"" + orderName
                + "\"&total_fee=\"" + orderAmount + "\"";
        // PayTask blocks until Alipay answers, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
