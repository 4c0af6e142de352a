/*
 * Talks to the school app's HTTP server. Each public method builds one POST request against
 * rootUrl, sends it through the shared RestTemplate and returns the JSON reply decoded into an
 * entity wrapper. Session state lives in availableCookies. login, smsLogin, logout,
 * getForgetPasswordCaptcha and the banner and article calls copy the token and PHPSESSID values
 * out of Set-Cookie headers, and most other calls replay them in a Cookie header, so a login call
 * has to succeed before account calls carry real values. Every request method shares one error
 * path: a Spring exception goes to restErrorHandler when one is set, and the method then returns
 * null; otherwise the exception is rethrown.
 */
package com.obtelor.android.project.czjy.util;

import android.content.Context;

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
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.BaseInfo_Area;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.BaseInfo_Cat;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ListInfo_Ad;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ListInfo_Area;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ListInfo_NewsCategoryItem;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ListInfo_String;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ObjectInfo_MessageItem;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ObjectInfo_String;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.ObjectInfo_User;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.PageInfo_MessageItem;
import com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity.PageInfo_NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * This class-level media type matches the Accept header that every method also sets explicitly on
 * its own HttpHeaders, so every reply is requested as JSON.
 */
@Accept("application/json")
public final class ToolNet_ implements ToolNet {

	/**
	 * Built once in the constructor and reused by every request method. Its converter list decides
	 * how form bodies are written and how JSON replies are read.
	 */
	private RestTemplate restTemplate;
	/**
	 * Replaced as a whole by each of the three auth setters, so the most recent call wins.
	 */
	private HttpAuthentication authentication;
	/**
	 * Maps a cookie name to its value. acceptCookie and setCookie write it; getCookie and every
	 * method that builds a Cookie header read it. A key that was never stored reads as null. Calls
	 * share this map, so a cookie stored by one response is sent with the following requests.
	 */
	private HashMap<String, String> availableCookies = new HashMap<String, String>();
	/**
	 * Filled by setHeader and read by getHeader. A second setHeader with the same name overwrites
	 * the first value.
	 */
	private HashMap<String, String> availableHeaders = new HashMap<String, String>();
	/**
	 * Set in the constructor with no trailing slash. Each endpoint path begins with "/" and is
	 * joined on with concat, so "/api/base/login" becomes rootUrl followed directly by that path.
	 */
	private String rootUrl;
	/**
	 * Stays null until setRestErrorHandler is called. While it is null, every request method
	 * rethrows Spring exceptions instead of returning null.
	 */
	private RestErrorHandler restErrorHandler;

	/**
	 * Clearing the default converters leaves exactly these three, tried in this order.
	 * FormHttpMessageConverter writes a LinkedMultiValueMap body as url-encoded fields when every
	 * value is a String, and as multipart when any value is not. GsonHttpMessageConverter reads
	 * the JSON replies, and StringHttpMessageConverter covers plain text.
	 */
	public ToolNet_(Context context) {
		rootUrl = "https://school-app.example";
		restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		// An empty list is installed first and then filled, so NetInterceptor is the only
		// interceptor on every request sent through this template.
		restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		restTemplate.getInterceptors().add(new NetInterceptor());
	}

	public String getRootUrl() {
		return rootUrl;
	}

	/**
	 * Replaces any earlier authentication, including a bearer one set by setBearerAuth.
	 */
	public void setHttpBasicAuth(String username, String password) {
		this.authentication = new HttpBasicAuthentication(username, password);
	}

	/**
	 * The anonymous class captures token, so its header value stays the same afterwards. For
	 * example, token "t1" gives "Bearer t1". Calling this again builds a new object that replaces
	 * the old one.
	 */
	public void setBearerAuth(String token) {
		this.authentication = new HttpAuthentication() {
			@Override
			public String getHeaderValue() {
				return "Bearer " + token;
			}
		};
	}

	public void setAuthentication(HttpAuthentication authentication) {
		this.authentication = authentication;
	}

	/**
	 * Returns null for a name that neither setCookie nor acceptCookie has stored.
	 */
	public String getCookie(String cookie) {
		return availableCookies.get(cookie);
	}

	public String getHeader(String header) {
		return availableHeaders.get(header);
	}

	/**
	 * Lets a caller seed or replace a session value, for example a saved token before any login
	 * call. The next request that builds a Cookie header sends it.
	 */
	public void setCookie(String cookie, String value) {
		availableCookies.put(cookie, value);
	}

	public void setHeader(String header, String value) {
		availableHeaders.put(header, value);
	}

