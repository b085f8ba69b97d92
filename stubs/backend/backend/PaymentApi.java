// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The payment server's endpoints: plans with the user's subscription state, token, payment, order,
 * request record, the gateway's answer, and the user's transactions. A user is subscribed only
 * after the gateway answered an order as paid ("payment_transactions" in the store).
 */
public class PaymentApi {

    static final String PAYMENTS = "payment_payments";
    static final String TRANSACTIONS = "payment_transactions";

    static void register(Backend b) {
        b.store.putIfAbsent(PAYMENTS, new ConcurrentHashMap<String, JsonObject>());
        b.store.putIfAbsent(TRANSACTIONS, new CopyOnWriteArrayList<JsonObject>());
        String host = "host_pmt_subscribe";
        b.route(host, "get-ads-free-plans", p -> {
            JsonObject plans = b.data("payment-plans.json").getAsJsonObject();
            JsonObject active = activeSubscription(b, p.get("user_uuid"));
            plans.addProperty("is_user_subscribed", active != null);
            if (active != null) {
                JsonObject renewal = new JsonObject();
                renewal.addProperty("expiry_date", active.get("expiry").getAsString());
                renewal.addProperty("is_renewal_due", !LocalDate.parse(active.get("expiry").getAsString()).isAfter(LocalDate.now().plusDays(7)));
                plans.add("subscription_renewal", renewal);
            }
            return plans.toString();
        });
        b.route(host, "get-token", p -> "{\"token\":\"" + UUID.randomUUID() + "\"}");
        b.route(host, "create-payment", p -> {
            if (p.get("email") == null || !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return "{\"error\":\"phone@@Please enter a valid email address\"}";
            }
            JsonObject plan = plan(b, p.get("plan_id"));
            JsonObject payment = new JsonObject();
            payment.addProperty("payment_id", "PAY" + UUID.randomUUID().toString().substring(0, 8));
            payment.addProperty("amount", plan.get("price_total").getAsString());
            for (String key : new String[]{"user_uuid", "plan_id", "name", "email", "phone"}) {
                payment.addProperty(key, p.get(key));
            }
            payments(b).put(payment.get("payment_id").getAsString(), payment);
            return payment.toString();
        });
        b.route(host, "create-order", p -> {
            JsonObject payment = payment(b, p.get("payment_id"));
            payment.addProperty("order_id", "ORD" + payment.get("payment_id").getAsString().substring(3));
            JsonObject order = new JsonObject();
            for (String key : new String[]{"order_id", "name", "email", "phone", "amount"}) {
                order.add(key, payment.get(key));
            }
            return order.toString();
        });
        b.route(host, "save-request", p -> {
            JsonObject payment = payment(b, p.get("payment_id"));
            payment.addProperty("source", p.get("source"));
            payment.addProperty("medium", p.get("medium"));
            return "{\"status\":\"Success\"}";
        });
        b.route(host, "update-payment-status", p -> {
            JsonObject payment = payments(b).values().stream()
                    .filter(o -> o.has("order_id") && o.get("order_id").getAsString().equals(p.get("order_id")))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no order " + p.get("order_id")));
            boolean paid = "Success".equalsIgnoreCase(p.get("status"));
            JsonObject plan = plan(b, payment.get("plan_id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("user_uuid", payment.get("user_uuid").getAsString());
            item.addProperty("createdAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (paid) {
                item.addProperty("expiry", LocalDate.now().plusMonths(plan.get("months").getAsInt()).toString());
            }
            item.addProperty("transactionId", payment.get("order_id").getAsString());
            item.addProperty("amount", payment.get("amount").getAsString());
            item.addProperty("description", plan.get("title").getAsString());
            item.addProperty("status", paid ? "Success" : "Failed");
            transactions(b).add(item);
            return "{\"status\":\"" + (paid ? "Success" : "Failed") + "\"}";
        });
        b.route(host, "get-user-transactions", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : transactions(b)) {
                if (item.get("user_uuid").getAsString().equals(p.get("user_uuid"))) {
                    list.add(item);
                }
            }
            return list.toString();
        });
    }

    private static JsonObject activeSubscription(Backend b, String uuid) {
        for (JsonObject item : transactions(b)) {
            if (item.get("user_uuid").getAsString().equals(uuid) && item.has("expiry")
                    && !LocalDate.parse(item.get("expiry").getAsString()).isBefore(LocalDate.now())) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject plan(Backend b, String id) {
        for (JsonElement plan : b.data("payment-plans.json").getAsJsonObject().getAsJsonArray("plans")) {
            if (plan.getAsJsonObject().get("id").getAsString().equals(id)) {
                return plan.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no plan " + id);
    }

    private static JsonObject payment(Backend b, String id) {
        JsonObject payment = id == null ? null : payments(b).get(id);
        if (payment == null) {
            throw new IllegalArgumentException("no payment " + id);
        }
        return payment;
    }

    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> payments(Backend b) {
        return (Map<String, JsonObject>) b.store.get(PAYMENTS);
    }

    @SuppressWarnings("unchecked")
    static CopyOnWriteArrayList<JsonObject> transactions(Backend b) {
        return (CopyOnWriteArrayList<JsonObject>) b.store.get(TRANSACTIONS);
    }
}
