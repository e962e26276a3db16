/*
 * Loads recommendation data: focus images, discovery columns, recommended albums, recommended
 * activities and recommended sessions. Each loader checks network availability, then on a new
 * thread calls one CloudClient endpoint, URL-decodes the reply and parses it with Gson. When
 * success is "true", it calls the matching model method directly from that worker thread. A
 * tokenExpired value in the error or msg field makes the loader call tokenisture on the client.
 * Only the focus-image and discovery-column loaders report failures to the model, by passing null.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.util.Log;

import com.zenravio.palmtutors.bean.DiscoveryColumnsBean;
import com.zenravio.palmtutors.bean.FocusImagesBean;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;
import com.zenravio.palmtutors.model.ProductsRecommendedModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class ProductsRecommendedPresenter {
	ProductsRecommendedModel model;
	CloudClient client;
	Context context;
	public ProductsRecommendedPresenter(Context context, ProductsRecommendedModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	
	public void getFocusImages() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// No Handler is used in this class, so the model callback below runs on this
					// worker thread rather than on the thread that called getFocusImages.
					String home = client.FocusImages();
					Log.e("获取轮播图课程展示数据home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						FocusImagesBean ps = gson.fromJson(home,
								FocusImagesBean.class);
						if(ps.getSuccess().equals("true")){
							model.toFocusImagesBeanData(ps);
						}
						if(ps.getError().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						// The model gets null on any parse or
						// field error.
						model.toFocusImagesBeanData(null);
						Log.e("获取轮播图课程展示数据home", e.toString());
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	
	public void getDiscoveryColumns() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String home = client.DiscoveryColumns();
							Log.e("获取功能按钮数据home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						DiscoveryColumnsBean ps = gson.fromJson(home,
								DiscoveryColumnsBean.class);
						if(ps.getSuccess().equals("true")){
							model.toDiscoveryColumnsBeanData(ps);
						}
						// This loader checks getMsg for tokenExpired, while getFocusImages checks
						// getError.
						if(ps.getMsg().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						model.toDiscoveryColumnsBeanData(null);
						Log.e("获取功能按钮数据home", e.toString());
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	
	public void getRecommendAlbums() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String home = client.RecommendAlbums();
					Log.e("获取推荐课程展示数据home", "" + home);
					try {
						home = URLDecoder.decode(home);
						// empty "tags" values are replaced with "0" before parsing
						home = home.replace("\"tags\": \"\"", "\"tags\": \"0\"");
						Gson gson = new Gson();
						RecommendAlbumsBean ps = gson.fromJson(home,
								RecommendAlbumsBean.class);
						if(ps.getSuccess().equals("true")){
							model.toRecommendAlbumsBeanData(ps);
						}
						if(ps.getMsg().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("获取推荐课程展示数据home", e.toString());
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}

	public void RecommendActivity() {
		
	}
	
	public void Getrecommendactivity() {

		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String home = client.Getrecommendactivity();
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						// Activities are parsed into RecommendAlbumsBean, the same type used for
						// albums, and delivered through toGetrecommendactivityData.
						RecommendAlbumsBean ps = gson.fromJson(home,
								RecommendAlbumsBean.class);
						if(ps.getSuccess().equals("true")){
							model.toGetrecommendactivityData(ps);
						}
						if(ps.getMsg().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", e.toString());
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}

	}
	
	public void Getrecommendsession() {

		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The user id and school id are read from stored settings and passed to the
					// endpoint as they are. The session list is also parsed as
					// RecommendAlbumsBean.
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String school_id = Util.getSettingString(context, "com.ixlalor.mbook.school_id");
					String home = client.Getrecommendsession(usersname, school_id);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						RecommendAlbumsBean ps = gson.fromJson(home,
								RecommendAlbumsBean.class);
						if(ps.getSuccess().equals("true")){
							model.toGetrecommendsessionData(ps);
						}
						if(ps.getMsg().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", e.toString());
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}

	}
}