	/**
	 * Passing null brings back the rethrowing behaviour in every request method.
	 */
	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	// Stores the token and session cookies sent back in Set-Cookie headers.
	private void acceptCookie(ResponseEntity<?> responseEntity) {
		// Only these two names are kept, and any other Set-Cookie entry is ignored. The name has
		// to be followed directly by "=", so an entry starting "tokenX=1" does not match "token".
		String[] requestedCookies = { "token", "PHPSESSID" };
		// get returns null when the reply has no Set-Cookie header at all, which the check below
		// handles by storing nothing.
		List<String> allCookies = responseEntity.getHeaders().get("Set-Cookie");
		if (allCookies != null) {
			for (String rawCookie : allCookies) {
				for (String thisCookieName : requestedCookies) {
					if (rawCookie.startsWith(thisCookieName + "=")) {
						// The value ends at the first ';', where the cookie attributes begin, or
						// at the end of the entry when there are no attributes. "token=abc;
						// Path=/" gives "abc", and "PHPSESSID=xyz" gives "xyz".
						int valueEnd = rawCookie.indexOf(';');
						if (valueEnd == -1) {
							valueEnd = rawCookie.length();
						}
						// Starting after the first '=' keeps any '=' inside the value, so
						// "token=a=b; Path=/" stores "a=b". A later entry with the same name in
						// the same reply overwrites the earlier one.
						availableCookies.put(thisCookieName,
								rawCookie.substring(rawCookie.indexOf("=") + 1, valueEnd));
						// Once one name has matched this entry, the remaining names are not
						// checked against it.
						break;
					}
				}
			}
		}
	}

