// Stand-in for the game server's pay area (part of the backend stand-in): pay window, orders with the web channels' pay page (unpaid unless a test approves the order), finish order, the product list; products and channels from pay.json beside it.
package com.rallabex.ddten.backend;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Orders live in memory. Failures answer the SDK's pay codes: 3001 the user's paid orders of this
 * month and this one would pass the monthly limit, 3002 unknown product, 3003 channel not offered,
 * 3004 unknown order, 5000 a finish refused on the test's request.
 */
public final class PayService implements Backend.Area {
    public static final String DATA = "stubs/host/com/rallabex/ddten/backend/pay.json";
    private static final int GOOGLE = 1;

    static final class Data {
        boolean sandbox;
        BigDecimal monthlyLimit;
        List<Integer> offered;
        List<Map<String, Object>> channels;
        List<Map<String, Object>> products;
    }

    /**
     * One order: what was bought, and the channel's result once the app has finished it (-1 before).
     */
    public static final class Order {
        public final String transactionId;
        public final int userId;
        public final String productId;
        public final int channel;
        public final BigDecimal price;
        public final String gameExt;
        final String token = UUID.randomUUID().toString().replace("-", "");
        final YearMonth month = YearMonth.now(ZoneOffset.UTC);
        public volatile int clientPayStatus = -1;
        volatile boolean approved;
        public volatile Map<String, Object> finish;

        Order(String transactionId, int userId, String productId, int channel, BigDecimal price, String gameExt) {
            this.transactionId = transactionId;
            this.userId = userId;
            this.productId = productId;
            this.channel = channel;
            this.price = price;
            this.gameExt = gameExt;
        }
    }

    private final Data data;
    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<String> lastTimes = new CopyOnWriteArrayList<>();
    private volatile List<Integer> offered;
    private volatile int finishFailures;
    private String baseUrl;

