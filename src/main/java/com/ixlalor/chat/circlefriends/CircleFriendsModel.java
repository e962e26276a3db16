/*
 * Empty interface that CircleFriendsActivity implements so it can be passed to
 * CircleFriendsPresenter.
 */
package com.ixlalor.chat.circlefriends;

public interface CircleFriendsModel {

}
