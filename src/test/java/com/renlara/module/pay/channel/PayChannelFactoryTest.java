/*
 * Checks that PayChannelFactory.initPay, given a PayBuilder listing channel classes, registers
 * only the channels it can load by name and whose initPay reports true. CallerWebChannel answers
 * code 100 and returns one shared INSTANCE from newInstance. That lets assertSame confirm that
 * codes 27, 35, 36 and 100 all map to the same object. FailingChannel reports false with code 41,
 * and missingChannel yields a hidden class that cannot be found by name.
 */
package com.renlara.module.pay.channel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.renlara.module.pay.OnPayListener;
import com.renlara.module.pay.PayBuilder;
import com.renlara.module.pay.bean.PayParams;
import com.renlara.sdk.common.callback.Result;
import com.renlara.sdk.common.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayChannelFactoryTest {

    /** A web pay channel as the library's caller supplies it. */
    public static class CallerWebChannel extends IPayChannel {
        /**
         * A single shared instance lets assertSame prove that every web code resolves to the
         * object newInstance returned.
         */
        static final CallerWebChannel INSTANCE = new CallerWebChannel();

        public static CallerWebChannel newInstance() {
            return INSTANCE;
        }

        @Override
        public void initPay(Context context, List<String> transactionIdList, ResultCallback<Boolean> callback) {
            // Reporting true is what lets the factory register this channel.
            callback.onComplete(new Result<>(true));
        }

        @Override
        public int getPayChannel() {
            return 100;
        }

        @Override
        public void pay(Activity activity, PayParams payParams, OnPayListener payListener) {
        }
    }

    /** A channel whose set-up fails. */
    public static class FailingChannel extends CallerWebChannel {
        /**
         * Returns a fresh object each time, unlike CallerWebChannel.
         */
        public static FailingChannel newInstance() {
            return new FailingChannel();
        }

        @Override
        public void initPay(Context context, List<String> transactionIdList, ResultCallback<Boolean> callback) {
            // Reporting false keeps code 41 out of the factory.
            callback.onComplete(new Result<>(false));
        }

        @Override
        public int getPayChannel() {
            return 41;
        }
    }

    /** A channel of another module. */
    public static class ModuleChannel extends CallerWebChannel {
    }

    /** A channel class that the factory cannot find by its name, as one whose module is left out. */
    private static Class<? extends IPayChannel> missingChannel() throws Exception {
        // Reads the bytecode of ModuleChannel and defines it again as a hidden class. A hidden
        // class has no name that Class.forName can resolve.
        try (InputStream in = PayChannelFactoryTest.class.getResourceAsStream("PayChannelFactoryTest$ModuleChannel.class")) {
            return MethodHandles.lookup().defineHiddenClass(in.readAllBytes(), false).lookupClass().asSubclass(IPayChannel.class);
        }
    }

    @Test
    public void registersTheSuppliedChannelsThatStartAndMapsWebCodes() throws Exception {
        PayChannelFactory.INSTANCE.initPay(new PayBuilder(RuntimeEnvironment.getApplication())
                .setPayChannel(missingChannel(), CallerWebChannel.class, FailingChannel.class)
                .setPayFinishListener(result -> { })
                .build());
        // Codes 27, 35 and 36 are not declared by any supplied channel, yet they resolve to the
        // same object as code 100.
        for (int code : new int[]{27, 35, 36, 100}) {
            assertSame(CallerWebChannel.INSTANCE, PayChannelFactory.INSTANCE.getPayChannel(code));
        }
        // null shows that the channel whose initPay failed was not registered.
        assertNull(PayChannelFactory.INSTANCE.getPayChannel(41));
    }
}
