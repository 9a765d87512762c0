/*
 * Holds one account's identity and money figures as plain fields that are set one at a time
 * through setters. Nothing here computes or checks them, so the figures are only as consistent as
 * the code that fills them.
 */
package com.rh.app.model;

/**
 * The logged-in customer's account figures, as read from the server's account row.
 */
public class Account {
    private int userId;
    /**
     * cardNo has a setter but no getter, so it can be stored but not read back through this class;
     * dateCreate below is the same.
     */
    private String username, name, cardNo;
    /**
     * The money figures are doubles, so sums of them can carry binary rounding error and need
     * formatting to fixed digits before display.
     */
    private double balance, marginFree, marginUsed, frozen, discretionaryMarginUsed;
    private double floatProfitAndLoss;
    private long dateCreate;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public double getMarginFree() { return marginFree; }
    public void setMarginFree(double marginFree) { this.marginFree = marginFree; }
    public double getMarginUsed() { return marginUsed; }
    public void setMarginUsed(double marginUsed) { this.marginUsed = marginUsed; }
    public double getFrozen() { return frozen; }
    public void setFrozen(double frozen) { this.frozen = frozen; }
    public double getDiscretionaryMarginUsed() { return discretionaryMarginUsed; }
    public void setDiscretionaryMarginUsed(double discretionaryMarginUsed) { this.discretionaryMarginUsed = discretionaryMarginUsed; }
    public double getFloatProfitAndLoss() { return floatProfitAndLoss; }
    public void setFloatProfitAndLoss(double floatProfitAndLoss) { this.floatProfitAndLoss = floatProfitAndLoss; }
    public void setDateCreate(long dateCreate) { this.dateCreate = dateCreate; }
}
