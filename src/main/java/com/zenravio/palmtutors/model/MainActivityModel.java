package com.zenravio.palmtutors.model;

/**
 * 主页
 *
 */
public interface MainActivityModel {
}
