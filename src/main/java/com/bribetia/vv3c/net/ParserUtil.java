/*
 * Turns server response strings into model objects. Responses share an envelope with "rs", "tips"
 * and "data". The org.json methods copy those keys by hand and build each list element field by
 * field. The fastjson methods bind the envelope to BaseModel2 or ArrayModel3, then parse the
 * "data" text again into a bean or a list. Paged lists nest one more object in data, read as a
 * ListPage whose own data holds the array. All methods are static and share no state, and most
 * return null after printing the stack trace when parsing fails, so callers must check for null.
 */
package com.bribetia.vv3c.net;

import com.alibaba.fastjson.JSON;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.AppScreen;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.ArrayModel2;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.Banner;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Brand;
import com.bribetia.vv3c.bean.Categorys;
import com.bribetia.vv3c.bean.Commect;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.bean.Information;
import com.bribetia.vv3c.bean.ListPage;
import com.bribetia.vv3c.bean.Mall;
import com.bribetia.vv3c.bean.MyFile;
import com.bribetia.vv3c.bean.Order;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.ProductService;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.bean.Search;
import com.bribetia.vv3c.bean.User;
import com.bribetia.vv3c.bean.UserOption;
import com.bribetia.vv3c.bean.UserProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 */
public class ParserUtil {