	/**
	 * Sends code and perm as form fields, with the session cookies, to the qrcode record endpoint.
	 * Cookies in the reply are not stored. The result is the raw ObjectInfo type, so its payload
	 * is not bound to any entity class.
	 */
	public ObjectInfo sign(String code, String perm) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			// The Cookie header is built from the stored values. With token "abc" and PHPSESSID
			// "xyz" it reads "token=abc;PHPSESSID=xyz;". String.format writes a value that was
			// never stored as the text "null", so a header sent before any login carries
			// "token=null;".
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			// Both fields hold Strings, so the form converter sends them url-encoded, e.g.
			// "code=...&perm=...", rather than as multipart.
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("code", code);
			multipartRequest.add("perm", perm);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			// exchange throws a RestClientException, which is a NestedRuntimeException, for I/O
			// failures. Under RestTemplate's default error handler it also throws one for 4xx and
			// 5xx status codes, so those replies never reach getBody.
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(rootUrl.concat("/api/record/qrcode"),
					HttpMethod.POST, requestEntity, ObjectInfo.class);
			// getBody is null when the reply has no body, and that null goes back to the caller
			// unchanged.
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts an empty form, so only the position value in the query string picks which banner list
	 * comes back. The list is typed as Ad entries.
	 */
	public ListInfo<Ad> getAds() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			// A class literal cannot carry a type argument, so the subclass ListInfo_Ad is the
			// decode target. The assignment below shows it is a ListInfo<Ad>.
			ResponseEntity<ListInfo_Ad> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/banner/index?position=3"), HttpMethod.POST, requestEntity, ListInfo_Ad.class);
			// Cookies are copied from the reply before the body is read, so the session values are
			// refreshed even when the body is null.
			this.acceptCookie(responseEntity);
			ListInfo<Ad> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Always asks for page 1 through the query string. There is no page parameter and the form
	 * carries no fields.
	 */
	public PageInfo<NewsItem> getTuijianList() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<PageInfo_NewsItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/article/tuijian?page=1"), HttpMethod.POST, requestEntity,
					PageInfo_NewsItem.class);
			// Like the other list calls, this refreshes the stored session cookies from the reply.
			this.acceptCookie(responseEntity);
			PageInfo<NewsItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same endpoint, decode type and cookie handling as getAds. Only the position value in the
	 * query string differs.
	 */
	public ListInfo<Ad> getNav() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ListInfo_Ad> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/banner/index?position=4"), HttpMethod.POST, requestEntity, ListInfo_Ad.class);
			this.acceptCookie(responseEntity);
			ListInfo<Ad> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The third caller of the banner endpoint. It differs from getAds and getNav only in its
	 * position value.
	 */
	public ListInfo<Ad> getApps() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ListInfo_Ad> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/banner/index?position=5"), HttpMethod.POST, requestEntity, ListInfo_Ad.class);
			this.acceptCookie(responseEntity);
			ListInfo<Ad> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts an empty form with the session cookies. The reply decodes through
	 * ListInfo_NewsCategoryItem into a list of categories and refreshes the stored cookies.
	 */
	public ListInfo<NewsCategoryItem> getNewsCategory() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ListInfo_NewsCategoryItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/article/category"), HttpMethod.POST, requestEntity,
					ListInfo_NewsCategoryItem.class);
			this.acceptCookie(responseEntity);
			ListInfo<NewsCategoryItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends page and category as form fields rather than in the query string. LinkedMultiValueMap
	 * keeps insertion order, so page "2" and category "5" are written as "page=2&category=5".
	 */
	public PageInfo<NewsItem> getNews(String category, String page) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("page", page);
			multipartRequest.add("category", category);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<PageInfo_NewsItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/article/index"), HttpMethod.POST, requestEntity, PageInfo_NewsItem.class);
			this.acceptCookie(responseEntity);
			PageInfo<NewsItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends no Cookie header and posts the caller's map unchanged, so the caller chooses the field
	 * names. All values are Strings, so the body is url-encoded.
	 */
	public ObjectInfo<User> login(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo_User> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/login"), HttpMethod.POST, requestEntity, ObjectInfo_User.class);
			// This is how a session starts. After a successful login, the token and PHPSESSID
			// stored here are what every later Cookie header carries.
			this.acceptCookie(responseEntity);
			ObjectInfo<User> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Takes the same path as login but posts to the SMS login endpoint. It likewise sends no
	 * cookies and stores any it receives.
	 */
	public ObjectInfo<User> smsLogin(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo_User> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/smsLogin"), HttpMethod.POST, requestEntity, ObjectInfo_User.class);
			this.acceptCookie(responseEntity);
			ObjectInfo<User> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends the current cookies and stores whatever replacements the reply sets. availableCookies
	 * is never cleared here, so the old values stay until they are overwritten.
	 */
	public ObjectInfo<String> logout() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo_String> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/logout"), HttpMethod.POST, requestEntity, ObjectInfo_String.class);
			this.acceptCookie(responseEntity);
			ObjectInfo<String> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * No cookies are sent or stored. The mobile number is the only form field.
	 */
	public ObjectInfo getCaptcha(String mobile) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("mobile", mobile);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/sendCode"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts the caller's map as url-encoded fields with no cookies in either direction. The reply
	 * is the raw ObjectInfo.
	 */
	public ObjectInfo register(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/register"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Reads the profile with the session cookies and decodes through ObjectInfo_User. Cookies in
	 * this reply are not stored.
	 */
	public ObjectInfo<User> getMyInfo() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo_User> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/userinfo"), HttpMethod.POST, requestEntity, ObjectInfo_User.class);
			ObjectInfo<User> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The map holds Object values. If the caller puts any value that is not a String in it, for
	 * example a file resource, the form converter switches to multipart.
	 */
	public ObjectInfo setPassword(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/editPassword"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts the caller's Object-valued map with the session cookies to the profile edit endpoint.
	 * It follows the same multipart rule as setPassword.
	 */
	public ObjectInfo setMyInfo(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/editProfile"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends no cookies but stores any that the reply sets. A PHPSESSID issued here is therefore
	 * the one that forgetResetPassword later sends.
	 */
	public BaseInfo getForgetPasswordCaptcha(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/appforgot.php"), HttpMethod.POST, requestEntity, BaseInfo.class);
			this.acceptCookie(responseEntity);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts the caller's String map with no cookies sent and none stored. It returns the raw
	 * ObjectInfo.
	 */
	public ObjectInfo doVerifyForForgetPassword(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/forgetPassword"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends the session cookies with the caller's String map, so the body is url-encoded. Cookies
	 * in the reply are not stored.
	 */
	public ObjectInfo verifyMobile(LinkedMultiValueMap<String, String> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/editMobile"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends password and code as form fields, while the reset action travels in the query string.
	 * The stored cookies go out with the request, which ties it to any session picked up by
	 * getForgetPasswordCaptcha.
	 */
	public BaseInfo forgetResetPassword(String password, String code) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("password", password);
			multipartRequest.add("code", code);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/appforgot.php?action=reset"), HttpMethod.POST, requestEntity,
					BaseInfo.class);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The caller's map is sent unchanged. A file part in it, being a value that is not a String,
	 * makes the converter write multipart with its own boundary content type.
	 */
	public ObjectInfo uploadAvatar(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/upload/uploadAvatar"), HttpMethod.POST, requestEntity, ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Behaves like uploadAvatar but posts to a different upload endpoint and decodes into the raw
	 * BaseInfo.
	 */
	public BaseInfo uploadImage(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/appupload.php"), HttpMethod.POST, requestEntity, BaseInfo.class);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The reply decodes through ListInfo_Area, so each element is the picker library's Area type.
	 * Cookies are sent but not stored.
	 */
	public ListInfo<Area> getSchoolList() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ListInfo_Area> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/getSchools"), HttpMethod.POST, requestEntity, ListInfo_Area.class);
			ListInfo<Area> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The reply decodes through ListInfo_String, so each element of the grade list is a plain
	 * String.
	 */
	public ListInfo<String> getGradeList() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ListInfo_String> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/base/getGrades"), HttpMethod.POST, requestEntity, ListInfo_String.class);
			ListInfo<String> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The query string fixes level and post_type, and the form is empty. The reply decodes through
	 * BaseInfo_Area into a BaseInfo<Area>.
	 */
	public BaseInfo<Area> getArea() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo_Area> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/area.php?level=2&post_type=json"), HttpMethod.POST, requestEntity,
					BaseInfo_Area.class);
			BaseInfo<Area> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * This and the next two methods share one category endpoint and the BaseInfo_Cat decode type.
	 * They differ only in the moduleid value in the query string.
	 */
	public BaseInfo<Cat> getSellCategory() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo_Cat> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/category.php?moduleid=5&post_type=json"), HttpMethod.POST, requestEntity,
					BaseInfo_Cat.class);
			BaseInfo<Cat> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same request as getSellCategory apart from its moduleid value.
	 */
	public BaseInfo<Cat> getBuyCategory() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo_Cat> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/category.php?moduleid=6&post_type=json"), HttpMethod.POST, requestEntity,
					BaseInfo_Cat.class);
			BaseInfo<Cat> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same request as getSellCategory apart from its moduleid value.
	 */
	public BaseInfo<Cat> getCompanyCategory() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo_Cat> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/category.php?moduleid=4&post_type=json"), HttpMethod.POST, requestEntity,
					BaseInfo_Cat.class);
			BaseInfo<Cat> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts the caller's Object-valued map with the session cookies and returns the raw BaseInfo.
	 * Reply cookies are not stored.
	 */
	public BaseInfo setMyData(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/member/my.php"), HttpMethod.POST, requestEntity, BaseInfo.class);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * The five arguments become form fields in the order touser, typeid, title, ok, content, which
	 * differs from the parameter order. All are Strings, so the body is url-encoded.
	 */
	public BaseInfo sendMessage(String title, String content, String typeid, String touser, String ok) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("touser", touser);
			multipartRequest.add("typeid", typeid);
			multipartRequest.add("title", title);
			multipartRequest.add("ok", ok);
			multipartRequest.add("content", content);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/message.php?action=send"), HttpMethod.POST, requestEntity, BaseInfo.class);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * msg_id is the only form field, and the show action is chosen by the query string. The reply
	 * decodes through ObjectInfo_MessageItem.
	 */
	public ObjectInfo<MessageItem> readMessage(String msg_id) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("msg_id", msg_id);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo_MessageItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/messages?action=show"), HttpMethod.POST, requestEntity,
					ObjectInfo_MessageItem.class);
			ObjectInfo<MessageItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Shares the messages endpoint with readMessage, markMessage and getMessage. Only the action
	 * in the query string differs, and the caller's map supplies the fields.
	 */
	public ObjectInfo deleteMessage(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/messages?action=delete"), HttpMethod.POST, requestEntity,
					ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same request shape as deleteMessage except for the mark action in the query string.
	 */
	public ObjectInfo markMessage(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<ObjectInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/messages?action=mark"), HttpMethod.POST, requestEntity,
					ObjectInfo.class);
			ObjectInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * is_read and page are sent as form fields, while action=list stays in the query string. The
	 * reply is a page of MessageItem decoded through PageInfo_MessageItem.
	 */
	public PageInfo<MessageItem> getMessage(String is_read, String page) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			multipartRequest.add("is_read", is_read);
			multipartRequest.add("page", page);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<PageInfo_MessageItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/messages?action=list"), HttpMethod.POST, requestEntity,
					PageInfo_MessageItem.class);
			PageInfo<MessageItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sets is_read=1 in the query string and sends no form fields, so no page is requested
	 * explicitly. The reply decodes like getMessage.
	 */
	public PageInfo<MessageItem> getUnreadMessage() {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			LinkedMultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<PageInfo_MessageItem> responseEntity = restTemplate.exchange(
					rootUrl.concat("/api/user/messages?is_read=1&action=list"), HttpMethod.POST, requestEntity,
					PageInfo_MessageItem.class);
			PageInfo<MessageItem> _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts the caller's map with the session cookies and returns the raw BaseInfo. Like the other
	 * calls, a Spring exception either reaches the handler, giving null, or propagates.
	 */
	public BaseInfo sendFeedback(LinkedMultiValueMap<String, Object> multipartRequest) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
			String cookie = "";
			cookie += String.format("token=%s;", availableCookies.get("token"));
			cookie += String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID"));
			headers.set("Cookie", cookie);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(
					multipartRequest, headers);
			ResponseEntity<BaseInfo> responseEntity = restTemplate.exchange(
					rootUrl.concat("/mobile/guestbook.php"), HttpMethod.POST, requestEntity, BaseInfo.class);
			BaseInfo _result = responseEntity.getBody();
			return _result;
		} catch (final org.springframework.core.NestedRuntimeException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				return null;
			} else {
				throw e;
			}
		}
	}

}