    public PayService() {
        try {
            data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        offered = data.offered;
    }

    @Override
    public void register(Backend backend) {
        baseUrl = backend.baseUrl();
        backend.route("/sdk/pay/", this::answer);
        backend.route("/pay/", this::page);
    }

    @Override
    public void reset() {
        orders.clear();
        lastTimes.clear();
        offered = data.offered;
        finishFailures = 0;
    }

    /**
     * The channels the pay window offers from now on, in this order.
     */
    public void offer(Integer... channels) {
        offered = List.of(channels);
    }

    /**
     * The next count finish requests are refused.
     */
    public void refuseFinishes(int count) {
        finishFailures = count;
    }

    /**
     * The order's pay link leads to the success page from now on; unapproved, it leads to the
     * page that the app takes as not paid.
     */
    public void approve(String transactionId) {
        orders.get(transactionId).approved = true;
    }

    public Order order(String transactionId) {
        return orders.get(transactionId);
    }

    /**
     * The lastTime of each product-list request received, in order.
     */
    public List<String> lastTimes() {
        return new ArrayList<>(lastTimes);
    }

    private Object answer(Backend.Call call) {
        switch (call.path) {
            case "/sdk/pay/window": {
                if (product(call.text("productId")) == null) {
                    return Backend.fail(3002, "unknown product " + call.text("productId"));
                }
                List<Map<String, Object>> payments = new ArrayList<>();
                for (Map<String, Object> channel : data.channels) {
                    if (offered.contains(number(channel.get("channel")))) {
                        Map<String, Object> payment = new LinkedHashMap<>(channel);
                        payment.put("products", data.products);
                        payments.add(payment);
                    }
                }
                return Backend.ok(payments);
            }
            case "/sdk/pay/order":
                return createOrder(call);
            case "/sdk/pay/finish": {
                Order order = orders.get(call.text("transactionId"));
                if (order == null) {
                    return Backend.fail(3004, "unknown order");
                }
                synchronized (this) {
                    if (finishFailures > 0) {
                        finishFailures--;
                        return Backend.fail(5000, "server busy");
                    }
                }
                if (order.finish == null) {
                    order.clientPayStatus = number(call.params.get("clientPayStatus"));
                    order.finish = call.params;
                }
                return Backend.ok(true);
            }
            case "/sdk/pay/list": {
                String lastTime = call.text("lastTime");
                lastTimes.add(lastTime);
                long since = lastTime.isEmpty() ? Long.MIN_VALUE : Long.parseLong(lastTime);
                List<Map<String, Object>> items = new ArrayList<>();
                long newest = since;
                for (Map<String, Object> product : data.products) {
                    long updated = ((Number) product.get("updated")).longValue();
                    newest = Math.max(newest, updated);
                    if (updated > since) {
                        items.add(product);
                    }
                }
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("lastTime", String.valueOf(newest));
                list.put("items", items);
                return Backend.ok(list);
            }
            default:
                return Backend.fail(404, "no such endpoint " + call.path);
        }
    }

    private Object createOrder(Backend.Call call) {
        Map<String, Object> product = product(call.text("productId"));
        if (product == null) {
            return Backend.fail(3002, "unknown product " + call.text("productId"));
        }
        int channel = number(call.params.get("channel"));
        if (!offered.contains(channel)) {
            return Backend.fail(3003, "channel " + channel + " not offered");
        }
        int userId = number(call.params.get("userId"));
        BigDecimal price = new BigDecimal((String) product.get("price"));
        BigDecimal paid = BigDecimal.ZERO;
        for (Order order : orders.values()) {
            if (order.userId == userId && order.clientPayStatus == 0 && order.month.equals(YearMonth.now(ZoneOffset.UTC))) {
                paid = paid.add(order.price);
            }
        }
        if (paid.add(price).compareTo(data.monthlyLimit) > 0) {
            return Backend.fail(3001, data.monthlyLimit.toPlainString() + " " + product.get("currency"));
        }
        String transactionId = String.format("R7%tY%<tm%<td%06d", Instant.now().atZone(ZoneOffset.UTC), sequence.incrementAndGet());
        Order order = new Order(transactionId, userId, (String) product.get("productId"), channel, price, call.text("gameExt"));
        orders.put(transactionId, order);
        Map<String, Object> returnInfo = new LinkedHashMap<>();
        returnInfo.put("isSandBoxMode", data.sandbox);
        returnInfo.put("token", order.token);
        if (channel != GOOGLE) {
            returnInfo.put("url", baseUrl + "/pay/page?transactionId=" + transactionId + "&token=" + order.token);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("transactionId", transactionId);
        answer.put("returnInfo", returnInfo);
        return Backend.ok(answer);
    }

    /**
     * A web channel's pay page for the order; its pay link leads to the success page, which the
     * app's payment dialog takes as paid, once a test has approved the order, else to the page it
     * takes as not paid.
     */
    private Object page(Backend.Call call) {
        if (call.path.endsWith("/road-sdk-success-callback.html")) {
            return new Backend.Html("<html><body><h1>Payment complete</h1></body></html>");
        }
        if (call.path.endsWith("/pocket_back.html")) {
            return new Backend.Html("<html><body><h1>Payment not completed</h1></body></html>");
        }
        Order order = orders.get(call.text("transactionId"));
        if (order == null || !order.token.equals(call.text("token"))) {
            return new Backend.Html("<html><body><h1>Invalid order</h1></body></html>");
        }
        Map<String, Object> product = product(order.productId);
        // This page contacts no payment provider: its one link goes straight to the success page
        // or the not-paid page, chosen only by approve, whereas a real web channel takes the
        // payment before reporting the result.
        return new Backend.Html("<html><body><h1>" + product.get("productName") + "</h1>"
                + (data.sandbox ? "<p>Sandbox: no money is taken.</p>" : "")
                + "<a id=\"pay\" href=\"" + baseUrl + (order.approved ? "/pay/road-sdk-success-callback.html" : "/pay/pocket_back.html")
                + "?transactionId=" + order.transactionId
                + "\">Pay " + order.price + " " + product.get("currency") + "</a></body></html>");
    }

    private Map<String, Object> product(String productId) {
        for (Map<String, Object> product : data.products) {
            if (product.get("productId").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }
}
