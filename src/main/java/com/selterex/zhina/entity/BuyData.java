/*
 * Payload of the buy endpoint: the plan list, the payment methods, a tips text and the aLifeVip
 * flag, all read through getters only.
 */
package com.selterex.zhina.entity;

import java.util.List;

/**
 * VIP plans and payment methods.
 */
public class BuyData {

    /**
     * One plan. Prices, discount and day arrive as strings, so any arithmetic on them needs
     * parsing first.
     */
    public static class PricesBean {
        private int id;
        private String actual_price;
        private String original_price;
        private String discount;
        private String day;
        private String name;

        public String getActual_price() {
            return actual_price;
        }

        public String getDay() {
            return day;
        }

        public String getDiscount() {
            return discount;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOriginal_price() {
            return original_price;
        }
    }

    private boolean aLifeVip;
    private List<PricesBean> prices;
    /**
     * PayDialog looks entries up by the names aliPay and weChatPay and shows each one only when
     * its switch is on.
     */
    private List<Payment> payment;
    private String tips;

    public List<Payment> getPayment() {
        return payment;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public String getTips() {
        return tips;
    }

    public boolean isaLifeVip() {
        return aLifeVip;
    }
}
