/*
 * Wraps each server endpoint the app calls in one method that returns its reply synchronously. The
 * method asks UrlUtil for the endpoint address and packs its arguments into a HashMap of string
 * form fields. It posts that map through the single NetUtil owned by the shared instance and hands
 * the reply text to a ParserUtil routine that builds a BaseModel or BaseModel2. Each method fixes
 * its own choice of executePost, executePostUser or, in one place, executePostUser2. Every method
 * returns null when no reply text arrives, many also when the text is empty, and a few skip
 * parsing and return the raw text in a MyString.
 */
package com.bribetia.vv3c.net;

import android.content.Context;

import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.MyString;

import java.util.HashMap;

/**
 * Each request builds its own parameter map and local model, so the only object carried from one
 * call to the next is mNetUtil.
 */
public class DataUtil {

	/**
	 * Set on the first getInstance call and returned by every later one; the private constructor
	 * means no other instance can be made.
	 */
	private static DataUtil mDataUtil;

	/**
	 * Only the Context passed on the very first call reaches NetUtil; contexts given on later
	 * calls are ignored, because the stored instance is returned as it is.
	 */
	public static DataUtil getInstance(Context context) {

		if (mDataUtil == null) {

			mDataUtil = new DataUtil(context);
		}
		return mDataUtil;
	}

	/**
	 * Created once in the constructor and shared by every request method below.
	 */
	private NetUtil mNetUtil;
	private String mUserId;

	public String getUserId() {
		return mUserId;
	}

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private DataUtil(Context context) {

		mNetUtil = new NetUtil(context);
	}

	/**
	 * Sends the module name as the only form field through executePost. The ArrayModel from
	 * parseBannerList leaves through the BaseModel return type. Only null is rejected, so an empty
	 * body is still handed to the parser.
	 */
	public BaseModel getBanner(String module) {
		String url = UrlUtil.getBanner();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("module", module);
		String result = mNetUtil.executePost(url, map);

		ArrayModel model = null;
		if (result != null) {
			println(result);
			model = ParserUtil.parseBannerList(result);
		}
		return model;
	}

	/**
	 * 用户购买的商品列表
	 * 
	 * @param page
	 * @param size
	 * @param search
	 * @return
	 */
	public BaseModel2 getUserProducts(int page, int size, String search) {
		// The only method posting through executePostUser2. page and size are turned into decimal
		// text, so page 1 and size 10 send "1" and "10". search is put as given, so a null search
		// is stored as a null map value rather than as text.
		String url = UrlUtil.getUserProducts();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("search", search);

		String result = mNetUtil.executePostUser2(url, map);

		BaseModel2 model = null;
		if (result != null) {
			println("----------------" + result);
			model = ParserUtil.parseProductsList1(result);
		}

		return model;
	}

	public BaseModel2 getUserProductExtend(int page, int size) {
		// Same page and size fields as getUserProducts, but with no search field and posted
		// through executePostUser. The reply goes to the same parseProductsList1.
		String url = UrlUtil.Get_user_product_extendt_Url();
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;
		if (result != null) {
			println(result);
			model = ParserUtil.parseProductsList1(result);
		}
		return model;
	}

	/**
	 * lon, lat and the product id are passed through as strings without conversion. The parsed
	 * shop list is returned directly and not logged. Only null is checked, so an empty body still
	 * reaches parseRepariShopList.
	 */
	public BaseModel2 getRepariShop(String productId, String lon, String lat) {
		String url = UrlUtil.Get_repairList_shop_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lon", lon);
		map.put("lat", lat);
		map.put("id", productId);

		String result = mNetUtil.executePost(url, map);

		if (result != null) {
			return ParserUtil.parseRepariShopList(result);
		}

		return null;
	}

	public BaseModel2 getProductDetail(String paroductId) {
		// The product id travels under the key "id", and parsProduct builds the detail model from
		// the reply.
		String url = UrlUtil.getProductDetail_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", paroductId);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;
		if (result != null) {
			println(result);
			model = ParserUtil.parsProduct(result);
		}
		return model;
	}

