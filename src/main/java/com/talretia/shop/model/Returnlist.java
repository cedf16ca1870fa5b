package com.talretia.shop.model;

/**
 * One row of the return list (GetOrderReturnList). It holds the same fields as Returngoods, so it
 * only names that model for ReturngActivity.
 */
public class Returnlist extends Returngoods {
}
