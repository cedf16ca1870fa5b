package com.talretia.shop.model;

/**
 * A VIP level on the membership screen. HomeVIPActivity only keeps an empty list of them.
 */
public class VipModel {
}
