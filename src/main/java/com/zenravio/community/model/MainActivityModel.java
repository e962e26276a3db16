/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.zenravio.community.model;

public interface MainActivityModel {
}
