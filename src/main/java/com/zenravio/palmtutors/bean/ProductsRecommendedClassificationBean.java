/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.zenravio.palmtutors.bean;

public class ProductsRecommendedClassificationBean {
}