	/**
	 * 返回单一的BaseModel,内部的变量data是没有解析的json串
	 */
	public static BaseModel parseModel(String result) {
		// Each getString throws when its key is absent, so a response missing any of rs, tips or
		// data yields null rather than a half-filled model.
		BaseModel model = null;
		try {
			model = new BaseModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			model.setResultValue(mObject.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 返回单一的BaseModel,内部的变量data是没有解析的json串
	 */

	public static BaseModel2 parseModel2(String result) {
		// The catch takes any Exception, so both fastjson's runtime JSONException and other
		// runtime errors during binding end in a null return.
		BaseModel2 model = null;
		try {
			model = JSON.parseObject(result, BaseModel2.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */
	public static ArrayModel parseBannerList(String result) {
		// The data value must be an array of objects; the cast below throws for other element
		// types. Each element must carry all eight keys read below, or getString throws and the
		// whole list is dropped with a null return. The JSON "id" goes into the B_ID setter.
		ArrayModel model = null;
		try {
			model = new ArrayModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			String results = mObject.getString("data");
			Banner mBean;
			ArrayList<Banner> buildingBases = new ArrayList<Banner>();
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				mBean = new Banner();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				mBean.setB_ID(temp.getString("id"));
				mBean.setAddtime(temp.getString("addtime"));
				mBean.setModule(temp.getString("module"));
				mBean.setPicture(temp.getString("picture"));
				mBean.setSort(temp.getString("sort"));
				mBean.setStatus(temp.getString("status"));
				mBean.setTitle(temp.getString("title"));
				mBean.setUrl(temp.getString("url"));
				buildingBases.add(mBean);
			}
			model.arraylist = buildingBases;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */

	public static BaseModel parseProductsList(String result) {
		// Only "rs" is copied here, so errormsg keeps whatever ArrayModel starts with. The return
		// type is BaseModel while an ArrayModel is built, so callers must cast to reach arraylist.
		// The product id is read from the key "priductid".
		ArrayModel model = null;
		try {
			model = new ArrayModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			String results = mObject.getString("data");
			Product mBean;
			ArrayList<Product> mBases = new ArrayList<Product>();
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				mBean = new Product();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				mBean.setId(temp.getString("priductid"));
				mBean.setAddtime(temp.getString("addtime"));
				mBean.setSort(temp.getString("sort"));
				mBean.setStatus(temp.getString("status"));
				mBean.setBrand_id(temp.getString("brand_id"));
				mBean.setCategory_id(temp.getString("category_id"));
				mBean.setGuide_url(temp.getString("guide_url"));
				mBean.setHit(temp.getString("hit"));
				mBean.setIs_commend(temp.getString("is_commend"));
				mBean.setIs_publish(temp.getString("is_publish"));
				mBean.setModel(temp.getString("model"));
				mBean.setName(temp.getString("name"));
				mBean.setPdf(temp.getString("pdf"));
				mBean.setShow_name(temp.getString("show_name"));
				mBean.setThumb(temp.getString("thumb"));
				mBases.add(mBean);
			}
			model.arraylist = mBases;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */

	public static BaseModel parseProductsList2(String result) {
		// Here data is itself an object, and its own "data" holds the product array, two levels
		// deep. Unlike parseProductsList, ids come from the key "id" and "tips" is copied.
		ArrayModel model = null;
		try {
			model = new ArrayModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			String result2 = mObject.getString("data");
			mObject = new JSONObject(result2);
			String results = mObject.getString("data");
			// An inner data that is empty or the text "null" returns the model with rs and tips
			// set and arraylist never assigned, instead of letting JSONArray throw and turning the
			// result into null.
			if (results ==null || results.equals("") || results.equals("null")) {
				return model;
			}
			Product mBean;
			ArrayList<Product> mBases = new ArrayList<Product>();
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				mBean = new Product();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				mBean.setId(temp.getString("id"));
				mBean.setAddtime(temp.getString("addtime"));
				mBean.setSort(temp.getString("sort"));
				mBean.setStatus(temp.getString("status"));
				mBean.setBrand_id(temp.getString("brand_id"));
				mBean.setCategory_id(temp.getString("category_id"));
				mBean.setGuide_url(temp.getString("guide_url"));
				mBean.setHit(temp.getString("hit"));
				mBean.setIs_commend(temp.getString("is_commend"));
				mBean.setIs_publish(temp.getString("is_publish"));
				mBean.setModel(temp.getString("model"));
				mBean.setName(temp.getString("name"));
				mBean.setPdf(temp.getString("pdf"));
				mBean.setShow_name(temp.getString("show_name"));
				mBean.setThumb(temp.getString("thumb"));
				mBases.add(mBean);
			}
			model.arraylist = mBases;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */
	public static BaseModel parseBrandList(String result) {
		// Uses the same two-level layout as parseProductsList2 but has no empty check. An empty
		// inner data makes the JSONArray constructor throw, and the method returns null.
		ArrayModel model = null;
		try {
			model = new ArrayModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			String result2 = mObject.getString("data");
			mObject = new JSONObject(result2);
			// All fourteen keys read in the loop must exist on every element, or the whole result
			// becomes null.
			String results = mObject.getString("data");
			Brand mBean;
			ArrayList<Brand> mBases = new ArrayList<Brand>();
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				mBean = new Brand();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				mBean.setAddtime(temp.getString("addtime"));
				mBean.setSort(temp.getString("sort"));
				mBean.setStatus(temp.getString("status"));
				mBean.setIs_publish(temp.getString("is_publish"));
				mBean.setBrand_logo(temp.getString("brand_logo"));
				mBean.setCn_name(temp.getString("cn_name"));
				mBean.setCreator(temp.getString("creator"));
				mBean.setEn_name(temp.getString("en_name"));
				mBean.setId(temp.getString("id"));
				mBean.setIndex_name(temp.getString("index_name"));
				mBean.setOffice_phone(temp.getString("office_phone"));
				mBean.setOld_id(temp.getString("old_id"));
				mBean.setRemark(temp.getString("remark"));
				mBean.setSite_url(temp.getString("site_url"));
				mBases.add(mBean);
			}
			model.arraylist = mBases;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */
	public static BaseModel parseCategorysList(String result) {
		// The layout is single-level: the top "data" value is the array itself. Every element must
		// have all eight keys.
		ArrayModel model = null;
		try {
			model = new ArrayModel();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			String results = mObject.getString("data");
			JSONArray jsonArray = new JSONArray(results);
			Categorys mBean;
			ArrayList<Categorys> mBases = new ArrayList<Categorys>();
			for (int i = 0; i < jsonArray.length(); i++) {
				mBean = new Categorys();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				mBean.setStatus(temp.getString("status"));
				mBean.setId(temp.getString("id"));
				mBean.setOld_id(temp.getString("old_id"));
				mBean.setChild_num(temp.getString("child_num"));
				mBean.setLevel(temp.getString("level"));
				mBean.setLogo(temp.getString("logo"));
				mBean.setParent_id(temp.getString("parent_id"));
				mBean.setName(temp.getString("name"));
				mBases.add(mBean);
			}
			model.arraylist = mBases;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析默认样式的Json串为BaseModel类型List
	 */
	public static BaseModel parseExploreList(String result) {
		// The envelope and the inner object are read with org.json, and the array is bound with
		// fastjson. Only org.json's JSONException is caught, so a fastjson failure inside
		// parseArray is not handled here and reaches the caller.
		ArrayModel2 model = null;

		try {
			model = new ArrayModel2();
			JSONObject mObject = new JSONObject(result);
			model.setErrorCode(mObject.getString("rs"));
			model.setErrormsg(mObject.getString("tips"));
			String result2 = mObject.getString("data");
			mObject = new JSONObject(result2);
			String results = mObject.getString("data");
			// If the inner data is null, arraylist is left unassigned and the model still carries
			// rs and tips.
			if (results != null) {
				// a single object is wrapped so it can be parsed as an array
				if (!results.trim().startsWith("[")) {
					// For example, the inner text {"a":1} becomes [{"a":1}] and parses to a
					// one-element list.
					results = "[" + results + "]";
				}
				List<Explore> listPerson = JSON.parseArray(results, Explore.class);
				model.arraylist = listPerson;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * The envelope is parsed first, then its data text is parsed into an Explore, a BaseModel2
	 * subtype. rs and tips are copied onto it so the detail object carries the status. If the
	 * inner parse throws, or yields null so that setRs throws, the plain envelope is returned
	 * instead. Callers must test the runtime type before casting.
	 */
	public static BaseModel2 parseExplore(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				Explore explore = JSON.parseObject(mModel1.getData(), Explore.class);
				model = explore;
				explore.setRs(mModel1.getRs());
				explore.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * Follows the same two-stage pattern as parseExplore, with Discover as the inner type. On an
	 * inner failure the bare envelope comes back.
	 */
	public static BaseModel2 parseDiscover(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				Discover discover = JSON.parseObject(mModel1.getData(), Discover.class);
				model = discover;
				discover.setRs(mModel1.getRs());
				discover.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}

		return model;
	}

	/**
	 * The paged layout is parsed in three steps. The envelope binds to ArrayModel3, its data binds
	 * to a ListPage kept in mListPage, and that page's data binds to the Discover list. A null
	 * result at any step throws on the next dereference, and the whole method returns null.
	 */
	public static BaseModel2 parseDiscoverList(String result) {
		ArrayModel3 model = null;

		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Discover> listPerson = JSON.parseArray(results, Discover.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		
		return model;
	}
	
	/**
	 * Runs the same three steps with the same element type as parseDiscoverList.
	 */
	public static BaseModel2 parseDiscoverList2(String result) {
		ArrayModel3 model = null;
		
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Discover> listPerson = JSON.parseArray(results, Discover.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		
		return model;
	}
	
	/**
	 * This is the paged form for Explore elements. Unlike parseExploreList, a lone object in the
	 * page data is not wrapped in brackets, so non-array page data makes the method return null.
	 */
	public static BaseModel2 parseExploreList2(String result) {
		ArrayModel3 model = null;
		
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Explore> listPerson = JSON.parseArray(results, Explore.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		
		return model;
	}

	public static BaseModel2 parseProductsList1(String result) {
		// Every call writes the whole raw response to standard output before parsing.
		System.out.println("-------" + result);
		ArrayModel3 model = null;

		try {
			// Products are bound by fastjson field names here, not by the hand-mapped keys used in
			// parseProductsList.
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Product> listPerson = JSON.parseArray(results, Product.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * Uses the paged three-step layout, with Commect elements.
	 */
	public static BaseModel2 parseCommectList(String result) {
		ArrayModel3 model = null;

		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Commect> listPerson = JSON.parseArray(results, Commect.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * Uses the paged three-step layout, with RepariShop elements.
	 */
	public static BaseModel2 parseRepariShopList(String result) {
		ArrayModel3 model = null;

		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<RepariShop> listPerson = JSON.parseArray(results, RepariShop.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * Uses the paged three-step layout, with Repair elements.
	 */
	public static BaseModel2 parseRepairList(String result) {
		ArrayModel3 model = null;
		
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Repair> listPerson = JSON.parseArray(results, Repair.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * Uses the paged three-step layout, and the elements are bound as Information objects.
	 */
	public static BaseModel2 parseUserMassage(String result) {
		ArrayModel3 model = null;
		
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Information> listPerson = JSON.parseArray(results, Information.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * The detail is parsed into a Product carrying rs and tips. On an inner failure the envelope
	 * itself is returned, so the result may not be a Product.
	 */
	public static BaseModel2 parsProduct(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				Product product = JSON.parseObject(mModel1.getData(), Product.class);
				model = product;
				product.setRs(mModel1.getRs());
				product.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}

		return model;
	}

	/**
	 * The detail is parsed into a User carrying the envelope's rs and tips. If that step fails,
	 * the plain BaseModel2 is returned.
	 */
	public static BaseModel2 parseUser(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				User user = JSON.parseObject(mModel1.getData(), User.class);
				model = user;
				user.setRs(mModel1.getRs());
				user.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}

		return model;
	}

	/**
	 * The detail is parsed into a Mall carrying the envelope's rs and tips. The bare envelope is
	 * the fallback when the inner parse fails.
	 */
	public static BaseModel2 parseMall(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				Mall mall = JSON.parseObject(mModel1.getData(), Mall.class);
				model = mall;
				mall.setRs(mModel1.getRs());
				mall.setTips(mModel1.getTips());
				
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		
		return model;
	}
	
	/**
	 * The detail is parsed into a UserOption carrying the envelope's rs and tips. The envelope is
	 * returned when the inner parse fails.
	 */
	public static BaseModel2 parseUserOption(String result) {
		BaseModel2 model = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				UserOption option = JSON.parseObject(mModel1.getData(), UserOption.class);
				model = option;
				option.setRs(mModel1.getRs());
				option.setTips(mModel1.getTips());
				
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		
		return model;
	}
	
	/**
	 * Uses the paged three-step layout, with Address elements.
	 */
	public static BaseModel2 parseAddressList(String result){
		ArrayModel3 model = null;
		
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			model.mListPage = JSON.parseObject(model.getData(), ListPage.class);
			String results = model.mListPage.getData();
			List<Address> listPerson = JSON.parseArray(results, Address.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	} 
	
	/**
	 * This response has no rs/tips envelope. The array is read from the top-level "files" key, so
	 * the model's status fields stay unset. The catch covers failures from both org.json and
	 * fastjson.
	 */
	public static ArrayModel3 parseFileList(String result){
		ArrayModel3 model = null;
		 try {
			 model = new ArrayModel3();
			 JSONObject mObject = new JSONObject(result);
			 // A missing "files" key throws here, and the result is null.
			 String results = mObject.getString("files");
			 List<MyFile> listPerson = JSON.parseArray(results, MyFile.class);
			 model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		 }
		return model;
	}
	
	
	/**
	 * Unlike the other detail parsers, an inner failure does not return the envelope. It builds an
	 * empty Order holding the envelope's rs and tips, so the result is either an Order or null.
	 */
	public static BaseModel2 parseOrder(String result) {
		Order order = null;

		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				order = JSON.parseObject(mModel1.getData(), Order.class);
				order.setRs(mModel1.getRs());
				order.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				// If the envelope itself was null, the getRs call below throws inside this catch.
				// That exception reaches the outer catch, and the result becomes null.
				order = new Order();
				order.setRs(mModel1.getRs());
				order.setTips(mModel1.getTips());
			}
		} catch (Exception e) {
			e.printStackTrace();
			order = null;
		}
		
		return order;
	}
	
	/**
	 * The detail is parsed into a UserProduct carrying rs and tips. An inner failure falls back to
	 * the bare envelope.
	 */
	public static BaseModel2 parseUserProduct(String result) {
		BaseModel2 model = null;
	
		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				UserProduct product = JSON.parseObject(mModel1.getData(), UserProduct.class);
				model = product;
				product.setRs(mModel1.getRs());
				product.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
	
		return model;
	}
	
	/**
	 * The detail is parsed into an AppScreen carrying rs and tips. The envelope is returned if
	 * that step fails.
	 */
	public static BaseModel2 parseAppScreen(String result) {
		BaseModel2 model = null;
	
		try {
			BaseModel2 mModel1 = JSON.parseObject(result, BaseModel2.class);
			try {
				AppScreen screen = JSON.parseObject(mModel1.getData(), AppScreen.class);
				model = screen;
				screen.setRs(mModel1.getRs());
				screen.setTips(mModel1.getTips());
			} catch (Exception o) {
				o.printStackTrace();
				model = mModel1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
	
		return model;
	}
	
	/**
	 * This is a single-level list. The envelope's data is the array itself with no ListPage step,
	 * so mListPage is never set here.
	 */
	public static BaseModel2 parseBrandList2(String result) {
		ArrayModel3 model = null;
	
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			List<Brand> listPerson = JSON.parseArray(model.getData(), Brand.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * This is a single-level list of Search elements bound straight from the envelope's data.
	 * mListPage stays unset.
	 */
	public static BaseModel2 parseSearchList(String result) {
		ArrayModel3 model = null;
	
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			List<Search> listPerson = JSON.parseArray(model.getData(), Search.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * This is a single-level list of ProductService elements taken from the envelope's data. Any
	 * failure, including a null envelope, gives null.
	 */
	public static BaseModel2 parseProductServiceList(String result) {
		ArrayModel3 model = null;
	
		try {
			model = JSON.parseObject(result, ArrayModel3.class);
			List<ProductService> listPerson = JSON.parseArray(model.getData(), ProductService.class);
			model.arraylist = listPerson;
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
}
