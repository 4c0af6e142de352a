/*
 * Declares the app's HTTP client as an annotated Spring REST interface whose implementation posts
 * each method's form fields or map body to a path under one root URL and maps the JSON reply into
 * a BaseInfo, ListInfo, PageInfo or ObjectInfo wrapper. The session lives in two cookies, token
 * and PHPSESSID: login, smsLogin and the forgot-password captcha store them, and most other calls
 * send them back. So a login or captcha call must come first, or those calls go out without a
 * session. Errors can be routed to a handler through the inherited error-handling interface.
 */
package com.obtelor.android.project.czjy.util;

import cn.qqtheme.framework.picker.Area;
import cn.qqtheme.framework.picker.Cat;

import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.entity.BaseInfo;
import com.obtelor.android.project.czjy.entity.ListInfo;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.NewsCategoryItem;
import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.PageInfo;
import com.obtelor.android.project.czjy.entity.User;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Field;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresCookie;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.annotations.SetsCookie;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestClientHeaders;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Requests pass through NetInterceptor. Bodies are written by the form, Gson or String converter,
 * chosen by body and reply type, and Accept asks for JSON.
 */
@Rest(converters = { FormHttpMessageConverter.class,
		GsonHttpMessageConverter.class, StringHttpMessageConverter.class },
		rootUrl = "https://server.example", interceptors = { NetInterceptor.class })
@Accept("application/json")
public interface ToolNet extends RestClientErrorHandling, RestClientHeaders {

	// Stores the token and PHPSESSID cookies from this reply, so forgetResetPassword below can
	// send the same session.
	@Post("/mobile/appforgot.php")
	@SetsCookie({ "token", "PHPSESSID" })
	public BaseInfo getForgetPasswordCaptcha(
			@Body LinkedMultiValueMap<String,String> mobile);
	@Post("/member/my.php")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo setMyData(@Body LinkedMultiValueMap<String,Object> params);
	// Needs the cookies set by getForgetPasswordCaptcha in the same session. The mobile and
	// password are posted as separate form fields.
	@Post("/mobile/appforgot.php?action=reset")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo forgetResetPassword(@Field String mobile,
										@Field String password);
	// The three category calls differ only in the moduleid query value: 5 for sell, 6 for buy and
	// 4 for company.
	@Post("/mobile/category.php?moduleid=5&post_type=json")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo<Cat> getSellCategory();
	@Post("/mobile/category.php?moduleid=6&post_type=json")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo<Cat> getBuyCategory();
	@Post("/mobile/category.php?moduleid=4&post_type=json")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo<Cat> getCompanyCategory();
	// The map's values are Objects, so file parts can go next to text fields; the form converter
	// then writes a multipart body.
	@Post("/mobile/appupload.php")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo uploadImage(@Body LinkedMultiValueMap<String,Object> params);
	@Post("/mobile/area.php?level=2&post_type=json")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo<Area> getArea();
	@Post("/mobile/guestbook.php")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo sendFeedback(@Body LinkedMultiValueMap<String,Object> params);

	// Each argument becomes one form field named after its parameter, such as to_username.
	@Post("/mobile/message.php?action=send")
	@RequiresCookie({ "token", "PHPSESSID" })
	public BaseInfo sendMessage(@Field String sessionIds, @Field String content,
			@Field String action, @Field String imageinfo, @Field String to_username);



	// Both sends and stores the cookies, so every news page reply refreshes the saved session
	// values. The page number travels as a string field.
	@Post("/api/article/index")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public PageInfo<NewsItem> getNews(@Field String category,@Field String page);
	// The page is fixed at 1 in the query string, so only the first page can be fetched.
	@Post("/api/article/tuijian?page=1")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public PageInfo<NewsItem> getTuijianList();
	@Post("/api/article/category")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public ListInfo<NewsCategoryItem> getNewsCategory();
	// getAds, getNav and getApps share one banner endpoint, which picks the list by position 3, 4
	// or 5.
	@Post("/api/banner/index?position=3")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public ListInfo<Ad> getAds();
	@Post("/api/banner/index?position=4")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public ListInfo<Ad> getNav();
	@Post("/api/banner/index?position=5")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public ListInfo<Ad> getApps();


	@Post("/api/user/messages?action=delete")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo deleteMessage(@Body LinkedMultiValueMap<String,Object> map);
	@Post("/api/user/messages?action=list")
	@RequiresCookie({ "token", "PHPSESSID" })
	public PageInfo<MessageItem> getMessage(@Field String is_read,@Field String page);
	// Takes no parameters: is_read=1 and the list action are fixed in the query.
	@Post("/api/user/messages?is_read=1&action=list")
	@RequiresCookie({ "token", "PHPSESSID" })
	public PageInfo<MessageItem> getUnreadMessage();
	@Post("/api/user/messages?action=mark")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo markMessage(@Body LinkedMultiValueMap<String,Object> params);


	// One of the entry points that store token and PHPSESSID for all later cookie-requiring calls.
	@Post("/api/base/smsLogin")
	@SetsCookie({ "token", "PHPSESSID" })
	public ObjectInfo<User> smsLogin(@Body LinkedMultiValueMap<String,String> params);
	@Post("/api/base/login")
	@SetsCookie({ "token", "PHPSESSID" })
	public ObjectInfo<User> login(@Body LinkedMultiValueMap<String,String> params);
	// Sends the current cookies and then stores whatever values the reply sets for them.
	@Post("/api/user/logout")
	@RequiresCookie({ "token", "PHPSESSID" })
	@SetsCookie({ "token", "PHPSESSID" })
	public ObjectInfo<String> logout();
	@Post("/api/user/userinfo")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo<User> getMyInfo();
	@Post("/api/user/messages?action=show")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo<MessageItem> readMessage(@Field String msg_id);
	// This call and the next two send no session cookies, so they work before any login.
	@Post("/api/base/forgetPassword")
	public ObjectInfo doVerifyForForgetPassword(@Body LinkedMultiValueMap<String,String> params);
	@Post("/api/base/register")
	public ObjectInfo register(@Body LinkedMultiValueMap<String,String> params);
	@Post("/api/base/sendCode")
	public ObjectInfo getCaptcha(@Field String mobile);
	// Like uploadImage, this takes Object values so the form converter can send a file part.
	@Post("/api/upload/uploadAvatar")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo uploadAvatar(@Body LinkedMultiValueMap<String,Object> params);
	@Post("/api/user/editProfile")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo setMyInfo(@Body LinkedMultiValueMap<String,Object> params);
	@Post("/api/user/editPassword")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo setPassword(@Body LinkedMultiValueMap<String,Object> params);
	@Post("/api/user/editMobile")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo verifyMobile(@Body LinkedMultiValueMap<String,String> map);


	// Posts the scanned code and the perm value as two form fields, inside the logged-in session.
	@Post("/api/record/qrcode")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ObjectInfo sign(@Field String code,@Field String perm);
	@Post("/api/base/getGrades")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ListInfo<String> getGradeList();
	@Post("/api/base/getSchools")
	@RequiresCookie({ "token", "PHPSESSID" })
	public ListInfo<Area> getSchoolList();


	// Reads a stored cookie such as token, for example to keep it after login. setCookie writes
	// one before a call that requires it.
	@Override
	public String getCookie(String name);
	@Override
	public void setCookie(String name, String value);
	// Returns the base URL set on the interface, which every path above is appended to.
	public String getRootUrl();
}
