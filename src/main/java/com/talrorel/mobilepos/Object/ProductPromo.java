package com.talrorel.mobilepos.Object;

/**
 * Promotion data of an order line (OrderDetail.productPromos).
 */
public class ProductPromo {
}
