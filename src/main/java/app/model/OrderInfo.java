/*
 * Keeps one shared order in a lazily created static instance, which callers fill through setters
 * and read back when paying. payEnabled starts true. markPaying clears it and markClosed(true)
 * restores it, so the flag gates whether another payment may begin.
 */
package app.model;

/**
 * The payment under way. Only one runs at a time: SdkFacade.pay clears payEnabled when it starts
 * one, and closing the pay screen (markClosed) sets it again.
 */
public class OrderInfo {
    public static OrderInfo instance;

    public String orderId;
    public String itemCode;
    public String amount;
    public String currency;
    public String payParam;
    public boolean payEnabled = true;

    public static OrderInfo getInstance() {
        if (instance == null) {
            instance = new OrderInfo();
        }
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * getParam returns payParam, the value stored by setPayParam.
     */
    public String getParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public void markPaying() {
        payEnabled = false;
    }

    /**
     * markClosed(false) leaves the flag as it is, so a payment stays marked as under way.
     */
    public void markClosed(boolean closed) {
        if (closed) {
            payEnabled = true;
        }
    }
}
