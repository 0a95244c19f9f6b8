// Stand-in for the Alipay SDK's PayTask (no Alipay client, no network). pay() always answers unpaid
// in the SDK's result format: 6001 (user cancelled), with the order info it was handed.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={" + orderInfo + "}";
    }
}