	public BaseModel getAllClass(int page, int size, String brandId) {
		// Only brandId is put in the map, as field "id". Concatenating with "" turns a null
		// brandId into the four-letter text "null" rather than an absent value.
		String url = UrlUtil.getAllClass();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", brandId + "");

		String result = mNetUtil.executePost(url, map);

		BaseModel model = null;
		if (result != null) {
			println(result);
			model = ParserUtil.parseCategorysList(result);
		}
		return model;
	}

	public BaseModel getBrandAjax(int page, int size) {

		// Brand listing by page: both numbers go out as decimal text, and parseBrandList builds
		// the result.
		String url = UrlUtil.getBrandAjax();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");

		String result = mNetUtil.executePost(url, map);

		BaseModel model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseBrandList(result);
		}
		return model;
	}

	public BaseModel getProductList(int page, int size, String brandId, String categoryId,
			String sort) {

		// Each value passes through + "", so a null brandId, categoryId or sort is sent as the
		// text "null" instead of being left out. For example brandId null, categoryId "5" and page
		// 1 produce the fields brandId=null, categoryId=5 and page=1.
		String url = UrlUtil.getProductList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("brandId", brandId + "");
		map.put("categoryId", categoryId + "");
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("sort", sort + "");

		String result = mNetUtil.executePost(url, map);

		BaseModel model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseProductsList2(result);
		}

		return model;

	}

	public BaseModel getGuideTree(String id) {
		// The reply is not parsed: it is stored whole in a MyString, and the caller must read it
		// itself. Only null is rejected, so an empty body still yields a MyString.
		String url = UrlUtil.getGuideTree();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePost(url, map);

		MyString model = null;

		if (result != null) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;
	}

	public BaseModel getProductPage(String id) {
		// Same raw-text handling as getGuideTree, against the endpoint UrlUtil.getProductPage
		// gives.
		String url = UrlUtil.getProductPage();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePost(url, map);

		MyString model = null;

		if (result != null) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;
	}

	public BaseModel getIsuser(String id) {
		// Posted through executePostUser, and parseModel turns the reply into a plain BaseModel
		// rather than a BaseModel2.
		String url = UrlUtil.getIsuser();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel(result);
		}
		return model;
	}

	public BaseModel getAdduserproduct(String id) {
		// Same request shape and parser as getIsuser; only the UrlUtil endpoint differs.
		String url = UrlUtil.getAdduserproduct();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel(result);
		}
		return model;
	}

	public BaseModel2 getExploreUserOption(String id) {
		// One of three methods, with getBaiKeUserOption and getDiscoverUserOption, that post an id
		// through executePostUser and parse the reply with parseUserOption. The three differ only
		// in the endpoint.
		String url = UrlUtil.getExplore_userOption();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseUserOption(result);
		}
		return model;
	}

	public BaseModel2 getBaiKeUserOption(String id) {

		// Same shape as getExploreUserOption, pointed at the UrlUtil.getBaiKeUserOption_url
		// endpoint.
		String url = UrlUtil.getBaiKeUserOption_url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseUserOption(result);
		}
		return model;

	}

	public BaseModel2 getDiscoverUserOption(String id) {
		// The third parseUserOption call, for the endpoint UrlUtil.getDiscover_userOption returns.
		String url = UrlUtil.getDiscover_userOption();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseUserOption(result);
		}
		return model;
	}

	public BaseModel getDiscoverContent(String id) {
		// id + "" sends a null id as the text "null". The body comes back unparsed in a MyString,
		// and an empty body is accepted.
		String url = UrlUtil.getDiscoverContent();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		String result = mNetUtil.executePost(url, map);

		MyString model = null;

		if (result != null) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;

	}

	/**
	 * 百科列表
	 * 
	 * @param title
	 * @param page
	 * @param size
	 * @return
	 */

	public BaseModel2 getExploreList(String categoryId, String title, String exploreType, int page,
			int size) {
		// page and size become decimal text. categoryId, title and exploreType are put as given,
		// so any of them may be a null map value.
		String url = UrlUtil.getExploreList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("categoryId", categoryId);
		map.put("page", page + "");
		map.put("title", title);
		map.put("exploreType", exploreType);
		map.put("size", size + "");

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;
		if (result != null) {
			// Logs the category id and then the body as two separate lines before parsing with
			// parseExploreList2.
			println("getExploreList:" + categoryId);
			println("getExploreList:" + result);
			model = ParserUtil.parseExploreList2(result);
		}
		return model;
	}

	public BaseModel2 getBaikeLike(String id) {
		// A per-item action posted through executePostUser, with parseModel2 building the generic
		// reply. Only null is rejected here, so an empty body still reaches the parser.
		String url = UrlUtil.getBaikeLike();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getBaikeDetail(String id) {
		// Sends the id as a form field through executePostUser, while getExploreDetail places the
		// id in the URL; both parse with parseExplore.
		String url = UrlUtil.getBaikeDetail();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseExplore(result);
		}
		return model;
	}

	public BaseModel2 getCollectionDo(String id) {
		// Rejects an empty body as well as null, so ParserUtil never receives an empty string from
		// this call; both cases return null.
		String url = UrlUtil.getCollectionDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel getExploreContent(String id) {
		// Same raw-text handling as getDiscoverContent: a null id is sent as "null", and the
		// unparsed body is wrapped in MyString.
		String url = UrlUtil.getExploreContent();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		String result = mNetUtil.executePost(url, map);

		MyString model = null;

		if (result != null) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;

	}

	/**
	 * 获取百科详情
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getExploreDetail(String id) {
		String url = UrlUtil.getExploreDetail();

		HashMap<String, String> map = new HashMap<String, String>();
		// The id is appended directly to the URL with no separator, and the map stays empty. With
		// a base "X" and id "42", the request goes to "X42", so the base from UrlUtil has to end
		// exactly where the id belongs.
		url = url + id;
		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseExplore(result);
		}
		return model;
	}

	/**
	 * 获取探索详情
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getDiscoverDetail(String id) {
		String url = UrlUtil.getDiscoverDetail();

		HashMap<String, String> map = new HashMap<String, String>();
		// Same URL-suffix scheme as getExploreDetail, with an empty form map; the reply is parsed
		// with parseDiscover instead.
		url = url + id;
		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseDiscover(result);
		}
		return model;

	}

	public BaseModel2 getExploreLike(String id) {
		// Only null is checked, so an empty body is passed to parseModel2, unlike the collect
		// calls that follow.
		String url = UrlUtil.getExploreLike();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getExploreCollectionDo(String id) {
		// Empty and null bodies both return null before parseModel2 runs.
		String url = UrlUtil.getExploreCollectionDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 获取探索点赞
	 * 
	 * @param id
	 * @return
	 */

	public BaseModel2 getDiscoverLike(String id) {
		// Same request and null-only check as getExploreLike, against the endpoint
		// UrlUtil.getDiscoverLike gives.
		String url = UrlUtil.getDiscoverLike();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 探索收藏
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getDiscoverCollectionDo(String id) {
		// Rejects null and empty bodies alike, matching getExploreCollectionDo.
		String url = UrlUtil.getDiscoverCollectionDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getDiscoverList(String type, int page, int size) {
		// Posted through executePost. type is passed through, page and size go as decimal text,
		// and an empty body counts as no result.
		String url = UrlUtil.getDiscoverList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("type", type);
		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("=======" + result);
			model = ParserUtil.parseDiscoverList(result);
		}
		return model;

	}

	public BaseModel2 getExploreCommectList(String id, int page, int size) {
		// parseCommectList is shared with the Baike and Discover comment lists and
		// getUser_Comment, so a change to that parser affects all four.
		String url = UrlUtil.getExploreCommectList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseCommectList(result);
		}
		return model;

	}

	public BaseModel2 getExploreCommectDo(String id, String content) {
		// Sends the target id and the comment text together; content is put into the map exactly
		// as the caller gives it.
		String url = UrlUtil.getExploreCommectDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("content", content);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 点赞评论
	 * 
	 * @param id
	 *            评论ID
	 * @return
	 */
	public BaseModel2 getExploreCommectUpdo(String id) {
		String url = UrlUtil.getExploreCommectUpdo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 百科评论列表
	 * 
	 * @param id
	 *            百科ID
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseModel2 getBaikeCommectList(String id, int page, int size) {
		// Same fields and parser as getExploreCommectList; only the UrlUtil endpoint differs.
		String url = UrlUtil.getBaikeCommectList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseCommectList(result);
		}
		return model;
	}

	/**
	 * 百科发表评论
	 * 
	 * @param id
	 *            百科ID
	 * @param content
	 * @return
	 */
	public BaseModel2 getBaikeCommectDo(String id, String content) {
		// Posts id and content through executePostUser like getExploreCommectDo, against the Baike
		// endpoint.
		String url = UrlUtil.getBaikeCommectDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("content", content);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	/**
	 * 百科评论点赞
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getBaikeCommectUpdo(String id) {
		// One id field, executePostUser, and parseModel2 on a non-empty reply.
		String url = UrlUtil.getBaikeCommectUpdo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	/**
	 * 获取探索评论列表
	 * 
	 * @param id
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseModel2 getDiscoverCommectList(String id, int page, int size) {
		// The Discover counterpart of getBaikeCommectList, with the same page, size and id fields.
		String url = UrlUtil.getDiscoverCommectList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseCommectList(result);
		}
		return model;

	}

	/**
	 * 探索评论发表评论
	 * 
	 * @param id
	 * @param content
	 * @return
	 */
	public BaseModel2 getDiscoverCommectDo(String id, String content) {
		// Same id and content fields as the other comment-posting methods, sent to the Discover
		// endpoint.
		String url = UrlUtil.getDiscoverCommectDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("content", content);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 探索评论点赞
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getDiscoverCommectUpdo(String id) {
		// Same single-id request as getBaikeCommectUpdo, against the Discover endpoint.
		String url = UrlUtil.getDiscoverCommectUpdo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getUserMessage(int page, int size, String type) {
		// page and size go as decimal text and type as given; the reply is built by
		// parseUserMassage.
		String url = UrlUtil.getUserMessage();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("type", type);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseUserMassage(result);
		}
		return model;

	}

	public BaseModel2 getUserDiscoverCollectlist(int page, int size) {
		// Parsed with parseDiscoverList2, not the parseDiscoverList that getDiscoverList uses.
		String url = UrlUtil.getUserDiscoverCollectlist();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("=======" + result);
			model = ParserUtil.parseDiscoverList2(result);
		}
		return model;

	}

	/**
	 * 个人中心我的百科收藏
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseModel2 getUserExplore(int page, int size) {
		// Shares parseExploreList2 with getExploreList, but is posted through executePostUser.
		String url = UrlUtil.getUserExplore();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseExploreList2(result);
		}
		return model;
	}

	/**
	 * 个人中心我的报修订单
	 * 
	 * @param page
	 * @param size
	 * @param status
	 * @return
	 */
	public BaseModel2 getUserRepairlist(int page, int size, int status) {
		// status is an int sent as decimal text, so status 2 becomes "2"; the reply is built by
		// parseRepairList.
		String url = UrlUtil.getUserRepairlist();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("status", status + "");
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseRepairList(result);
		}
		return model;

	}

	public BaseModel2 getLogin(String username, String password) {
		// Credentials go out through executePost, not executePostUser. parseUser builds the reply,
		// the same parser used by getValidyzm, getSign_Do_Set, getValidForgetyzm and
		// getWechatback.
		String url = UrlUtil.getLogin();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;
		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseUser(result);
		}
		return model;
	}

	/**
	 * 获取报修物流
	 * 
	 * @param id
	 * @return
	 */

	public BaseModel2 getRepairLog(String id) {
		// Posted through executePostUser. A non-empty reply is returned unparsed inside a
		// MyString.
		String url = UrlUtil.getRepairLog();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		MyString model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;
	}

	/**
	 * 评价报修
	 * 
	 * @param id
	 * @param comment_grade
	 * @param comment
	 * @return
	 */
	public BaseModel2 getRepairCommentDo(String id, String comment_grade,
			String comment) {
		// comment_grade is taken as a String, so the caller must format any number before calling.
		// All three fields are put as given.
		String url = UrlUtil.getRepairCommentDo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("comment_grade", comment_grade);
		map.put("comment", comment);
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getRepairDelRepair(String id) {
		// Single id through executePostUser; null and empty replies both return null.
		String url = UrlUtil.getRepairDelRepair();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getRepairOver(String id) {
		// Raw-text result like getRepairLog. Here an empty body yields null, whereas getGuideTree
		// wraps it.
		String url = UrlUtil.getRepairOver();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		MyString model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = new MyString();
			model.setResult(result);
		}
		return model;
	}

	public BaseModel2 getAddressList(int page, int size) {

		// Sends the same endpoint, fields and post method as getAddress_list further down, and
		// parses with parseAddressList.
		String url = UrlUtil.getAddressList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseAddressList(result);
		}
		return model;

	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @return
	 */
	public BaseModel2 getGt_CodeET(String phone) {
		// Posted through executePost with only the phone field; a non-empty reply goes to
		// parseModel2.
		String url = UrlUtil.getGt_CodeET();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 验证验证码决定是否注册
	 * 
	 * @param phone
	 * @param yzm
	 * @param sncode
	 * @return
	 */
	public BaseModel2 getValidyzm(String phone, String yzm, String sncode) {
		// Sends phone, yzm and sncode together and parses the reply with parseUser rather than
		// parseModel2.
		String url = UrlUtil.getValidyzm();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("yzm", yzm);
		map.put("sncode", sncode);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseUser(result);
		}
		return model;

	}

	/**
	 * 注册设置密码
	 * 
	 * @param nickname
	 * @param password
	 * @return
	 */
	public BaseModel2 getSign_Do_Set(String nickname, String password) {
		// Posted through executePostUser, unlike the code-verification calls before it, and parsed
		// with parseUser.
		String url = UrlUtil.getSign_Do_Set();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickname", nickname);
		map.put("password", password);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseUser(result);
		}
		return model;

	}

	public BaseModel2 getForget_Code(String phone) {
		// Same single-phone request through executePost as getGt_CodeET, sent to the endpoint
		// UrlUtil.getForget_Code gives.
		String url = UrlUtil.getForget_Code();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 忘记密码验证验证码
	 * 
	 * @param phone
	 * @param yzm
	 * @param sncode
	 * @return
	 */
	public BaseModel2 getValidForgetyzm(String phone, String yzm, String sncode) {
		// Same three fields and parseUser handling as getValidyzm, against the
		// UrlUtil.getValidForgetyzm endpoint.
		String url = UrlUtil.getValidForgetyzm();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("yzm", yzm);
		map.put("sncode", sncode);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseUser(result);
		}
		return model;

	}

	public BaseModel2 getSet_Nickname(String nickname) {
		// Single nickname field through executePostUser, with a generic parseModel2 reply.
		String url = UrlUtil.getSet_Nickname();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickname", nickname);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getSet_Avatar(String avatar) {
		// Sends the same endpoint and avatar field as Set_Avatar further down.
		String url = UrlUtil.getSet_Avatar();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("avatar", avatar);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getGender_Do(String gender) {
		// gender is passed as the caller's string, with no conversion here.
		String url = UrlUtil.getGender_Do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gender", gender);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getSet_Password(String password) {
		// One password field through executePostUser; null or empty replies give null.
		String url = UrlUtil.getSet_Password();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("password", password);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 用户反馈
	 * 
	 * @param contact
	 * @param content
	 * @return
	 */
	public BaseModel2 FeekbackDo(String contact, String content) {
		// Posted through executePost with contact and content put as given.
		String url = UrlUtil.FeekbackDo_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("contact", contact);
		map.put("content", content);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	/**
	 * 商品输入发票信息
	 * 
	 * @param product_id
	 *            商品ID
	 * @param buy_date
	 *            购买时间
	 * @param sn
	 *            发票序列号
	 * @param money
	 *            发票金额
	 * @param thumb
	 *            发票图片
	 * @return
	 */
	public BaseModel2 Invoice_Add(String product_id, String buy_date,
			String sn, String money, String thumb) {
		// All five values are strings put unchanged, so buy_date and money must already be in the
		// form the server expects.
		String url = UrlUtil.Invoice_Add_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("product_id", product_id);
		map.put("buy_date", buy_date);
		map.put("sn", sn);
		map.put("money", money);
		map.put("thumb", thumb);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 Set_Avatar(String avatarUrl) {
		// Same endpoint, key and handling as getSet_Avatar; only the parameter name differs.
		String url = UrlUtil.getSet_Avatar();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("avatar", avatarUrl);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getSet_Phone(String phone) {
		// Single phone field through executePostUser, with a generic parseModel2 reply.
		String url = UrlUtil.getSet_Phone();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	/**
	 * 优惠详情
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getMall_Detail1(String id) {
		// Sent through executePostUser and parsed by parseMall into the detail model.
		String url = UrlUtil.getMall_Detail1();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseMall(result);
		}
		return model;
	}

	/**
	 * 使用优惠
	 * 
	 * @param id
	 * @return
	 */
	public BaseModel2 getMall_Exchange(String id) {
		// Same id request as getMall_Detail1, but the reply is only parsed generically with
		// parseModel2.
		String url = UrlUtil.getMall_Exchange();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getMallRecords() {
		// Posts an empty map, so no form fields are sent. The body comes back unparsed in a
		// MyString and, unlike the other methods, is not printed.
		String url = UrlUtil.getMall_Record();

		HashMap<String, String> map = new HashMap<String, String>();

		String result = mNetUtil.executePostUser(url, map);

		MyString model = null;

		if (result != null && !result.equals("")) {
			model = new MyString();
			model.setResult(result);
		}
		return model;
	}

	public BaseModel2 getUserProduct(String productId) {

		// Sends the product id under "id" through executePostUser, with a generic parseModel2
		// reply.
		String url = UrlUtil.getUser_Product_Detail();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", productId);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getAddress_list(int page, int size) {
		// Same endpoint, fields and parser as getAddressList.
		String url = UrlUtil.getAddressList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseAddressList(result);
		}
		return model;

	}

	public BaseModel2 getGet_order(String id) {
		// parseOrder builds the result, the same parser used by getBuyrepair_do.
		String url = UrlUtil.getGet_order();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseOrder(result);
		}
		return model;

	}

	public BaseModel2 getDelete_address(String id) {
		// Single address id through executePostUser; null and empty replies give null.
		String url = UrlUtil.getDelete_address();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getSetaddress_do(String id) {
		// Same single-id form as getDelete_address, sent to the endpoint UrlUtil.getSetaddress_do
		// gives.
		String url = UrlUtil.getSetaddress_do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getCreate_address_do(String name, String phone,
			String ProvinceID, String CityID, String RegionID, String address,
			String is_default, String gender) {
		// The keys ProvinceID, CityID and RegionID are capitalised exactly as written. All eight
		// values, including is_default and gender, are strings put as given.
		String url = UrlUtil.getCreate_address_do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("phone", phone);
		map.put("ProvinceID", ProvinceID);
		map.put("CityID", CityID);
		map.put("RegionID", RegionID);
		map.put("address", address);
		map.put("is_default", is_default);
		map.put("gender", gender);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}


	/**
	 * 输入发票，的时候默认商品信息
	 * 
	 * @param productId
	 * @return
	 */
	public BaseModel2 getUserProductInvoice(String productId) {
		// Returns the parseUserProduct result directly without logging; null or empty replies
		// return null.
		String url = UrlUtil.Get_Product_invoice_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", productId);

		String result = mNetUtil.executePostUser(url, map);

		if (result != null && !result.equals("")) {
			return ParserUtil.parseUserProduct(result);
		}

		return null;
	}

	/**
	 * 获取启动页面
	 * @return
	 */
	public BaseModel2 getLauncherPic() {
		// Empty form map posted through executePost; a non-empty reply is built by parseAppScreen.
		String url = UrlUtil.App_Screen_Url();

		HashMap<String, String> map = new HashMap<String, String>();

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseAppScreen(result);
		}
		return model;
		
	}

	//获取用户的评论列表
	public BaseModel2 getUser_Comment(int page, int size,String type) {
		// Returns parseCommectList's result directly and does not log the body.
		String url = UrlUtil.Get_user_comment_Url();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", size + "");
		map.put("type", type);

		String result = mNetUtil.executePostUser(url, map);

		if (result != null && !result.equals("")) {
			return ParserUtil.parseCommectList(result);
		}
		return null;
	}

	public BaseModel2 getHot_brand() {
		// Posts no fields and parses with parseBrandList2, not the parseBrandList used by
		// getBrandAjax.
		String url = UrlUtil.getHot_brand();

		HashMap<String, String> map = new HashMap<String, String>();
		String result = mNetUtil.executePost(url, map);

		if (result != null && !result.equals("")) {
			return ParserUtil.parseBrandList2(result);
		}
		return null;
	}

	public BaseModel2 getUpdate_address_do(String id, String name,
			String phone, String ProvinceID, String CityID, String RegionID,
			String address, String is_default, String gender) {

		// Same fields as getCreate_address_do plus the address id, sent to the update endpoint.
		String url = UrlUtil.getUpdate_address_do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("name", name);
		map.put("phone", phone);
		map.put("ProvinceID", ProvinceID);
		map.put("CityID", CityID);
		map.put("RegionID", RegionID);
		map.put("address", address);
		map.put("is_default", is_default);
		map.put("gender", gender);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseModel2(result);
		}
		return model;

	}

	public BaseModel2 getSearch(String name) {

		// The search text goes under "name" through executePost, and parseSearchList builds the
		// result.
		String url = UrlUtil.getSearch();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseSearchList(result);
		}
		return model;

	}

	public BaseModel2 getProduct_service(String id) {
		// Product id through executePost, parsed by parseProductServiceList.
		String url = UrlUtil.getProduct_service();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseProductServiceList(result);
		}
		return model;

	}

	public BaseModel2 getBuyrepair_do(String id, String serviceId) {
		// The id argument is sent under the key "productId", not "id", beside serviceId. The reply
		// is parsed as an order, like getGet_order.
		String url = UrlUtil.getBuyrepair_do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", id);
		map.put("serviceId", serviceId);

		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println("+++++++++" + result);
			model = ParserUtil.parseOrder(result);
		}
		return model;

	}

	public BaseModel2 getAddRepair_do(String productId, String addressId) {
		// Only null is checked, so an empty body still reaches parseModel2.
		String url = UrlUtil.getAddRepair_do();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("addressId", addressId);
		String result = mNetUtil.executePostUser(url, map);

		BaseModel2 model = null;

		if (result != null) {
			println(result);
			model = ParserUtil.parseModel2(result);
		}
		return model;
	}

	public BaseModel2 getWechatback(String openid, String nickname,
			String sex, String city, String province, String country,
			String headimgurl, String unionid) {
		// The eight profile fields are sent through executePost exactly as given, and the reply is
		// parsed with parseUser like getLogin.
		String url = UrlUtil.getWechatback();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("city", city);
		map.put("province", province);
		map.put("country", country);
		map.put("headimgurl", headimgurl);
		map.put("unionid", unionid);

		String result = mNetUtil.executePost(url, map);

		BaseModel2 model = null;

		if (result != null && !result.equals("")) {
			println(result);
			model = ParserUtil.parseUser(result);
		}
		return model;

	}

	/**
	 * Every response dump in this class goes through here, so changing this single line redirects
	 * or silences all of them.
	 */
	private void println(String message) {

		System.out.println(message);
	}

}
