package com.zg.earthwa;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Test code only: keeps the order info handed to the Alipay stand-in and, while paid is set, answers paid (9000) in its place. */
@Implements(PayTask.class)
public class ShadowPayTask {
    static boolean paid;
    static String lastOrderInfo;
    @RealObject
    private PayTask realPayTask;

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        if (paid) return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        return reflector(PayTaskReflector.class, realPayTask).pay(orderInfo, isShowPayLoading);
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        String pay(String orderInfo, boolean isShowPayLoading);
    }
}
